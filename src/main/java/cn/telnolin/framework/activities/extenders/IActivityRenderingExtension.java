package cn.telnolin.framework.activities.extenders;

import cn.telnolin.framework.utilities.dispose.IDisposableHost;
import cn.telnolin.framework.utilities.event.CommonEventListenerBase;

/**
 * Extension to IActivityExtender about handling instance and/or activity rendering.
 * 在IActivityExtender中处理实例和/或活动呈现后进行扩展。
 */
public interface IActivityRenderingExtension {


    /**
     * Refresh the IActivityExtender instance.
     *
     * @param renderTypeInfo The render type
     * @return True if rendering had been invoked
     */
    boolean refresh(IRenderTypeInfo renderTypeInfo);

    /**
     * Checks whether a rendering is in progress.
     *
     * @return True if there is rendering in progress
     */
    boolean isRendering();

    /**
     * Checks whether a new rendering may be started while one is in progress.
     *
     * @return True if rendering is allowed while rendering
     */
    boolean allowRenderWhenRendering();

    /**
     * Gets the latest rendering type info.
     */
    IRenderTypeInfo getLatestRenderTypeInfo();

    /**
     * Register prerender listener.
     *
     * @param host     The host of the listener
     * @param listener The listener for rendering
     */
    void addOnPreRenderListener(IDisposableHost host, ActivityRenderEventListenerBase listener);

    /**
     * Remove the listener.
     *
     * @param listener The listener for rendering
     */
    void removeOnPreRenderListener(ActivityRenderEventListenerBase listener);

    /**
     * Register the listener which is called when the rendering completed.
     *
     * @param host     The host of the listener
     * @param listener The listener for rendering completed
     */
    void addOnRenderCompletedListener(IDisposableHost host, ActivityRenderEventListenerBase listener);

    /**
     * Remove the listener.
     *
     * @param listener The listener for rendering completed
     */
    void removeOnRenderCompletedListener(ActivityRenderEventListenerBase listener);

    /**
     * 对一些状态向应侦听器的注册器
     */
    abstract class StatusListenerRegisterBase {

        /**
         * Indicates whether listeners have been notified the status before (not for the first time).
         */
        private boolean statusUpdated;

        /**
         * Creates a new StatusListenerRegisterBase instance.
         */
        public StatusListenerRegisterBase() {
        }

        /**
         * Creates a new StatusListenerRegisterBase instance.
         *
         * @param statusUpdated Initial value of the status updated flag
         */
        public StatusListenerRegisterBase(boolean statusUpdated) {
            // The no-argument constructor leaves the flag false, meaning listeners have not been
            // notified yet.
            this.statusUpdated = statusUpdated;
        }

        /**
         * Gets the flag that indicates whether listeners have been notified the status before.
         */
        public final boolean isStatusUpdated() {
            // The flag is only read here. Nothing in this class uses it to decide whether to
            // register or notify.
            return this.statusUpdated;
        }


        /**
         * Sets the flag that indicates whether listeners have been notified the status before.
         */
        public final void setStatusUpdated(boolean value) {
            // This only stores the flag. Nothing here notifies listeners or consults
            // isOperationFinished, so implementations must keep the flag in step with the
            // notifications they actually send.
            this.statusUpdated = value;
        }


        /**
         * Checks whether the operation is finished, so no listener needs to be registered.
         */
        public abstract boolean isOperationFinished();

        /**
         * 注册状态侦听器。
         *
         * @param listenerHost The host for listener
         * @param listener     The listener to register
         */

        public abstract void registerListener(IDisposableHost listenerHost, CommonEventListenerBase listener);

        /**
         * 注销侦听器。
         *
         * @param listener The listener to deregister
         */
        public abstract void deregisterListener(CommonEventListenerBase listener);
    }
}
