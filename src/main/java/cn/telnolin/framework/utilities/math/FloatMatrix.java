/*
 * Holds a rows-by-columns float matrix as one flat array and can scale it by a factor. The
 * constructors check the dimensions against the array length. The array is stored as given,
 * without a copy. multiply changes the values in place while the matrix is mutable. Once
 * makeImmutable has been called, multiply works on a fresh mutable copy from clone and returns
 * that copy, leaving this matrix unchanged.
 */
package cn.telnolin.framework.utilities.math;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.StringUtil;

public class FloatMatrix implements Cloneable {
    private int mRows;
    private int mColumns;
    private float[] values;
    private boolean immutable;

    public FloatMatrix(int rows, int columns, boolean immutable, float[]... values) {
        this(rows, columns, ArrayUtil.mergeArrays(values), immutable);
    }

    public FloatMatrix(int rows, int columns, float[] values, boolean immutable) {
        ExceptionUtil.assertArgumentNotNull(values, "values");
        if (rows <= 0) {
            throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_ROWS, rows));
        }

        if (columns <= 0) {
            throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_COLUMN, columns));
        }

        // The flat array must hold exactly one value per cell, so a 2x3 matrix needs 6 values.
        if (rows * columns != values.length) {
            throw new IllegalArgumentException(StringUtil.formatInvariant(EXCEPTION_MESSAGE_FORMAT_ILLEGAL_VALUE_LENGTH, values.length, rows, columns));
        }
        mRows = rows;
        mColumns = columns;
        this.values = values;
        this.immutable = immutable;
    }

    public final int getRows() {
        return mRows;
    }

    public final int getColumns() {
        return mColumns;
    }

    /**
     * Returns a copy, so callers cannot change this matrix's storage through the returned array.
     */
    public final float[] exportValues() {
        return values.clone();
    }

    public final void makeImmutable() {
        this.immutable = true;
    }

    @Override
    protected FloatMatrix clone() throws CloneNotSupportedException {
        // The copy is always mutable and owns its own array, whatever this matrix's immutable flag
        // is.
        return new FloatMatrix(mRows, mColumns, exportValues(), false);
    }

    /**
     * Returns this when mutable, otherwise a mutable copy, and callers then write into whatever is
     * returned.
     */
    private FloatMatrix getInstanceCheckMutable() {
        FloatMatrix ret = this;
        if (immutable) {
            try {
                ret = this.clone();
            } catch (CloneNotSupportedException e) {

            }
        }
        return ret;
    }

    /**
     * Example: an immutable matrix {1, 2} times 3 returns a new matrix {3, 6} and the original
     * stays {1, 2}; a mutable one becomes {3, 6} and is itself returned.
     */
    public final FloatMatrix multiply(float factor) {
        FloatMatrix ret = getInstanceCheckMutable();
        for (int i = 0; i < ret.values.length; i++) {
            ret.values[i] = ret.values[i] * factor;
        }
        return ret;
    }

    private static final String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_VALUE_LENGTH = "Invalid value length, %d is not for %dx%d matrix.";

    private static final String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_ROWS = "Invalid rows(%d) specifiied, must be positive.";

    private static final String EXCEPTION_MESSAGE_FORMAT_ILLEGAL_COLUMN = "Invalid columns(%d) specifiied, must be positive.";
}
