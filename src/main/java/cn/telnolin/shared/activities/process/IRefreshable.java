package cn.telnolin.shared.activities.process;

/**
 * 刷新视图
 */
public interface IRefreshable {

}
