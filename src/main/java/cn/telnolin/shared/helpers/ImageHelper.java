/*
 * Static Android bitmap utilities: decoding images from content URIs or byte arrays with optional
 * downsampling, encoding bitmaps to compressed bytes, cropping, scaling and rotating bitmaps,
 * rotating raw pixel arrays in place, and a few MediaStore lookups. Downsampled decoding runs in
 * two passes driven by an IBitmapBoundsAdjustor. A bounds-only pass fills in the image size, then
 * the adjustor turns that size into the options for the real decode. Rotation angles are
 * normalized into 0 to 359 by normalizeAngle before they are mapped onto quarter turns.
 */
package cn.telnolin.shared.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.widget.Toast;

import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByKind;
import cn.telnolin.framework.utilities.sqlsupports.SqliteOrderByStructure;
import cn.telnolin.shared.SharedConstants;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public final class ImageHelper {
	private static final int ANGLE_FULL_CRCLE = 360;

	/**
	 * A quarter turn of 90 degrees; rotateBitmapInIntArray divides an angle by it to pick a case.
	 */
	private static final int ANGLE_ROTATE_SECTOR = ANGLE_FULL_CRCLE / 4;

	/**
	 * Default two-pass sizing: the first pass only reads bounds, then a sample size is chosen from
	 * the longer edge.
	 */
	private static IBitmapBoundsAdjustor _defaultBitmapBoundsAdjustor = new IBitmapBoundsAdjustor() {
		@Override
		public Options getPreAdjustOption() {
			Options op = new Options();
			// Makes the decoder fill outWidth and outHeight without allocating pixels.
			op.inJustDecodeBounds = true;
			return op;
		}

		@Override
		public Options getAdjustOption(Options op, int baseAlloawedEdge) {
			int outWidth
				, edge;
			if (op.outWidth > op.outHeight) {
				outWidth = op.outWidth;
			} else {
				outWidth = op.outHeight;
			}

			// A fresh Options is returned so the real decode does not inherit inJustDecodeBounds.
			// When the image fits, inSampleSize keeps its default, and extractBitmapFromUri
			// reports the result as origin.
			op = new Options();
			if (outWidth > baseAlloawedEdge) {
				edge = outWidth;
				// Example: a longer edge of 1500 with base 1000 gives ceil(1500*3/1000/2) =
				// ceil(2.25) = 3; an edge of 4000 gives exactly 6.
				op.inSampleSize = (int) Math.ceil((float) edge * 3 / baseAlloawedEdge / 2);
			}
			return op;
		}

	};

	/**
	 * Scales a wished size by 3/2 with integer division, e.g. 1000 becomes 1500 and 5 becomes 7.
	 */
	public static int computeEdgeBase(int hopeSize) {
		return hopeSize * 3 / 2;
	}

	/**
	 * Encodes with the application's shared compression format at quality 85; null input gives
	 * null.
	 */
	public static final byte[] exportImage(Bitmap bm) {
		byte[] ret = null;
		if (bm != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				bm.compress(SharedConstants.Application.IMAGE_COMPRESS_FORMAT, 85, out);
				ret = out.toByteArray();
			} finally {
				try {
					out.close();
				} catch (IOException ex) {
					LogUtil.swallowThrowable(ex);
				}
			}
		}
		return (ret);
	}

	public static final ExtractBitmapResult extractBitmapFromUri(Context ctx, Uri u) {
		return (extractBitmapFromUri(ctx, u, null));
	}

	/**
	 * A null edge decodes at full size; otherwise the default adjustor picks the sample size.
	 */
	public static final ExtractBitmapResult extractBitmapFromUri(Context ctx, Uri u, Integer baseAlloawedEdge) {
		return extractBitmapFromUri(ctx, u, baseAlloawedEdge, _defaultBitmapBoundsAdjustor);
	}

	/**
	 * Returns null when the URI is null, when the decoder yields no bitmap, or when opening,
	 * reading or allocating fails; those failures are logged, not thrown. adjustor must be
	 * non-null whenever baseAlloawedEdge is.
	 */
	public static final ExtractBitmapResult extractBitmapFromUri(Context ctx, Uri u, Integer baseAlloawedEdge,
			IBitmapBoundsAdjustor adjustor) {
		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
		ExtractBitmapResult ret = null;
		if (u != null) {
			InputStream input = null;
			try {
				input = ctx.getContentResolver().openInputStream(u);
				Options op = null;
				if (baseAlloawedEdge != null) {
					op = adjustor.getPreAdjustOption();
					BitmapFactory.decodeStream(input, null, op);
					LogUtil.v(null, "image-effect:extract image \"%s\" origin size(w:%d,h:%d)", u, op.outWidth, op.outHeight);

					// The bounds pass consumed the stream, so it is closed and the URI is reopened
					// for the real decode.
					input.close();
					op = adjustor.getAdjustOption(op, baseAlloawedEdge);
					LogUtil.v(null, "image-effect:extract image \"%s\" by sample size %d", u, op.inSampleSize);

					input = ctx.getContentResolver().openInputStream(u);
				}
				ret = new ExtractBitmapResult(BitmapFactory.decodeStream(input, null, op)
					, op != null ? op.inSampleSize <= 1 : true);
				if (ret.getBitmap() != null) {
					LogUtil.v(null, "image-effect:extract image \"%s\" result (w:%d,h:%d)"
						, u
						, ret.getBitmap().getWidth()
						, ret.getBitmap().getHeight());
				} else {
					ret = null;
					LogUtil.v(null, "image-effect:extract image \"%s\" failed.", u);
				}
			} catch (FileNotFoundException ex) {
				LogUtil.d(ctx, ex, "Failed to extract image at \"%s\" due to FileNotFoundException.", u);
			} catch (IOException ex) {
				LogUtil.d(ctx, ex, "Failed to extract image at \"%s\" due to IOException.", u);
			} catch (OutOfMemoryError ex) {
				LogUtil.d(ctx, ex, "Failed to extract image at \"%s\" due to OutOfMemoryError.", u);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException ex) {
						LogUtil.swallowThrowable(ex);
					}
				}
			}
		}
		return (ret);
	}

	public static final Bitmap decodeBitmapFromByteArray(byte[] bytes) {
		return decodeBitmapFromByteArray(bytes, null);
	}

	public static final Bitmap decodeBitmapFromByteArray(byte[] bytes, Integer baseAlloawedEdge) {
		return decodeBitmapFromByteArray(bytes, baseAlloawedEdge, _defaultBitmapBoundsAdjustor);
	}

	/**
	 * Uses the same two-pass sizing as extractBitmapFromUri, but the byte array can be decoded
	 * twice without reopening anything; null bytes or running out of memory yields null.
	 */
	protected static final Bitmap decodeBitmapFromByteArray(byte[] bytes, Integer baseAlloawedEdge,
			IBitmapBoundsAdjustor adjustor) {
		Bitmap ret = null;
		if (bytes != null) {
			Options op = null;
			try {
				if (baseAlloawedEdge != null) {
					op = adjustor.getPreAdjustOption();
					BitmapFactory.decodeByteArray(bytes, 0, bytes.length, op);
					op = adjustor.getAdjustOption(op, baseAlloawedEdge);
				}
				ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, op);
			} catch (OutOfMemoryError ex) {
				LogUtil.d(null, ex, "Failed to extract image from byte array due to OutOfMemoryError.");
			}
		}
		return ret;
	}

	public static final Bitmap extractThumbnailFromUri(Context ctx, Uri u) {
		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

		Bitmap ret = null;

		if (u != null) {
			// The thumbnail is looked up at MINI_KIND size by the numeric id taken from the URI's
			// last path segment.
			long id = ContentUris.parseId(u);
			ret = MediaStore.Images.Thumbnails.getThumbnail(ctx.getContentResolver(), id, Images.Thumbnails.MINI_KIND, null);
		}
		return (ret);
	}

	/**
	 * A missing file at path is silently ignored, and nothing reports whether the insert happened.
	 */
	public static final void saveImageToMediaStore(Context ctx, String path, String name, String description) {
		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
		try {
			MediaStore.Images.Media.insertImage(ctx.getContentResolver(), path, name, description);
		} catch (FileNotFoundException ex) {
			LogUtil.swallowThrowable(ex);
		}
	}

	/**
	 * Null bounds widen the range to 0 and Long.MAX_VALUE; both ends are inclusive and are in
	 * milliseconds from Date.getTime.
	 */
	public static final Uri retrieveLatestTakenImage(Context ctx, Date from, Date to) {
		ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
		Uri ret = null;
		Long id = null;
		long start, end;
		start = from == null ? 0 : from.getTime();
		end = to == null ? Long.MAX_VALUE : to.getTime();

		Cursor cr = MediaStore.Images.Media.query(ctx.getContentResolver(), SharedConstants.Android.URI_IMAGE_STORE
			, new String[] { Images.Media._ID, Images.Media.DATE_TAKEN }
			, StringUtil.formatInvariant("%s>=%d and %s<=%d"
			, Images.Media.DATE_TAKEN, start
			, Images.Media.DATE_TAKEN, end)
			, new SqliteOrderByStructure(Images.Media._ID, SqliteOrderByKind.DESC).toString());
		if (cr != null) {
			try {
				// Rows are ordered by _ID descending, so the first row is the most recently
				// inserted match, not necessarily the one with the latest DATE_TAKEN.
				if (cr.moveToFirst()) {
					id = cr.getLong(cr.getColumnIndex(Images.Media._ID));
				}
			} finally {
				cr.close();
			}
		}
		// No matching row leaves id null, and the method then returns null.
		if (id != null) {
			ret = ContentUris.withAppendedId(SharedConstants.Android.URI_IMAGE_STORE, id);
		}
		return (ret);
	}

	public static final Bitmap cropBitmap(Bitmap bm, Rect r, Integer targetWidth, Integer targetHeight) {
		ExceptionUtil.assertArgumentNotNull(bm, "bm");
		ExceptionUtil.assertArgumentNotNull(r, "r");

		Matrix m = null;
		boolean filter = false;
		Rect target;

		target = RectHelper.buildRectForWidthAndHeight(bm.getWidth(), bm.getHeight());
		// The crop rectangle is clipped to the bitmap bounds; if r does not overlap them at all,
		// setIntersect leaves target as the whole bitmap.
		target.setIntersect(target, r);

		// A scale matrix with filtering is used only when a requested size differs from the
		// clipped size. For example, a 200x100 crop with targetWidth 100 and no height scales by
		// 0.5 and 1.
		if ((targetWidth != null && targetWidth != target.width())
			|| (targetHeight != null && targetHeight != target.height())) {

			m = new Matrix();
			m.setScale(
				targetWidth == null ? 1 : (float) targetWidth / target.width()
				, targetHeight == null ? 1 : (float) targetHeight / target.height());
			filter = true;
		}
		return Bitmap.createBitmap(bm, target.left, target.top, target.width(), target.height(), m, filter);
	}

	/**
	 * Returns null for a null bitmap. On OutOfMemoryError it returns the unrotated source and
	 * shows a toast through context.
	 */
	public static final Bitmap rotateBitmap(Context context, Bitmap bm, int angle, boolean freeOrigin) {
		Bitmap ret = null;
		Matrix matrix;
		if (bm != null) {
			try {
				matrix = new Matrix();
				matrix.setRotate(angle);
				ret = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
				// createBitmap can hand back the source itself, so the source is recycled only
				// when a distinct copy was made.
				if (freeOrigin && bm != ret) {
					recycleBitmap(bm);
				}
			} catch (OutOfMemoryError e) {
				LogUtil.w(null, "image-effect:rotate image failed, out of memory.");
				ret = bm;
				Toast.makeText(context, "rotae image failed, out of memory", Toast.LENGTH_SHORT).show();
			}
		}
		return (ret);
	}

	/**
	 * Rotates a row-major pixel array in place by destAngle minus originAngle, where 90 means
	 * clockwise. image must hold exactly width*height pixels, and after a quarter turn the caller
	 * must read it as height wide by width high. Only whole quarter turns count: 135 degrees acts
	 * as 90, and anything under 90 leaves the array unchanged.
	 */
	public static final void rotateBitmapInIntArray(int[] image, int width, int height, int originAngle, int destAngle) {
		ExceptionUtil.assertArgumentNotNull(image, "image");

		int angle = angleDiff(originAngle, destAngle);
		switch (angle / ANGLE_ROTATE_SECTOR) {
		case 1:
			transformClockwise(image, height, width);
			break;
		case 2:
			reverse(image);
			break;
		case 3:
			transformAnticlockwise(image, height, width);
			break;
		}
	}

	/**
	 * Reversing the whole row-major array turns the image by 180 degrees.
	 */
	private static void reverse(int[] pixels) {
		int y, x;
		for (y = 0; y < pixels.length / 2; y++) {
			x = pixels[y];
			pixels[y] = pixels[pixels.length - y - 1];
			pixels[pixels.length - y - 1] = x;
		}
	}

	/**
	 * Turns the image a quarter clockwise in place by following permutation cycles. For
	 * destination i, the index formula is applied repeatedly until it reaches a position not below
	 * i, because earlier positions are already final, and that pixel is swapped in. Example, 3
	 * wide and 2 high: [a b c / d e f] becomes [d a / e b / f c].
	 */
	private static void transformClockwise(int[] pixels, int rows, int cols) {
		for (int i = 0; i < pixels.length; i++) {
			int j = i;
			do {
				j = (rows - j % rows - 1) * cols + j / rows;
			} while (i > j);
			int temp = pixels[i];
			pixels[i] = pixels[j];
			pixels[j] = temp;
		}
	}

	/**
	 * Mirrors transformClockwise with the inverse index formula; the same 3 by 2 input [a b c / d
	 * e f] becomes [c f / b e / a d].
	 */
	private static void transformAnticlockwise(int[] pixels, int rows, int cols) {
		for (int i = 0; i < pixels.length; i++) {
			int j = i;
			do {
				j = j % rows * cols + cols - j / rows - 1;
			} while (i > j);
			int temp = pixels[i];
			pixels[i] = pixels[j];
			pixels[j] = temp;
		}
	}

	/**
	 * After recycle the bitmap's pixels are released, so callers must not draw or read it again.
	 */
	public static final void recycleBitmap(Bitmap bm) {
		if (bm != null) {
			LogUtil.v(null, "Recycling bitmap %s...", bm);
			bm.recycle();
		}
	}

	public static final int[] getBitmapIntArray(Bitmap bm) {
		// bm must be non-null here, because its size is read before the overload checks for null.
		return getBitmapIntArray(bm, 0, 0, bm.getWidth(), bm.getHeight());
	}

	public static int anglePlus(int originAngle, int angleToAdd) {
		return normalizeAngle(originAngle + angleToAdd);
	}

	public static int angleDiff(int originAngle, int destAngle) {
		return normalizeAngle(destAngle - originAngle);
	}

	/**
	 * Java's % keeps the sign of the dividend, so negative results are shifted up: -90 gives 270,
	 * and 450 gives 90.
	 */
	public static int normalizeAngle(int angle) {
		int ret = angle % ANGLE_FULL_CRCLE;
		return ret >= 0 ? ret : ret + ANGLE_FULL_CRCLE;
	}

	public static final int[] getBitmapIntArray(Bitmap bm, int x, int y, int width, int height) {
		int[] ret = null;
		if (bm != null) {

			// The stride equals width, so rows are packed back to back in a width*height array.
			ret = new int[width * height];
			bm.getPixels(ret, 0, width, x, y, width, height);
		}

		return (ret);
	}

	/**
	 * Splits each ARGB color into four bytes in red, green, blue, alpha order; e.g. 0x80FF0000
	 * yields FF 00 00 80.
	 */
	public static final byte[] getByteArrayByIntArray(int[] array) {
		byte[] ret = new byte[array.length * 4];
		int pos = 0;
		for (int i = 0; i < array.length; i++) {
			ret[pos++] = (byte) Color.red(array[i]);
			ret[pos++] = (byte) Color.green(array[i]);
			ret[pos++] = (byte) Color.blue(array[i]);
			ret[pos++] = (byte) Color.alpha(array[i]);
		}
		return (ret);
	}

	private ImageHelper() {
	}

	/**
	 * Drives two-pass decoding. The first method's options are used for a bounds-only decode. The
	 * second method receives those options with outWidth and outHeight filled in, and returns the
	 * options for the real decode.
	 */
	protected interface IBitmapBoundsAdjustor {
		Options getPreAdjustOption();

		Options getAdjustOption(Options op, int baseAllowedEdge);
	}

	/**
	 * Pairs a decoded bitmap with whether it was decoded without downsampling.
	 */
	public static class ExtractBitmapResult {
		private Bitmap bitmap;
		private boolean isOrigin = true;

		public ExtractBitmapResult(Bitmap bitmap, boolean isOrigin) {
			super();
			this.bitmap = bitmap;
			this.isOrigin = isOrigin;
		}

		public final Bitmap getBitmap() {
			return bitmap;
		}

		public final boolean isOrigin() {
			return isOrigin;
		}
	}

}
