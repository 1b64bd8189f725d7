package cn.telnolin.framework.tasks;

/**
 * This is the extra information about the progress result when a task was canceled.
 */
public class TaskCancelInfo implements IProgressViewer.IProgressResultExtraInfo {

}
