/*
 * Base for hand-written JSON parsers. parseJson fills either a given object or one made by
 * createEmpty, passing the JSON tree to the subclass's fillObject. The protected helpers read a
 * field by key, or the node itself when the key is null, and map missing values to defaults: null
 * for objects, false for booleans and zero for numbers. Array helpers return null unless the field
 * is a JSON array and convert each element with the matching scalar helper. asNestedObject and
 * asNestedObjectList let a parser delegate sub-trees to other IJsonDataParser instances.
 */
package cn.telnolin.shared.communication.api.jackson;

import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.utilities.ExceptionUtil;

import java.lang.reflect.Array;
import java.util.Date;

import org.codehaus.jackson.JsonNode;

public abstract class HierachicalJsonDataParserBase<TResult> implements IJsonDataParser<TResult>{
	@Override
	public TResult parseJson(JsonNode json, TResult baseOn) throws ParseException {
		// A given base object is filled in place and returned. A null json still returns the base
		// or the empty object, unfilled.
		TResult ret = baseOn;
		if (ret == null) {
			ret = createEmpty();
		}
		if (json != null) {
			// Exceptions thrown while filling are wrapped in a ParseException, so callers see one
			// exception type.
			try {
				fillObject(ret, json);
			} catch (Exception ex) {
				throw new ParseException(ex);
			}
		}
		return ret;
	}

	/**
	 * A null key returns the node itself, which lets the array helpers reuse the scalar helpers on
	 * each element. A missing key yields null from JsonNode.get.
	 */
	private JsonNode obtainNode(JsonNode root, String key) {
		JsonNode ret = root;
		if (ret != null && key != null && key instanceof String) {
			ret = ret.get(key);
		}
		return ret;
	}

	protected Number asNumber(JsonNode root, String key) throws ParseException {
		JsonNode node = this.obtainNode(root, key);
		// getNumberValue is null for non-numeric nodes, including a JSON null, so the number
		// helpers treat them like a missing field; for example {"n":null} read with asInt gives 0.
		return node == null ? null : node.getNumberValue();
	}

	protected boolean asBoolean(JsonNode root, String key) throws ParseException{
		JsonNode node = this.obtainNode(root, key);
		// getBooleanValue is false for non-boolean nodes, so a missing field, a JSON null and the
		// text "true" all read as false.
		return node == null ? false : node.getBooleanValue();
	}

