/*
 * Lets the user manage their own tags. It lists the tags already added, each with a delete action,
 * and pages of suggested tags, each with an add action. It also has a text field and button for
 * adding a typed tag. After layout, the added tags come from the intent's "tags" extra, and render
 * starts a task that loads the suggestions. Each add or delete runs a background task whose result
 * replaces the whole added list and redraws it. The back button returns the current added list in
 * the result intent under the same key.
 */
package cn.telnolin.msn.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.telnolin.framework.activities.baseclasses.NormalActivityBase;
import cn.telnolin.framework.activities.extenders.ActivityBundleEventListenerBase;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.activities.extenders.IActivityRenderingExtension;
import cn.telnolin.framework.activities.extenders.IRenderTypeInfo;
import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.tasks.TaskPogressMultipleViewer;
import cn.telnolin.framework.utilities.event.StateEventArgs;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.common.tasks.TaskProgressViewerInMessageArea;
import cn.telnolin.msn.modules.common.widgets.TagView;
import cn.telnolin.msn.modules.user.data.api.AddTagServiceInvoker;
import cn.telnolin.msn.modules.user.data.api.DeleteTagServiceInvoker;
import cn.telnolin.msn.modules.user.data.api.SuggestedTagsServiceInvoker;
import cn.telnolin.msn.modules.user.data.contracts.SearchTagResult;
import cn.telnolin.shared.activities.process.IRefreshable;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalHeaderInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalNavigationInfo;
import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.misc.widgets.FlowLayout;

