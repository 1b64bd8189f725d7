/*
 * An Android compound widget that wraps an EditText with a remaining-character counter and a
 * delete button. The constructor reads styled attributes, then inflates the layout and wires up
 * the child views. A text watcher runs on every edit: it updates the counter, its colour, the
 * delete icon and the empty/within/over-limit state, then notifies an optional action callback.
 * The delete button asks for confirmation in a dialog before clearing the text. The Context must
 * be an IActivityExtender, because both the watcher and the dialog cast it.
 */
package cn.telnolin.msn.modules.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.data.TextCharLengthKind;
import cn.telnolin.msn.modules.common.tools.EmotionTextWatcher;
import cn.telnolin.shared.helpers.misc.TypedArrayWrapper;

public class CustomEditBehaviorWidget extends FrameLayout {

	/**
	 * Holds whether the text is empty, within the limit or over it. The delete listener reads it
	 * to decide whether to show the dialog.
	 */
	private TextCharLengthKind textCharEnum;
	private Context mContext;
	private String content;
	private String hint;
	private String charsLength;
	private String formatString;
	/**
	 * Caches charsLength the first time the counter is computed. After that, setCharsLength no
	 * longer changes the counter or the over-limit check.
	 */
	private String limit;
	private EditText editText;
	private TextView textCharsView;
	private ImageView deleteIcon;
	private LinearLayout deleteContent;
	private IEditBehaviorAction action;
	private int inflateLayout;
	private boolean canEnter;

