package cn.telnolin.framework.activities.extenders;

import android.content.Intent;

import cn.telnolin.framework.utilities.event.EventListenerBase;

/**
 * The class for handle the activity results.
 */
public abstract class ActivityResultHandlerListenerBase
        extends EventListenerBase<IActivityExtender, ActivityResultHandlerArgs> {

    /**
     * A null code here acts as a wildcard for that half of the match.
     */
    private Integer requestCode;
    private Integer resultCode;

    /**
     * Initializes a new instance of the ActivityResultHandlerListenerBase class.
     * @param requestCode 请求 代码
     * @param resultCode  结果代码
     */
    protected ActivityResultHandlerListenerBase(Integer requestCode, Integer resultCode) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    public final Integer getRequestCode() {
        return this.requestCode;
    }

    public final Integer getResultCode() {
        return this.resultCode;
    }

    @Override
    public boolean hits(ActivityResultHandlerArgs args) {
        if (args == null) {
            return false;
        }

        // Each stored code matches either any value, when it is null, or an equal one. For
        // example, with request 5 and result null, the listener handles every result for request
        // 5.
        return (this.requestCode == null || this.requestCode == args.getRequestCode())
                && (this.resultCode == null || this.resultCode == args.getResultCode());
    }

    @Override
    public void onEvent(IActivityExtender sender, ActivityResultHandlerArgs args) {
        // Null args are ignored. Otherwise the codes and the possibly null data Intent go to
        // handleActivityResult.
        if (args != null) {
            this.handleActivityResult(sender, args.getRequestCode(), args.getResultCode(), args.getData());
        }
    }

    /**
     * Called for custom processing when an application returns to this activity.
     *
     * @param activity    The activity giving the result
     * @param requestCode The request code for this result
     * @param resultCode  The result code for this result
     * @param data        The result data, if available
     */
    protected abstract void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data);

}
