package cn.telnolin.shared.suites.misc.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.LogUtil;
import cn.telnolin.framework.utilities.ResourceUtil;
import cn.telnolin.framework.widgets.ICustomWidget;

/**
 * AlertDialog with its own layout holding a progress bar, a message view and an optional cancel
 * button. Setters called before the views exist store their values, and onCreate replays them.
 */
public class CustomProgressDialog extends AlertDialog implements ICustomWidget {

    public Button getCancelButton() {
        return cancelButton;
    }

    public CustomProgressDialog(Context context) {
        this(context, 0);
    }

    public CustomProgressDialog(Context context, int theme) {
        this(context, theme, 0);
    }

    public CustomProgressDialog(Context context, int theme, int layoutResId) {
        this(context, theme, layoutResId, 0, 0);
    }

    public CustomProgressDialog(Context context, int theme, int layoutResId, int messageResId, int buttonResId) {
        // Theme 0 selects the theme from the _theme_progress_dialog_default_shared attribute. A
        // zero layout, message or button id selects the shared default.
        super(context, theme == 0 ? ResourceUtil.obtainResIdFromTheme(
                context,
                R.attr._theme_progress_dialog_default_shared,
                0)
                : theme);

        this.layoutResId = layoutResId == 0 ? R.layout.view_progress_dialog_shared
                : layoutResId;

        this.messageResId = messageResId == 0 ? R.id.view_progress_dialog_default_message
                : messageResId;
        this.buttonResId = buttonResId == 0 ? R.id.view_progress_dialog_default_button
                : buttonResId;
    }

    private int layoutResId;
    private int messageResId;
    private int buttonResId;

