/*
 * The three outcomes passed to IProgressViewer.executionCompleted.
 */
package cn.telnolin.framework.tasks;

public enum ProgressResultType {
	SUCCESS,
	FAILED,
	CANCEL;
}
