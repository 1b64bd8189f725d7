/*
 * Uploads stored exception logs as one feedback traceback and then marks them as submitted.
 * doExecute reads the entries from the exception log store and builds a title from the account,
 * machine name, version name and the first entry's message. It builds a body that dumps every
 * entry, then sends both through the feedback invoker. onExecuteOk then flags each fetched entry
 * as submitted and writes it back; the exceptions field carries the list between the two methods.
 * Debuggable builds skip the upload entirely.
 */
package cn.telnolin.msn.modules.home.wizards;

import android.content.Context;

import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.msn.modules.more.data.api.FeedbackServiceInvoker;
import cn.telnolin.shared.suites.traceback.ExceptionLogItem;

import java.util.List;

public class SubmitTracebackTask extends TaskBase<Void, Void>
{
    //#region Fields (1)

    private List<ExceptionLogItem> exceptions;

    //#endregion Fields

    //#region Constructors (1)

    public SubmitTracebackTask(Context context)
    {
        super(context, null);
    }

    //#endregion Constructors

    //#region Methods (2)

    // Protected Methods (2) 

    @Override
    protected Void doExecute() throws Exception
    {
        // In a debuggable build nothing is fetched, so exceptions stays null and onExecuteOk has
        // nothing to update.
        if (MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().isDebuggable())
            return null;
        // fetchAll is called with true. The list kept here is exactly the set that onExecuteOk
        // later marks as submitted.
        exceptions = MsnApplicationWithCenterHub.getInstance()
                                                .getStorageCenter(RoutinUtil.getRoutine(getContext()))
                                                .getExceptionLogStore()
                                                .fetchAll(true);
        // With a null or empty list no request is made, and onExecuteOk has nothing to mark.
        if (exceptions != null && exceptions.size() > 0)
        {
            Context context = getContext();
            // The title format takes four arguments in this order: account, machine name, version
            // name and message. Only the first entry's message goes into the title; every entry
            // goes into the body.
            String title = context.getString(R.string.text_title_traceback_msn,
                                             MsnApplicationWithCenterHub.getInstance()
                                                                        .getPreferenceCenter()
                                                                        .getMyAccount(),
                                             MsnApplicationWithCenterHub.getInstance()
                                                                        .getConfigurationCenter()
                                                                        .getMachineName(),
                                             MsnApplicationWithCenterHub.getInstance()
                                                                        .getConfigurationCenter()
                                                                        .getVersionName(),
                                             exceptions.get(0).getMessage());
            StringBuilder content = new StringBuilder();
            // The body is the fixed heading line, then the dump of all entries, then a trailing
            // newline.
            content.append("Exception logs:\n")
                   .append(ExceptionLogItem.dumpLogItems(exceptions))
                   .append("\n");
            // If sendTraceback throws, doExecute does not complete. Entries are therefore marked
            // submitted only after the request has returned normally and onExecuteOk runs.
            new FeedbackServiceInvoker(context instanceof IRoutineCarrier ? (IRoutineCarrier)context
                                                                         : MsnApplicationWithCenterHub.getInstance()).sendTraceback(title,
                                                                                                                                    content.toString());
        }
        return null;
    }

    @Override
    protected void onExecuteOk(Void result)
    {
        if (exceptions != null)
            for (ExceptionLogItem item : exceptions)
            {
                // Each item is flagged and written back on its own through the store's updateItem.
                item.setSubmitted(true);
                MsnApplicationWithCenterHub.getInstance()
                                           .getStorageCenter(RoutinUtil.getRoutine(getContext()))
                                           .getExceptionLogStore()
                                           .updateItem(item);
            }
    }

    //#endregion Methods
}
