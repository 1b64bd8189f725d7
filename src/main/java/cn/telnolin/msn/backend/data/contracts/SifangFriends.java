/*
 * A serializable data holder for the array of friend entries returned by the friends call.
 */
package cn.telnolin.msn.backend.data.contracts;

import java.io.Serializable;

public class SifangFriends implements Serializable {
	/**
	 * Mark for serialization.
	 */
	private static final long serialVersionUID = -6465639314246095493L;

	private String[] friends;

	/**
	 * Returns the stored array itself, so changes a caller makes show up here.
	 */
	public final String[] getFriends() {
		return friends;
	}

	public final void setFriends(String[] friends) {
		this.friends = friends;
	}
}
