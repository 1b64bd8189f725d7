/*
 * Mutable holder for the account named in a subscribe or unsubscribe event; the hub's fires log
 * it.
 */
package cn.telnolin.messaging.common.event;

public class SubscribeInfo {
	private String from;
	public SubscribeInfo(String accout){
		from = accout;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
}
