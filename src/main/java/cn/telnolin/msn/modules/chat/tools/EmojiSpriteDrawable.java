package cn.telnolin.msn.modules.chat.tools;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.telnolin.msn.R;
import cn.telnolin.shared.suites.misc.drawing.IDrawableCreator;
import cn.telnolin.shared.suites.misc.drawing.SpriteDrawable;

/**
 * One emoji cut from the emoji sprite sheet: square cells of CELL_EDGE pixels, ten per row.
 */
public class EmojiSpriteDrawable extends SpriteDrawable {

	/**
	 * Cell edge in pixels of the unscaled sheet.
	 */
	private static final int CELL_EDGE = 40;

	private EmojiSpriteDrawable(int row, int column) {
		super(R.drawable.sprite_emoji_msn, new Rect(column * CELL_EDGE, row * CELL_EDGE,
				(column + 1) * CELL_EDGE, (row + 1) * CELL_EDGE));
	}

	/**
	 * Each createDrawable call gives a new drawable, so each span has its own bounds; the sheet
	 * bitmap is shared.
	 */
	public static IDrawableCreator buildDrawableCreator(final int row, final int column) {
		return new IDrawableCreator() {
			@Override
			public Drawable createDrawable() {
				return new EmojiSpriteDrawable(row, column);
			}
		};
	}
}
