/*
 * Lets the user pick a presence status or log out, using a list built from
 * ConversationStatusKind.getStatuslist(). The current status is read once in the constructor from
 * the communication center's contacts holder, and only that row shows the selection icon. Picking
 * a row, or the logout text, starts a SetCurrentUserStatusTask for that status, passes the same
 * status to the IDialogAction, then cancels the dialog. The constructor hands its adapter and
 * listeners to SwitchDialog early because the base class applies them to the views only in
 * onStart.
 */
package cn.telnolin.msn.modules.chat.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.telnolin.framework.adapters.ItemsAdapterBase;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.messaging.contacts.SetCurrentUserStatusTask;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.SwitchDialog;
import cn.telnolin.msn.modules.common.widgets.MsnStatusIndicator;
import cn.telnolin.shared.suites.misc.widgets.ExtendedImageView;

import java.util.List;

public class SwitchStatusDialog extends SwitchDialog {
    private IDialogAction dialogAction;
    private ConversationStatusKind currentStatus;
    private IProgressViewer progressView;

    public SwitchStatusDialog(Context context,
                              IProgressViewer progressView,
                              IDialogAction dialogAction) {
        super(context, R.layout.dialog_switch_status_msn, R.id.switch_status_list);


        this.dialogAction = dialogAction;
        MsnApplicationWithCenterHub app = MsnApplicationWithCenterHub.getInstance();
        // The context is passed as an IRoutineCarrier only when it implements that interface;
        // otherwise the communication center is asked with null.
        currentStatus = app.getCommunicationCenter(context instanceof IRoutineCarrier
                        ? (IRoutineCarrier) context
                        : null)
                .getContactsHolder().getCurrentStatus();
        this.progressView = progressView;
        setOnItemClickListener(itemOnclickListener);
        setOnLogoutOnClickListener(logoutOnClickListener);
        // The adapter holds the list returned by this call. Item clicks index a fresh
        // getStatuslist() call, so rows and clicks match only while that list keeps the same
        // order.
        setAdapter(new statusAdapter(getContext(), ConversationStatusKind.getStatuslist()));
    }

    private AdapterView.OnItemClickListener itemOnclickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View v,
                                int position, long id) {
            // The position from the list view is used directly as the index, so row 0 maps to the
            // first element of getStatuslist().
            ConversationStatusKind status = ConversationStatusKind.getStatuslist().get(position);
            try {
                (new SetCurrentUserStatusTask(getContext(), progressView, status)).execute();
            } catch (Exception e) {
            }
            // This runs whether or not starting the task threw, so the caller is told about the
            // chosen status even when the update could not be started.
            callback(status);
            cancel();
        }
    };

    private View.OnClickListener logoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Logging out is sent as a status change to OFFLINE, not as a separate operation.
            try {
                (new SetCurrentUserStatusTask(getContext(), progressView, ConversationStatusKind.OFFLINE)).execute();
            } catch (Exception e) {
                LogUtil.swallowThrowable(e);
            }
            // As with item clicks, OFFLINE is reported and the dialog closes even if the task
            // failed to start; the failure is only handed to LogUtil.
            callback(ConversationStatusKind.OFFLINE);
            cancel();
        }
    };

    /**
     * Binds each status row: indicator, display name, and a selection icon.
     */
    private class statusAdapter extends ItemsAdapterBase<ConversationStatusKind> {


        protected statusAdapter(Context context, List<ConversationStatusKind> list) {
            super(context, R.layout.item_dialog_switch_status_msn, list);
        }

        @Override
        protected void fillItemView(int position, View itemView,
                                    ViewGroup parent) {
            MsnStatusIndicator msnStatusView =
                    (MsnStatusIndicator) itemView.findViewById(R.id.item_switch_status_msn_status);
            TextView nameView = (TextView) itemView.findViewById(R.id.item_switch_status_name);
            ExtendedImageView selectionIconView =
                    (ExtendedImageView) itemView.findViewById(R.id.item_switch_status_selection_icon);
            ConversationStatusKind status = getItem(position);
            msnStatusView.setMsnStatus(status);
            nameView.setText(status.getDisplayName());
            currentStatus = currentStatus;
            // Rows are matched by enum ordinal against the snapshot taken in the constructor. For
            // example, if the user was OFFLINE when the dialog was built, only the OFFLINE row is
            // VISIBLE and every other row is GONE.
            if (status.ordinal() == currentStatus.ordinal()) {
                selectionIconView.setVisibility(View.VISIBLE);
            } else {
                selectionIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * dialogAction may be null, in which case the choice is not reported anywhere.
     */
    private void callback(ConversationStatusKind ret) {
        if (dialogAction != null) {
            dialogAction.callback(ret);
        }

    }
}
