package cn.telnolin.shared.helpers.xml;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the parser base to {@link XmlResourceParser}, by which we can shape clean extractors for each object.
 */
public abstract class XmlExtractorBase {
	/**
	 * XML child extractors.
	 */
	private HashMap<String, XmlExtractorBase> childExtractors;

	/**
	 * A function call allowing inherited ones to register child-extractors.
	 */
	protected void initializeChildExtractors() {
		// Do nothing by default.
	}

	/**
	 * At anytime, register a child extractor as long as there is at least one extractor registration is called within {@link #initializeChildExtractors()}.
	 */
	public final void registerChildExtractor(String tagName, XmlExtractorBase extractor) {
		// Registering before the first lookup creates the map and runs initializeChildExtractors
		// first.
		synchronized (this) {
			if (childExtractors == null) {
				childExtractors = new HashMap<String, XmlExtractorBase>();
				initializeChildExtractors();
			}
			childExtractors.put(tagName, extractor);
		}
	}

	/**
	 * Get one child extractor
	 */
	private XmlExtractorBase getChildExtractor(String tagName) {
		synchronized (this) {
			if (childExtractors == null) {
				childExtractors = new HashMap<String, XmlExtractorBase>();
				// Runs once, on the first lookup or registration, whichever comes first.
				initializeChildExtractors();
			}
			return childExtractors.get(tagName);
		}
	}

	public final Object extract(Context context, XmlResourceParser xrp, AttributeSet attrs, Object result) throws XmlPullParserException,
			IOException {
		if (attrs == null) {
			attrs = Xml.asAttributeSet(xrp);
		}

		// Attributes, then children, then postExtract; each step gets the result returned by the
		// one before.
		result = extractAttrs(context, xrp, attrs, result);
		result = extractChildren(context, xrp, attrs, result);
		result = postExtract(context, xrp, attrs, result);
		return result;
	}

	private Object extractChildren(Context ctx, XmlResourceParser xrp, AttributeSet attrs, Object result) throws XmlPullParserException,
			IOException {
		// Depth at which the direct children of the current element sit.
		int outerDepth = xrp.getDepth() + 1;
		// Event types follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG and 3 END_TAG.
		for (int type; (type = xrp.next()) != 1;) {
			int depth = xrp.getDepth();
			// An end tag above child depth closes the current element and ends this extractor's
			// scope.
			if (depth < outerDepth && type == 3) {
				break;
			}

			// Only direct children are dispatched. Deeper tags are consumed by the child extractor
			// or skipped.
			if (type == 2 && depth <= outerDepth) {
				String tagName = xrp.getName();
				XmlExtractorBase extractor = getChildExtractor(tagName);
				if (extractor != null) {
					result = extractor.extract(ctx, xrp, attrs, result);
				}
			}
		}

		return result;
	}

	protected abstract Object extractAttrs(Context ctx, XmlResourceParser xrp, AttributeSet attrs, Object result);

	protected Object postExtract(Context ctx, XmlResourceParser xrp, AttributeSet attrs, Object result) {
		return result;
	}
}
