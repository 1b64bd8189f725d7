/*
 * A plain holder of the server and login settings for one connection; each setter stores its value
 * as given, and only getAddress and toString derive anything from the fields.
 */
package cn.telnolin.messaging.connection;

import cn.telnolin.framework.utilities.StringUtil;
import cn.telnolin.shared.SharedConstants;

/**
 * What XMPPConnector needs to open and log in a connection: server host, port and service name,
 * plus the user name, password and resource.
 */
public class ConnectionConfig {

	private String id;
	private String password;
	private String host;
	/**
	 * Stays 0 until setPort is called, and getAddress then formats that 0.
	 */
	private int port;
	private String serviceName;
	private String resourceId;

	public ConnectionConfig() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * The server address as "host:port".
	 */
	public String getAddress() {
		// For host "h" and port 5222 this gives "h:5222".
		return StringUtil.formatInvariant(SharedConstants.Environments.INTERNET_ADDRESS_FORMAT, host, port);
	}

	/**
	 * Leaves the password out, because the config is logged.
	 */
	@Override
	public String toString() {
		// With id "u1", host "h", port 5222, resource "r" and service "s" this gives "u1@h:5222/r
		// (s)".
		return StringUtil.formatInvariant("%s@%s/%s (%s)", id, getAddress(), resourceId, serviceName);
	}
}
