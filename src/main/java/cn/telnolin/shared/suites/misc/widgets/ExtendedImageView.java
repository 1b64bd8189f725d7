/*
 * An ImageView that shows a remote image by URL through the application's shared remote image
 * cache. It moves from a default drawable, to a waiting drawable while the image loads, to the
 * loaded bitmap. setImageRemoteUrl starts a new session token and requests the bitmap with a
 * feeder callback. A directly returned bitmap is loaded at once; otherwise the waiting drawable is
 * shown, and download progress can be polled into an IProgressViewer. Loaded bitmaps are applied
 * only while their URL still equals viewingUrl, with lockShowingImage guarding that URL. The
 * waiting drawable animates either as an Animatable or by having its level driven from an alpha
 * animation sampled in onDraw.
 */
package cn.telnolin.shared.suites.misc.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import cn.telnolin.R;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ITokenProvider;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TokenRunnableBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.framework.widgets.ICustomWidget;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;
import cn.telnolin.shared.suites.imagecaching.CacheType;
import cn.telnolin.shared.suites.imagecaching.ImageFeederBase;
import cn.telnolin.shared.suites.imagecaching.RemoteFileAdditionItem;

public class ExtendedImageView extends ImageView implements ICustomWidget, ITokenProvider {

    /**
     * Redraw interval in milliseconds for the waiting animation. onDraw schedules the next
     * invalidate at most once per 100 ms.
     */
    private static final int ANIMATION_RESOLUTION = 100;
    /**
     * Upper bound for the waiting drawable's level. Alpha 0..1 maps to level 0..30000, so alpha
     * 0.5 gives level 15000.
     */
    private static final int MAX_LEVEL = 30000;
    private IFailedRetrieveImageCallback failedRetrieveImageCallback;
    private Drawable mWaitingDrawable;
    private Drawable mDefaultDrawable;
    private Drawable mCurrentDrawable;
    private BitmapDrawable mBitmapDrawable;
    /**
     * mOnlyDefault defaults to true from attributes, and while it is true the waiting drawable is
     * never shown. mShouldStartAnimationDrawable is set by startAnimation and consumed on the next
     * onDraw.
     */
    private boolean mOnlyDefault, mShouldStartAnimationDrawable;
    /**
     * 标识图片渐变时间
     */
    private int mWaitingDrawableDuration;

    /**
     * Uptime of the last scheduled redraw, used to throttle rescheduling in onDraw.
     */
    private long mLastDrawTime;

    /**
     * 标识图片渐变插值器类型
     */
    private Interpolator mInterpolator;
    /**
     * 标识图片渐变重复模式
     */
    private int mWaitingDrawableBehavior;

    /**
     * This animation is never applied to the view; onDraw only samples its alpha. It is null when
     * the waiting drawable is an Animatable or the animation has been stopped.
     */
    private AlphaAnimation mWaitingDrawableAnimation;
    private Transformation mWaitingDrawableTransformation;
    
    /**
     * Updated only when entering or leaving WAITING in setDrawableKind. Moving between DEFAULT and
     * BITMAP leaves it unchanged, so in practice it tells whether the waiting animation is active.
     */
    private  DrawableKind mDrawableKind;
    /**下面的变量用于处理异步请求图片*/
    private IProgressViewer currentProgressViewer;
    /**
     * The URL currently requested. feed and doLoadImage compare against it to drop stale results.
     */
    private String viewingUrl;
    private Object lockShowingImage = new Object();
    /**
     * Set by startDrawAnimation and consumed once by onDraw, which then starts the source
     * drawable.
     */
    private boolean mShouldStartSrcAnimationDrawable;
    /**
     * Replaced with a fresh object by each newSession. getToken returns it to TokenRunnableBase
     * tasks that were created with this view as provider.
     */
    private Object token;

