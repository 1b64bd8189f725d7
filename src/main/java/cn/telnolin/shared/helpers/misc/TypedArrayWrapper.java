/*
 * Reads a view's styled attributes from two sources. For each index it first looks on the raw
 * AttributeSet for an attribute in extraNamespace named after the entry name of attrs[index], and
 * only when that is absent falls back to the TypedArray obtained in the constructor. Namespace
 * values may be literals or resource references and are resolved through the Context's resources.
 * Callers construct the wrapper, read values, then call recycle once all TypedArray fallbacks are
 * done.
 */
package cn.telnolin.shared.helpers.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.shared.suites.misc.drawing.CustomPath;

public class TypedArrayWrapper
{
	private final Context context;

	private final TypedArray typedArray;
	private final AttributeSet attributeSet;
	private final int[] attrs;

	private final String extraNamespace;

	public TypedArrayWrapper(Context context, AttributeSet set, int[] attrs, int defStyle, int defStyleSecond, String extraNamespace)
	{
		ExceptionUtil.assertArgumentNotNull(context, "context");
		ExceptionUtil.assertArgumentNotNull(set, "set");
		ExceptionUtil.assertArgumentNotNull(attrs, "attrs");

		this.context = context;
		this.attributeSet = set;
		this.attrs = attrs;

		this.extraNamespace = extraNamespace;

		// defStyle and defStyleSecond go to obtainStyledAttributes as the default style attribute
		// and the default style resource.
		this.typedArray = context.obtainStyledAttributes(set, attrs, defStyle, defStyleSecond);
	}

	/**
	 * index is a position in attrs, not an attribute id; that id's resource entry name becomes the
	 * attribute name looked up in extraNamespace.
	 */
	private String parseAttributeName(int index)
	{
		return context.getResources().getResourceEntryName(attrs[index]);
	}

	//--------
	// Normal Methods

	public String getString(int index)
	{
		// A reference such as "@string/x" is resolved through resources, as in the other getters.
		Integer resourceId = getResourceIdFromAttributes(index, -1);
		// An absent attribute gives null here and a literal gives -1; either way
		// getStringFromAttributes supplies the text or null, and only null reaches the TypedArray.
		String ret = resourceId != null && resourceId != -1 ? context.getString(resourceId) : getStringFromAttributes(index);

		if (ret == null)
			ret = typedArray.getString(index);

		return ret;
	}

	public boolean getBoolean(int index, boolean defValue)
	{
		boolean ret;

		// Boolean.parseBoolean turns any present value other than "true", ignoring case, into
		// false, so defValue applies only when the namespace attribute is absent.
		Boolean fromAttributes = getBooleanFromAttributes(index);
		if (fromAttributes == null)
			ret = typedArray.getBoolean(index, defValue);
		else
			ret = fromAttributes.booleanValue();

		return ret;
	}

	public int getResourceId(int index, int defValue)
	{
		int ret;

		// A present literal returns defValue from the AttributeSet without consulting the
		// TypedArray.
		Integer fromAttributes = getResourceIdFromAttributes(index, defValue);
		if (fromAttributes == null)
			ret = typedArray.getResourceId(index, defValue);
		else
			ret = fromAttributes.intValue();

		return ret;
	}

	public int getInteger(int index, int defValue)
	{
		int ret;

		// A non-numeric literal makes Integer.parseInt throw NumberFormatException.
		Integer fromAttributes = getIntegerFromAttributes(index);
		if (fromAttributes == null)
			ret = typedArray.getInteger(index, defValue);
		else
			ret = fromAttributes.intValue();

		return ret;
	}

	public int getColor(int index, int defValue)
	{
		int ret;

		// A literal goes through Color.parseColor, for example "#FF0000"; text it cannot parse
		// throws IllegalArgumentException.
		Integer fromAttributes = getColorFromAttributes(index);
		if (fromAttributes == null)
			ret = typedArray.getColor(index, defValue);
		else
			ret = fromAttributes.intValue();

		return ret;
	}

	//--------
	// Advanced Methods

	public DimensionWrapper getDimensionWrapper(int index)
	{
		// Reads text rather than a dimension so that portion forms such as "50%pw" can be parsed;
		// an absent value yields value -1 with no type.
		String raw = getString(index);
		return DimensionWrapper.parseDimension(context.getResources().getDisplayMetrics(), raw);
	}

