/*
 * Base for comment-screen layout infos; it reports no delay-show area by returning null from
 * getDelayShowArea.
 */
package cn.telnolin.msn.modules.stream.layout;

import android.view.ViewGroup;

import cn.telnolin.shared.activities.process.normallayout.DefaultNormalPatternLayoutInfo;

public abstract class StreamCommentPatternLayoutInfo extends
		DefaultNormalPatternLayoutInfo {
	@Override
	public ViewGroup getDelayShowArea() {
		return null;
	}

}
