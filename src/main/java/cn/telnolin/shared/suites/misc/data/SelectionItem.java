/*
 * Key and text pair from KeyTextPair plus a flag that marks the entry as chosen.
 */
package cn.telnolin.shared.suites.misc.data;

import org.codehaus.jackson.annotate.JsonSetter;

public class SelectionItem extends KeyTextPair {

	/**
	 * Field serialVersionUID.
	 */
	private static final long serialVersionUID = 938459952603655733L;
	
	private boolean selected;
	
	/** Constructor */
	public SelectionItem() { }

	public SelectionItem(String key, String text, boolean selected) {
		super(key, text);
		this.selected = selected;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * During JSON deserialization the "value" property feeds this flag, so incoming data sets
	 * selection through "value".
	 */
	@JsonSetter("value")
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
