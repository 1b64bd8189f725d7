package cn.telnolin.framework.communication.api;

/**
 * <p>
 * Represents the server type.
 * </p>
 */
public enum ServerTypeKind {

    /**
     * <p>
     * 生产服务器。
     * </p>
     */
    NORMAL,

    /**
     * <p>
     * 测试服务器。
     * </p>
     */
    QA,

    /**
     * <p>
     * 开发服务器。
     * </p>
     */
    DEV,

    /**
     * <p>
     * 自定义服务器。
     * </p>
     */
    CUSTOM,
}
