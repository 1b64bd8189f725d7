package cn.telnolin.msn.modules.common.misc;

/**
 * 处理Back键按事件
 */
public interface IActivityBackHandle {
	/**
	 * 处理Back键按下到Activity事件
	 * @return 是否完全拦截自身处理事件
	 */
	boolean backHandle();
}
