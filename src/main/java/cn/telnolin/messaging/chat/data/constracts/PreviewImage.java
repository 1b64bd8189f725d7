/*
 * Adds one property to the base image type; Jackson fills it from the preview_url key, and final
 * accessors keep subclasses from overriding either side.
 */
package cn.telnolin.messaging.chat.data.constracts;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 
 * 带有预览图属性的图片结构
 * 
 */
public class PreviewImage extends NoPreviewImage {

	private String previewUrl;

	public final String getPreviewUrl() {
		return this.previewUrl;
	}

	/**
	 * The URL of the preview the server made from the uploaded image.
	 */
	@JsonSetter("preview_url")
	public final void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
}
