package cn.telnolin.msn.modules.chat.widgets;

/**
 * Kinds of ranges in message text. The value is the type tag of a stored range ("value:start,end|"),
 * so existing values must not change.
 */
public enum SpannableTypes {
	emotion("emotion"),
	emoji("emoji"),
	email("email"),
	weburl("weburl"),
	phone("phone");

	private final String value;

	private SpannableTypes(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns null for an unknown value.
	 */
	public static SpannableTypes convert(String value) {
		for (SpannableTypes type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		return null;
	}
}
