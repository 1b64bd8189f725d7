/*
 * Array and collection helpers that use reflective array creation, so generic methods can return
 * arrays whose runtime type matches the requested element class. insert, mergeArrays,
 * removeFromArray and convertArray allocate through newArrayInstance and then copy elements.
 * readWholeStream drains a stream into memory and reports progress to an optional IStreamMonitor.
 */
package cn.telnolin.framework.utilities;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

    private static final int READ_STREAM_WINDOW_MIN_SIZE = 1024;

    private ArrayUtil() {
    }

    /**
     * Returns a new array one longer than elements, with topElement at index; a null, negative or
     * too-large index appends at the end. For example, [a,b,c] with index 1 gives
     * [a,topElement,b,c]: the first copy moves a, and the second moves b and c up one slot.
     */
    public static final <TElement> TElement[] insert(Integer index, TElement topElement, Class<TElement> elementType,
            TElement[] elements) {
        int len = elements.length;

        Object[] ret = (Object[]) newArrayInstance(elementType, len + 1);
        if (index == null || index.intValue() < 0 || index.intValue() > len) {
            index = len;
        }
        if (index.intValue() > 0) {
            System.arraycopy(elements, 0, ret, 0, index.intValue());
        }
        ret[index.intValue()] = topElement;

        if (index.intValue() < len) {
            System.arraycopy(elements, index, ret, index.intValue() + 1, len - index.intValue());
        }

        return (TElement[]) ret;
    }

    public static final float[] mergeArrays(float[]... arrs) {
        int len = 0;
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i] != null) {
                len = len + arrs[i].length;
            }
        }
        float[] ret = new float[len];
        int pos = 0;
        for (int i = 0; i < arrs.length; i++) {
            if (arrs[i] != null) {
                for (int j = 0; j < arrs[i].length; j++) {
                    ret[pos] = arrs[i][j];
                    pos++;
                }
            }
        }
        return ret;
    }

    /**
     * Concatenates in argument order in two passes, first summing lengths and then copying; null
     * arrays are skipped, so (cls, [a], null, [b,c]) yields [a,b,c].
     */
    public static final <TElement> TElement[] mergeArrays(Class<TElement> cls, TElement[]... arrs) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");

        int len = 0;
        for (TElement[] arr : arrs) {
            if (arr != null) {
                len = len + arr.length;
            }
        }
        Object[] ret = (Object[]) newArrayInstance(cls, len);
        int pos = 0;
        for (TElement[] arr : arrs) {
            if (arr != null) {
                for (TElement ele : arr) {
                    ret[pos] = ele;
                    pos++;
                }
            }
        }
        return (TElement[]) ret;
    }

    /**
     * Removes only the first element that is the same reference as item (== rather than equals). A
     * null items gives null, and when nothing matches, the same array instance comes back instead
     * of a copy.
     */
    public static <TElement> TElement[] removeFromArray(Class<TElement> cls, TElement[] items, TElement item) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");

        Object[] ret = null;
        if (items != null) {
            boolean hit = false;
            int hitIndex = 0;

            if (!EmptyUtil.isEmpty(items)) {
                for (int i = 0; i < items.length; i++) {
                    if (!hit) {
                        if (items[i] == item) {
                            hit = true;
                            hitIndex = i;
                            break;
                        }
                    }
                }
            }
            if (!hit) {
                ret = items;
            } else {
                ret = (Object[]) newArrayInstance(cls, items.length - 1);
                for (int i = 0; i < ret.length; i++) {
                    // Positions before the hit map straight across and later ones read one ahead:
                    // removing b from [a,b,c] sets hitIndex 1, so ret[0]=items[0] and
                    // ret[1]=items[2].
                    ret[i] = items[hitIndex > i ? i : i + 1];
                }
            }
        }
        return (TElement[]) ret;
    }

    /**
     * Array.newInstance builds an array whose runtime component type is cls, which is what lets
     * callers' unchecked casts to TElement[] hold; a null cls is rejected by the assertion before
     * the if is reached.
     */
    public static final <TElement> TElement[] newArrayInstance(Class<TElement> cls, int length) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");

        Object[] ret = null;
        if (cls != null) {
            ret = (Object[]) Array.newInstance(cls, length);
        }
        return (TElement[]) ret;
    }

    /**
     * Copies into an array typed as the subclass; an element that is not a TTarget makes the store
     * throw ArrayStoreException. A null source returns null without checking cls.
     */
    public static final <TSource, TTarget extends TSource> TTarget[] convertArray(TSource[] srcArray, Class<TTarget> cls) {
        Object[] ret = null;
        if (srcArray != null) {
            ExceptionUtil.assertArgumentNotNull(cls, "cls");
            ret = (Object[]) ArrayUtil.newArrayInstance(cls, srcArray.length);
            for (int i = 0; i < ret.length; i++) {
                ret[i] = srcArray[i];
            }
            return (TTarget[]) ret;
        }

        return (TTarget[]) ret;
    }

    /**
     * Reads until read() returns -1 and does not close the stream. The monitor sees onStart, one
     * onTransfer per chunk with its byte count, then onFinish; on IOException it gets onException
     * and the method returns null.
     */
    public static final byte[] readWholeStream(InputStream is, IStreamMonitor monitor) {
        ExceptionUtil.assertArgumentNotNull(is, "is");

        byte[] ret = null;
        try {
            int size = is.available();
            size = size < READ_STREAM_WINDOW_MIN_SIZE ? READ_STREAM_WINDOW_MIN_SIZE : size;
            ByteArrayOutputStream bo = new ByteArrayOutputStream(size);
            byte[] b = new byte[size];
            int read;
            if (monitor != null) {
                monitor.onStart();
            }
            while (true) {
                read = is.read(b, 0, size);
                if (read < 0) {
                    break;
                }
                if (monitor != null) {
                    monitor.onTransfer(read);
                }
                bo.write(b, 0, read);
            }
            ret = bo.toByteArray();
            if (monitor != null) {
                monitor.onFinish();
            }
        } catch (IOException ex) {
            LogUtil.swallowThrowable(ex);
            if (monitor != null) {
                monitor.onException(ex);
            }
        }

        return ret;
    }

    public static final <TElement> ArrayList<TElement> convertToArrayList(TElement[] array) {
        ArrayList<TElement> ret = null;
        if (array != null) {
            ret = new ArrayList<TElement>();
            for (TElement ele : array) {
                ret.add(ele);
            }
            return ret;
        }
        return ret;
    }

    /**
     * Puts stringWith only between elements, so [x,y] with "," gives "x,y"; a null or empty array
     * gives an empty string.
     */
    public static final String convertToString(String[] tags, String stringWith) {
        StringBuilder sb = new StringBuilder();
        if (tags != null) {
            if (tags.length > 0) {
                sb.append(tags[0]);
                for (int i = 1; i < tags.length; i++) {
                    sb.append(stringWith);
                    sb.append(tags[i]);
                }
            }
        }

        return sb.toString();
    }

    public static final String convertToString(ArrayList tags, String stringWith) {
        StringBuilder sb = new StringBuilder();
        if (tags.size() > 0) {
            sb.append(tags.get(0));
            for (int i = 1; i < tags.size(); i++) {
                sb.append(stringWith);
                sb.append(tags.get(i));
            }
        }

        return sb.toString();
    }

    /**
     * Returns the first position whose element matches s under TextUtils.equals, which also pairs
     * a null s with a null element, or -1 when none does.
     */
    public static int IndexOf(List<String> tags, String s) {
        ExceptionUtil.assertArgumentNotNull(tags, "list");
        int ret = -1;
        for (int i = 0; i < tags.size(); i++) {
            if (TextUtils.equals(s, tags.get(i))) {
                ret = i;
                break;
            }
        }
        return ret;
    }

}
