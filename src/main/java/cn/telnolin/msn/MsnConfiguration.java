/*
 * Holds constants for the MSN client: the installation source tag, the default server type, the
 * advertised feature names and a logging switch; it is never instantiated.
 */
package cn.telnolin.msn;

import cn.telnolin.framework.communication.api.ServerTypeKind;

public final class MsnConfiguration {
    public static final String INSTALLATION_SOURCE = "others";
    public static final ServerTypeKind SERVER_TYPE_DEFAULT = ServerTypeKind.DEV;
    public static final String[] SUPPORTED_FEATURES = {"sysinfo", "image"};

    public static final boolean REQUIRES_LOG_AS_DEBUGGABLE = false;

    private MsnConfiguration() {
    }
}
