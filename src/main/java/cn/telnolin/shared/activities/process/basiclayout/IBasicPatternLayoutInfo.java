package cn.telnolin.shared.activities.process.basiclayout;

import android.view.ViewGroup;

import cn.telnolin.framework.activities.extenders.IPatternLayoutInfo;

/**
 * Information for building basic layout pattern for an activity.
 * <ul>
 * <li>View layout pattern.</li>
 * <li>Containers for headers, navigation items.</li>
 * <li>Content container.</li>
 * </ul>
 */
public interface IBasicPatternLayoutInfo extends IPatternLayoutInfo {
	// information wrapper
	IBasicPatternLayoutDefinition getLayoutDefinition();

	/**
	 * May return null. The default implementation does so when layoutInfo is not an
	 * IBasicPatternLayoutInfo.
	 */
	ActivityBasicLayoutFiller createLayoutFiller(Integer specificLayoutResId,
			IPatternLayoutInfo layoutInfo);

	// ids to be fetched and modified
	IBasicHeaderInfo getHeaderInfo();

	/**
	 * Null navigation info skips that side entirely.
	 */
	IBasicNavigationInfo getLeftNavigation();

	IBasicNavigationInfo getRightNavigation();

	// delay show
	ViewGroup getDelayShowArea();
}
