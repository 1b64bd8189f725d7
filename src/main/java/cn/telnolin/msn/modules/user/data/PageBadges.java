package cn.telnolin.msn.modules.user.data;

import java.io.Serializable;

/**
 * One page of badges under its title.
 */
public class PageBadges implements Serializable {
	private static final long serialVersionUID = -2305117614357738043L;

	private String title;

	private Badge[] badges;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Badge[] getBadges() {
		return badges;
	}

	public final void setBadges(Badge[] badges) {
		this.badges = badges;
	}
}
