/*
 * Polls for new stream items on a dedicated looper thread and shows a "fresh found" marker on the
 * stream tab when a poll reports fresh data. The constructor records the host, publishes itself as
 * the static instance and posts loadIndicator to the UI thread to find or inflate the marker view.
 * start() launches StreamRefreshThread, whose handler runs one round per REFRESH_MSG and re-posts
 * that message after each round; a positive result posts foundFresh to the UI thread, which shows
 * the marker through the callback. notifyRefreshCompleted() hides the marker again, and rounds are
 * skipped while it is visible or while the stream activity is refreshing.
 */
package cn.telnolin.msn.modules.stream.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.dispose.DisposerHub;
import cn.telnolin.framework.utilities.dispose.IDisposableWithRoutine;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.home.DashBoardActivity;
import cn.telnolin.msn.modules.stream.StreamActivity;
import cn.telnolin.msn.modules.stream.StreamLatestItem;
import cn.telnolin.msn.modules.stream.StreamRefreshCallback;
import cn.telnolin.msn.modules.stream.data.api.StreamRefreshServiceInvoker;
import cn.telnolin.msn.modules.stream.data.contracts.RefreshStreamResult;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.misc.IViewCreator;

/**
 * <pre>
 * 	Stream refresh service.
 * </pre>
 */
public class StreamRefreshService {

