/*
 * Parses a size string such as "12dip" or "50%pw" into a value plus a bit-packed type, then turns
 * it into pixels on demand. parseDimension converts absolute units to pixels while parsing and
 * marks them exact, while unitless and percent forms become a fraction marked as a portion. The
 * calculate methods read the kind bits and either return the exact value, scale a self or parent
 * total by the fraction, or fall back to the caller's default.
 */
package cn.telnolin.shared.helpers.misc;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionWrapper
{
	/**
	 * The low four bits hold the kind and the next four hold the target, so one int carries both.
	 */
	public static final int TYPE_MASK_KIND   = 15;
	public static final int TYPE_MASK_TARGET = 240;

	public static final int TYPE_FLAG_NONE          = 0;
	public static final int TYPE_FLAG_KIND_EXACT    = 1;
	public static final int TYPE_FLAG_KIND_PORTION  = 2;

	/**
	 * Equals 6, which includes the plain portion bit 2, so OR-ing both flags in parseDimension
	 * leaves kind 6.
	 */
	public static final int TYPE_FLAG_KIND_PORTION_PARENT = TYPE_FLAG_KIND_PORTION + 4;

	public static final int TYPE_FLAG_TARGET_WIDTH  = 16;
	public static final int TYPE_FLAG_TARGET_HEIGHT = 32;

	public final float getValue()
	{
		return value;
	}

	public final int getType()
	{
		return type;
	}

	public int calculateDimentionPixelSizeAsInt(float defValue)
	{
		return calculateDimentionPixelSizeAsInt(-1, -1, -1, defValue);
	}

	public int calculateDimentionPixelSizeAsInt(float self, float selfWidth, float selfHeight, float defValue)
	{
		// Passes the element's own totals as the parent totals too, so parent-relative portions
		// resolve against self.
		return calculateDimentionPixelSizeAsInt(self, selfWidth, selfHeight, self, selfWidth, selfHeight, defValue);
	}

	public int calculateDimentionPixelSizeAsInt(float self, float selfWidth, float selfHeight, float parent, float parentWidth, float parentHeight, float defValue)
	{
		return Math.round(calculateDimentionPixelSize(self, selfWidth, selfHeight, parent, parentWidth, parentHeight, defValue));
	}

	public float calculateDimentionPixelSize(float defValue)
	{
		return calculateDimentionPixelSize(-1, -1, -1, defValue);
	}

	public float calculateDimentionPixelSize(float self, float selfWidth, float selfHeight, float defValue)
	{
		return calculateDimentionPixelSize(self, selfWidth, selfHeight, self, selfWidth, selfHeight, defValue);
	}

	/**
	 * A portion with no usable total comes back as -1 rather than defValue; only a kind matching
	 * none of the three cases returns defValue.
	 */
	public float calculateDimentionPixelSize(float self, float selfWidth, float selfHeight, float parent, float parentWidth, float parentHeight, float defValue)
	{
		float ret = 0;

		switch (type & TYPE_MASK_KIND)
		{
			case TYPE_FLAG_KIND_EXACT:
				ret = value;
				break;

			case TYPE_FLAG_KIND_PORTION:
				ret = calculateDimentionPixelSizeByPortion(self, selfWidth, selfHeight);
				break;

			case TYPE_FLAG_KIND_PORTION_PARENT:
				ret = calculateDimentionPixelSizeByPortion(parent, parentWidth, parentHeight);
				break;

			default:
				ret = defValue;
				break;
		}

		return ret;
	}

	private float calculateDimentionPixelSizeByPortion(float total, float totalWidth, float totalHeight)
	{
		float ret = -1;

		switch (type & TYPE_MASK_TARGET)
		{
			case TYPE_FLAG_TARGET_WIDTH:
				ret = totalWidth;
				break;

			case TYPE_FLAG_TARGET_HEIGHT:
				ret = totalHeight;
				break;

			case TYPE_FLAG_NONE:
				ret = total;
				break;
		}

		// Non-positive totals, such as the -1 the shorter overloads pass, and an unmatched target
		// (both width and height bits, 48) skip scaling and are returned as they are.
		if (ret > 0)
			ret *= value;

		return ret;
	}

	public DimensionWrapper(float value, int type)
	{
		this.value = value;
		this.type = type;
	}

	public static DimensionWrapper parseDimension(DisplayMetrics metrics, String dimension)
	{
		ExceptionUtil.assertArgumentNotNull(metrics, "metrics");

		float value = -1;
		int type = 0;

		if (dimension != null)
		{
			Matcher matcher = FLOAT_UNIT_PATTERN.matcher(dimension);
			if (matcher.matches())
			{
				String valueRaw = matcher.group(1);
				String unit = matcher.group(2);

				try
				{
					value = Float.parseFloat(valueRaw);
				}
				catch (NumberFormatException ex)
				{
					LogUtil.swallowThrowable(ex);
				}

				// A zero, negative or unparsable number leaves type 0, so calculation yields
				// defValue.
				if (value > 0)
				{
					// Units are compared case-sensitively, so "dp", "PX", or letters such as "pw"
					// without a leading % set no kind and also fall back to defValue.
					if (!EmptyUtil.isEmpty(unit) && !unit.startsWith("%"))
					{
						if (TextUtils.equals(unit, "px"))
						{
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if (TextUtils.equals(unit, "dip"))
						{
							value *= metrics.density;
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if (TextUtils.equals(unit, "sp"))
						{
							value *= metrics.scaledDensity;
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if (TextUtils.equals(unit, "pt"))
						{
							// A point is 1/72 inch and xdpi is pixels per inch, so 36pt at xdpi
							// 320 gives 160 px.
							value *= metrics.xdpi * (1.0f / 72);
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if (TextUtils.equals(unit, "in"))
						{
							value *= metrics.xdpi;
							type |= TYPE_FLAG_KIND_EXACT;
						}
						else if (TextUtils.equals(unit, "mm"))
						{
							value *= metrics.xdpi * (1.0f / 25.4f);
							type |= TYPE_FLAG_KIND_EXACT;
						}
					}
					else
					{
						// Portion: "p" means relative to the parent, "w"/"h" pick width or height
						if (unit.startsWith("%"))
						{
							// "50%" becomes 0.5; a unitless number stays as given and multiplies
							// the total directly.
							value /= 100;
						}

						type |= TYPE_FLAG_KIND_PORTION;

						// For example, "50%pw" gives type 2|6|16 = 22, which calculates 200
						// against a parentWidth of 400.
						if (unit.indexOf("p") > -1)
							type |= TYPE_FLAG_KIND_PORTION_PARENT;

						if (unit.indexOf("w") > -1)
							type |= TYPE_FLAG_TARGET_WIDTH;

						if (unit.indexOf("h") > -1)
							type |= TYPE_FLAG_TARGET_HEIGHT;
					}
				}
			}
		}

		return new DimensionWrapper(value, type);
	}

	private float value;
	private int type;

	private static final Pattern FLOAT_UNIT_PATTERN = Pattern.compile("(-?\\d+(?:\\.\\d+)?)(\\D*)", Pattern.CASE_INSENSITIVE);
}
