/*
 * Generic picker dialog built from a caller-given layout and list view id, using a translucent
 * no-title theme. The adapter and the item and logout listeners are only stored by their setters;
 * onStart inflates the layout each time the dialog starts and applies them then, so they must be
 * set before the dialog is shown. Tapping the outside area cancels the dialog, while the inside
 * area takes taps without acting on them.
 */
package cn.telnolin.msn.modules.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.R;
import cn.telnolin.shared.suites.misc.widgets.ExtendedListView;

public class SwitchDialog extends Dialog {

    private ListAdapter mAdapter;
    private ListView mDropDownList;
    private int layoutId;
    private int listViewId;

    public static final String PARAM_DIALOG_CALLBACK_DISPLAYEDNAME = "displayedName";
    public static final String PARAM_DIALOG_CALLBACK_ICON = "displayedIcon";

    public SwitchDialog(Context context,
                        int layoutId,
                        int listViewId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.layoutId = layoutId;
        this.listViewId = listViewId;
    }

    @Override
    protected void onStart() {
        // The layout's root must be a FrameLayout, and it must contain switch_outside_layout and
        // switch_inside_layout, because those lookups are not null-checked.
        FrameLayout view =
                (FrameLayout) getLayoutInflater().inflate(layoutId, null);
        getWindow().setContentView(view);
        // The list view with listViewId must be an ExtendedListView.
        ExtendedListView listView = (ExtendedListView) findViewById(listViewId);
        listView.setAdapter(getAdapter());
        listView.setOnItemClickListener(itemOnclickListener);
        TextView logoutTv = (TextView) findViewById(R.id.switch_log_out);
        // The logout view is optional; layouts without switch_log_out skip it.
        if (logoutTv != null) {
            logoutTv.setOnClickListener(logoutOnClickListener);
        }
        FrameLayout outsideLayout = (FrameLayout) findViewById(R.id.switch_outside_layout);
        outsideLayout.setOnClickListener(outsideOnClickListener);
        LinearLayout insideLayout = (LinearLayout) findViewById(R.id.switch_inside_layout);
        insideLayout.setOnClickListener(insideOnClickListener);
    }

    private AdapterView.OnItemClickListener itemOnclickListener = null;

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemOnclickListener = l;
    }

    private View.OnClickListener logoutOnClickListener = null;

    public void setOnLogoutOnClickListener(View.OnClickListener l) {
        logoutOnClickListener = l;
    }

    private View.OnClickListener outsideOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    private View.OnClickListener insideOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public interface IDialogAction {
        /**
         * Receives the status chosen in the dialog, including OFFLINE for logout.
         */
        void callback(ConversationStatusKind ret);
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        // Attaches to a list view immediately only if one is held; otherwise the adapter is picked
        // up through getAdapter in onStart.
        if (mDropDownList != null) {
            mDropDownList.setAdapter(mAdapter);
        }
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }
}
