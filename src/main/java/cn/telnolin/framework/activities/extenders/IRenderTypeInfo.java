package cn.telnolin.framework.activities.extenders;

/**
 * 描述呈现的信息
 */
public interface IRenderTypeInfo {
}
