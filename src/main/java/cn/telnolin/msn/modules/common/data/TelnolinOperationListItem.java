/*
 * List entry that opens a given activity class from a given context when it is chosen, and carries
 * a count alongside its icon and description ids.
 */
package cn.telnolin.msn.modules.common.data;

import android.content.Context;
import android.content.Intent;

public class TelnolinOperationListItem extends OperationalListItemBase{

	private Context fromActivity;
	private Class<?> targetActivityClass;
	private int count;
	
	public TelnolinOperationListItem(Integer iconResId, Integer descriptionResId,int count,Context fromActivity,Class<?> targetActivityClass){
		super(iconResId, descriptionResId);
		this.fromActivity=fromActivity;
		this.targetActivityClass=targetActivityClass;
		this.count=count;
	}
	
	public int getCount(){
		return this.count;
	}
	
	@Override
	public void doOperation() {
		// With a null target class, doOperation does nothing and the item only carries its display
		// data.
		if(targetActivityClass!=null){
			Intent intent = new Intent(fromActivity,targetActivityClass);
			fromActivity.startActivity(intent);
		}
	}

}
