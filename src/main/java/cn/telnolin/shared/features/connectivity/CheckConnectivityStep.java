/*
 * A wizard step that checks for an active network on its execution thread and, if none is found,
 * blocks that thread until one appears. While it waits, it registers a no-network dialog, a
 * connectivity-change listener and start/stop listeners on the hosting activity. Every check runs
 * on the UI thread. While offline it shows the dialog. Once online it dismisses the dialog and
 * notifies the wait lock, which releases the execution thread. Stopping the activity deregisters
 * the connectivity listener. Starting it registers the listener again and rechecks.
 */
package cn.telnolin.shared.features.connectivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.telnolin.R;
import cn.telnolin.framework.activities.extenders.ActivityCommonEventListenerBase;
import cn.telnolin.framework.activities.extenders.DialogCreatorListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.core.NetworkCenter;
import cn.telnolin.framework.exceptions.WizardException;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.event.EventArgs;
import cn.telnolin.framework.wizards.NewThreadWizardStepBase;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.ActivityHelper;

/**
 * <ul>
 * <li>检查网络连接
 * </ul>
 */
public class CheckConnectivityStep extends NewThreadWizardStepBase {

	/**
	 * Built lazily on the first showDialog(13222) and then reused.
	 */
	private Dialog connectivityDialog;
	private final DialogInterface.OnClickListener onConnectivityDialogConfigClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 转跳至无线网络设置界面
			ActivityHelper.goWirelessSettingPage(getHostingActivity());
		}
	};
	private final DialogInterface.OnClickListener onConnectivityDialogCancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stops further checks before the activity is finished, so no check runs against a
			// finishing activity.
			deregisterConnectivityChange();
			// 关闭当前界面
			getHostingActivity().finish();
		}
	};
	/**
	 * Each connectivity change triggers a fresh check on the UI thread rather than trusting the
	 * event arguments.
	 */
	private final NetworkCenter.ConnectivityChangedListenerBase onConnectivityChangedListener = new NetworkCenter.ConnectivityChangedListenerBase(true) {

		@Override
		public void onEvent(NetworkCenter sender, NetworkCenter.ConnectivityChangedArgs args) {
			checkConnectivityOnUiThread();
		}
	};
	/**
	 * Re-registers on start because the stop listener removed the connectivity listener. It
	 * rechecks at once, since the network may have changed while the activity was stopped.
	 */
	private final ActivityCommonEventListenerBase onStartListener = new ActivityCommonEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity, EventArgs args) {

			registerConnectivityChange();

			checkConnectivityOnUiThread();
		}
	};
	private final ActivityCommonEventListenerBase onStopListener = new ActivityCommonEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity, EventArgs args) {

			deregisterConnectivityChange();
		}
	};
	// 无网络连接对话框 ID
	private final DialogCreatorListenerBase connectivityDialogCreator = new DialogCreatorListenerBase(13222) {

		// The framework calls this for dialog ID 13222, the same ID that checkConnectivity()
		// passes to showDialog.
		@Override
		public Dialog createDialog(IActivityExtender activity) {

			EnsureConnectivityDialog();

			return connectivityDialog;
		}
	};
	private Runnable runCheckConnectivity = new Runnable() {

		@Override
		public void run() {
			checkConnectivity();
		}
	};

	/********************************** Methods ************************************/

	public CheckConnectivityStep(Activity hostingActivity) {
		// Passes null as the second base-class argument.
		super(hostingActivity, null);
	}

	private void registerConnectivityChange() {
		ApplicationWithCenterHub.getInstance().getNetworkCenter(this).addOnConnectivityChangeListener(this, onConnectivityChangedListener);
	}

	private void deregisterConnectivityChange() {
		ApplicationWithCenterHub.getInstance().getNetworkCenter(this).removeOnConnectivityChangeListener(onConnectivityChangedListener);
	}

	/**
	 * Requires a ResourceCenter subclass that implements getTextNoActiveNetworkResId(); the base
	 * version throws.
	 */
	private void EnsureConnectivityDialog() {

		if (connectivityDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getHostingActivity());
			builder.setTitle(R.string.text_dialog_no_active_network_title_shared);
			builder.setMessage(CommonApplicationWithCenterHub.getInstance().getResourceCenter().getTextNoActiveNetworkResId());
			builder.setPositiveButton(R.string.text_common_config_shared, onConnectivityDialogConfigClickListener);
			builder.setNegativeButton(R.string.text_common_cancel_shared, onConnectivityDialogCancelClickListener);
			connectivityDialog = builder.create();
		}
	}

	/**
	 * Returns null at once when a network is already active. Otherwise it waits on the wait lock.
	 * ret becomes -1 only when ThreadUtil.waitObject returns true; otherwise it stays null.
	 */
	@Override
	protected Integer executeStepInExecutionThread() throws WizardException {

		Integer ret = null;

		if (!ApplicationWithCenterHub.getInstance().getNetworkCenter(this).hasActiveNetwork()) {

			// 注册无网络连接对话框的创建
			getHostingActivityAsIActivityExtender().registerDialogCreation(this, connectivityDialogCreator);
			// 注册网络连通性变化消息
			registerConnectivityChange();
			// 注册当程序启动时查询网络连接方法
			getHostingActivityAsIActivityExtender().addOnStartListener(this, onStartListener);
			// 反注册当程序停止时，反注册网络连通性变化消息
			getHostingActivityAsIActivityExtender().addOnStopListener(this, onStopListener);
			// 检查网络连接
			LogUtil.d(this, "No connectivity detected, start waiting...");
			// Runs the first check immediately so the dialog appears without waiting for a
			// connectivity event.
			checkConnectivityOnUiThread();
			// Blocks until checkConnectivity() notifies the wait lock.
			if (ThreadUtil.waitObject(getWaitLock())) {
				ret = -1;
			}

			// 反注册网络连通性变化消息
			deregisterConnectivityChange();
		}

		return ret;
	}

	/**
	 * Checks are posted to the UI thread because they show and dismiss dialogs and read window
	 * focus.
	 */
	private void checkConnectivityOnUiThread() {

		// 查询网络连接
		getHostingActivityAsIActivityExtender().runOnUi(runCheckConnectivity);
	}

	private void checkConnectivity() {
		// Holds the same monitor the execution thread waits on, so the finishing test and the
		// notify cannot interleave with the end of the wait.
		synchronized (getWaitLock()) {

			// Once the execution thread is finishing, late events and start callbacks do nothing.
			if (!isExecutionThreadFinishing()) {

				boolean active = ApplicationWithCenterHub.getInstance().getNetworkCenter(this).hasActiveNetwork();
				if (active) {

					// 自动隐藏连接对话框
					if (connectivityDialog != null) {
						connectivityDialog.dismiss();
					}

					// Releases the wait only if the activity or the dialog has window focus.
					// Otherwise the step keeps waiting until a later connectivity event or onStart
					// recheck finds focus.
					if (!getHostingActivity().hasWindowFocus() && !ActivityHelper.hasWindowFocus(connectivityDialog)) {
						LogUtil.d(this, "Activity \"%s\" has not window focus currently, so skipped redirect to next activity.", getHostingActivity());
					} else {
						ThreadUtil.notifyObject(getWaitLock());
					}
				} else {
					// While offline, every check shows the dialog; it is created on the first call
					// through connectivityDialogCreator.
					getHostingActivity().showDialog(13222);
				}

				LogUtil.d(this, "Checked connectivity, active = %s.", active);
			}
		}
	}
}
