/*
 * Holds one chat message row, mirroring the messages table columns, plus an in-memory extension
 * flag word that no constructor sets. The two public constructors build either an unsaved item
 * with a null id or a stored item with a boxed id, and both pass through one private constructor.
 * Static helpers test single bits of a flag word. createActions builds the per-message menu, but
 * only when the context is an activity extender and the parameter is CreateActionsParameters.
 * Resend is added for FAILED messages, copy for TEXT messages when the clipboard class is present,
 * and delete in every such case.
 */
package cn.telnolin.messaging.chat.data;

import android.content.Context;

import cn.telnolin.framework.actions.ActionBase;
import cn.telnolin.framework.actions.IActionable;
import cn.telnolin.framework.activities.extenders.IActivityExtender;
import cn.telnolin.framework.databases.DataItemBase;
import cn.telnolin.messaging.chat.actions.DeleteMessageAction;
import cn.telnolin.messaging.chat.actions.ResendMessageAction;
import cn.telnolin.messaging.contacts.data.ContactItem;
import cn.telnolin.shared.actions.CopyAction;

import java.util.ArrayList;
import java.util.List;

public class MessageItem extends DataItemBase implements IActionable
{
    /**
     * Carries the chat contact into createActions, which hands it to ResendMessageAction as the
     * fallback recipient.
     */
    public static class CreateActionsParameters
    {
        private ContactItem chatTo;
        
        public CreateActionsParameters(ContactItem chatTo)
        {
             this.chatTo = chatTo;
        }
        
        
    
  
        public final ContactItem getChatTo()
        {
            return chatTo;
        }



        public final void setChatTo(ContactItem chatTo)
        {
            this.chatTo = chatTo;
        }
    }
    
    /**
     * Bits of the stored flag column. FLAG_REFER_URL is bit 0 and marks refer as a URL.
     */
    public static int FLAG_NONE = 0;
    public static int FLAG_REFER_URL = 1;
    
    /**
     * Extension bits start at bit 4 (16) and bit 5 (32), and they are tested against extFlag
     * rather than flag.
     */
    public static int FLAG_EXTENTION_LOAD_FAILED = 1 << 4;
    public static int FLAG_EXTENTION_NEED_RELOAD = 1 << 5;
    
    /**
     * Tests one bit with a mask; for example, a flag of 17 (16 + 1) is true here and in
     * isLoadFailed, while a flag of 32 is false here.
     */
    public static boolean isUrl(long flag)
    {
        return (flag & FLAG_REFER_URL) > 0 ? true : false;
    }
    
    public static boolean isLoadFailed(long flag)
    {
        return (flag & FLAG_EXTENTION_LOAD_FAILED) > 0 ? true : false;
    }
    
    public static boolean needReload(long flag)
    {
        return (flag & FLAG_EXTENTION_NEED_RELOAD) > 0 ? true : false;
    }
    
    private String packetId;
    private long owner;
    private long user;
    
    private String userRes;
    private MessageDirection direction;
    private String body;
    private String bodySpannable;
    
    private String refer;
    
    private MessageType type;
    
    private MessageStatus status;
    private long flag;
    private String error;
    
    /**
     * Boxed so it can hold null, because the send_time column is nullable and rows from before
     * upgrade 1 have no value in it.
     */
    private Long sendTime;
    
    private long timestamp;
    
    /**
     * Has no table column and no constructor argument, so it is 0 on every new instance until it
     * is set, added to or copied.
     */
    private long extFlag;
    
    /**
     * The only place where all the stored fields are assigned. The public overloads differ only in
     * passing null or a boxed id to DataItemBase.
     */
    private MessageItem(
        Long id,
        String pachetId, 
        long owner,
        long user,
        String userRes,
        MessageDirection direction,
        String body,
        String bodySpannable,
        String refer,
        MessageType type,
        MessageStatus status,
        long flag,
        String error,
        Long sendTime,
        long timestamp)
    {
        super(id);

        this.packetId = pachetId;
        this.owner = owner;
        this.user = user;
        this.userRes = userRes;
        this.direction = direction;
        this.body = body;
        this.bodySpannable = bodySpannable;
        this.refer = refer;
        this.type = type;
        this.status = status;
        this.flag = flag;
        this.error = error;
        this.sendTime = sendTime;
        this.timestamp = timestamp;
    }
    
    public MessageItem(
            String pachetId, 
            long owner,
            long user,
            String userRes,
            MessageDirection direction,
            String body,
            String bodySpannable,
            String refer,
            MessageType type,
            MessageStatus status,
            long flag,
            String error,
            Long sendTime,
            long timestamp)
    {
        this(null, pachetId, owner, user, 
                userRes, direction, body, bodySpannable, refer, type, status, flag, 
                error, sendTime, timestamp);
    }

    public MessageItem(
            long id,
            String pachetId, 
            long owner,
            long user,
            String userRes,
            MessageDirection direction,
            String body,
            String bodySpannable,
            String refer,
            MessageType type,
            MessageStatus status,
            long flag,
            String error,
            Long sendTime,
            long timestamp)
    {
        // Boxing is required so that this call resolves to the private Long overload instead of to
        // this constructor itself.
        this(Long.valueOf(id), pachetId, owner, user, 
                userRes, direction, body, bodySpannable, refer, type, status, flag, 
                error, sendTime, timestamp);
    }  

