/*
 * Event argument holding one boolean flag that says whether points should be updated; the setter
 * lets a receiver change the flag after the object has been constructed.
 */
package cn.telnolin.msn.modules.common.event;

import cn.telnolin.framework.utilities.event.EventArgs;

/**
 * Wraps whether the points need to be updated.
 */
public class UpdatePointEventArgs extends EventArgs{
    private boolean needUpdatePoint;
    
    public UpdatePointEventArgs(boolean needUpdatePoint) {
        this.needUpdatePoint = needUpdatePoint;
    }
    
    public boolean isNeedUpdatePoint(){
    	return this.needUpdatePoint;
    }
    
    public void setNeedUpdatePoint(boolean needUpdatePoint){
    	this.needUpdatePoint=needUpdatePoint;
    }

}
