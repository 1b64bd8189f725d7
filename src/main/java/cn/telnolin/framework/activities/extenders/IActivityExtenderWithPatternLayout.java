package cn.telnolin.framework.activities.extenders;

/**
 * This interface is an extension of IActivityExtender for
 * injecting generic type for pattern layout usage.
 * 此接口是IActivityExtender的扩展，用于注入用于模式布局使用的泛型。
 * @param <TPatternLayout> 模式布局信息实例
 */
public interface IActivityExtenderWithPatternLayout<TPatternLayout extends IPatternLayoutInfo>
        extends IActivityExtender,
        IActivityLayoutExtensions<TPatternLayout> {
}
