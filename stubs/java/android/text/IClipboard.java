/*
 * Stands in for the hidden Android 2.x framework interface android.text.IClipboard (the AIDL
 * clipboard service interface, absent from current platforms). Only what CopyAction calls is
 * here: Stub.asInterface(IBinder) and setClipboardText(CharSequence). The binder is ignored; the
 * text goes to the platform clipboard (android.content.ClipboardManager) of the current
 * application.
 */
package android.text;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public interface IClipboard {

    void setClipboardText(CharSequence text) throws RemoteException;

    public static abstract class Stub implements IClipboard {

        /**
         * Returns a clipboard bound to the current application; obj is not used.
         */
        public static IClipboard asInterface(IBinder obj) {
            // Always gives a client, even for a null binder, unlike an AIDL-generated asInterface,
            // which returns null when the binder is null.
            return new IClipboard() {
                @Override
                public void setClipboardText(CharSequence text) throws RemoteException {
                    Application app = ActivityThread.currentApplication();
                    ClipboardManager cm = app == null ? null
                            : (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm == null) {
                        throw new RemoteException("Clipboard service is not available.");
                    }
                    cm.setPrimaryClip(ClipData.newPlainText(null, text));
                }
            };
        }
    }
}
