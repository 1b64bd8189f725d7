package cn.telnolin.shared.actions;

import cn.telnolin.framework.databases.DataItemBase;

/**
 * One executed action stored in the actionLogs table (see IActionLogsColumns). The id is null
 * until the item comes from a stored row.
 */
public class ActionLogItem extends DataItemBase {
	private String email;
	private long time;
	private String name;
	private String context;
	private String sender;
	private String args;
	private String extra;

	public ActionLogItem(Long id, String email, long time, String name, String context, String sender,
			String args, String extra) {
		super(id);
		this.email = email;
		this.time = time;
		this.name = name;
		this.context = context;
		this.sender = sender;
		this.args = args;
		this.extra = extra;
	}

	/**
	 * The account signed in when the action ran.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Milliseconds since the epoch.
	 */
	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getContext() {
		return context;
	}

	public String getSender() {
		return sender;
	}

	public String getArgs() {
		return args;
	}

	public String getExtra() {
		return extra;
	}
}
