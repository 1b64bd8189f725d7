/*
 * Turns a thrown exception into a TaskErrorInfo and passes it to the result callback.
 * handleException builds the info through getExceptionMessage, wraps it in a Bundle under the key
 * "message", and hands the callback the exception along with the handled flag. getExceptionMessage
 * walks an else-if chain of exception types, so the first type that matches picks the error kind,
 * the message text and any HTML detail. A message that is empty after that step falls back to the
 * raw exception message.
 */
package cn.telnolin.shared.suites.misc.tasks;

import android.content.Context;
import android.os.Bundle;

import cn.telnolin.R;
import cn.telnolin.framework.core.ApplicationWithCenterHub;
import cn.telnolin.framework.exceptions.AuthorizationException;
import cn.telnolin.framework.exceptions.IExceptionHandler;
import cn.telnolin.framework.exceptions.LocationException;
import cn.telnolin.framework.exceptions.NetworkException;
import cn.telnolin.framework.exceptions.NoNetworkException;
import cn.telnolin.framework.exceptions.ParseException;
import cn.telnolin.framework.exceptions.PlainException;
import cn.telnolin.framework.exceptions.ServerException;
import cn.telnolin.framework.tasks.TaskErrorInfo;
import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;
import cn.telnolin.shared.helpers.JacksonHelper;
import cn.telnolin.shared.suites.misc.tasks.data.DetailMessage;

/**
 * Converts task exceptions into a {@link TaskErrorInfo} passed to the callback.
 */
public class TaskExceptionHandler implements IExceptionHandler {

	@Override
	public boolean handleException(final Context context,
			final Thread thread, final Throwable ex,
			final IHandleResultCallback callback, final Bundle extras) {
		// This flag is never changed, so every exception is reported as handled, both to the
		// caller and to the callback.
		boolean ret = true;

		final TaskErrorInfo msg = getExceptionMessage(context, ex);

		// Without a callback, the error info is built and then thrown away.
		if (callback != null) {
			final Bundle bundle = new Bundle();
			bundle.putParcelable("message", msg);
			callback.callback(context, thread, ex, ret, bundle);
		}

		return ret;
	}

	private final TaskErrorInfo getExceptionMessage(final Context context,
			final Throwable e) {
		// These defaults are what a null exception gets: UNSPECIFIC, no content structure, and
		// null text fields.
		TaskErrorInfo.ErrorTypeKind errorType = TaskErrorInfo.ErrorTypeKind.UNSPECIFIC;
		TaskErrorInfo.ContentStructureTypeKind contentStrctureType = TaskErrorInfo.ContentStructureTypeKind.NONE;
		String message = null;
		String detailContent = null;
		String targetUrl = null;
		if (e != null) {
			if (e instanceof AuthorizationException) {
				message = ApplicationWithCenterHub.getInstance().getString(
						CommonApplicationWithCenterHub.getInstance()
								.getResourceCenter()
								.getExceptionFormatAuthorizationResId());
			} else if (e instanceof NoNetworkException) {
				// NoNetworkException is the only case that sets an error kind other than
				// UNSPECIFIC.
				errorType = TaskErrorInfo.ErrorTypeKind.NONETWORK;
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_network_shared);
			} else if (e instanceof NetworkException) {
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_server_shared);
			} else if (e instanceof ServerException) {
				// ServerException is the only case marked as HTML content, which is what the
				// progress viewer checks before offering its debug web view.
				contentStrctureType = TaskErrorInfo.ContentStructureTypeKind.HTML;
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_server_shared);
				detailContent = e.getMessage();
				targetUrl = ((ServerException) e).getTargetUrl();
			} else if (e instanceof ParseException) {
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_parse_shared);
			} else if (e instanceof LocationException) {
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_location_shared);
			} else if (e instanceof PlainException) {
				// The exception message is read as a JSON DetailMessage. If parsing fails, the
				// stack trace is printed and msg stays null, so the raw message fallback below
				// applies.
				DetailMessage msg = null;
				try {
					msg = JacksonHelper.parseToDto(e.getMessage(),
							DetailMessage.class);
				} catch (ParseException parseError) {
					parseError.printStackTrace();
				}
				if (msg == null) {
					message = null;
				} else {
					message = msg.getMessage();
				}
			} else {
				// Any exception type not listed above is shown with the server error text.
				message = ApplicationWithCenterHub.getInstance().getString(
						R.string.exception_server_shared);
			}

			// Empty covers both a missing resource text and a PlainException without detail. The
			// fallback may itself be null.
			if (EmptyUtil.isEmpty(message)) {
				// fall back to the raw exception message
				message = e.getMessage();
			} else {
				// in debug builds append the raw exception message
				if (ApplicationWithCenterHub.getInstance()
						.getConfigurationCenter().isDebuggable()) {
					// With message "A" and exception message "B", the result is "A B". A null
					// exception message appends the text "null".
					message = new StringBuilder(message).append(" ")
							.append(e.getMessage()).toString();
				}
			}
		}

		return new TaskErrorInfo(errorType, message, contentStrctureType,
				detailContent, targetUrl);
	}
}
