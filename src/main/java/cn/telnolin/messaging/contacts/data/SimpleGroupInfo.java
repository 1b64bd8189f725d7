/*
 * A contact group named by the user; it supplies only its name and a constant order weight of 0.
 */
package cn.telnolin.messaging.contacts.data;

/**
 * A group the user named. All such groups share weight 0, so they are told apart and ordered by
 * name.
 */
public class SimpleGroupInfo extends GroupInfo
{
	private final String name;
	
	public SimpleGroupInfo(String name)
	{
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public int getOrderWeight()
	{
		return 0;
	}
}
