/*
 * Holds the JSON reply of an image upload without a preview: the file hash, file type and expiry.
 */
package cn.telnolin.messaging.chat.data.constracts;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 
 * 没有预览图属性的图片结构
 * 
 */
public class NoPreviewImage {

	private String fileHash;
	private String fileType;
	private long expiresIn;

	public final String getFileHash() {
		return this.fileHash;
	}

	/**
	 * Jackson fills the fields through these setters from snake_case keys such as file_hash, since
	 * those keys differ from the Java property names.
	 */
	@JsonSetter("file_hash")
	public final void setFileHash(String fileHash) {
		this.fileHash = fileHash;
	}

	public final String getFileType() {
		return this.fileType;
	}

	@JsonSetter("file_type")
	public final void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public final long getExpiresIn() {
		return this.expiresIn;
	}

	@JsonSetter("expires_in")
	public final void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
