/*
 * Lets the user write a comment on a stream item, or a reply to an existing comment, then posts it
 * and hands the created comment back to the caller. Callers start it through launchMe, which packs
 * the target id, reply target and reply flag into intent extras. The pre-layout listener reads
 * those extras back before the layout is built, and the post-layout listener wires up the editor
 * widget. The right navigation button sends through a background task and is enabled only while
 * the editor reports text. The left button and the back key ask for confirmation whenever text is
 * present, and a successful send returns the comment as the activity result.
 */
package cn.telnolin.msn.modules.stream;

import java.util.regex.Matcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.MsnConstants;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.ReminderDialog;
import cn.telnolin.msn.modules.common.data.TextCharLengthKind;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.CustomEditBehaviorWidget;
import cn.telnolin.msn.modules.common.widgets.TipDialog;
import cn.telnolin.msn.modules.stream.data.api.StreamCommentServiceInvoker;
import cn.telnolin.msn.modules.stream.data.contracts.StreamCommentItem;
import cn.telnolin.shared.actions.BackAction;
import cn.telnolin.shared.actions.PredefinedActionSenderKind;
import cn.telnolin.shared.activities.process.basiclayout.ActivityBasicLayoutFiller;
import cn.telnolin.shared.activities.process.basiclayout.IBasicNavigationDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.ExtendedTextView;

public class StreamCommentActionActivity extends NormalActivityBase<DefaultNormalPatternLayoutInfo> {
	public static final String ACTION_CONTEXT = "stream";

	public static final String INTENT_EXTRA_ARGUMENT_ID_FLAG = "argId";
	public static final String INTENT_EXTRA_REPLY_FLAG = "reply";
	public static final String INTENT_EXTRA_REPLY_TO_ID_FLAG = "reply_to_id";
	public static final String INTENT_EXTRA_REPLY_TO_FLAG = "reply_to";
	public static final String RESULT_DATA_KEY_COMMEMNT = "comment";
	
	/**
	 * Set from the launch extras. It chooses between the reply hint and the plain hint, and
	 * between the reply and stream header titles.
	 */
	private boolean isReply = false;

	/**
	 * Id of the item being commented on. It is passed unchanged to the service when sending.
	 */
	private int argId;
	private String replyTo;
	private String replyToId;
	
	private CustomEditBehaviorWidget behaviorWidget;
	/**
	 * Assigned only when the right navigation is filled, so editor callbacks that arrive earlier
	 * must null-check it.
	 */
	private ExtendedTextView sendButton;
	
	/**
	 * Java runs the listener field initializers before this constructor body, so both listeners
	 * are non-null when registered here.
	 */
	public StreamCommentActionActivity() {
		addOnPreApplyLayoutListener(this, onPreApplyLayoutListener);
		addOnPostApplyLayoutListener(this,onPostApplyLayoutListener);
	}

