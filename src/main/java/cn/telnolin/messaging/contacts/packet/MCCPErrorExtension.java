/*
 * Describes an "x" element in an error namespace. It keeps the type, condition and readable
 * attributes from the base class and adds no checks of its own. The nested Provider creates
 * instances while Smack parses incoming packets.
 */
package cn.telnolin.messaging.contacts.packet;

public class MCCPErrorExtension extends CustomExtentionBase {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/mccperr";


	public MCCPErrorExtension(String type, String condition, String readable) {
		super(type, condition, readable);
	}

	@Override
	public String getElementName() {
		return TAG_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	public static class Provider extends ProviderBase {
		@Override
		public MCCPErrorExtension createExtention(String type, String condition, String readable) {
			return new MCCPErrorExtension(type, condition, readable);
		}

		@Override
		protected String getElementName() {
			return TAG_NAME;
		}
	}

}
