/*
 * Builds one self-closing outgoing element from a file hash held since construction;
 * getElementName and getNamespace supply the tag and xmlns that toXML writes.
 */
package cn.telnolin.messaging.chat.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Sends an uploaded file with a message, by the hash the upload API returned:
 * <x xmlns="http://sifang.com/msn/sendfile" hash="..."/>. The server delivers it to the peer as a
 * RecvFileExtention.
 */
public class SendFileExtention implements PacketExtension {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/sendfile";
	public static String ATTR_HASH_NAME = "hash";

	private final String fileHash;

	public SendFileExtention(String fileHash) {
		this.fileHash = fileHash;
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		// A null hash leaves only the xmlns attribute; a present one is XML-escaped so quotes or
		// ampersands cannot break the tag.
		if (fileHash != null) {
			sb.append(" ").append(ATTR_HASH_NAME).append("=\"").append(StringUtils.escapeForXML(fileHash)).append("\"");
		}
		sb.append(" />");
		return sb.toString();
	}
}
