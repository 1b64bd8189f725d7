package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import cn.telnolin.msn.modules.common.SearchDialog;

/**
 * Root of the search dialog's layout. It sees the back key before the input method does, so one
 * back press closes the dialog even while the keyboard is up.
 */
public class SearchBar extends LinearLayout {

	private SearchDialog<?> searchDialog;

	public SearchBar(Context context) {
		super(context);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSearchDialog(SearchDialog<?> dialog) {
		this.searchDialog = dialog;
	}

	/**
	 * The press is tracked on down and handled on up, so a back press that started elsewhere does
	 * not close the dialog.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (searchDialog != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if (state != null) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					state.startTracking(event, this);
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
						&& state.isTracking(event)) {
					searchDialog.onBackPressed();
					return true;
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
