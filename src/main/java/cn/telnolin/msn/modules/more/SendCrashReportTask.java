/*
 * Collects logs with LogCollector, then builds a crash report and passes it to
 * LogCollector.sendLog. doExecute only collects; the report text, made of a preface, the app
 * version, the account id and the stored exception logs, is put together in onExecuteOk. Progress
 * is shown in a dialog with the loading text.
 */
package cn.telnolin.msn.modules.more;

import android.content.Context;

import cn.telnolin.framework.tasks.TaskBase;
import cn.telnolin.framework.utilities.routine.RoutinUtil;
import cn.telnolin.msn.R;
import cn.telnolin.msn.core.MsnApplicationWithCenterHub;
import cn.telnolin.shared.suites.misc.tasks.TaskProgressViewByDialog;
import cn.telnolin.shared.suites.traceback.ExceptionLogItem;

import java.util.List;

import org.focuser.sendmelogs.LogCollector;

public class SendCrashReportTask extends TaskBase<Void,Void> {

	
	/**
	 * Created in the constructor and used in both steps, so collect and sendLog act on the same
	 * collector.
	 */
	private LogCollector logCollector;

 
    public SendCrashReportTask(Context context) {
        super(context, new TaskProgressViewByDialog(MsnApplicationWithCenterHub.getInstance().getString(R.string.text_activity_send_crash_loading_text_msn)));

        logCollector = new LogCollector(context);
    }

   

    @Override
    protected Void doExecute() throws Exception {
        logCollector.collect();
        
        
        return null;
    }

    @Override
    protected void onExecuteOk(Void result) {
    	StringBuilder sb = new StringBuilder(getContext().getString(R.string.text_more_crash_report_preface_msn));
        sb.append("\n").append("ver:")
		.append(MsnApplicationWithCenterHub.getInstance().getConfigurationCenter().getVersionName())
		.append("\n").append("uid:")
		.append(MsnApplicationWithCenterHub.getInstance().getPreferenceCenter().getMyAccount())
		.append("\n");
        // The storage center is looked up for the routine of this task's context, and its
        // exception log items are dumped into one string.
        List<ExceptionLogItem> crashes = MsnApplicationWithCenterHub.getInstance().getStorageCenter(RoutinUtil.getRoutine(getContext())).getExceptionLogStore().fetchAll(false);
        String crashInfo = ExceptionLogItem.dumpLogItems(crashes);
        sb.append("Crash logs:\n").append(crashInfo).append("\n");
        
        // The report title resource and the built text go out together with a fixed recipient
        // string.
        logCollector.sendLog("android-crashreport@mail.example", getContext().getString(R.string.text_more_crash_report_title_msn), sb.toString());
    }

}