    public ExtendedImageView(Context context) {
        // This constructor reads no attributes and skips initView. All drawables stay null,
        // mOnlyDefault is false, and the waiting duration is 0.
        super(context);
    }

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        extractAttrs(context, attrs, defStyle);
        initView();
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Indexes 0 to 4 are the default drawable, the waiting drawable, mOnlyDefault (default
        // true), the duration (default 4000 ms) and the repeat mode (default Animation.RESTART).
        TypedArrayWrapper typedArray = new TypedArrayWrapper(context, attrs, R.styleable.Widget_ExtendedImageView_Shared, defStyle, 0, "http://www.sifang.com/android/apk/res");
        try {
            this.mDefaultDrawable = typedArray.getDrawable(0);
            this.mWaitingDrawable = typedArray.getDrawable(1);
            this.mOnlyDefault = typedArray.getBoolean(2, true);
            this.mWaitingDrawableDuration = typedArray.getInteger(3, 4000);
            this.mWaitingDrawableBehavior = typedArray.getInteger(4, Animation.RESTART);
        } finally {
            typedArray.recycle();
        }
    }

    protected void initView() {
        if (this.mWaitingDrawable != null) {
            // tileify rebuilds any LayerDrawable. setCallback(this) lets the waiting drawable's
            // invalidations reach this view.
            this.mWaitingDrawable = tileify(this.mWaitingDrawable);
            this.mWaitingDrawable.setCallback(this);
        }
    }

    public final Drawable getDefaultDrawable() {
        synchronized(lockShowingImage) {
            return mDefaultDrawable;
        }
    }

    public final void setDefaultDrawable(Drawable defaultDrawable) {
        synchronized(lockShowingImage) {
            this.mDefaultDrawable = defaultDrawable;
        }
    }

    public final Drawable getWaitingDrawable() {
        synchronized(lockShowingImage) {
            return mWaitingDrawable;
        }
    }

    public final void setWaitingDrawable(Drawable waitingDrawable) {
        synchronized(lockShowingImage) {
            this.mWaitingDrawable = waitingDrawable;
        }
    }

    public final IFailedRetrieveImageCallback getFailedRetrieveImageCallback() {
        synchronized(lockShowingImage) {
            return failedRetrieveImageCallback;
        }
    }