	private final ActivityBundleEventListenerBase onPreApplyLayoutListener = new ActivityBundleEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity,
				StateEventArgs<Bundle> args) {
			// The extras bundle must exist, so the activity has to be started with extras, as
			// launchMe does. Absent keys fall back to 0, null and false respectively.
			argId = StreamCommentActionActivity.this.getIntent().getExtras().getInt(INTENT_EXTRA_ARGUMENT_ID_FLAG);
			replyToId = StreamCommentActionActivity.this.getIntent().getExtras().getString(INTENT_EXTRA_REPLY_TO_ID_FLAG);
			replyTo = StreamCommentActionActivity.this.getIntent().getExtras().getString(INTENT_EXTRA_REPLY_TO_FLAG);
			isReply = StreamCommentActionActivity.this.getIntent().getExtras().getBoolean(INTENT_EXTRA_REPLY_FLAG);
		}
	};
	
	private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity,
				StateEventArgs<Bundle> args) {
			behaviorWidget = (CustomEditBehaviorWidget) findViewById(R.id.edit_behavior);
			behaviorWidget.setAction(new CustomEditBehaviorWidget.IEditBehaviorAction(){
				@Override
				public void canSend() {
					if(sendButton!=null){
						if(behaviorWidget.getTextCharEnum() == TextCharLengthKind.NULL){
							sendButton.setEnabled(false);
						}else{
							sendButton.setEnabled(true);
						}
					}
				}
				
			});
			
			if(isReply){
				behaviorWidget.getEditText().setHint(getString(R.string.text_streamcommentaction_hint_msn)+replyTo);
			}
			
		}
	};

	@Override
	public Integer getNameResId() {
		return R.string.action_activity_streamcommentaction_name_msn;
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_stream_comment_action_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {
			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public int getNavigationPartLayoutResId() {
						return R.layout.pattern_part_navigation_default_shared;
					}

					@Override
					public void fillNavigation(ActivityBasicLayoutFiller filler,
							ViewGroup header, View contentRoot,
							IBasicPatternLayoutInfo patternLayoutInfo,
							IBasicNavigationDefinition definition) {
						// This is where sendButton becomes non-null and can be enabled later by
						// canSend.
						sendButton = (ExtendedTextView) contentRoot.findViewById(R.id.pattern_navigation_text);
						sendButton.setText(R.string.text_activity_streamcommentaction_send_msn);
				        sendButton.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// Over-limit text only shows a reminder. Every other length kind
								// starts a new send task on each click.
								if(behaviorWidget.getTextCharEnum() == TextCharLengthKind.OVER_LIMIT){
									new ReminderDialog(StreamCommentActionActivity.this,getString(R.string.action_activity_chars_over_msn)).show();
								}else{
									new SendStreamCommentTask().execute();
								}
							}
				        } );
				        // Starts disabled because the editor is empty when the layout is first
				        // built.
				        sendButton.setEnabled(false);
					}
				};
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {
					@Override
					public Integer getTextResId() {
						return R.string.text_activity_streamcommentaction_cencel_msn;
					}
					
					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// Any character counts here, including whitespace only, so even a
								// single space triggers the discard confirmation instead of going
								// straight back.
								if (behaviorWidget.getEditText().getText().toString().length()>0) {
									hideSoftKeyBoard();
									new TipDialog(StreamCommentActionActivity.this).show();
								} else {
									BackAction action = new BackAction(StreamCommentActionActivity.this);
									action.executeAction(PredefinedActionSenderKind.NAVIGATION);
								}
							}
							
						};
					}
				};
			}
			
			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo(){
					@Override
					public Integer getHeaderTextResId() {
						// A true isReply uses the comment-reply title; otherwise the stream-reply
						// title is shown.
						return (isReply?
								Integer.valueOf(R.string.text_activity_streamcommentaction_comment_reply_title_msn):
								Integer.valueOf(R.string.text_activity_streamcommentaction_stream_reply_title_msn));
					}
					
				};
			}
		};
	}

	/**
	 * Hides the keyboard for whichever view currently has focus before a dialog is shown over it.
	 */
	private void hideSoftKeyBoard() {
		ApplicationWithCenterHub.getInstance().getSystemServiceCenter().getInputMethodManager().hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * The caller receives the new comment in onActivityResult under requestCode, read with
	 * RESULT_DATA_KEY_COMMEMNT. The screen slides in from the bottom while the caller stays still.
	 */
	public static void launchMe(Activity fromActivity,int requestCode,int argId,String replyTo,String replyToId,boolean isReply) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "context");
		Intent intent = new Intent(fromActivity, StreamCommentActionActivity.class);
		intent.putExtra(INTENT_EXTRA_REPLY_FLAG, isReply);
		intent.putExtra(INTENT_EXTRA_ARGUMENT_ID_FLAG, argId);
		intent.putExtra(INTENT_EXTRA_REPLY_TO_ID_FLAG, replyToId);
		intent.putExtra(INTENT_EXTRA_REPLY_TO_FLAG, replyTo);

		fromActivity.startActivityForResult(intent,requestCode);
		fromActivity.overridePendingTransition(
				R.anim.animation_program_screen_bottom_in_msn,
				R.anim.animation_no_effect);
	}

	/**
	 * Pairs with the entry animation in launchMe: whatever path closes the screen, it slides out
	 * to the bottom.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0,
				R.anim.animation_program_screen_bottom_out_msn);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean stopPropagetion = false;
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// Only the ACTION_DOWN half of a back press opens the dialog, so the matching ACTION_UP
		// cannot open a second one. Returning true consumes the event so the framework does not
		// close the screen.
		if( keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN && behaviorWidget.getEditText().getText().toString().length()>0 ){
			hideSoftKeyBoard();
			new TipDialog(StreamCommentActionActivity.this).show();
			stopPropagetion = true;
		}else{
			stopPropagetion = super.dispatchKeyEvent(event);
		}
		return stopPropagetion;
	}

private class SendStreamCommentTask extends TaskBase<Void,StreamCommentItem>{

		protected SendStreamCommentTask() {
			// Progress is shown in two places at once: a dialog with the wait text and the app's
			// message area.
			super(
					StreamCommentActionActivity.this,
					new TaskPogressMultipleViewer(
							new TaskProgressViewByDialog(
									MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_streamcommentaction_wait_submission_msn),
									true),
							new TaskProgressViewerInMessageArea()));
		
		}
		
		@Override
		protected StreamCommentItem doExecute() throws Exception {
			// The text is read when the task executes, not when the button was clicked.
			String content = behaviorWidget.getEditText().getText().toString();
			// Drop empty lines and trailing whitespace before sending
			Matcher matcher = MsnConstants.Application.EMPTY_LINE_PATTERN.matcher(content);
			content = matcher.replaceAll("");
			matcher = MsnConstants.Application.WHITE_SPACE_END_PATTERN.matcher(content);
			content = matcher.replaceAll("");
			StreamCommentServiceInvoker serviceInvoker = new StreamCommentServiceInvoker(StreamCommentActionActivity.this);
			// For a plain stream comment replyToId is whatever the caller passed, which launchMe
			// does not check.
			return serviceInvoker.sendStreamComment(argId, content, replyToId);
		}

		@Override
		protected void onExecuteOk(StreamCommentItem result) {
			Intent data = new Intent();
			// The cast requires StreamCommentItem to be Parcelable. Otherwise this line throws a
			// ClassCastException before any result is set.
			data.putExtra(RESULT_DATA_KEY_COMMEMNT, (Parcelable) result);
			setResult(
					Activity.RESULT_OK, 
					data);
			// Goes through the overridden finish, so the slide-out animation also plays after a
			// successful send.
			StreamCommentActionActivity.this.finish();
		}
		
	}
}