	protected boolean[] asBooleanArray(JsonNode root, String key) throws ParseException{
		// Returns null, not an empty array, when the field is missing or not an array; an empty
		// JSON array gives a length-0 array.
		boolean[] ret = (boolean[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			ret = new boolean[len];
			for (int i=0; i<len; ++i) {
				ret[i] = this.asBoolean(node.get(i), null);
			}
		}
		return ret;
	}

	protected float asFloat(JsonNode root, String key) throws ParseException {
		Number n = this.asNumber(root, key);
		// A missing or non-numeric field gives 0.0f, so a real zero cannot be told apart from an
		// absent value.
		return n == null ? 0.0f : n.floatValue();
	}

	protected float[] asFloatArray(JsonNode root, String key) throws ParseException {
		float[] ret = (float[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			ret = new float[len];
			for (int i=0; i<len; ++i) {
				ret[i] = this.asFloat(node.get(i), null);
			}
		}
		return ret;
	}

	protected double asDouble(JsonNode root, String key) throws ParseException {
		Number n = this.asNumber(root, key);
		return n == null ? 0.0d : n.doubleValue();
	}

	protected double[] asDoubleArray(JsonNode root, String key) throws ParseException {
		double[] ret = (double[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			ret = new double[len];
			for (int i=0; i<len; ++i) {
				ret[i] = this.asDouble(node.get(i), null);
			}
		}
		return ret;
	}

	protected int asInt(JsonNode root, String key) throws ParseException {
		Number n = this.asNumber(root, key);
		// Number.intValue truncates, so 3.9 reads as 3, and a long too large for int keeps only
		// its low 32 bits.
		return n == null ? 0 : n.intValue();
	}

	protected int[] asIntArray(JsonNode root, String key) throws ParseException {
		int[] ret = (int[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			ret = new int[len];
			for (int i=0; i<len; ++i) {
				ret[i] = this.asInt(node.get(i), null);
			}
		}
		return ret;
	}

	protected long asLong(JsonNode root, String key) throws ParseException {
		Number n = this.asNumber(root, key);
		return n == null ? 0 : n.longValue();
	}

	protected long[] asLongArray(JsonNode root, String key) throws ParseException {
		long[] ret = (long[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			ret = new long[len];
			for (int i=0; i<len; ++i) {
				ret[i] = this.asLong(node.get(i), null);
			}
		}
		return ret;
	}

	protected String asString(JsonNode root, String key) throws ParseException{
		JsonNode node = this.obtainNode(root, key);
		// getTextValue is null for non-text nodes, so a numeric field read with asString gives
		// null, not its digits.
		return node == null ? null : node.getTextValue();
	}

	protected String[] asStringList(JsonNode root, String key) throws ParseException {
		return this.asNestedObjectList(
			root,
			key,
			String.class,
			new IJsonDataParser<String>() {
				@Override
				public String parseJson(JsonNode root, String baseOn) throws ParseException {
					// Each element is read with a null key, so the element node itself is
					// converted; non-text elements become null entries.
					return HierachicalJsonDataParserBase.this.asString(root, null);
				}
			}
		);
	}

	protected Date asDate(JsonNode root, String key) throws ParseException {
		Date ret = null;
		// Dates must be strings in the configured default date format. A missing field gives null,
		// while an unparseable string raises ParseException.
		String str = this.asString(root, key);
		if (str != null) {
			try {
				ret = ApplicationWithCenterHub.getInstance().getConfigurationCenter().getDefaultDateFormat().parse(str);
			} catch (java.text.ParseException ex) {
				throw new ParseException(ex);
			}
		}
		return ret;
	}

	protected Date[] asDateList(JsonNode root, String key) throws ParseException {
		return this.asNestedObjectList(
			root,
			key,
			Date.class,
			new IJsonDataParser<Date>() {
				@Override
				public Date parseJson(JsonNode root, Date baseOn) throws ParseException {
					return HierachicalJsonDataParserBase.this.asDate(root, null);
				}
			}
		);
	}

	protected <TElement> TElement asNestedObject(JsonNode root, String key, IJsonDataParser<TElement> elementParser) throws ParseException {
		// Unlike the scalar helpers, a missing node gives null without calling the element parser.
		// The parser gets a null base, so a parser built on this class creates each element with
		// createEmpty.
		ExceptionUtil.assertArgumentNotNull(elementParser, "elementParser");
		JsonNode node = this.obtainNode(root, key);
		return node == null ? null : elementParser.parseJson(node, null);
	}

	protected <TElement> TElement[] asNestedObjectList(JsonNode root, String key, Class<?> elementClass, IJsonDataParser<TElement> elementParser) throws ParseException {
		ExceptionUtil.assertArgumentNotNull(elementParser, "elementParser");
		TElement[] ret = (TElement[])null;
		JsonNode node = this.obtainNode(root, key);
		if (node != null && node.isArray()) {
			int len = node.size();
			@SuppressWarnings("unchecked")
			TElement[] elements = (TElement[])Array.newInstance(elementClass, len);
			ret = elements;
			for (int i=0; i<len; ++i) {
				elements[i] = elementParser.parseJson(node.get(i), null);
			}
		}
		return ret;
	}

	/**
	 * Called only when parseJson receives no base object.
	 */
	protected abstract TResult createEmpty();
	/**
	 * Implementations read fields from root with the helpers above and set them on obj.
	 */
	protected abstract void fillObject(TResult obj, JsonNode root) throws ParseException;
}
