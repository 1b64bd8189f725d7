/*
 * A chained-setter dialog. Setters only store the title, content, button labels and listeners and
 * return this, and no view is touched until onStart. onStart inflates the layout, and initVars
 * then applies the stored values, hiding every part that was not set. show routes the real
 * Dialog.show through the activity extender's runOnUi. Constructor flags choose emoticon rendering
 * of the content and an optional checkbox row.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

public class CustomReminderDialog extends Dialog {

	private String title;
	private String content;
	private MsnLinkSpannable contentSpannable;
	
	private DialogInterface.OnCancelListener cancelListener;

	private Integer positiveButtonId;
	private View.OnClickListener positiveButtonListener;

	private Integer negativeButtonId;
	private View.OnClickListener negativeButtonListener;

	private boolean needCheckBox = false;
	
	private boolean needShowEmoticon = false;
	
	private IActivityExtender activity;

	public CustomReminderDialog(IActivityExtender activity) {
		super(activity.getActivity(), R.style.DialogTranslucentStyle);
		this.activity = activity;
		ExceptionUtil.assertArgumentNotNull(activity.getActivity(), "context");
	}

	public CustomReminderDialog setTitleRes(int titleRes) {
		this.title = getContext().getResources().getString(titleRes);
		return this;
	}
	
	public CustomReminderDialog setTitleRes(String title) {
		this.title = title;
		return this;
	}

	public CustomReminderDialog setContent(String content) {
		this.content = content;
		return this;
	}
	
	public CustomReminderDialog setContentSpannable(MsnLinkSpannable contentSpannable){
		this.contentSpannable = contentSpannable;
		return this;
		
	}

	/**
	 * Resource overloads resolve the string at once through the dialog's context.
	 */
	public CustomReminderDialog setContent(int contentRes) {
		this.content = getContext().getResources().getString(contentRes);
		return this;
	}

	/**
	 * A button is shown only when both its label id and its listener are set.
	 */
	public CustomReminderDialog setPositiveButton(int positiveButtonId,
			View.OnClickListener listener) {
		this.positiveButtonId = positiveButtonId;
		this.positiveButtonListener = listener;
		return this;
	}

	public CustomReminderDialog setNegativeButton(int negativeButtonId,
			View.OnClickListener listener) {
		this.negativeButtonId = negativeButtonId;
		this.negativeButtonListener = listener;
		return this;
	}
	
	public CustomReminderDialog setCancelListener(DialogInterface.OnCancelListener listener){
		this.cancelListener = listener;
		return this;
	}

	public CustomReminderDialog(IActivityExtender activity,boolean needShowEmoticon){
		this(activity);
		this.needShowEmoticon = needShowEmoticon;
	}
	
	public CustomReminderDialog(IActivityExtender activity,boolean needShowEmoticon,boolean needCheckBox){
		this(activity);
		// The flags are assigned after this(activity) has run the base constructor.
		this.needShowEmoticon = needShowEmoticon;
		this.needCheckBox = needCheckBox;
	}
	
	@Override
	protected void onStart() {
		// onStart inflates the layout on each start, so values changed before a later show take
		// effect.
		FrameLayout view = (FrameLayout) getLayoutInflater().inflate(
				R.layout.dialog_status_reminder_msn, null);
		getWindow().setContentView(view);
		initVars();
	}

	@Override
	public void show(){		
		activity.runOnUi(new Runnable(){
			@Override
			public void run() {
				showDialog();
			}});
	}
	
	/**
	 * Lets the Runnable reach Dialog.show instead of this overridden show, which would only post
	 * again.
	 */
	private void showDialog(){
		super.show();
	}

	private void initVars() {
		
		TextView titleView = (TextView) findViewById(R.id.status_reminder_title);
		if (this.title != null) {
			titleView.setText(this.title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		TextView contentView = (TextView) findViewById(R.id.status_reminder_content);
		if (this.content != null) {
			
			// Emoticon rendering needs content, the flag and a spannable all set; glyphs are sized
			// to 90% of the content view's line height.
			if(needShowEmoticon && contentSpannable!= null){
				SpannableStringBuilder contentWithEmoticon = SpannableTextTool.transToSpannable(activity,null, content, contentSpannable, (int)(contentView.getLineHeight()*0.9f), false, 1);
				contentView.setText(contentWithEmoticon);
			}else{
				contentView.setText(this.content);
			
			}
			// Lets long content scroll inside the text view.
			contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
				
		} else {
			contentView.setVisibility(View.GONE);
		}

		TextView blank = (TextView) findViewById(R.id.status_reminder_blank);
		TextView positiveBtn = (TextView) findViewById(R.id.status_reminder_positive_button);
		if (positiveButtonId != null && positiveButtonListener != null) {
			positiveBtn.setText(positiveButtonId);
			positiveBtn.setOnClickListener(positiveButtonListener);
		} else {
			positiveBtn.setVisibility(View.GONE);
			// The blank spacer only appears between two buttons, so it is hidden when either
			// button is missing.
			blank.setVisibility(View.GONE);
		}

		TextView negativeBtn = (TextView) findViewById(R.id.status_reminder_negative_button);
		if (negativeButtonId != null && negativeButtonListener != null) {
			negativeBtn.setText(negativeButtonId);
			negativeBtn.setOnClickListener(negativeButtonListener);
		} else {
			negativeBtn.setVisibility(View.GONE);
			blank.setVisibility(View.GONE);
		}

		if (cancelListener != null) {
			// The cancel listener is attached only at start, so it must be set before show.
			setOnCancelListener(cancelListener);
		}

		LinearLayout checkBoxLayout = (LinearLayout) findViewById(R.id.status_reminder_checkbox_layout);
		if (needCheckBox) {
			checkBoxLayout.setVisibility(View.VISIBLE);
		} else {
			checkBoxLayout.setVisibility(View.GONE);
		}
	}
}
