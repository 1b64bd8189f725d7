/*
 * Holds messaging configuration. The long-connect host comes from a fixed field value, and every
 * group-name, favorite-key and NPC-name accessor throws UnsupportedOperationException, so
 * subclasses must override any of them that get used.
 */
package cn.telnolin.messaging.core;

import cn.telnolin.shared.core.CommonConfigurationCenter;

public class MessagingConfigurationCenter extends CommonConfigurationCenter {

    public MessagingConfigurationCenter(MessagingApplicationWithCenterHub app) {
        super(app);
    }

    @Override
    public String getLongConnectHost() {
        return longConnectHost;
    }
    /**
     * Nothing in this class assigns this field again, so the getter always returns this initial
     * value.
     */
    private String longConnectHost = "gmail.com";

    public String getOfflineGroupName() {
        throw new UnsupportedOperationException();
    }

    public String getOtherGroupName() {
        throw new UnsupportedOperationException();
    }

    public String getFavoriteGroupName() {
        throw new UnsupportedOperationException();
    }

    public String[] getFavoriteGroupKeyArray() {
        throw new UnsupportedOperationException();
    }

    public String getNPCName(String account) {
        throw new UnsupportedOperationException();
    }

}
