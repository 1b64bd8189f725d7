/*
 * Holds the photo bytes and photo hash of one person's vCard; the account is fixed at construction
 * and the avatar fields are filled through the setters.
 */
package cn.telnolin.messaging.contacts.data;

/**
 * The avatar of a person as read from the person's vCard.
 */
public class PersonVCardInfomation {

	/**
	 * The person the vCard belongs to.
	 */
	private final String account;
	/**
	 * Null until setPhoto is called; the array is kept exactly as passed, not copied.
	 */
	private byte[] photo;
	private String photoHash;

	public PersonVCardInfomation(String account) {
		this.account = account;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public String getPhotoHash() {
		return photoHash;
	}

	public void setPhotoHash(String photoHash) {
		this.photoHash = photoHash;
	}
}
