/*
 * An OperationTriggerView that starts its operation when clicked. Each time the normal content
 * layout is loaded, it finds the view named by the triggerViewId attribute in the new content,
 * falling back to itself. It then attaches a click listener that calls triggerOperation.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.telnolin.R;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class OperationOnClickTriggerView extends OperationTriggerView {

	private int triggerViewId;

	public OperationOnClickTriggerView(Context context) {
		super(context);
	}

	public OperationOnClickTriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OperationOnClickTriggerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		super.extractAttrs(context, attrs, defStyle);
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_OperationOnClickTriggerView_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			// 0 when the attribute is absent.
			this.triggerViewId = qtArray.getResourceId(0, 0);
		} finally {
			qtArray.recycle();
		}
	}
	
	private void initTrigger() {
		View v = findViewById(this.triggerViewId);
		if (v == null) {
			v = this;
		}
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				triggerOperation();
			}
		});
	}

	@Override
	protected void recoverContentLayout() {
		// Rebinding is needed after every load, since the previous trigger view was removed with
		// the old content.
		super.recoverContentLayout();
		initTrigger();
	}
}
