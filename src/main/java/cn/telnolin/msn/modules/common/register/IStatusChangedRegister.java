package cn.telnolin.msn.modules.common.register;

/**
 * 页面状态改变后，页面外观改变的注册接口
 */
public interface IStatusChangedRegister {
	
	/**
	 * 设置外观变更，灰色外观
	 */
	public static final boolean BUILD_GRAY_COLOR_FILTER=false;
	
	/**
	 * 设置外观变更，原始外观
	 */
	public static final boolean BUILD_ORIGIN_COLOR_FILTER=true;

	/**
	 * 设置页面外观
	 * @param buildColorFilter 是否原始外观
	 */
	public void setBuildColorFilter(boolean buildColorFilter);

	/**
	 * 切换当前页面外观
	 */
	public void switchAppearance();
}
