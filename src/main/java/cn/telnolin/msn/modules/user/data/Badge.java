package cn.telnolin.msn.modules.user.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * One badge: its name, icon URL and the page that tells about its prize.
 */
public class Badge implements Serializable {
	private static final long serialVersionUID = 3387409937611513246L;

	private String name;

	private String icon;

	private String prizeUrl;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getPrizeUrl() {
		return prizeUrl;
	}

	@JsonSetter("prize_url")
	public final void setPrizeUrl(String prizeUrl) {
		this.prizeUrl = prizeUrl;
	}
}
