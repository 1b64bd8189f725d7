/*
 * An Android service whose only job is to hand out a binder that exposes the running service
 * object. Other code can also reach that object statically, through a class-level binder reference
 * that is set in onCreate and cleared in onDestroy.
 */
package cn.telnolin.msn.backend;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.telnolin.framework.utilities.LogUtil;

public class LocalBackendService extends Service {
    /**
     * Static so that getCurrentInstance works without binding; it refers to the most recently
     * created instance and is null before onCreate and after onDestroy.
     */
    private static ServiceBinder binder;

    public static final LocalBackendService getCurrentInstance() {
        return binder == null ? null : binder.getServiceInstance();
    }

    public class ServiceBinder extends Binder {
        public ServiceBinder() {
        }

        public final LocalBackendService getServiceInstance() {
            return LocalBackendService.this;
        }
    }

    @Override
    public void onCreate() {
        LogUtil.i(this, "Creating local backend service...");
        super.onCreate();
        binder = new ServiceBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(this, "Method onStartCommand invoked with intent:%s, flags:%d, startId:%d.", intent, Integer.valueOf(flags), Integer.valueOf(startId));
        super.onStartCommand(intent, flags, startId);
        // The result of the super call is discarded, and the fixed value 2 is what the framework
        // receives as the start mode.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(this, "Binding to service with intent:%s...", intent);
        // Every client receives the same shared binder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "Destorying local backend service...");
        binder = null;
        super.onDestroy();
    }
}
