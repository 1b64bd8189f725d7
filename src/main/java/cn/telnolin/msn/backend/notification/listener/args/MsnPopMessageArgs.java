/*
 * Holds one pop-up message: sender id, display name, text, an optional activity to open and a
 * countdown the sender's poller uses to expire it.
 */
package cn.telnolin.msn.backend.notification.listener.args;

import android.app.Activity;
import android.content.Intent;

import cn.telnolin.framework.utilities.EmptyUtil;
import cn.telnolin.framework.utilities.event.EventArgs;

public class MsnPopMessageArgs  extends EventArgs{

	private String user;
	private String name;
	private String message;
	private Class<? extends Activity> to;
	
	// 剩余的检查次数，小于0时消息过期
	private int life;

	public MsnPopMessageArgs(String user,String name, String message,Class<? extends Activity> to) {
		this.user = user;
		// An empty name falls back to the user id, so the pop-up text always has a label.
		this.name = EmptyUtil.isEmpty(name)?user:name;
		this.message = message;
		this.to=to;
		reset();
	}

	public String getUser() {
		return user;
	}
	
	public String getName(){
		return name;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Does nothing here; a subclass can override it to put extras on the intent started when the
	 * pop-up is tapped.
	 */
	public void applyIntent(Intent intent){}
	
	public Class<? extends Activity> getTo(){
		return to;
	}
	
	/**
	 * Each call counts one check; from 14 the first 14 calls return false and the 15th returns
	 * true.
	 */
	public boolean islifeOver(){
		life--;
		return life<0;
	}
	
	public void reset(){
		life=14;
	}
}
