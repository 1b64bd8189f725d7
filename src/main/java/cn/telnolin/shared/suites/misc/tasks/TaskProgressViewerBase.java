/*
 * Base progress viewer that runs a debug step before handing completion to subclasses.
 * executionCompleted is final. When the extra info is a TaskErrorInfo, it first calls
 * showHtmlForDebug and then always calls the subclass's executionFinished. In debuggable builds,
 * for HTML error content, showHtmlForDebug looks up the message container and text view from the
 * activity's basic pattern layout. It sets the display message, adds a long-click that opens the
 * web viewer with the error's reference location and structure content, and makes the container
 * visible.
 */
package cn.telnolin.shared.suites.misc.tasks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.telnolin.framework.activities.extenders.IActivityExtenderWithPatternLayout;
import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.tasks.IProgressViewer;
import cn.telnolin.framework.tasks.ProgressResultType;
import cn.telnolin.framework.tasks.TaskErrorInfo;
import cn.telnolin.shared.activities.process.basiclayout.IBasicMessageDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutDefinition;
import cn.telnolin.shared.activities.process.basiclayout.IBasicPatternLayoutInfo;
import cn.telnolin.shared.features.webbrowsers.CommonWebViewerActivity;

/**
 * Base progress viewer that shows HTML error content for debugging.
 */
public abstract class TaskProgressViewerBase implements IProgressViewer {

	/**
	 * Final, so a subclass cannot skip the debug step. Subclasses react through executionFinished,
	 * which runs after it.
	 */
	@Override
	public final void executionCompleted(final Context context,
			final ProgressResultType resultType,
			final IProgressResultExtraInfo resultExtraInfo) {
		// instanceof is false for null, so null extra info goes straight to executionFinished.
		if (resultExtraInfo instanceof TaskErrorInfo) {
			showHtmlForDebug(context, (TaskErrorInfo) resultExtraInfo);
		}
		executionFinished(context, resultType, resultExtraInfo);
	}

	public abstract void executionFinished(final Context context,
			final ProgressResultType resultType,
			final IProgressResultExtraInfo resultExtraInfo);

	private void showHtmlForDebug(final Context context,
			final TaskErrorInfo msg) {

		// in debug builds, HTML error content can be opened in a web viewer by a long click on the message
		if (msg.getContentStrctureType() == TaskErrorInfo.ContentStructureTypeKind.HTML
				&& ApplicationWithCenterHub.getInstance()
						.getConfigurationCenter().isDebuggable()) {
			// Reached only for HTML content in debuggable builds. The context must then be an
			// Activity that implements IActivityExtenderWithPatternLayout, or these casts throw.
			final IPatternLayoutInfo layoutInfo = ((IActivityExtenderWithPatternLayout) context)
					.getPatternLayoutInfo();

			// A missing layout info, or one that is not a basic pattern layout, leaves the screen
			// unchanged.
			if (layoutInfo != null
					&& layoutInfo instanceof IBasicPatternLayoutInfo) {
				final IBasicPatternLayoutDefinition layoutDef = ((IBasicPatternLayoutInfo) layoutInfo)
						.getLayoutDefinition();
				final IBasicMessageDefinition msgDef = layoutDef
						.getMessageDefinition();
				if (msgDef != null) {
					final View container = ((Activity) context)
							.findViewById(msgDef.getMessageContainerId());
					if (container != null) {
						// If there is no text view id, no text or long-click is set, but the
						// container is still shown below.
						if (msg != null && msgDef.getMessageTextViewId() != null) {
							final View textView = ((Activity) context)
									.findViewById(msgDef.getMessageTextViewId());
							if (textView != null
									&& textView instanceof TextView) {
								((TextView) textView).setText(msg.getDisplayMessage());
								((TextView) textView)
										.setOnLongClickListener(new View.OnLongClickListener() {
											@Override
											public boolean onLongClick(View v) {
												// The viewer is started from the layout's target
												// activity rather than from the context passed in.
												// Returning true consumes the long click.
												CommonWebViewerActivity
														.comeToMe(
																layoutInfo.getTargetActivity()
																		.getActivity(),
																false, null,
																null,
																msg.getReferenceLocation(),
																msg.getStructureContent());
												return true;
											}
										});
							}
						}
						// The container becomes visible whenever it is found, even if the text
						// view was missing or was not a TextView.
						container.setVisibility(View.VISIBLE);
					}
				}
			}
		}

	}
}