    /**
     * Creates and shows a ProgressDialog.
     * 
     * @param context the parent context
     * @param title the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @return the ProgressDialog
     */
    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    /**
     * Creates and shows a ProgressDialog.
     * 
     * @param context the parent context
     * @param title the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @param indeterminate true if the progress dialog should be indeterminate,
     *            false if the progress dialog should be determinate
     * @return the ProgressDialog
     */
    public static CustomProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null, 0, 0);
    }

    /**
     * Creates and shows a ProgressDialog.
     * 
     * @param context the parent context
     * @param title the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @param indeterminate true if the progress dialog should be indeterminate,
     *            false if the progress dialog should be determinate
     * @param cancelable true if the progress dialog should be cancelable, false
     *            otherwise
     * @return the ProgressDialog
     */
    public static CustomProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable,
            OnDismissListener onDismisslistener) {
        return show(context, title, message, indeterminate, cancelable, onDismisslistener, 0, 0);
    }

    /**
     * Creates and shows a ProgressDialog.
     * 
     * @param context the parent context
     * @param title the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @param indeterminate true if the progress dialog should be indeterminate,
     *            false if the progress dialog should be determinate
     * @param cancelable true if the progress dialog should be cancelable, false
     *            otherwise
     * @return the ProgressDialog
     */
    public static CustomProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable,
            OnDismissListener onDismisslistener,
            int theme,
            int layoutResId) {
        return show(context, title, message, indeterminate, cancelable, onDismisslistener, theme,
                layoutResId, 0, 0);
    }

    /**
     * Creates and shows a ProgressDialog.
     * 
     * @param context the parent context
     * @param title the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @param indeterminate true if the progress dialog should be indeterminate,
     *            false if the progress dialog should be determinate
     * @param cancelable true if the progress dialog should be cancelable, false
     *            otherwise
     * @return the ProgressDialog
     */
    public static CustomProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable,
            OnDismissListener onDismisslistener,
            int theme,
            int layoutResId,
            int messageResId,
            int buttonResId) {
        return show(context, title, message, indeterminate, cancelable, onDismisslistener, theme,
                layoutResId, messageResId, buttonResId, false);
    }

    public static CustomProgressDialog show(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable,
            OnDismissListener onDismisslistener,
            int theme,
            int layoutResId,
            int messageResId,
            int buttonResId,
            boolean inverseBackgroundForced) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, theme, layoutResId,
                messageResId,
                buttonResId);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismisslistener);
        dialog.setInverseBackgroundForced(inverseBackgroundForced);
        // show() swallows BadTokenException, so the dialog is returned even if its window could
        // not be added.
        dialog.show();
        return dialog;
    }

    private ProgressBar progress;
    private TextView messageView;
    private Button cancelButton;
    private int max;
    private int progressVal;
    private int secondaryProgressVal;
    private int incrementBy;
    private int incrementSecondaryBy;
    private Drawable progressDrawable;
    private Drawable indeterminateDrawable;
    private boolean indeterminate;
    private boolean cancellable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Context ctx = getContext();
        // Inflated without a parent. setView must run before super.onCreate so that AlertDialog
        // installs this view.
        View view = ApplicationWithCenterHub
                .getInstance()
                .getSystemServiceCenter()
                .getLayoutInflater(ctx)
                .inflate(layoutResId, null);

        // The progress bar uses a fixed id whatever layoutResId is. The message and button views
        // may be missing, and both are null-checked later.
        progress = (ProgressBar)view.findViewById(R.id.progress_dialog_indicator);
        messageView = (TextView)view.findViewById(messageResId);
        cancelButton = (Button)view.findViewById(buttonResId);
        setView(view);

        // Replays values stored while the views did not exist. Only positive numbers and non-null
        // drawables are replayed.
        if (max > 0) {
            setMax(max);
        }
        if (progressVal > 0) {
            setProgress(progressVal);
        }
        if (secondaryProgressVal > 0) {
            this.setSecondaryProgress(secondaryProgressVal);
        }
        if (incrementBy > 0) {
            incrementProgressBy(incrementBy);
        }
        if (incrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(incrementSecondaryBy);
        }
        if (progressDrawable != null) {
            setProgressDrawable(progressDrawable);
        }
        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        }
        // The message stored by setMessage before creation reaches the view here.
        applyMessage(mMessage);
        // indeterminate is replayed unconditionally, so a stored false is applied too.
        setIndeterminate(indeterminate);
        onProgressChanged();
        super.onCreate(savedInstanceState);
    }

    public void setProgress(int value) {
        // Before the views exist, the value is only stored.
        if (progress != null) {
            progress.setProgress(value);
            onProgressChanged();
        } else {
            progressVal = value;
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        if (progress != null) {
            progress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        } else {
            secondaryProgressVal = secondaryProgress;
        }
    }

    public int getProgress() {
        return (progress != null) ? progress.getProgress()
                : progressVal;
    }

    public int getSecondaryProgress() {
        return (progress != null) ? progress.getSecondaryProgress()
                : secondaryProgressVal;
    }

    public int getMax() {
        return (progress != null) ? progress.getMax()
                : max;
    }

    public void setMax(int max) {
        if (progress != null) {
            progress.setMax(max);
            onProgressChanged();
        } else {
            this.max = max;
        }
    }

    public void incrementProgressBy(int diff) {
        if (progress != null) {
            progress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            // Increments made before creation accumulate. Example: +5 then +3 are replayed as a
            // single increment of 8.
            incrementBy += diff;
        }
    }

    public void incrementSecondaryProgressBy(int diff) {
        if (progress != null) {
            progress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        } else {
            incrementSecondaryBy += diff;
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        if (progress != null) {
            progress.setProgressDrawable(drawable);
        } else {
            progressDrawable = drawable;
        }
    }

    public void setIndeterminateDrawable(Drawable drawable) {
        if (progress != null) {
            progress.setIndeterminateDrawable(drawable);
        } else {
            indeterminateDrawable = drawable;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (progress != null) {
            progress.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public boolean isIndeterminate() {
        return (progress != null) ? progress.isIndeterminate()
                : indeterminate;
    }

    private CharSequence mMessage;

    @Override
    public void setMessage(CharSequence message) {
        // Stores the message, and applies it at once when the views already exist.
        mMessage = message;
        if (progress != null) {
            applyMessage(message);
        }
    }

    private void applyMessage(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        } else {
            // Falls back to AlertDialog's own message area when the layout has no message view.
            super.setMessage(message);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        // Kept so onCreate can show or hide the cancel button to match.
        cancellable = flag;
        super.setCancelable(flag);
    }

    /**
     * Hook for subclasses, called after changes are applied to the live progress bar. It is empty
     * here.
     */
    protected void onProgressChanged() {

    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException ex) {
            // Showing with a window token that is no longer valid is logged and ignored instead of
            // crashing.
            LogUtil.swallowThrowable(ex);
        }

    }

    /**
     * True when ctx is the dialog's context or, if that is a ContextWrapper, its direct base
     * context. Only one level of wrapping is checked, and null gives false.
     */
    public boolean validInContext(Context ctx) {
        boolean ret = false;
        if (ctx != null) {
            Context octx = getContext();
            if (ctx == octx) {
                ret = true;
            } else {
                if (octx instanceof ContextWrapper) {
                    if (ctx == ((ContextWrapper)octx).getBaseContext()) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            }
        }

        return ret;
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false declines the search request while this dialog has focus.
        return false;
    }
}