public class UserTagActivity extends
		NormalActivityBase<DefaultNormalPatternLayoutInfo> implements
		IRefreshable {

	/**
	 * Page size for suggested tags. Lists longer than this are shown one page at a time.
	 */
	private static final int TAG_LENGTH_END_DEFAULT = 10;
	private static final int TAG_LENGTH_START_DEFAULT = 0;

	private FlowLayout suggestedTagsFlow;
	private FlowLayout addedTagsFlow;
	private EditText addEditText;
	/**
	 * Current added tags. They are shown in addedTagsFlow and handed back on leaving.
	 */
	private String[] addedTags;
	/**
	 * The first non-null suggestion list, kept for paging.
	 */
	private String[] tags;
	/**
	 * Start of the next page, set by fillTags and used by the next-page click.
	 */
	private int currentStartIndex;

	public UserTagActivity() {
		super();
		// Registered here so the view lookups in the listener run only after the layout has been
		// applied.
		this.addOnPostApplyLayoutListener(this, onPostApplyLayoutListener);
	}

	private final ActivityBundleEventListenerBase onPostApplyLayoutListener = new ActivityBundleEventListenerBase() {

		@Override
		public void onEvent(IActivityExtender activity,
				StateEventArgs<Bundle> args) {
			suggestedTagsFlow = (FlowLayout) activity.getActivity()
					.findViewById(R.id.user_tag_suggested_tags);
			addedTagsFlow = (FlowLayout) activity.getActivity().findViewById(
					R.id.user_tag_added_tags);
			addEditText = (EditText) activity.getActivity().findViewById(
					R.id.user_tag_add_tag);
			TextView next = (TextView) activity.getActivity().findViewById(
					R.id.user_tag_next_text);
			next.setOnClickListener(nextOnClickListener);
			Button addTagBtn = (Button) activity.getActivity().findViewById(
					R.id.user_tag_add_button);
			addTagBtn.setOnClickListener(addTagBtnOnClickListener);
			// May be null, and fillAddedTags then shows an empty list.
			addedTags = getIntent().getStringArrayExtra("tags");
			fillAddedTags();

		}
	};

	private View.OnClickListener addTagBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AddUserTagTask task = new AddUserTagTask();
			// The typed text is passed unchanged as the task's only parameter, which doExecute
			// reads as index 0.
			task.execute(addEditText.getText().toString());
		}
	};

	private View.OnClickListener nextOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passing null makes fillTags page through the cached tags from currentStartIndex.
			fillTags(null, currentStartIndex);
		}
	};

	private void fillAddedTags() {
		// Cleared first, so redrawing after each add or delete does not duplicate views.
		addedTagsFlow.removeAllViews();
		if ((addedTags != null) && (addedTags.length > 0)) {
			for (String tag : addedTags) {
				TagView.inflatTagView(this,
						R.layout.item_tag_user_tags_added_msn, addedTagsFlow,
						tag, null, deleteTagOperation);
			}
		}
	}

	// Shows one page of suggested tags starting at startIndex; after the last
	// page the paging starts over from the beginning.
	private void fillTags(String[] result, int startIndex) {

		// Only the first non-null result is kept, and later results do not replace the cache.
		if ((result != null) && (tags == null)) {
			tags = result;
		}

		suggestedTagsFlow.removeAllViews();

		String[] tgsClient = null;

		if ((tags != null) && (tags.length > TAG_LENGTH_END_DEFAULT)) {
			// Example with 25 tags: start 0 shows tags 0 to 9 and sets the next start to 10. Start
			// 10 shows 10 to 19 and sets 20. At start 20, 30 is greater than 25, so the last five
			// tags are shown and the next start goes back to 0.
			if ((startIndex + TAG_LENGTH_END_DEFAULT) > tags.length) {
				tgsClient = new String[tags.length - startIndex];
				currentStartIndex = 0;
				System.arraycopy(tags, startIndex, tgsClient, 0,
						tags.length - startIndex);
			} else {
				tgsClient = new String[TAG_LENGTH_END_DEFAULT];
				System.arraycopy(tags, startIndex, tgsClient, 0,
						TAG_LENGTH_END_DEFAULT);
				currentStartIndex = startIndex + TAG_LENGTH_END_DEFAULT;
			}
		} else {
			// With ten or fewer tags, the passed result (or the cached tags when none is passed)
			// is shown whole, without paging.
			tgsClient = (result != null) ? result : tags;
		}

		if (tgsClient != null) {
			for (String tg : tgsClient) {
				TagView.inflatTagView(this,
						R.layout.item_tag_user_tags_suggested_msn,
						suggestedTagsFlow, tg, null, addTagOperation);
			}
		}
	}

	/**
	 * Attached to every added-tag view, so its action removes that tag through the delete task.
	 */
	private TagView.ITagOperation deleteTagOperation = new TagView.ITagOperation() {

		@Override
		public void execute(String tagName) {
			DeleteUserTagTask dutt = new DeleteUserTagTask();
			dutt.execute(tagName);
		}
	};

	/**
	 * Attached to every suggested-tag view, so choosing one adds it through the add task.
	 */
	private TagView.ITagOperation addTagOperation = new TagView.ITagOperation() {

		@Override
		public void execute(String tagName) {
			AddUserTagTask autk = new AddUserTagTask();
			autk.execute(tagName);
		}
	};

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_user_tag_msn;
	}

	@Override
	public DefaultNormalPatternLayoutInfo createPatternLayoutInfo() {
		return new DefaultNormalPatternLayoutInfo() {

			@Override
			public DefaultNormalNavigationInfo getRightNavigation() {
				return null;
			}

			@Override
			public DefaultNormalNavigationInfo getLeftNavigation() {
				return new DefaultNormalNavigationInfo() {

					@Override
					public View.OnClickListener getOnClickListener() {
						return new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								// Returns the added list under the same "tags" key this screen
								// reads at start. It may still be null if nothing was passed or
								// changed.
								i.putExtra("tags", addedTags);
								// -1 is Activity.RESULT_OK.
								setResult(-1, i);
								finish();
							}
						};
					}

					@Override
					public Integer getTextResId() {
						return R.string.text_common_back_shared;
					}
				};
			}

			@Override
			public DefaultNormalHeaderInfo getHeaderInfo() {
				return new DefaultNormalHeaderInfo() {

					@Override
					public Integer getHeaderTextResId() {
						return R.string.text_activity_user_tag_header_msn;
					}
				};
			}
		};
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		// The task's status register is returned to the caller of render, and the first page of
		// suggestions appears when the task succeeds.
		RetrieveUserTagsTask task = new RetrieveUserTagsTask();
		task.execute();
		return task.getStatusUpdatorRegister();
	}

	private class RetrieveUserTagsTask extends TaskBase<Void, SearchTagResult> {

		protected RetrieveUserTagsTask() {
			// Progress is shown both as a dialog with the loading message and in the message area.
			// The add and delete tasks use the same pair.
			super(UserTagActivity.this, new TaskPogressMultipleViewer(
					new TaskProgressViewByDialog(MsnApplicationWithCenterHub
							.getInstance().getString(
									R.string.task_message_loading_msn)),
					new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected SearchTagResult doExecute() throws Exception {
			SuggestedTagsServiceInvoker stsi = new SuggestedTagsServiceInvoker(
					UserTagActivity.this);
			return stsi.searchTags();
		}

		@Override
		protected void onExecuteOk(SearchTagResult result) {
			// Shows the first page from index 0, and this list also becomes the cached tags for
			// later pages.
			fillTags(result.getTags(), 0);
		}
	}

	private class AddUserTagTask extends TaskBase<String, SearchTagResult> {

		protected AddUserTagTask() {
			super(UserTagActivity.this, new TaskPogressMultipleViewer(
					new TaskProgressViewByDialog(MsnApplicationWithCenterHub
							.getInstance().getString(
									R.string.task_message_loading_msn)),
					new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected SearchTagResult doExecute() throws Exception {
			AddTagServiceInvoker dtsi = new AddTagServiceInvoker(
					UserTagActivity.this);
			// The tag is the first value passed to execute, either typed text or a chosen
			// suggestion.
			return dtsi.addTag(((String[]) this.getParameters())[0]);
		}

		@Override
		protected void onExecuteOk(SearchTagResult result) {
			// The server's returned list replaces the local one outright, so the screen always
			// shows the server's view of the added tags.
			addedTags = result.getTags();
			fillAddedTags();
		}
	}

	private class DeleteUserTagTask extends TaskBase<String, SearchTagResult> {

		protected DeleteUserTagTask() {
			super(UserTagActivity.this, new TaskPogressMultipleViewer(
					new TaskProgressViewByDialog(MsnApplicationWithCenterHub
							.getInstance().getString(
									R.string.task_message_loading_msn)),
					new TaskProgressViewerInMessageArea()));
		}

		@Override
		protected SearchTagResult doExecute() throws Exception {
			DeleteTagServiceInvoker dtsi = new DeleteTagServiceInvoker(
					UserTagActivity.this);
			return dtsi.deleteTag(((String[]) this.getParameters())[0]);
		}

		@Override
		protected void onExecuteOk(SearchTagResult result) {
			// As with adding, the returned list replaces addedTags and the added list is redrawn.
			addedTags = result.getTags();
			fillAddedTags();
		}
	}
}
