/*
 * A list row that carries an image and text resource, an optional text, and a target screen;
 * choosing the row opens that screen from the given context.
 */
package cn.telnolin.msn.modules.user.data;

import android.content.Context;
import android.content.Intent;

import cn.telnolin.msn.modules.common.data.OperationalListItemBase;

public class UserProfileDynamicOperationListItem extends OperationalListItemBase {
	
	private Context fromActivity;
	/**
	 * May be null; a row without a target just displays and does nothing when chosen.
	 */
	private Class<?> targetActivityClass;
	private String content;//如果显示内容的话内容显示文本
	public UserProfileDynamicOperationListItem(Integer itemImageResId, Integer itemDescriptionTextResId,String content,Context fromActivity, Class<?> targetActivityClass) {
		super(itemImageResId, itemDescriptionTextResId);
		this.fromActivity = fromActivity;
		this.targetActivityClass = targetActivityClass;
		this.content = content;
		
	}
	
	public String getContent() {
		return content;
	}

	@Override
	public void doOperation() {
		
		// With no target class, doOperation returns at once and starts nothing.
		if (targetActivityClass != null)
		{
			Intent intent = new Intent(fromActivity, targetActivityClass);
			fromActivity.startActivity(intent);
            
		}
	}

	
	

}
