/*
 * Holds the four attributes of an incoming file element. toXML writes them back with url and hash
 * XML-escaped and left out when null, while image and length are always present. The Provider
 * reads the attributes, turning length into a number, and then moves the parser past the element.
 */
package cn.telnolin.messaging.chat.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A file that came with a chat message:
 * <x xmlns="http://sifang.com/msn/recvfile" url="http://..." image="true" hash="..." length="1024"/>.
 */
public class RecvFileExtention implements PacketExtension {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/recvfile";
	public static String ATTR_URL_NAME = "url";
	public static String ATTR_IMAGE_NAME = "image";
	public static String ATTR_HASH_NAME = "hash";
	public static String ATTR_LENGTH_NAME = "length";

	private final String url;
	private final boolean image;
	private final String hash;
	/**
	 * A signed long as parsed; negative values in the element are kept.
	 */
	private final long length;

	public RecvFileExtention(String url, boolean image, String hash, long length) {
		this.url = url;
		this.image = image;
		this.hash = hash;
		this.length = length;
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public String getUrl() {
		return url;
	}

	public boolean isImage() {
		return image;
	}

	public String getHash() {
		return hash;
	}

	/**
	 * The file size in bytes.
	 */
	public long getLength() {
		return length;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
		if (url != null) {
			sb.append(" ").append(ATTR_URL_NAME).append("=\"").append(StringUtils.escapeForXML(url)).append("\"");
		}
		// image and length are written even at their defaults, so a parsed-back element keeps
		// false and 0.
		sb.append(" ").append(ATTR_IMAGE_NAME).append("=\"").append(image).append("\"");
		if (hash != null) {
			sb.append(" ").append(ATTR_HASH_NAME).append("=\"").append(StringUtils.escapeForXML(hash)).append("\"");
		}
		sb.append(" ").append(ATTR_LENGTH_NAME).append("=\"").append(length).append("\" />");
		return sb.toString();
	}

	@Override
	public String toString() {
		return toXML();
	}

	public static class Provider implements PacketExtensionProvider {

		/**
		 * image is true only for "true" (in any case); a missing or malformed length reads as 0.
		 * Child elements are skipped.
		 */
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			long length = 0;
			String value = parser.getAttributeValue(null, ATTR_LENGTH_NAME);
			if (value != null) {
				try {
					// Surrounding spaces are trimmed first: " 1024 " gives 1024, while "1 024" or
					// a value beyond the long range throws and falls back to 0.
					length = Long.parseLong(value.trim());
				} catch (NumberFormatException e) {
					length = 0;
				}
			}
			// A missing url or hash stays null; a missing image attribute reads as false.
			RecvFileExtention ret = new RecvFileExtention(parser.getAttributeValue(null, ATTR_URL_NAME),
					Boolean.parseBoolean(parser.getAttributeValue(null, ATTR_IMAGE_NAME)),
					parser.getAttributeValue(null, ATTR_HASH_NAME), length);
			int depth = parser.getDepth();
			// Consumes nested elements up to the matching end tag at the starting depth, leaving
			// the parser on this element's end.
			while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
			}
			return ret;
		}
	}
}
