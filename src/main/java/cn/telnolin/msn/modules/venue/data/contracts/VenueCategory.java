package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.shared.suites.misc.data.KeyTextPairWithIcon;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * categories of venue.
 * 
 */
public class VenueCategory extends KeyTextPairWithIcon {

	private static final long serialVersionUID = -9039938335861666983L;

	public VenueCategory() {
	}

	/**
	 * Id, name and image url become the parent's key, text and icon, in that order.
	 */
	public VenueCategory(String iId, String iName, String iImage_url) {
		super(iId, iName, iImage_url);
	}

	/**
	 * Setter of the key, read from JSON field <code>id</code>.
	 */
	@Override
	@JsonSetter("id")
	public void setKey(String iId) {
		// These overrides only forward to the parent. They exist to bind the JSON names id, name
		// and image_url to key, text and icon.
		super.setKey(iId);
	}

	/**
	 * Setter of the text, read from JSON field <code>name</code>.
	 */
	@Override
	@JsonSetter("name")
	public void setText(String iText) {
		super.setText(iText);
	}

	/**
	 * Setter of the icon, read from JSON field <code>image_url</code>.
	 */
	@Override
	@JsonSetter("image_url")
	public void setIcon(String iIcon) {
		super.setIcon(iIcon);
	}

}