    public final String getUserRes()
    {
        return userRes;
    }

    public final void setUserRes(String userRes)
    {
        this.userRes = userRes;
    }

    public final String getBodySpannable()
    {
        return bodySpannable;
    }

    public final void setBodySpannable(String bodySpannable)
    {
        this.bodySpannable = bodySpannable;
    }

    public final void setType(MessageType type)
    {
        this.type = type;
    }

    public final MessageType getType()
    {
        return type;
    }

    public final MessageStatus getStatus()
	{
		return status;
	}
	
	public final void setStatus(MessageStatus status)
	{
		this.status = status;
	}
	
	public final long getFlag()
    {
        return this.flag;
    }
	
	public final void setFlag(long flag)
	{
	    this.flag = flag;
	}
	
	/**
	 * ORs bits in and keeps the existing ones; for example, a flag of 1 becomes 17 after
	 * addFlag(16).
	 */
	public final void addFlag(long flag)
	{
	    this.flag |= flag;
	}
	
	/**
	 * Checks FLAG_REFER_URL in the stored flag, not in extFlag.
	 */
	public final boolean isReferUrl()
    {
        return isUrl(flag);
    }
	
	public final String getPacketId()
	{
	    return packetId;
	}
	
	public final long getOwner()
	{
		return owner;
	}
	
	public final long getUser()
	{
		return user;
	}
	
	public final void setBody(String body)
	{
		this.body = body;
	}
	
	public final String getBody()
	{
		return body;
	}
	
	public final void setRefer(String refer)
	{
	    this.refer = refer;
	}
	
	public final String getRefer()
	{
	    return refer;
	}
	
	public final MessageDirection getDirection()
	{
		return direction;
	}
	
	public void setError(String error)
	{
		this.error = error;
	}
	
	public final String getError()
    {
        return error;
    }
	
	public final Long getSendTime()
    {
        return sendTime;
    }
	
	public final void setSendTime(Long sendTime)
    {
        this.sendTime = sendTime;
    }
	
	public final long getTimestamp()
    {
        return timestamp;
    }
	
	public final long getExtFlag()
	{
	    return extFlag;
	}
	
	/**
	 * Reads extFlag, so it only reflects marks set in memory on this instance.
	 */
	public final boolean isExtLoadFailed()
	{
	    return isLoadFailed(this.extFlag);
	}
	
	public final boolean needReload()
	{
	    return needReload(this.extFlag);
	}
	
	public final void setExtFlag(long extFlag)
	{
	    this.extFlag = extFlag;
	}
	
	/**
	 * Merges bits in the same way as addFlag, but into extFlag.
	 */
	public final void addExtFlag(long extFlag)
	{
	    this.extFlag |= extFlag;
	}
	
	/**
	 * Replaces this item's extension bits with the other item's instead of merging them; other
	 * must be non-null.
	 */
	public final void copyExtFlag(MessageItem other)
	{
	    this.extFlag = other.extFlag;
	}
	
	/**
	 * Resets extFlag to FLAG_NONE (0), which drops both the load-failed and the reload marks.
	 */
	public final void clearExtFlag()
	{
	    this.extFlag = FLAG_NONE;
	}

    @Override
    public List<ActionBase> createActions(Context context, Object parameter)
    {
        List<ActionBase> ret = new ArrayList<ActionBase>();
        
        // Any other context or parameter type returns an empty list instead of throwing.
        if (context instanceof IActivityExtender && parameter instanceof CreateActionsParameters) {
            // Resend is offered only for FAILED messages, and the contact from the parameters
            // becomes its fallback recipient.
            if (this.getStatus() == MessageStatus.FAILED) {
               ret.add(new ResendMessageAction((IActivityExtender) context, this, ((CreateActionsParameters)parameter).getChatTo()));
            }
            
            // Copy needs both the clipboard check and the TEXT type, and it copies the raw body,
            // not the spannable form.
            if (canCopy()&& this.getType() == MessageType.TEXT) {
    			ret.add(new CopyAction((IActivityExtender) context, 
    			        this.getBody()) {
    				// Returns 66702, which falls numerically between the ids given to the resend
    				// (66701) and delete (66713) actions.
    				@Override
    				public int getOrder() {
    					return 66702;
    				}
    			        
    			    });
    			
    		}
            
            // Delete is added whenever the guard passes, whatever the message's status or type.
            ret.add(new DeleteMessageAction((IActivityExtender) context, this));
        }
        
        return ret;
    }
    
    
    
    // copying is offered only when the clipboard service interface is present
    private boolean canCopy()
    {
    	String clazz = "android.text.IClipboard";
    	// The class lookup runs on every createActions call. A missing class raises
    	// ClassNotFoundException, which is turned into false.
    	try {
    		Class<?> clipboardClass = Class.forName(clazz);
    		if (clipboardClass == null) {
    			return false;
    		}
    		return true;
    	} catch (ClassNotFoundException e) {
            return false;
    	}
    }
}
