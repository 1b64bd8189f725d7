package cn.telnolin.msn.modules.common.data.contracts;

import java.io.Serializable;

/**
 * One picture of a user profile, given by its URL.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = -1637032786740153247L;

	private String url;

	public Image() {
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
