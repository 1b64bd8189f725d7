/*
 * Extends the shared center hub with messaging centers. It registers a data center and a
 * communication center after the base registrations, and its factory overrides supply messaging
 * storage and configuration centers. The typed getters cast the base results, so each cast holds
 * only while the matching create method returns the messaging type. Subclasses must provide the
 * communication center.
 */
package cn.telnolin.messaging.core;

import cn.telnolin.framework.utilities.routine.IRoutineCarrier;
import cn.telnolin.shared.core.CommonApplicationWithCenterHub;

public abstract class MessagingApplicationWithCenterHub extends CommonApplicationWithCenterHub {

    /**
     * Casts the shared singleton, so the cast throws ClassCastException if the running application
     * is not a subclass of this hub.
     */
    public static MessagingApplicationWithCenterHub getInstance(){
        return (MessagingApplicationWithCenterHub)CommonApplicationWithCenterHub.getInstance();
    }

    @Override
    protected void registerMutableCenters() {
        // The base registrations run first, and the two messaging centers are added after them.
        super.registerMutableCenters();
        registerSingleMutableCenter(MessagingDataCenter.class, createDataCenter());
        registerSingleMutableCenter(MessagingCommunicationCenter.class, createCommunicationCenter());
    }

    @Override
    protected MessagingStorageCenter createStorageCenter() {
        return new MessagingStorageCenter(this);
    }

    @Override
    public MessagingStorageCenter getStorageCenter(IRoutineCarrier routine) {
        // This cast is valid only while createStorageCenter returns a MessagingStorageCenter, so
        // overriding that factory with another type breaks this getter.
        return (MessagingStorageCenter)super.getStorageCenter(routine);
    }

    protected MessagingDataCenter createDataCenter() {
        return new MessagingDataCenter(this);
    }

    public MessagingDataCenter getDataCenter(IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, MessagingDataCenter.class);
    }

    public MessagingCommunicationCenter getCommunicationCenter(IRoutineCarrier routine) {
        return retrieveSingleMutableCenter(routine, MessagingCommunicationCenter.class);
    }

    protected abstract MessagingCommunicationCenter createCommunicationCenter();

    @Override
    protected MessagingConfigurationCenter createConfigurationCenter() {
        return new MessagingConfigurationCenter(this);
    }

    @Override
    public MessagingConfigurationCenter getConfigurationCenter() {
        return (MessagingConfigurationCenter)super.getConfigurationCenter();
    }

}
