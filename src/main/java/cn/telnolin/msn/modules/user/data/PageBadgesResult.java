/*
 * Serializable holder for the array of PageBadges that the badge search call returns; the getter
 * hands back the stored array itself.
 */
package cn.telnolin.msn.modules.user.data;

import java.io.Serializable;

public class PageBadgesResult implements Serializable {
	private static final long serialVersionUID = -5086084157053116943L;
	
	private PageBadges[] pages;

	public final PageBadges[] getPages() {
		return pages;
	}

	public final void setPages(PageBadges[] pages) {
		this.pages = pages;
	}
}
