/*
 * Shows a reminder dialog with an optional image, title and content, in a translucent no-title
 * theme. The constructors take text as strings or as string resource ids, and store null for any
 * part not given. initVars shows each view that has a value and hides the ones that do not, so one
 * layout serves every combination.
 */
package cn.telnolin.msn.modules.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnolin.msn.R;
import cn.telnolin.shared.features.dialog.RemindDialogBase;

public class ReminderDialog extends RemindDialogBase {
    private String titleString;
    private Integer imageResId;
    private String contentString;

    //only title
    public ReminderDialog(Context context, String title) {
        // Passing null here makes initVars hide the image and content views.
        this(context, title, null);
    }

    //title+image
    public ReminderDialog(Context context, String title, Integer imageResId) {
        this(context, title, imageResId, null);
    }

    //title+image+content
    public ReminderDialog(Context context,
                          String title,
                          Integer imageResId,
                          String content) {
        super(context, R.layout.dialog_reminder_msn,
                android.R.style.Theme_Translucent_NoTitleBar);
        this.imageResId = imageResId;
        this.titleString = title;
        this.contentString = content;
    }

    //custom layout
    public ReminderDialog(Integer layoutId, Integer title, Integer imageResId,
                          Context context) {
        // The custom layout constructor never sets contentString, so any content view in that
        // layout is hidden.
        super(context, layoutId, android.R.style.Theme_Translucent_NoTitleBar);
        this.imageResId = imageResId;
        // Resource ids are resolved right away with context.getString; a null id leaves the title
        // null so its view is hidden.
        this.titleString = title == null ? null : context.getString(title);
    }

    //params construction
    public ReminderDialog(Context context,
                          Integer title,
                          Integer imageResId,
                          Integer content) {
        super(context, R.layout.dialog_reminder_msn,
                android.R.style.Theme_Translucent_NoTitleBar);
        this.imageResId = imageResId;
        this.titleString = title == null ? null : context.getString(title);
        this.contentString = content == null ? null : context.getString(content);
    }

    /**
     * Every view is null-checked, so a layout without an image, title or content view still works
     * and simply skips that part.
     */
    @Override
    protected void initVars() {
        ImageView image = (ImageView) findViewById(R.id.image);
        TextView title = (TextView) findViewById(R.id.title);
        TextView content = (TextView) findViewById(R.id.content);

        if (imageResId != null && image != null) {
            image.setVisibility(View.VISIBLE);
            // The image is applied as the view's background resource, not as its image source.
            image.setBackgroundResource(imageResId);
        } else if (image != null) {
            image.setVisibility(View.GONE);
        }


        if (titleString != null && title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleString);
        } else if (title != null) {
            title.setVisibility(View.GONE);
        }

        if (contentString != null && content != null) {
            content.setVisibility(View.VISIBLE);
            content.setText(contentString);
        } else if (content != null) {
            content.setVisibility(View.GONE);
        }
    }

    /**
     * Intentionally empty: this dialog performs no action when the base class calls back.
     */
    @Override
    protected void callback() {
    }
}
