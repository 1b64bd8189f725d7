/*
 * Wraps one notice text in a self-closing element. toXML writes it as an escaped attribute and
 * toString reuses toXML. The Provider rebuilds an instance from the attribute and then consumes
 * the element.
 */
package cn.telnolin.messaging.chat.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A system notice shown in the chat: <x xmlns="http://sifang.com/msn/sysinfo" info="..."/>.
 */
public class SysInfoExtention implements PacketExtension {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/sysinfo";
	public static String ATTR_INFO_NAME = "info";

	private final String info;

	public SysInfoExtention(String info) {
		this.info = info;
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		// Without info the element carries only its namespace; parsing that back gives a null
		// info.
		if (info != null) {
			sb.append(" ").append(ATTR_INFO_NAME).append("=\"").append(StringUtils.escapeForXML(info)).append("\"");
		}
		sb.append(" />");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}

	public static class Provider implements PacketExtensionProvider {

		/**
		 * Child elements are skipped.
		 */
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			// The attribute is read before advancing, while the parser still sits on the start
			// tag.
			SysInfoExtention ret = new SysInfoExtention(parser.getAttributeValue(null, ATTR_INFO_NAME));
			int depth = parser.getDepth();
			// Advances until the end tag at the starting depth, so nested children are consumed
			// too.
			while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
			}
			return ret;
		}
	}
}
