/*
 * Carries the client's version string and platform name for a version check. The empty constructor
 * and setters let it be filled field by field, and either field may be null.
 */
package cn.telnolin.shared.features.version.contracts;

import java.io.Serializable;

public class VersionRequest
	implements Serializable
{
	//serial UID
	private static final long serialVersionUID = -2122345839827514578L;
	
	//field
	private String version;
	private String platform;
	
	//constructor
	public VersionRequest(){}
	
	public VersionRequest(String version,String platform)
	{
		//field
		this.version = version;
		this.platform = platform;
	}
	
	//property
	public final String getVersion()
	{
		return this.version;
	}
	
	public final void setVersion(String version)
	{
		this.version = version;
	}
	
	public final String getPlatform()
	{
		return this.platform;
	}
	
	public final void setPlatform(String platform)
	{
		this.platform = platform;
	}
}
