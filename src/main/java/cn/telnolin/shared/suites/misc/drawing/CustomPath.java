package cn.telnolin.shared.suites.misc.drawing;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.shared.helpers.xml.XmlExtractorBase;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a path that can be defined by the xml declaration.
 */
public abstract class CustomPath extends Path {
	
	/**
	 * padding and size stay null unless the inflated XML has a "padding" or "size" child element.
	 * Their getters can return null.
	 */
	private PathPadding padding;
	private PathSize size;
	private Path emptyPath;
	/**
	 * This is read and written under this object's monitor in ensurePathComputed.
	 */
	private boolean pathComputed;
	
	/**
	 * The child parsers store their result on the enclosing path and pass the state through
	 * unchanged.
	 */
	private final XmlExtractorBase paddingParser = new XmlExtractorBase() {
		@Override
		public Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
			CustomPath.this.padding = new PathPadding(context, attrs);
			return state;
		}
	};
	private final XmlExtractorBase sizeParser = new XmlExtractorBase() {
		@Override
		public Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
			CustomPath.this.size = new PathSize(context, attrs);
			return state;
		}
	};

	/**
	 * This is the root extractor. It ignores the root element's own attributes and only hands
	 * children to the extractors registered below.
	 */
	private final XmlExtractorBase xmlExtractor = new XmlExtractorBase() {

		@Override
		protected void initializeChildExtractors() {
			super.initializeChildExtractors();
			// Subclasses add elements by overriding registerChildExtractors. They must call super
			// to keep "padding" and "size".
			CustomPath.this.registerChildExtractors(this);
		}

		@Override
		protected Object extractAttrs(Context context, XmlResourceParser xrp, AttributeSet attrs, Object state) {
			return state;
		}
	};
	
	/**
	 * Registers the child elements. Default implementation registers "padding" and "size" elements.
	 * @param xmlExtractor
	 */
	protected void registerChildExtractors(XmlExtractorBase xmlExtractor) {
		xmlExtractor.registerChildExtractor("padding", paddingParser);
		xmlExtractor.registerChildExtractor("size", sizeParser);
	}
	
	/**
	 * Gets the padding which is used to calculate the additional space
	 * beyond the path.
	 */
	protected final PathPadding getPadding() {
		return padding;
	}
	
	/**
	 * Gets the valid size of path.
	 */
	protected final PathSize getSize() {
		return size;
	}
	
	/**
	 * Initializes the custom path instance with a xml parser.
	 */
	public final void inflate(Context context, XmlResourceParser xrp, AttributeSet attrs) throws XmlPullParserException, IOException {
		xmlExtractor.extract(context, xrp, attrs, null);
	}
	
	/**
	 * This is created once under the lock and used only to reset this path's contents.
	 */
	private Path getEmptyPath() {
		if (null == emptyPath) {
			synchronized (this) {
				if (null == emptyPath) {
					emptyPath = new Path();
				}
			}
		}
		
		return emptyPath;
	}
	
	/**
	 * Computes the path if not only once, or forced to, for the specified bounds.
	 * 
	 * @see {@link #computePath(RectF) computePath}
	 */
	public final void ensurePathComputed(RectF bounds, boolean forced) {
		ExceptionUtil.assertArgumentNotNull(bounds, "bounds");
				
		synchronized (this) {
			// The path is computed on the first call and after that only when forced. A forced
			// call first empties this path so computePath starts from nothing.
			if (forced || !pathComputed) {
				if (pathComputed) {
					set(getEmptyPath()); // clear it!
				}

				computePath(bounds);
				
				// This is set only after computePath returns. If it throws, the next call tries
				// again.
				pathComputed = true;
			}
		}
	}
	
	/**
	 * Calculates the padding required at left.
	 */
	public float calculateRequiresPaddingLeft(float requiredWidth, float requiredHeight) {
		// By default no extra space is needed. Subclasses override this to reserve room beyond the
		// path.
		return 0; // identical to the path itself...
	}
	
	/**
	 * Calculates the padding required at top.
	 */
	public float calculateRequiresPaddingTop(float requiredWidth, float requiredHeight) {
		return 0; // identical to the path itself...
	}
	
	/**
	 * Calculates the padding required at right.
	 */	
	public float calculateRequiresPaddingRight(float requiredWidth, float requiredHeight) {
		return 0; // identical to the path itself...
	}
	
	/**
	 * Calculates the padding required at bottom.
	 */	
	public float calculateRequiresPaddingBottom(float requiredWidth, float requiredHeight) {
		return 0; // identical to the path itself...
	}
	
	/**
	 * Gets whether path is computed.
	 */
	public final boolean isPathComputed() {
		return pathComputed;
	}
	
	/**
	 * Computes the drawing path by the specified bounds.
	 * @param bounds
	 */
	protected abstract void computePath(RectF bounds);

	/**
	 * Loads a custom path with a specified resource id.
	 */
	public static final CustomPath loadPath(Context context, int resourceId) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		
		// Resources.getXml throws NotFoundException for an unknown id. That exception is not
		// caught here.
		XmlResourceParser xrp = context.getResources().getXml(resourceId);
		return loadPath(context, xrp);
	}
	
	/**
	 * Loads a custom path with a specified xml resource parser.
	 */
	public static final CustomPath loadPath(Context context, XmlResourceParser xrp) {
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(xrp, "xrp");
		
		CustomPath ret = null;
		
		try {
			int type;
			// This skips ahead to the first start tag. A document with no element ends the loop at
			// END_DOCUMENT and yields null.
			while (((type = xrp.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {}
			
			if (type == XmlPullParser.START_TAG) {
				ret = dispatchToParser(context, xrp);
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are logged and swallowed, so callers get null instead of an
			// exception.
			LogUtil.swallowThrowable(e);
		} catch (IOException e) {
			LogUtil.swallowThrowable(e);
		}
		
		return ret;
	}
	
	private static final CustomPath dispatchToParser(Context context, XmlResourceParser xrp) throws XmlPullParserException, IOException {
		CustomPath ret = null;
		final AttributeSet attrs = Xml.asAttributeSet(xrp);
		
		// Dispatches to actual custom path parser..
		if (TextUtils.equals(xrp.getName(), "rect-path")) {
			ret = new RectPath();
		}
		
		if (null != ret) {
			// The parser is still on the root start tag here, so inflate reads that element and
			// its children.
			ret.inflate(context, xrp, attrs);
		}
		
		return ret;
	}

}
