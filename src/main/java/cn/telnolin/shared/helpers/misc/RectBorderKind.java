/*
 * Lists the rectangle sides plus NONE, groups them into vertical (left, right) and horizontal
 * (top, bottom) sets, and maps names to constants.
 */
package cn.telnolin.shared.helpers.misc;

import java.util.EnumSet;
import java.util.Locale;

public enum RectBorderKind
{
	NONE, 
	LEFT, 
	TOP, 
	RIGHT, 
	BOTTOM;

	public static EnumSet<RectBorderKind> allValidBorders = EnumSet.of(LEFT, TOP, RIGHT, BOTTOM);

	public static EnumSet<RectBorderKind> verticalBorders = EnumSet.of(LEFT, RIGHT);
	public static EnumSet<RectBorderKind> horizontalBorders = EnumSet.of(TOP, BOTTOM);

	public final boolean isVertical()
	{
		return verticalBorders.contains(this);
	}

	public final boolean isHorizontal()
	{
		return horizontalBorders.contains(this);
	}

	public static RectBorderKind parseFromString(String name)
	{
		RectBorderKind ret = null;

		if (name != null)
		{
			// Locale.ROOT keeps upper-casing independent of the device locale; a null or unknown
			// name returns null, and "none" returns NONE.
			String upper = name.toUpperCase(Locale.ROOT);

			for (RectBorderKind v : values())
			{
				if (v.name().equals(upper))
				{
					ret = v;
					break;
				}
			}
		}

		return ret;
	}
}
