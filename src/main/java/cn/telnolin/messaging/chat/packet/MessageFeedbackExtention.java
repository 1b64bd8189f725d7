/*
 * Serializes and parses one self-closing element carrying a message id and a success flag. The
 * nested Provider builds an instance from the attributes of the element at the parser's position,
 * then consumes the element so parsing can continue after it.
 */
package cn.telnolin.messaging.chat.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The component's receipt for a message the client sent:
 * <x xmlns="http://sifang.com/msn/feedback" msgid="42" success="true"/>. msgid is the id of the
 * sent message stanza, which is the local message id.
 */
public class MessageFeedbackExtention implements PacketExtension {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/feedback";
	public static String ATTR_MSG_ID_NAME = "msgid";
	public static String ATTR_SUCCESS_NAME = "success";

	private final String msgId;
	private final boolean success;

	public MessageFeedbackExtention(String msgId, boolean success) {
		this.msgId = msgId;
		this.success = success;
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getMsgId() {
		return msgId;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		// A null id leaves the attribute out entirely, so parsing it back gives null again.
		if (msgId != null) {
			sb.append(" ").append(ATTR_MSG_ID_NAME).append("=\"").append(StringUtils.escapeForXML(msgId)).append("\"");
		}
		// success is always written, as true or false.
		sb.append(" ").append(ATTR_SUCCESS_NAME).append("=\"").append(success).append("\" />");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}

	public static class Provider implements PacketExtensionProvider {

		/**
		 * Only "true" (in any case) is a success. Child elements are skipped.
		 */
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			// parseBoolean of a missing attribute (null) is false, so a receipt without success
			// counts as failed.
			MessageFeedbackExtention ret = new MessageFeedbackExtention(parser.getAttributeValue(null, ATTR_MSG_ID_NAME),
					Boolean.parseBoolean(parser.getAttributeValue(null, ATTR_SUCCESS_NAME)));
			int depth = parser.getDepth();
			// Skips to this element's own end tag: in <x><y/></x> the end of y is one level deeper
			// and is passed over, and for <x/> the first next already stops.
			while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
			}
			return ret;
		}
	}
}
