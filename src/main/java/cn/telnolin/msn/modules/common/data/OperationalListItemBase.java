/*
 * Base for entries in a list of operations. It holds icon and description resource ids, which the
 * no-argument constructor leaves null, and leaves the work done on selection to subclasses through
 * doOperation.
 */
package cn.telnolin.msn.modules.common.data;

public abstract class OperationalListItemBase {
	
	public OperationalListItemBase(){
		
	}
	
	/**
	 * Both ids are boxed Integers, so either may be null.
	 */
	public OperationalListItemBase(Integer iconResId,Integer descriptionResId){
		this.iconResId=iconResId;
		this.descriptionResId=descriptionResId;
	}
	
	/**
     * 操作图标
     */
    private Integer iconResId;

	public final Integer getIconResId() {
		return iconResId;
	}

	public final void setIconResId(Integer iconResId) {
		this.iconResId = iconResId;
	}
   
	/**
	 * 标题
	 */
	private Integer descriptionResId;

	public final Integer getDescriptionResId() {
		return descriptionResId;
	}

	public final void setDescriptionResId(Integer descriptionResId) {
		this.descriptionResId = descriptionResId;
	}
	
	/**
	 * 执行操作
	 */
	public abstract void doOperation();
}
