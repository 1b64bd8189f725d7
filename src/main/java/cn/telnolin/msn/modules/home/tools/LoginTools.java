/*
 * Turns a login failure into the string resource id of the message to show the user.
 */
package cn.telnolin.msn.modules.home.tools;

import cn.telnolin.framework.exceptions.AuthorizationException;
import cn.telnolin.framework.exceptions.NetworkException;
import cn.telnolin.framework.exceptions.NoNetworkException;
import cn.telnolin.framework.exceptions.PlainException;
import cn.telnolin.framework.exceptions.ServerException;
import cn.telnolin.framework.exceptions.TimeoutException;
import cn.telnolin.framework.exceptions.UnsupportedNetworkException;
import cn.telnolin.msn.R;

public class LoginTools
{
    /**
     * Starts from the generic error message and narrows it by the exception's type. A null
     * throwable or a type that matches none of the checks keeps the generic message.
     */
    public static int parseLoginFailed(Throwable ex)
    {
        int id = R.string.text_activity_login_error_unexception_msn;
        if (ex != null)
        {
            // PlainException is tested first and is decided only by its code. An unlisted code
            // keeps the generic message and does not fall through to the type checks below. Those
            // checks run in order, so when an exception matches more than one type the earlier
            // check decides; the general NetworkException is tested last.
            if (ex instanceof PlainException)
                switch (((PlainException)ex).getCode())
                {
                // Example: a PlainException with code 403 gives the wrong-user-or-password
                // message, the same message an AuthorizationException gives. Code 302 gives the
                // network message.
                case 403:
                    id = R.string.text_activity_login_error_user_or_pass_msn;
                    break;
                case 302:
                    id = R.string.text_activity_login_error_network_msn;
                    break;
                }
            else if (ex instanceof AuthorizationException)
                id = R.string.text_activity_login_error_user_or_pass_msn;
            else if (ex instanceof ServerException)
                id = R.string.text_activity_login_error_server_msn;
            else if (ex instanceof TimeoutException)
                id = R.string.text_activity_login_error_timeout_msn;
            else if (ex instanceof NoNetworkException)
                id = R.string.text_activity_login_error_no_network_msn;
            else if (ex instanceof UnsupportedNetworkException)
                id = R.string.text_activity_login_error_unsupport_network_msn;
            else if (ex instanceof NetworkException)
                id = R.string.text_activity_login_error_network_msn;
        }
        return id;
    }
}
