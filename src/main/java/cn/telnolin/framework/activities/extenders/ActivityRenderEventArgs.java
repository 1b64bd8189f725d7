package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * EventArgs carrying data about rendering an IActivityExtender. 
 */
public class ActivityRenderEventArgs extends EventArgs {

    private boolean isRefresh;
    private IRenderTypeInfo renderTypeInfo;

    /**
     * Both values are fixed here and are only read afterwards. The render type info is stored as
     * given and may be null.
     */
    public ActivityRenderEventArgs(boolean isRefresh, IRenderTypeInfo renderTypeInfo) {
        this.isRefresh = isRefresh;
        this.renderTypeInfo = renderTypeInfo;
    }

    /**
     * Whether this rendering is a refresh.
     */
    public final boolean isRefresh() {
        return this.isRefresh;
    }

    /**
     * 渲染类型描述Information.
     */
    public final IRenderTypeInfo getRenderTypeInfo() {
        return this.renderTypeInfo;
    }
}
