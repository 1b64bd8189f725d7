/*
 * Stand-in for LogCollector of the third-party "SendMeLogs" library (package
 * org.focuser.sendmelogs), which is not on Maven Central. Only the members the app calls: it reads
 * this process's device log with "logcat -d" and offers it for sending by e-mail.
 */
package org.focuser.sendmelogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogCollector {

	private final Context context;
	private String log;

	public LogCollector(Context context) {
		this.context = context;
	}

	/**
	 * Dumps the device log and keeps the lines of this process (the pid column of the
	 * "threadtime" format). Returns whether any line was kept; a failure to run logcat gives
	 * false.
	 */
	public boolean collect() {
		String pid = String.valueOf(Process.myPid());
		StringBuilder sb = new StringBuilder();
		java.lang.Process logcat = null;
		try {
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "threadtime" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// "MM-DD HH:MM:SS.mmm  PID  TID L TAG: message"
					String[] fields = line.trim().split("\\s+", 4);
					if (fields.length > 2 && pid.equals(fields[2])) {
						sb.append(line).append('\n');
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (logcat != null) {
				logcat.destroy();
			}
		}
		log = sb.toString();
		return log.length() > 0;
	}

	/**
	 * Opens the e-mail chooser with the preface followed by the collected log as the body.
	 */
	public void sendLog(String email, String subject, String preface) {
		StringBuilder body = new StringBuilder();
		if (preface != null) {
			body.append(preface).append('\n');
		}
		if (log != null) {
			body.append(log);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(intent, subject);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