    /**
     * <pre>
     * 	Stream refresh thread for this service.
     * </pre>
     */
    public class StreamRefreshThread extends Thread implements
	    IDisposableWithRoutine {

	/**
	 * Constructor/ctor
	 */
	private StreamRefreshThread() {
	    super("stream_refresh");
	    // Java runs super(...) and then the field initializers before this line, so
	    // routineWhenCtor is already set when the thread is registered here.
	    DisposerHub.checkLogRoutineDisposable(this);
	}

	// Routine identifier when construct
	private RoutineIdentifier routineWhenCtor = MsnApplicationWithCenterHub
		.getInstance().getCurrentRoutine();

	/**
	 * @return the mlooper
	 */
	public Looper getLooper() {
	    // Null until run() has prepared the looper on the refresh thread.
	    return mlooper;
	}

	private Looper mlooper;

	/**
	 * Handler
	 */
	public Handler mHandler;

	@Override
	public void run() {
	    // The looper and handler are created while holding this monitor, and interrupt()
	    // synchronizes on the same object, so it sees either both unset or both set.
	    synchronized (this) {
		// Looper.prepare must come before the no-argument Handler below, which binds to the
		// calling thread's looper; that thread is the refresh thread, so handleMessage runs off
		// the UI thread.
		Looper.prepare();

		mlooper = Looper.myLooper();

		// The handler, and with it the invoker field, is created only after start(), so mHost has
		// already been set by the service constructor.
		mHandler = new Handler() {

		    // Refresh service invoker
		    StreamRefreshServiceInvoker invoker = new StreamRefreshServiceInvoker(
			    mHost);

		    /*
		     * (non-Javadoc)
		     * 
		     * @see android.os.Handler#handleMessage(android.os.Message)
		     */
		    @Override
		    public void handleMessage(Message msg) {

			switch (msg.what) {
			// Every REFRESH_MSG ends by scheduling the next one 120000 ms later, whether the round
			// ran, was skipped or failed, so polling continues until interrupt() removes pending
			// messages and quits the looper.
			case REFRESH_MSG:

			    // refreshBlock lets a failed fetch jump straight to rescheduling without posting a
			    // result.
			    refreshBlock: {

				// Check indicate or refreshing status
				if (!isIndicatorVisible()
					&& !StreamActivity.isRefreshing) {

				    // Rounds run only when the marker is hidden and the stream activity is not
				    // refreshing, so once fresh data is flagged no more server calls are made
				    // until notifyRefreshCompleted hides it. The latest stored item for the
				    // current account supplies the argument sent to the server.
				    StreamLatestItem item = MsnApplicationWithCenterHub
					    .getInstance()
					    .getStorageCenter(mHost)
					    .getStreamLatestStore()
					    .getLatestStream(
						    CommonApplicationWithCenterHub
							    .getInstance()
							    .getPreferenceCenter()
							    .getMyAccount());

				    RefreshStreamResult result = null;

				    boolean needsRefresh = false;

				    // If no stored item exists, fetchBlock ends normally with result still null,
				    // so nothing is posted.
				    fetchBlock: {

					// Only when exist
					if (item != null) {

					    try {

						// A stored item whose latest value is null also leaves result null.
						if (item.getLatest() != null) {
						    result = this.invoker
							    .refreshStream(
								    item.getLatest());
						}

						// A call that returns leaves fetchBlock; the finally clause runs first.
						break fetchBlock;

					    } catch (Exception ex) {
						// Any failure is logged and swallowed, then break refreshBlock below skips
						// posting, but the round is still rescheduled.
						LogUtil.swallowThrowable(ex);
					    } finally {

						if (needsRefresh
							&& result.getRefresh()) {
						    mHost.runOnUi(foundFresh);
						}

					    }

					    // Proceed to next refresh round
					    break refreshBlock;
					}
				    }

				    // on post refresh stream result
				    if (result != null
					    && result.getRefresh()) {
					// foundFresh is posted to the UI thread because it changes the marker view.
					mHost.runOnUi(foundFresh);
				    }

				}
			    }

			    // Send refresh timer, every two minutes
			    sendMessageDelayed(this.obtainMessage(REFRESH_MSG),
				    120000L);
			    break;
			default:
			    // Other message codes get the default Handler behaviour.
			    super.handleMessage(msg);
			}
		    }

		};

		// Send first
		mHandler.sendEmptyMessage(REFRESH_MSG);
	    }

	    // Enter message loop
	    Looper.loop();
	}

	/**
	 * Stops polling by dropping any queued REFRESH_MSG and quitting the looper, which makes
	 * Looper.loop() in run() return so the thread can end; the Java interrupt flag is set last.
	 */
	public void interrupt() {

	    synchronized (this) {

		// Remove massages
		if (this.mHandler != null) {
		    this.mHandler.removeMessages(REFRESH_MSG);
		}

		// Quit looper
		if (this.mlooper != null) {
		    this.mlooper.quit();
		}
	    }

	    // Interrupt base
	    super.interrupt();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.telnolin.framework.utilities.dispose.
	 * IDisposableWithRoutine#getRoutineIdentifier()
	 */
	@Override
	public RoutineIdentifier getRoutineIdentifier() {
	    // Returns the routine captured at construction, not the one current at call time.
	    return routineWhenCtor;
	}

	/**
	 * isInSync is ignored; disposal is the same as interrupt().
	 */
	@Override
	public void dispose(boolean isInSync) {
	    // Interrupt
	    interrupt();
	}

    }

    /**
     * @return the mInstance
     */
    public static StreamRefreshService getInstance() {
	// The most recently constructed service, or null after dispose().
	return mInstance;
    }

    // the instance
    private static StreamRefreshService mInstance;

    /**
     * Java's Thread.start throws IllegalThreadStateException on a second call, so start() can be
     * used only once per service.
     */
    public void start() {
	if (this.refreshThread != null) {
	    this.refreshThread.start();
	}

    }

    /**
     * Ends polling through the thread's interrupt(); the static instance is left as it is.
     */
    public void stop() {
	if (this.refreshThread != null) {
	    this.refreshThread.interrupt();
	}
    }

    /**
     * Only clears the static instance; the refresh thread keeps polling unless stop() is called.
     */
    public void dispose() {
	if (mInstance != null) {
	    mInstance = null;
	}
    }

    /**
     * Refresh message
     */
    static final int REFRESH_MSG = 1;

    /**
     * Created along with the service, but no polling happens until start().
     */
    private StreamRefreshThread refreshThread = new StreamRefreshThread();

    private IActivityExtender mHost;

    // Fresh found indicator
    private ImageView freshFoundIndicator;

    // Callback
    private StreamRefreshCallback mCallback;

    /**
     * {@link StreamRefreshService}
     */
    public StreamRefreshService(IActivityExtender host) {

	ExceptionUtil.assertArgumentNotNull(host, "host");

	// Each new service replaces the static instance, so getInstance returns the latest one.
	StreamRefreshService.mInstance = this;
	// The marker lookup below is posted to the UI thread; until it runs, freshFoundIndicator is
	// null, show and remove do nothing, and isIndicatorVisible reports false.
	this.mHost = host;

	// new callback
	this.mCallback = new StreamRefreshCallback() {

	    // The callback ties refresh events to the marker: fresh data shows it and completion hides
	    // it.
	    @Override
	    public void onRefreshCompleted() {
		StreamRefreshService.this.removeIndicator();
	    }

	    @Override
	    public void onFreshFound() {
		StreamRefreshService.this.showIndicator();
	    }

	};

	// Load indicator
	this.mHost.runOnUi(this.loadIndicator);
    }

    /**
     * Hides the marker on the UI thread, which lets polling rounds resume.
     */
    public void notifyRefreshCompleted() {
	this.mHost.runOnUi(this.refreshCompleted);
    }

    private void showIndicator() {
	if (this.freshFoundIndicator != null) {
	    this.freshFoundIndicator.setVisibility(View.VISIBLE);
	}
    }

    private void removeIndicator() {
	if (this.freshFoundIndicator != null) {
	    this.freshFoundIndicator.setVisibility(View.GONE);
	}
    }

    /**
     * True only for VISIBLE; INVISIBLE, GONE or a marker not yet loaded all count as hidden. The
     * refresh thread calls this before each round.
     */
    public boolean isIndicatorVisible() {
	int visiblity;
	boolean ret = false;

	if (this.freshFoundIndicator != null) {

	    visiblity = this.freshFoundIndicator.getVisibility();

	    switch (visiblity) {
	    case View.VISIBLE:
		ret = true;
		break;

	    default:
		ret = false;
	    }

	}

	return ret;
    }

    /**
     * Posted from the refresh thread when a poll reports fresh data.
     */
    private Runnable foundFresh = new Runnable() {

	@Override
	public void run() {
	    if (StreamRefreshService.this.mCallback != null) {
		StreamRefreshService.this.mCallback.onFreshFound();
	    }
	}
    };

    private Runnable refreshCompleted = new Runnable() {

	@Override
	public void run() {

	    if (StreamRefreshService.this.mCallback != null) {
		StreamRefreshService.this.mCallback.onRefreshCompleted();
	    }
	}

    };

    /**
     * Finds the marker by id in the stream tab indicator, or adds one built by the creator below;
     * the host must be an Activity for the cast to succeed.
     */
    private Runnable loadIndicator = new Runnable() {

	@Override
	public void run() {

	    StreamRefreshService.this.freshFoundIndicator = (ImageView) DashBoardActivity
		    .findOrAddViewInStreamTabIndicator(
			    (Activity) StreamRefreshService.this.mHost,
			    R.id.tab_stream_fresh_found_indicator,
			    new IViewCreator() {

				@Override
				public View createView(Context context,
					ViewGroup parent) {
				    // attachToRoot is false, so inflate returns the new view itself rather than
				    // parent.
				    return ApplicationWithCenterHub
					    .getInstance()
					    .getSystemServiceCenter()
					    .getLayoutInflater(context)
					    .inflate(
						    R.layout.piece_stream_tab_fresh_found_indicator_msn,
						    parent, false);
				}

			    });
	}

    };

}