	public CustomEditBehaviorWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textCharEnum = TextCharLengthKind.NULL;
		// mContext is assigned between reading attributes and building views, because
		// CustomTextWatcher's constructor, created in initViews, reads mContext.
		extractAttrs(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	public CustomEditBehaviorWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void extractAttrs(Context context, AttributeSet attrs, int defStyle) {
		TypedArrayWrapper typedArray = new TypedArrayWrapper(context, attrs,
				cn.telnolin.R.styleable.Widget_CustomEditBehavior_Msn, defStyle, 0,
				"http://www.sifang.com/android/apk/res");

		try {
			// Attribute indices map to hint (0), content (1), character limit (2), layout (3) and
			// whether line breaks are allowed (4, default true).
			this.hint = typedArray.getString(0);
			this.charsLength = typedArray.getString(2);
			this.content = typedArray.getString(1);
			this.inflateLayout = typedArray.getResourceId(3,
					R.layout.piece_edit_content_msn);
			this.canEnter = typedArray.getBoolean(4, true);
		} finally {
			typedArray.recycle();
		}
	}

	private void initViews() {

		Context ctx = this.getContext();

		// The layout's root must be a RelativeLayout and must contain edit_content, delete_layout,
		// text_chars and delete_icon. It is inflated unattached and added at the end of this
		// method.
		RelativeLayout editContentLayout = (RelativeLayout) ApplicationWithCenterHub
				.getInstance().getSystemServiceCenter().getLayoutInflater(ctx)
				.inflate(getInflateLayout(), this, false);

		editText = (EditText) editContentLayout.findViewById(R.id.edit_content);
		editText.setHint(getHint());
		editText.setHintTextColor(ctx.getResources().getColor(R.color.streamCommentReplyHint));
		editText.addTextChangedListener(new CustomTextWatcher());
		// The watcher is already attached, so setText fires it. textCharsView is still null at
		// that point, so the counter block in onTextChanged is skipped for the initial content.
		if (getContent() != null) {
			editText.setText(getContent());
			editText.setSelection(getContent().length());
		}

		deleteContent = (LinearLayout) editContentLayout
				.findViewById(R.id.delete_layout);
		deleteContent.setOnClickListener(deleteContentListener);

		textCharsView = (TextView) editContentLayout
				.findViewById(R.id.text_chars);
		textCharsView.setText(getCharsLength());

		deleteIcon = (ImageView) editContentLayout
				.findViewById(R.id.delete_icon);
		deleteIcon.setVisibility(View.GONE);
		this.addView(editContentLayout);
	}


	private class CustomTextWatcher extends EmotionTextWatcher {
		
		public CustomTextWatcher(){
			super((IActivityExtender)mContext, editText);
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// drop an entered line break when line breaks are not allowed
			if(!canEnter()){
				// Removes the just-inserted range. For example, typing a newline after "ab" gives
				// start 2 and count 1, so replace(2, 3, "") drops it. The replace re-enters this
				// watcher.
				if(s.toString().endsWith("\n"))
					editText.getText().replace(start, start+count, "");
			}

			// Counts UTF-16 chars of the whole text, not just the changed span.
			int currentLength = editText.getText().toString().length();
			if (textCharsView != null) {
				textCharsView.setText(getCurrentTextCharsValue(currentLength));
				setStyleOfTextChars(s, currentLength);

				if(getAction() != null)
					getAction().canSend();
			}

			super.onTextChanged(s, start, before, count);

		}

	}

	private String getCurrentTextCharsValue(int currentLength) {
		if (formatString == null) {
			formatString = MsnApplicationWithCenterHub.getInstance().getString(
					R.string.text_content_chars_msn);
		}

		if (limit == null) {
			limit = getCharsLength();
		}

		// With limit "140" and 12 chars, this formats 128. It goes negative once over the limit.
		// parseInt throws if the limit is null or not numeric.
		return String.format(formatString,
				Integer.parseInt(limit) - currentLength);
	}

	private void setStyleOfTextChars(CharSequence s, int currentLength) {
		if (EmptyUtil.isEmpty(s.toString(), true)) {
			textCharEnum = TextCharLengthKind.NULL;
			deleteIcon.setVisibility(View.GONE);
			textCharsView.setTextColor(getResources().getColor(R.color.text_char_color));
		} else {
			// With a limit of 140, a length of 141 selects OVER_LIMIT and a red counter, while 140
			// stays WITHIN_LIMIT.
			if (currentLength > Integer
					.parseInt((limit != null) ? limit : getCharsLength())) {
				textCharEnum = TextCharLengthKind.OVER_LIMIT;
				deleteIcon.setVisibility(View.VISIBLE);
				textCharsView.setTextColor(Color.RED);
			} else {
				textCharEnum = TextCharLengthKind.WITHIN_LIMIT;
				deleteIcon.setVisibility(View.VISIBLE);
				textCharsView.setTextColor(getResources().getColor(R.color.text_char_color));
			}
		}
	}

	private View.OnClickListener deleteContentListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The dialog appears only when text is present. Clicking with an empty field does
			// nothing.
			if (textCharEnum != TextCharLengthKind.NULL) {
				final CustomReminderDialog dialog = new CustomReminderDialog(
						(IActivityExtender) mContext);
				dialog.setTitleRes(R.string.action_activity_delete_title_msn)
						.setContent(R.string.action_activity_delete_content_msn)
						.setPositiveButton(
								R.string.action_activity_delete_ok_msn,
								new View.OnClickListener() {

									public void onClick(View v) {
										// Clearing the text fires the watcher, which also resets
										// the state and the counter.
										editText.setText(null);
										textCharEnum = TextCharLengthKind.NULL;
										
										if(getAction() != null)
											getAction().canSend();
										dialog.dismiss();
									}

								})
						.setNegativeButton(R.string.text_common_cancel_shared,
								new View.OnClickListener() {

									public void onClick(View v) {
										dialog.cancel();
									}

								}).show();
			}

		}
	};

	public EditText getEditText() {
		return this.editText;
	}

	public TextCharLengthKind getTextCharEnum() {
		return this.textCharEnum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getCharsLength() {
		return charsLength;
	}

	public void setCharsLength(String charsLength) {
		this.charsLength = charsLength;
	}

	public IEditBehaviorAction getAction() {
		return action;
	}

	public void setAction(IEditBehaviorAction action) {
		this.action = action;
	}

	public int getInflateLayout() {
		return inflateLayout;
	}

	public void setInflateLayout(int inflateLayout) {
		this.inflateLayout = inflateLayout;
	}

	public boolean canEnter() {
		return canEnter;
	}

	public void setCanEnter(boolean canEnter) {
		this.canEnter = canEnter;
	}

	/**
	 * canSend takes no arguments, so an implementation must read what it needs from the widget,
	 * such as getTextCharEnum.
	 */
	public static interface IEditBehaviorAction {

		void canSend();
	}

}
