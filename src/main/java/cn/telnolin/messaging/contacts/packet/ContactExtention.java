/*
 * Describes an "x" element in a contacts namespace whose type attribute signals two contact-list
 * states. One state is that there are no contacts, and the other is that the server has finished
 * sending them. The nested Provider builds instances during Smack parsing.
 */
package cn.telnolin.messaging.contacts.packet;

public class ContactExtention extends CustomExtentionBase {

	public static String TAG_NAME = "x";
	public static String NAMESPACE = "http://sifang.com/msn/contacts";
	private static String TYPE_NO_CONTACT = "nocontact";
	private static String TYPE_END_PRECENSE_SEND = "endcontactsend";

	public ContactExtention(String type, String condition, String readable) {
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

	/**
	 * True only when the type is exactly "nocontact". A null type gives false.
	 */
	public boolean isNoContact() {
		return TYPE_NO_CONTACT.equals(getType());
	}
	
	/**
	 * True when the type is "endcontactsend", marking the end of the server's contact
	 * transmission.
	 */
	public boolean isEndPresenceSent(){
		return TYPE_END_PRECENSE_SEND.equals(getType());
	}

	public static class Provider extends ProviderBase {
		@Override
		public ContactExtention createExtention(String type, String condition, String readable) {
			return new ContactExtention(type, condition, readable);
		}

		@Override
		protected String getElementName() {
			return TAG_NAME;
		}
	}

}
