/*
 * Data item for a stream notification. It holds a title made of link segments, readable text, a
 * direction, a type string and a timestamp. Two public constants name known type values, and
 * getDisplayedTime turns the timestamp into an hours-and-minutes string.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import cn.telnolin.framework.databases.DataItemBase;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotifyItem extends DataItemBase {

	public static final String NOTIFY_ITEM_TYPE_ADMIN = "admin";
	public static final String NOTIFY_ITEM_TYPE_COMMENT = "comment";
	/**
	 * This is a 24-hour clock pattern without a date part, so notifications on different days can
	 * show the same text.
	 */
	private static final String DATE_FORMAT_PATTERN
		= "HH:mm";
	
	private StreamItemDirection direction;
	private StreamItemLink[] title;
	private String readable;
	private Timestamp now;
	private String type;
	
	public NotifyItem() { }
	
	public NotifyItem(StreamItemDirection direction, StreamItemLink[] title,
			String readable, Timestamp now, String type) {
		this.direction = direction;
		this.title = title;
		this.readable = readable;
		this.now = now;
		this.type = type;
	}
	
	public StreamItemDirection getDirection() {
		return direction;
	}
	public void setDirection(StreamItemDirection direction) {
		this.direction = direction;
	}
	public StreamItemLink[] getTitle() {
		return title;
	}
	public void setTitle(StreamItemLink[] title) {
		this.title = title;
	}
	public String getReadable() {
		return readable;
	}
	public void setReadable(String readable) {
		this.readable = readable;
	}
	public Timestamp getNow() {
		return now;
	}
	public void setNow(Timestamp now) {
		this.now = now;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Treats the stored timestamp's getTime() value as seconds and multiplies it by 1000 before
	 * formatting. For example, getTime() of 3600 becomes 3,600,000 ms, one hour after the epoch,
	 * shown in the device's default time zone. The cast to long happens before the multiplication,
	 * so the product is computed in long. Returns null when no timestamp is set.
	 */
	public String getDisplayedTime() {
		return this.getNow() != null?
			new SimpleDateFormat(NotifyItem.DATE_FORMAT_PATTERN)
				.format(new Date((long) this.getNow().getTime() * 1000))
			: null;
	}
	
} // public class NotifyItem extends DataItemBase {