	public CustomPath getCustomPath(int index)
	{
		CustomPath ret = null;
		// -1 marks no resource, in which case null is returned.
		int resId = getResourceId(index, -1);
		if (resId != -1)
			ret = CustomPath.loadPath(context, resId);
		return ret;
	}

	public int getDimensionPixelSize(int index, int defValue)
	{
		int ret;

		// A namespace literal is parsed with no totals, so "10dip" at density 1.5 gives 15, an
		// unknown unit gives defValue and a portion gives -1.
		Integer fromAttributes = getDimensionPixelSizeFromAttributes(index, defValue);
		if (fromAttributes == null)
			ret = typedArray.getDimensionPixelSize(index, defValue);
		else
			ret = fromAttributes.intValue();

		return ret;
	}

	public Drawable getDrawable(int index)
	{
		Drawable ret = getDrawableFromAttributes(index);

		if (ret == null)
			ret = typedArray.getDrawable(index);

		return ret;
	}

	//--------
	// Extra Namespace Attribute Lookup

	private String getStringFromAttributes(int index)
	{
		return attributeSet.getAttributeValue(extraNamespace, parseAttributeName(index));
	}

	private Boolean getBooleanFromAttributes(int index)
	{
		Boolean ret = null;

		String raw = getStringFromAttributes(index);
		if (raw != null)
			ret = Boolean.parseBoolean(raw);

		return ret;
	}

	private Integer getResourceIdFromAttributes(int index, int defValue)
	{
		Integer ret = null;

		// null means the attribute is absent; a present literal returns defValue, which callers
		// passing -1 treat as not a reference.
		if (getStringFromAttributes(index) != null)
			ret = attributeSet.getAttributeResourceValue(extraNamespace, parseAttributeName(index), defValue);

		return ret;
	}

	private Integer getIntegerFromAttributes(int index)
	{
		Integer ret = null;

		Integer resourceId = getResourceIdFromAttributes(index, -1);
		if (resourceId != null && resourceId != -1)
		{
			ret = context.getResources().getInteger(resourceId);
		}
		else
		{
			String raw = getStringFromAttributes(index);
			if (raw != null)
				ret = Integer.parseInt(raw);
		}

		return ret;
	}

	private Integer getColorFromAttributes(int index)
	{
		Integer ret = null;

		Integer resourceId = getResourceIdFromAttributes(index, -1);
		if (resourceId != null && resourceId != -1)
		{
			ret = context.getResources().getColor(resourceId);
		}
		else
		{
			String raw = getStringFromAttributes(index);
			if (raw != null)
				ret = Color.parseColor(raw);
		}

		return ret;
	}

	private Integer getDimensionPixelSizeFromAttributes(int index, int defValue)
	{
		Integer ret = null;

		Integer resourceId = getResourceIdFromAttributes(index, -1);
		if (resourceId != null && resourceId != -1)
		{
			ret = context.getResources().getDimensionPixelSize(resourceId);
		}
		else
		{
			String raw = getStringFromAttributes(index);
			if (raw != null)
				ret = DimensionWrapper.parseDimension(context.getResources().getDisplayMetrics(), raw).calculateDimentionPixelSizeAsInt(defValue);
		}

		return ret;
	}

	private Drawable getDrawableFromAttributes(int index)
	{
		Drawable ret = null;

		// A reference to a non-colour resource is loaded as a drawable. A colour reference or a
		// colour literal becomes a ColorDrawable.
		Integer resourceId = getResourceIdFromAttributes(index, -1);
		if (resourceId != null && resourceId != -1 && !"color".equals(context.getResources().getResourceTypeName(resourceId)))
		{
			ret = context.getResources().getDrawable(resourceId);
		}
		else
		{
			Integer color = getColorFromAttributes(index);
			if (color != null)
				ret = new ColorDrawable(color);
		}

		return ret;
	}

	//---------------------------------------------

	public void recycle()
	{
		// Android's TypedArray must not be read after recycle, so every getter that may fall back
		// to it has to run first; namespace lookups still go through the AttributeSet.
		this.typedArray.recycle();
	}
}
