/*
 * Shared base for the custom Smack packet extensions. Each one is a single element carrying type,
 * condition, readable and behavior attributes, plus optional text-only child elements. Subclasses
 * supply the element name and namespace. ProviderBase parses the element: it reads the three
 * constructor attributes, asks the subclass factory for an instance, and then assigns behavior and
 * the child values directly. toXML writes the element back using the attributes only.
 */
package cn.telnolin.messaging.contacts.packet;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.messaging.core.MessagingApplicationWithCenterHub;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public abstract class CustomExtentionBase implements PacketExtension {

	public static String ATTR_TYPE_NAME = "type";
	public static String ATTR_CONDITION_NAME = "condition";
	public static String ATTR_READABLE_NAME = "readable";
	public static String ATTR_BEHAVIOR_NAME = "behavior";
	/**
	 * behavior has no constructor argument or setter, so ProviderBase is the only code shown that
	 * sets it.
	 */
	private String type, condition, readable, behavior;
	/**
	 * Created lazily by getExtensionMap. getExtension therefore returns null until at least one
	 * child element with text has been parsed.
	 */
	private Map<String, String> extension;

	public CustomExtentionBase(String type, String condition, String readable) {
		this.type = type;
		this.condition = condition;
		this.readable = readable;
	}

	public final String getType() {
		return type;
	}

	public final String getCondition() {
		return condition;
	}

	public final String getReadable() {
		return readable;
	}

	/**
	 * In a debuggable configuration the raw XML is appended. For example, readable "Kicked" with
	 * type "offline" gives "Kicked(<x xmlns=\"...\" type=\"offline\" />)".
	 */
	public final String getDisplayReadable() {
		return MessagingApplicationWithCenterHub.getInstance().getConfigurationCenter().isDebuggable() ? StringUtil.formatInvariant("%s(%s)", getReadable(), toXML()) : getReadable();
	}

	public final String getBehavior() {
		return behavior;
	}

	public Map<String, String> getExtension() {
		return extension;
	}

	protected final Map<String, String> getExtensionMap() {
		if (extension == null) {
			extension = new HashMap<String, String>();
		}
		return extension;
	}

	protected final void setExtention(String key, String value) {
		getExtensionMap().put(key, value);
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		if (!EmptyUtil.isEmpty(type)) {
			sb.append(" ").append(ATTR_TYPE_NAME).append("=\"").append(StringUtils.escapeForXML(type)).append("\"");
		}
		if (!EmptyUtil.isEmpty(condition)) {
			sb.append(" ").append(ATTR_CONDITION_NAME).append("=\"").append(StringUtils.escapeForXML(condition)).append("\"");
		}
		if (!EmptyUtil.isEmpty(readable)) {
			sb.append(" ").append(ATTR_READABLE_NAME).append("=\"").append(StringUtils.escapeForXML(readable)).append("\"");
		}
		if (!EmptyUtil.isEmpty(behavior)) {
			sb.append(" ").append(ATTR_BEHAVIOR_NAME).append("=\"").append(StringUtils.escapeForXML(behavior)).append("\"");
		}
		sb.append(" />");
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append("@").append(hashCode()).append("[").append("type:").append(type).append(",").append("condition:").append(condition).append(",")
				.append("readable:").append(readable).append(",").append("behavior:").append(behavior).append("]");
		if (getExtension() != null) {
			sb.append("extension:").append(getExtension().toString());
		}
		return sb.toString();
	}

	/**
	 * Parses one extension element. The parser must be positioned on the element's start tag when
	 * parseExtension is called.
	 */
	public static abstract class ProviderBase implements PacketExtensionProvider {

		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			String type = parser.getAttributeValue(null, CustomExtentionBase.ATTR_TYPE_NAME);
			String condition = parser.getAttributeValue(null, CustomExtentionBase.ATTR_CONDITION_NAME);
			String readable = parser.getAttributeValue(null, CustomExtentionBase.ATTR_READABLE_NAME);
			CustomExtentionBase ret = createExtention(type, condition, readable);
			// Assigned after creation because the subclass factory takes only type, condition and
			// readable.
			ret.behavior = parser.getAttributeValue(null, CustomExtentionBase.ATTR_BEHAVIOR_NAME);
			boolean done = false;
			// Reads forward until the end tag whose name matches getElementName, so the parser is
			// left on this element's closing tag.
			while (!done) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Advances once into the child's content and stores name to text only when
					// that content is text. Empty tags and children that begin with a nested
					// element store nothing.
					if (!parser.isEmptyElementTag() && parser.next() == XmlPullParser.TEXT) {
						String value = parser.getText();
						ret.setExtention(name, value);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals(getElementName())) {
						done = true;
					}
				}
			}
			return ret;
		}

		public abstract CustomExtentionBase createExtention(String type, String condition, String readable);

		protected abstract String getElementName();
	}
}
