package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.msn.modules.stream.data.contracts.StreamItemLink;

import java.io.Serializable;

/**
 * The last check-in shown on a home page: a linked title, the distance and the time, as text.
 */
public class LastCheckin implements Serializable {
	private static final long serialVersionUID = -4742517005948437781L;

	private StreamItemLink[] title;

	private String distance;

	private String time;

	public final StreamItemLink[] getTitle() {
		return title;
	}

	public final void setTitle(StreamItemLink[] title) {
		this.title = title;
	}

	public final String getDistance() {
		return distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}
}
