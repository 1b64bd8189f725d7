/*
 * A GridView that layout attributes can switch into a single-row mode and can make always report
 * that it is not in touch mode. In single-row mode the column count is set to the adapter's item
 * count when an adapter is attached. It is set again on each data-set change, through one
 * DataSetObserver that is moved from the old adapter to the new one.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class ExtendedGridView extends GridView implements ICustomWidget {

    /**
     * Comes from attribute index 0. The Context-only constructor never reads attributes, so the
     * field stays false there.
     */
    private boolean mSingleRow;
    private DataObserver observer;
    private boolean forbidInTouchMode;

    public ExtendedGridView(Context context) {
        super(context);
        initialize();
    }

    public ExtendedGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public ExtendedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        extractAttrs(context, attrs, defStyle);
        initialize();
    }

    private void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Reads indexes 0 and 1 of the grid's styleable, both defaulting to false. The wrapper is
        // recycled in finally, even if a read throws.
        TypedArrayWrapper typedArray = new TypedArrayWrapper(context, attrs, R.styleable.Widget_ExtendedGridView_Shared, defStyle, 0, "http://www.sifang.com/android/apk/res");
        try {
            this.mSingleRow = typedArray.getBoolean(0, false);
            this.forbidInTouchMode = typedArray.getBoolean(1, false);
        } finally {
            typedArray.recycle();
        }
    }

    private void initialize() {
        observer = new DataObserver();
    }

    public final boolean isSingleRow() {
        return this.mSingleRow;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is unregistered from the replaced adapter, so later changes in that adapter
        // no longer rewrite the column count.
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
        }
        if (adapter != null) {
        	adapter.registerDataSetObserver(observer);
            // This runs before super.setAdapter, so the new adapter is passed in explicitly;
            // getAdapter() would still return the old one here. For example, an adapter with 5
            // items gives 5 columns.
            checkComputeNumColumn(adapter);
        }
        super.setAdapter(adapter);
    }

	private void checkComputeNumColumn(ListAdapter adapter) {
		if (isSingleRow()) {
           setNumColumns(adapter.getCount());
        }
	}

    private class DataObserver extends DataSetObserver{

		@Override
		public void onChanged() {
			super.onChanged();
			// The adapter is read again on each change. If the item count grows from 5 to 8, the
			// grid switches to 8 columns.
			checkComputeNumColumn(getAdapter());
		}

    }
    
    @Override
    public boolean isInTouchMode() {
    	boolean ret = false;
    	// When the forbid attribute is set, the result is false whatever the real touch state is.
    	// Otherwise the superclass answers.
    	if(!forbidInTouchMode) {
    		ret = super.isInTouchMode();
    	}
    	return ret;
    	
    }
}
