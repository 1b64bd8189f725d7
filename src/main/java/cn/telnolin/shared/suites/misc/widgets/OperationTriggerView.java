/*
 * A content view that swaps to an operating layout while an operation runs and swaps back when
 * told to. Under lockOperating, triggerOperation acts only when a provider is set and nothing is
 * in progress. It then sets operating, loads operatingLayoutResId and calls executeOperation with
 * this view. resetOperationIndicator must be called afterwards to reload the normal content and
 * clear the flag; until then, further triggers are ignored.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.R;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class OperationTriggerView extends LaterBoundContentViewBase implements
		ICustomWidget {

	private final Object lockOperating = new Object();

	private IOperationProvider operation;
	private boolean operating;
	/**
	 * null when the attribute is absent, so loadLayout keeps the normal content during the
	 * operation.
	 */
	private Integer operatingLayoutResId;

	public OperationTriggerView(Context context) {
		super(context);
	}
	
	public OperationTriggerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OperationTriggerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		super.extractAttrs(context, attrs, defStyle);
		TypedArrayWrapper qtArray = null;
		qtArray = new TypedArrayWrapper(context, attrs,
				R.styleable.Widget_OperationTriggerView_Shared, defStyle, 0,
				"http://www.sifang.com/android/apk/res");
		try {
			int operatingLayout = qtArray.getResourceId(0, -1);
			this.operatingLayoutResId = (operatingLayout == -1) ? null
					: Integer.valueOf(operatingLayout);
		} finally {
			qtArray.recycle();
		}
	}

	public final IOperationProvider getOperation() {
		synchronized (this.lockOperating) {
			return this.operation;
		}
	}

	public final void setOperation(IOperationProvider operation) {
		synchronized (this.lockOperating) {
			this.operation = operation;
		}
	}

	public final boolean isOperating() {
		synchronized (this.lockOperating) {
			return this.operating;
		}
	}

	public final void triggerOperation() {
		synchronized (this.lockOperating) {
			if (this.operation != null && !this.operating) {
				this.operating = true;
				switchToOperatingView();
				// Runs on the calling thread while lockOperating is held; because Java locks are
				// reentrant, a provider can call resetOperationIndicator from inside.
				this.operation.executeOperation(this);
			}
		}
	}

	protected void switchToOperatingView() {
		loadLayout(this.operatingLayoutResId);
	}

	protected void switchToNormalView() {
		recoverContentLayout();
	}

	public final void resetOperationIndicator() {
		synchronized (this.lockOperating) {
			// Reloads the normal content through recoverContentLayout, which in
			// OperationOnClickTriggerView also rebinds the click trigger.
			switchToNormalView();
			this.operating = false;
		}
	}
	
	/**
	 * Receives the trigger view so it can call resetOperationIndicator when finished.
	 */
	public interface IOperationProvider {
		void executeOperation(OperationTriggerView triggerView);
	}

	public boolean getOperating() {
		return operating;
	}
	
}
