/*
 * Serves content-provider file requests for remote images. When the URI has a non-empty "url"
 * query parameter, it asks the global remote image cache for that bitmap and opens the cached
 * local file through the provider's default open. Otherwise, or when that gives no descriptor, it
 * falls back to the provider's default open of the URI itself. The inner feeder blocks the calling
 * thread on its own monitor until the cache either returns directly or calls feed; prepareResult
 * sets the descriptor and notifies the waiter. The routine identifier comes from the carrier given
 * to the constructor, and the opener passes itself to the operation center with it.
 */
package cn.telnolin.shared.suites.imagecaching;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cn.telnolin.framework.databases.SingleTableContentProviderBase;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ThreadUtil;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutineIdentifier;
import cn.telnolin.shared.SharedConstants;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

import java.io.FileNotFoundException;

/**
 * 远程图片打开器,(观察者模式)
 * 
 * @see android.content.ContentProvider#openFile(Uri, String)
 * @see android.content.ContentProvider#openFileHelper(Uri, String)
 */
public class RemoteImageOpener implements SingleTableContentProviderBase.ICustomFileOpener, IRoutineCarrier {

    /**
     * Carrier whose routine identifier this opener reports as its own; it must be non-null.
     */
    private final IRoutineCarrier routineCarrier;

    public RemoteImageOpener(IRoutineCarrier routineCarrier) {
        ExceptionUtil.assertArgumentNotNull(routineCarrier, "routineCarrier");
        this.routineCarrier = routineCarrier;
    }

    @Override
    public ParcelFileDescriptor openFile(SingleTableContentProviderBase provider, Uri uri, String mode)
            throws FileNotFoundException {
        ParcelFileDescriptor ret = null;

        if (uri != null) {
            // The parameter value comes back decoded, so an encoded link such as
            // url=http%3A%2F%2F... is passed to the cache as a plain URL.
            String url = uri.getQueryParameter("url");
            if (!EmptyUtil.isEmpty(url)) {
                RemoteImageOpenerFeeder feeder = new RemoteImageOpenerFeeder(provider, mode);
                feeder.open(url);
                ret = feeder.getResult();
            }
        }

        // Covers a null URI, a missing url, and a cached file that failed to open, since
        // prepareResult swallows FileNotFoundException and leaves the result null.
        if (ret == null) {
            ret = provider.openFileDefault(uri, mode);
        }

        return ret;
    }

    private class RemoteImageOpenerFeeder extends ImageFeederBase {

        private SingleTableContentProviderBase provider;
        private String openMode;

        public RemoteImageOpenerFeeder(SingleTableContentProviderBase provider, String openMode) {
            this.provider = provider;
            this.openMode = openMode;
        }

        public void open(String url) {
            // Holding this monitor means prepareResult, which also locks this, can't run on
            // another thread until this thread releases the monitor.
            synchronized (this) {
                CommonApplicationWithCenterHub.getInstance().getGlobalOperationCenter(RemoteImageOpener.this)
                        .getRemoteImageCache().obtainBitmapByUrl(null, url, SharedConstants.Application.IMAGE_MAX_EDGE,
                                CacheType.CACHE, this, false);
                // When the cache answered on this thread, the result is prepared at once instead
                // of waiting for a later feed.
                if (isDirectlyReturned()) {
                    prepareResult();
                } else {
                    ThreadUtil.waitObject(this);
                }
            }
        }

        private ParcelFileDescriptor result;

        public final ParcelFileDescriptor getResult() {
            return this.result;
        }

        @Override
        public void feed(String url, Bitmap bm) {
            prepareResult();
        }

        private void prepareResult() {
            synchronized (this) {
                try {
                    // Opens the cached copy's local URI with the same mode the caller asked for.
                    this.result = this.provider.openFileDefault(getLocalUri(), openMode);
                } catch (FileNotFoundException ex) {
                    LogUtil.swallowThrowable(ex);
                } finally {
                    // Notifies in finally so the waiting opener wakes even when the open fails,
                    // and it then sees a null result.
                    ThreadUtil.notifyObject(this);
                }
            }
        }
    }

    @Override
    public RoutineIdentifier getRoutineIdentifier() {
        return this.routineCarrier.getRoutineIdentifier();
    }
}
