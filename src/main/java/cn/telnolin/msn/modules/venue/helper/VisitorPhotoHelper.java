/*
 * Maps a filter number to a ColorFilter for visitor photos: the number picks one of seven 4x5
 * colour matrices, and ImageEffectHelper builds the filter from that matrix's exported values.
 * Every matrix reduces a pixel to a single grey level and then shifts the red, green and blue
 * channels by its own offsets.
 */
package cn.telnolin.msn.modules.venue.helper;

import android.graphics.ColorFilter;

import cn.telnolin.framework.utilities.math.FloatMatrix;
import cn.telnolin.shared.helpers.ImageEffectHelper;

/**
 * 访客相片处理 类
 * 
 */
public class VisitorPhotoHelper {

	/**
	 * Highest valid index into COLOR_MATRIX_VALUES; it has to stay equal to the table length minus
	 * one (7 - 1 = 6).
	 */
	private static int MAX_FILTER_INDEX = 6;

	/**
	 * Rows one to three each weight red, green and blue by 0.299, 0.587 and 0.114, so a pixel of
	 * 100,100,100 gives 100 per channel before the last column adds its offset; with entry 1 that
	 * becomes 100, 108, 117, and the fourth row passes alpha through.
	 */
	private static final FloatMatrix[] COLOR_MATRIX_VALUES = {
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 0 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, -1 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 0 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 8 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 17 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 17 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 2 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 6 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 11 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 17 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 11 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 16 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 14 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 0 },
					new float[] { 0, 0, 0, 1, 0 }),
			new FloatMatrix(4, 5, true, new float[] { 0.299f, 0.587f, 0.114f,
					0, 0 }, new float[] { 0.299f, 0.587f, 0.114f, 0, 14 },
					new float[] { 0.299f, 0.587f, 0.114f, 0, 10 },
					new float[] { 0, 0, 0, 1, 0 }) };

	public static ColorFilter getPhotoColorFilter(int filterIndex) {
		// Any index above 6 falls back to the first matrix.
		int index = filterIndex > MAX_FILTER_INDEX ? 0 : filterIndex;
		return ImageEffectHelper.buildColorMatrixFilter(COLOR_MATRIX_VALUES[index].exportValues());
	}
}
