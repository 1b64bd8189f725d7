/*
 * Base for a command object with an id, optional group and icon resource ids and a title resource
 * id; subclasses supply doExecute, and executeAction fires the registered callback after a
 * successful run.
 */
package cn.telnolin.framework.actions;

public abstract class ActionBase {
	private int id;

	private Integer groupId;

	private int titleResId;

	private Integer iconResId;

	public final Integer getGroupId() {
		return groupId;
	}

	public final void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public final int getTitleResId() {
		return titleResId;
	}

	public final void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public final Integer getIconResId() {
		return iconResId;
	}

	public final void setIconResId(Integer iconResId) {
		this.iconResId = iconResId;
	}

	public final int getId() {
		return id;
	}

	public int getOrder() {
		return 0;
	}

	private Callback callback;

	public final synchronized Callback getCallback() {
		return callback;
	}

	public final synchronized void setCallback(Callback callback) {
		this.callback = callback;
	}

	protected ActionBase(int id) {
		this.id = id;
	}

	protected ActionBase(int id, Integer groupId, int titleResId, Integer iconResId) {
		this(id);
		this.groupId = groupId;
		this.titleResId = titleResId;
		this.iconResId = iconResId;
	}

	protected abstract boolean doExecute(Object sender, Object[] args);

	public final void executeAction(Object sender, Object... args) {
		// doExecute's boolean decides whether the action counts as done; only then is runCallback
		// tried, which also needs a non-null callback and doCallback left true, its default.
		if (doExecute(sender, args)) {
			runCallback();
		}
	}

	/**
	 * Synchronized on the action, so the callback runs while holding the same lock as getCallback
	 * and setCallback.
	 */
	protected final synchronized void runCallback() {
		if (callback != null && isDoCallback()) {
			callback.callback(this);
		}
	}

	private boolean doCallback = true;

	public boolean isDoCallback() {
		return doCallback;
	}

	public void setDoCallback(boolean isDoCallback) {
		this.doCallback = isDoCallback;
	}

	public interface Callback {
		public void callback(ActionBase sender);
	}
}
