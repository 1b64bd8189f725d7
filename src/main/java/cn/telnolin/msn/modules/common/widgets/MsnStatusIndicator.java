/*
 * Shows a contact's status by setting the image level to the status's numeric value, so a drawable
 * that changes with level can show each status.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.R;

public class MsnStatusIndicator extends ImageViewWithMsnStatusBase implements
		ICustomWidget {

	public MsnStatusIndicator(Context context) {
		super(context);
	}

	public MsnStatusIndicator(Context context, AttributeSet attrs) {
		// Only this constructor applies the default style attribute; the one-argument constructor
		// uses none.
		this(context, attrs, R.attr._style_msnstatusindicator_default_msn);
	}

	public MsnStatusIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMsnStatusChanged(ConversationStatusKind oldStatus,
			ConversationStatusKind newStatus) {
		// Null falls back to defaultStatus, so the level always comes from a real status.
		newStatus = newStatus == null ? ConversationStatusKind.defaultStatus
				: newStatus;
		setImageLevel(newStatus.getValue());
	}
}
