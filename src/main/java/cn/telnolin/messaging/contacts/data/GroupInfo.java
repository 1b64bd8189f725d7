/*
 * Abstract contact group with a display name and an order weight; toString gives the name.
 */
package cn.telnolin.messaging.contacts.data;

import android.text.TextUtils;

public abstract class GroupInfo
{
	public abstract String getName();
	
	public abstract int getOrderWeight(); // Groups will order by this. 
	
	@Override
	public final String toString()
	{
		return getName();
	}
	
	/**
	 * Equal weights mean equal groups, except at weight 0, where the names decide; for example,
	 * two weight-0 groups named "A" and "B" differ.
	 */
	public final boolean equals(GroupInfo other)
	{
		if (other == null)
			return false;
		else if (this == other)
			return true;
		else if (getOrderWeight() != other.getOrderWeight())
			return false;
		else if (getOrderWeight() == 0)	// 如果是localized和unassigned，对比名字
			return TextUtils.equals(getName(), other.getName());
		else
			return true;
	}
}