    public final void setFailedRetrieveImageCallback(IFailedRetrieveImageCallback failedRetrieveImageCallback) {
        synchronized(lockShowingImage) {
            this.failedRetrieveImageCallback = failedRetrieveImageCallback;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change. The waiting animation is stopped or started only while
        // WAITING is active.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if(mDrawableKind == DrawableKind.WAITING) {
                if (visibility == GONE || visibility == INVISIBLE) {
                    stopAnimation();
                } else if (visibility == VISIBLE) {
                    startAnimation();
                }
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // startDrawAnimation only raises the flag; the source drawable is actually started here,
        // on the next draw, and only once.
        if(mShouldStartSrcAnimationDrawable && getDrawable() instanceof Animatable) {
            ((Animatable)getDrawable()).start();
            mShouldStartSrcAnimationDrawable = false;
        }
        Rect r = new Rect();
        getLocalVisibleRect(r);
        Drawable d = mCurrentDrawable;
        // The waiting drawable is drawn on top of the superclass image, shifted by the left and
        // top padding.
        if (d != null && mDrawableKind == DrawableKind.WAITING) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());

            long time = getDrawingTime();
            if (mWaitingDrawableAnimation != null) {
                mWaitingDrawableAnimation.getTransformation(time, mWaitingDrawableTransformation);
                float scale = mWaitingDrawableTransformation.getAlpha();
                // With a 4000 ms linear animation, 1000 ms into a cycle gives alpha 0.25 and so
                // level 7500. RESTART ramps the level from 0 to 30000 and then jumps back to 0.
                d.setLevel((int) (MAX_LEVEL * scale));
                // Schedules the next frame 100 ms ahead only when at least 100 ms have passed
                // since the last scheduling. This keeps the loop running without piling up delayed
                // invalidates.
                if ((SystemClock.uptimeMillis() - mLastDrawTime) >= ANIMATION_RESOLUTION) {
                    mLastDrawTime = SystemClock.uptimeMillis();
                    postInvalidateDelayed(ANIMATION_RESOLUTION);
                }
            }
            d.draw(canvas);
            canvas.restore();
            // An Animatable waiting drawable is started after it has been drawn once, and the flag
            // is cleared so it is not restarted on every frame.
            if(mShouldStartAnimationDrawable && d != null && d instanceof Animatable) {
                ((Animatable) d).start();
                mShouldStartAnimationDrawable = false;
            }
        }
    }
    
    private void setDrawableKind(DrawableKind drawableKind) {
        // Leaving WAITING stops the animation before mCurrentDrawable changes, so stopAnimation
        // still sees the waiting drawable.
        if(mDrawableKind == DrawableKind.WAITING && mDrawableKind != drawableKind) {
            stopAnimation();
            mDrawableKind = drawableKind;
        }
        switch(drawableKind) {
            case DEFAULT:
                mCurrentDrawable = mDefaultDrawable;
                break;
            case WAITING:
                // When mOnlyDefault is true, WAITING leaves mCurrentDrawable as it was, so the
                // previous image stays on screen.
                if(!mOnlyDefault) {
                    mCurrentDrawable = mWaitingDrawable;
                    if(mDrawableKind != DrawableKind.WAITING){
                        startAnimation();
                        mDrawableKind = drawableKind;
                    }
                }
                break;
            case BITMAP:
                mCurrentDrawable = mBitmapDrawable;
            default:
                break;
        }
        // Any kind whose drawable is null falls back to the default drawable.
        if(mCurrentDrawable == null) {
            mCurrentDrawable = mDefaultDrawable;
        }
    }
    
    public String getImageRemoteUrl() {
        synchronized(lockShowingImage) {
            return viewingUrl;
        }
    }
    
    public void setImageRemoteUrl(String url,Integer baseAllowedEdge , IDisposableHost host) {
        // Picks CacheType.TEMP when EmptyUtil reports the url as empty, and CACHE otherwise.
        setImageRemoteUrl(url,baseAllowedEdge,host,EmptyUtil.isEmpty(url,true) ? CacheType.TEMP : CacheType.CACHE);
    }
    
    public void setImageRemoteUrl(String url,Integer baseAllowedEdge , IDisposableHost host,CacheType cacheType) {
        setImageRemoteUrl(url, baseAllowedEdge, host, cacheType, null, false);
    }
    
    public void setImageRemoteUrl(String url,Integer baseAllowedEdge , IDisposableHost host,CacheType cacheType,final IProgressViewer progressViewer,boolean forceRetrieve) {
        // A host is required only for a non-null url. A null url just clears the view back to the
        // default drawable.
        if(url != null) ExceptionUtil.assertArgumentNotNull(host, "host");
        synchronized(lockShowingImage) {
            // Requesting the URL already shown makes no new request. The host is only registered
            // with the cache for that URL, and the drawable and progress viewer stay as they are.
            if(url != null && TextUtils.equals(url, viewingUrl)) {
                CommonApplicationWithCenterHub.getInstance().getGlobalOperationCenter(
                        host instanceof IRoutineCarrier ? (IRoutineCarrier) host : null)
                        .getRemoteImageCache().registerHost(host, url);
                return;
            }
            
            // The previous progress viewer is told CANCEL on the UI thread. The result it receives
            // carries the newly requested url.
            if(currentProgressViewer != null) {
                final IProgressViewer oldViewer = currentProgressViewer;
                ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                    
                    @Override
                    public void run() {

                        oldViewer.executionCompleted(getContext(), ProgressResultType.CANCEL, new ImageViewTaskResult(ExtendedImageView.this, url));
                    }
                });
                
            }
            // A fresh token is created before viewingUrl switches, so getToken no longer returns
            // the object that earlier token tasks were created under.
            newSession();
            viewingUrl = url;
            currentProgressViewer = progressViewer;            
            DrawableKind dk = DrawableKind.DEFAULT;
            if(url != null) {
                ImageFeederBase feeder = new ImageFeederBase() {
                    
                    @Override
                    public void feed(String url, Bitmap bm) {
                        synchronized (lockShowingImage) {
                            // Progress is reported only while this URL is still current: SUCCESS
                            // for a bitmap, FAILED for null. newSession then swaps the token
                            // again.
                            if(progressViewer != null && url.equals(viewingUrl)) {
                                ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        progressViewer.executionCompleted(getContext(), bm != null ? ProgressResultType.SUCCESS : ProgressResultType.FAILED, new ImageViewTaskResult(ExtendedImageView.this, url));
                                    }
                                });
                                newSession();
                            }
                        }
                        // Called whether or not the URL still matches; doLoadImage drops stale
                        // results.
                        loadImage(url, bm);
                    }
                };
                Bitmap bm = CommonApplicationWithCenterHub.getInstance().getGlobalOperationCenter(
                        host instanceof IRoutineCarrier ? (IRoutineCarrier) host : null)
                        .getRemoteImageCache().obtainBitmapByUrl(host, url, baseAllowedEdge, cacheType, feeder,forceRetrieve);
                // A directly returned bitmap skips the waiting state. dk becomes null because
                // loadImage sets the drawable itself.
                if(feeder.isDirectlyReturned()) {
                    // Reports SUCCESS through directPostComplete, which delivers it asynchronously
                    // after this method returns.
                    directPostComplete(getContext(), progressViewer, ProgressResultType.SUCCESS, new ImageViewTaskResult(this, url));
                    loadImage(url, bm);
                    dk = null;
                } else {
                    if(progressViewer != null) {
                        // Progress is polled every 200 ms on the operation center's handler, and
                        // only when a progress viewer was given.
                        LoadingProgressRunnable loadingProgressRunnable = new LoadingProgressRunnable(this, url, feeder, 200, progressViewer,
                                CommonApplicationWithCenterHub.getInstance().getGlobalOperationCenter(
                                        host instanceof IRoutineCarrier ? (IRoutineCarrier) host : null)
                                        .getLooperprovider().getHandler());
                        loadingProgressRunnable.start();
                    }
                    // The waiting drawable is shown while the download is pending.
                    dk = DrawableKind.WAITING;
                }
            } 
            if(dk != null) {
                setDrawable(dk);
            }
        }
    }
    
    private void directPostComplete(final Context context,final IProgressViewer progressViewer,final ProgressResultType resultType,final IProgressViewer.IProgressResultExtraInfo resultExtraInfo) {
        if(progressViewer != null) {
            // The callback is posted as a TokenRunnableBase on the operation center's handler,
            // then moved to the UI thread to notify the viewer.
            CommonApplicationWithCenterHub.getInstance().getGlobalOperationCenter(
                    context instanceof IRoutineCarrier ? (IRoutineCarrier) context : null).getLooperprovider().getHandler().post(new TokenRunnableBase<Void>(this) {
                
                @Override
                protected void doRun() {
                    ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                        
                        @Override
                        public void run() {

                            progressViewer.executionCompleted(context, resultType, resultExtraInfo);
                        }
                    });
                }

            });
        }
    }
    
    private void loadImage(final String url, final Bitmap bm) {
            // The work is moved to the UI thread because doLoadImage replaces the view's drawable.
            ThreadUtil.runOnUiThread(getContext(), new Runnable() {
            
                @Override
                public void run() {
                    doLoadImage(url, bm);
                }
            });
        
    }
    
    private void doLoadImage(String url, Bitmap bm) {
        synchronized(lockShowingImage) {
            if(TextUtils.equals(viewingUrl, url)) {
                boolean failed = false;
                DrawableKind dk ;
                // A null bitmap counts as a failure: the default drawable is shown and the failure
                // callback runs while the lock is held.
                if(bm == null) {
                    dk = DrawableKind.DEFAULT;
                    failed = true;
                } else {
                    mBitmapDrawable = new BitmapDrawable(getContext().getResources(),bm);
                    dk = DrawableKind.BITMAP;
                }
                if(dk != null) {
                    setDrawable(dk);
                }
                if(failed && failedRetrieveImageCallback != null) {
                    failedRetrieveImageCallback.onFailedRetrieveImage(this, url);
                }
                
            }
        }
    }
    
    private void setDrawable(DrawableKind dk) {
        // The kind is resolved first, so setImageDrawable receives the fallback-adjusted
        // mCurrentDrawable.
        setDrawableKind(dk);
        setImageDrawable(mCurrentDrawable);
    }
    
    private Drawable tileify(Drawable drawable) {

        // Rebuilds a LayerDrawable layer by layer, recursively, keeping each layer's id. A
        // LayerDrawable with 3 layers becomes a new one with the same 3 ids, and any other
        // drawable is returned unchanged.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];
            for (int i = 0; i < N; i++) {
                outDrawables[i] = tileify(background.getDrawable(i));
            }
            LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i = 0; i < N; i++) {
                newBg.setId(i, background.getId(i));
            }
            return newBg;
        }
        return drawable;
    }

    /**
     * 构建旋转矩阵，但不作用于图片
     */
    public void rotationImage() {
        Matrix matrix = new Matrix();
        matrix.setRotate(90, 120, 130);

    }

    /**
     * 启动进度条动画
     */
    void startAnimation() {
        int visibility = getVisibility();
        // This is a no-op unless the view is VISIBLE. setVisibility calls it again when the view
        // becomes visible.
        if (visibility != VISIBLE) {
            return;
        }
        // An Animatable is started later in onDraw, and the alpha path is cleared. Otherwise a new
        // infinite alpha animation is built each time this is called.
        if (mWaitingDrawable instanceof Animatable) {
            mShouldStartAnimationDrawable = true;
            mWaitingDrawableAnimation = null;
        } else { 
            if (mInterpolator == null) {
                mInterpolator = new LinearInterpolator();
            }
            mWaitingDrawableTransformation = new Transformation();
            mWaitingDrawableAnimation = new AlphaAnimation(0.0f, 1.0f);
            mWaitingDrawableAnimation.setRepeatMode(mWaitingDrawableBehavior);
            mWaitingDrawableAnimation.setRepeatCount(Animation.INFINITE);
            mWaitingDrawableAnimation.setDuration(mWaitingDrawableDuration);
            mWaitingDrawableAnimation.setInterpolator(mInterpolator);
            // START_ON_FIRST_FRAME makes timing begin at the first getTransformation call in
            // onDraw. postInvalidate then triggers that first draw.
            mWaitingDrawableAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
            postInvalidate();
        }

    }

    /**
     * 停止进度条动画
     */
    void stopAnimation() {
        // Clearing the animation stops onDraw from scheduling further frames.
        mWaitingDrawableAnimation = null;
        mWaitingDrawableTransformation = null;
        if(mCurrentDrawable instanceof Animatable) {
            ((Animatable)mCurrentDrawable).stop();
            mShouldStartAnimationDrawable = false;
        }
    }
    
    /**只应用于drawable*/
    public void startDrawAnimation() {
        int visibility = getVisibility();
        if (visibility != VISIBLE) {
            return;
        }
        // Applies only to the drawable set as the image source, not to the waiting drawable.
        if(getDrawable() instanceof Animatable) {
            this.mShouldStartSrcAnimationDrawable = true;
        }
    }
    
    public void stopDrawAnimation() {
        if(getDrawable() instanceof Animatable) {
            ((Animatable)getDrawable()).stop();
            mShouldStartSrcAnimationDrawable = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The previous measured size is captured before super.onMeasure. If it changes, for
        // example from 100x100 to 120x100, the matrix returned by getImageMatrix is reset.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (w != getMeasuredWidth() || h != getMeasuredHeight()) {
            getImageMatrix().reset();
        }
    }
    
    public static enum DrawableKind {
        DEFAULT,WAITING,BITMAP
        
    }
    
    /**
     * Reports download progress to a viewer. Each doRun ends by posting itself again interval ms
     * later.
     */
    private class LoadingProgressRunnable extends  TokenRunnableBase<Void> {
        private int intervel;
        private IProgressViewer progressViewer;
        private Handler handler;
        private ImageFeederBase feeder;
        Long length;
        private String url;
        boolean isStarted = false;

        public LoadingProgressRunnable(ITokenProvider host,String url,ImageFeederBase feeder,int intervel,IProgressViewer progressViewer,Handler handler) {
            super(host);
            ExceptionUtil.assertArgumentNotNull(progressViewer,"progress_viewer");
            this.feeder = feeder;
            // The total length comes from the stored record for the URL, or stays null when there
            // is none. It is passed to setProgress as the total.
            RemoteFileAdditionItem imageAddition = CommonApplicationWithCenterHub.getInstance().getStorageCenter(host).getRemoteFileAdditionStore().fetchByUrl(url);
            this.length = imageAddition == null ? null : Long.valueOf(imageAddition.getLength());
            this.intervel = intervel;
            this.progressViewer = progressViewer;
            this.url = url;
            // Without a handler, new Handler() binds to the looper of the thread that builds this
            // runnable.
            this.handler = handler != null ? handler : new Handler();
        }

        @Override
        protected void doRun() {
            // Nothing is reported until the feeder has a retrieved size. startingExecution is sent
            // once, before the first setProgress.
            if(feeder.getHasRetrievedSize() != null) {
                if(!isStarted) {
                    LogUtil.d(this,"start..%s",url);
                    ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                        
                        @Override
                        public void run() {

                            progressViewer.startingExecution(getContext());
                        }
                    });
                    isStarted = true;
                }
                ThreadUtil.runOnUiThread(getContext(), new Runnable() {
                    
                    @Override
                    public void run() {

                        // getHasRetrievedSize is read again on the UI thread, so the value
                        // reported can be newer than the one checked.
                        progressViewer.setProgress(feeder.getHasRetrievedSize(), length);
                    }
                });
            }
            handler.postDelayed(this, intervel);
        }
        
        protected void start() {
            // Posts the first run immediately; later runs reschedule themselves.
            handler.post(this);
        }
    }
    
    /**
     * Called on the UI thread, with lockShowingImage held, when the current URL yields a null
     * bitmap.
     */
    public interface IFailedRetrieveImageCallback {
        void onFailedRetrieveImage(ExtendedImageView view,String url);
    }
    
    /**
     * Passed to progress viewers so they can tell which view and URL a completion, cancel or
     * failure belongs to.
     */
    public class ImageViewTaskResult implements IProgressViewer.IProgressResultExtraInfo {
        ExtendedImageView view;
        
        String url ;
        
        public ImageViewTaskResult(ExtendedImageView view,String url) {
            super();
            this.url = url;
            this.view = view;
        }

        /**
         * @return the view
         */
        public ExtendedImageView getView() {
            return view;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }
        
        
        
    }

    @Override
    public synchronized Object getToken() {
        return token;
    }
    
    private synchronized void newSession() {
        this.token = new Object();
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        // Uses the routine identifier of the context when the context is an IRoutineCarrier, and
        // the application instance's otherwise.
        return (getContext() instanceof IRoutineCarrier ? 
                (IRoutineCarrier)getContext() : CommonApplicationWithCenterHub.getInstance()).getRoutineIdentifier();
    }
    
}
