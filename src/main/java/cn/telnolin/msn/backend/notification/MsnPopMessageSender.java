/*
 * Shows one pop-up chat message at a time in a TextView inside each registered activity, and keeps
 * displaced messages on a stack. showMessage makes the incoming args current, fires the event with
 * them and starts a single polling thread the first time it runs. Each listener added through
 * addPopReciever reacts to the event on the UI thread: non-null args show the text, null args hide
 * the view. The poller and a tap on the view both call hideCurrent, which pops the next stacked
 * message or fires null. Every read or write of current and stack happens while holding locker.
 */
package cn.telnolin.msn.backend.notification;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.EventHandler;
import cn.telnolin.msn.backend.notification.listener.MsnPopMessageListener;
import cn.telnolin.msn.backend.notification.listener.args.MsnPopMessageArgs;
import cn.telnolin.shared.activities.process.basiclayout.DefaultBasicPatternLayoutInfo;
import cn.telnolin.shared.helpers.misc.IViewCreator;

import java.util.Stack;

public class MsnPopMessageSender {

	private static String EVENT_KEY_ON_POP_MESSAGE = "pop_message";
	private EventHandler<Object, MsnPopMessageArgs, MsnPopMessageListener> event = new EventHandler<Object, MsnPopMessageArgs, MsnPopMessageListener>(
			this, EVENT_KEY_ON_POP_MESSAGE, EventHandler.defaultNonUiLooperProvider);
	/**
	 * Messages pushed aside by newer ones; showMessage first removes any entry for the incoming
	 * user, so a user is not stacked twice by that path.
	 */
	private Stack<MsnPopMessageArgs> stack = new Stack<MsnPopMessageArgs>();
	/**
	 * Message now on screen, or null when nothing is shown; listeners added later replay it.
	 */
	private MsnPopMessageArgs current;
	private Object locker=new Object();
	/**
	 * Set only by the first showMessage call, so at most one poller runs per sender.
	 */
	private Thread workthread;

	protected void registerPopMessageListener(IDisposableHost host, MsnPopMessageListener popMessageListener) {
		event.addListener(host, popMessageListener);
	}

	protected void unregisterPopMessageListener(MsnPopMessageListener popMessageListener) {
		event.removeListener(popMessageListener);
	}

	/**
	 * A null activity is ignored; the activity is also the disposable host the listener is
	 * registered with.
	 */
	public void addPopReciever(IActivityExtender activity, int viewId, IViewCreator viewCreator) {
		if (activity != null) {
			MsnPopMessageInFrameListener listener = new MsnPopMessageInFrameListener(activity, viewId, viewCreator);
			registerPopMessageListener(activity, listener);
			// Replays the current message under the lock so that an activity opened while a
			// message is live shows it at once.
			synchronized(locker){
				if (current != null) {
					listener.show(current);
				}
			}
		}
	}

	private class MsnPopMessageInFrameListener extends MsnPopMessageListener {
		private IActivityExtender activity;
		private int viewId;
		private IViewCreator viewCreator;

		public MsnPopMessageInFrameListener(IActivityExtender activity, int viewId, IViewCreator viewCreator) {
			ExceptionUtil.assertArgumentNotNull(activity, "activity");
			this.activity = activity;
			this.viewId = viewId;
			this.viewCreator = viewCreator;
		}

		@Override
		protected void handlePopMessage(MsnPopMessageArgs args) {
			if (args == null) {
				hide();
			} else {
				show(args);
			}

		}

		/**
		 * Returns null unless the layout info is a DefaultBasicPatternLayoutInfo and the found
		 * view is a TextView, so show and hide then do nothing.
		 */
		private TextView retrieveMessageView(){
			TextView ret = null;

			IPatternLayoutInfo layoutInfo = activity.getPatternLayoutInfo();
			if (layoutInfo instanceof DefaultBasicPatternLayoutInfo) {
				View v= ((DefaultBasicPatternLayoutInfo) layoutInfo).findOrAddViewInBody(viewId, viewCreator);
				if (v instanceof TextView) {
					ret = (TextView) v;
				}
			}

			return ret;
		}

		private void show(final MsnPopMessageArgs args) {
			activity.runOnUi(new Runnable() {

				@Override
				public void run() {
					final TextView txt = retrieveMessageView();
					if (txt != null) {
						// A tap first advances to the next stacked message, then opens
						// args.getTo() if set, letting args.applyIntent add extras before the
						// start.
						txt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								LogUtil.d(MsnPopMessageInFrameListener.this, "clicked");
								hideCurrent();
								if (args.getTo() != null) {
									Intent intent=new Intent(activity.getActivity(),args.getTo());
									args.applyIntent(intent);
									activity.getActivity().startActivity(intent);
								}
							}
						});
					
						activity.runOnUi(new Runnable() {
							
							@Override
							public void run() {
								txt.setVisibility(View.VISIBLE);
								txt.setText(args.getName() + ":" + args.getMessage());							
							}
						});
					}
				}
			});
		}

		/**
		 * Detaches the click handler so a hidden view cannot advance the queue, then clears the
		 * text and collapses the view.
		 */
		private void hide() {
			activity.runOnUi(new Runnable() {
				
				@Override
				public void run() {
					final TextView txt = retrieveMessageView();
					if (txt != null) {
						txt.setOnClickListener(null);
						activity.runOnUi(new Runnable() {
							
							@Override
							public void run() {
								txt.setText("");
							txt.setVisibility(View.GONE);}
						});
					}
				}
			});
		}

	}

	/**
	 * Example: current B expires while the stack is [A], so A becomes current with its life reset
	 * to 14 and listeners show it; with an empty stack current becomes null and listeners hide.
	 */
	protected void hideCurrent() {
		synchronized(locker){
			current = null;
			if (!stack.isEmpty()) {
				current = stack.pop();
				current.reset();
			}
			event.executeListeners(this, current, null);
		}
	}

	/**
	 * Example: current A, stack [B], new message from B: B's old entry is removed, A is pushed and
	 * the new message becomes current, leaving stack [A].
	 */
	public void showMessage(MsnPopMessageArgs args) {
		synchronized(locker){
			if (current != null) {
				for (MsnPopMessageArgs m : stack) {
					if (m.getUser().equals(args.getUser())) {
						stack.remove(m);
						break;
					}
				}
				// A newer message from the same user replaces the current one without stacking the
				// older text.
				if (!current.getUser().equals(args.getUser())) {
					stack.push(current);
				}
				current = args;
			} else {
				current = args;
			}
			event.executeListeners(this, current, null);
			if(workthread==null){
				//就是唯一的一次
				workthread=new Thread(runnable);
				workthread.start();
			}
		}
	}

	/**
	 * Checks the current message every 500 ms; since reset sets life to 14 and each check
	 * decrements it, the 15th check expires it, about 7.5 seconds after it became current.
	 */
	private Runnable runnable = new Runnable() {
		public boolean running = true;

		@Override
		public void run() {
			while (running) {
				synchronized (locker) {
					// islifeOver decrements life as a side effect, so it only counts down while a
					// message is current.
					if (current != null && current.islifeOver()) {
						// 超时
						hideCurrent();
					}
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LogUtil.swallowThrowable(e);
				}
			}
		}
	};

}
