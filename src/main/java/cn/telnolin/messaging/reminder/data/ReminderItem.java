package cn.telnolin.messaging.reminder.data;

import cn.telnolin.framework.databases.DataItemBase;

public class ReminderItem extends DataItemBase { 
    private String packetId;
    private Long owner;
    private String body;
    private ReminderStatus status;
    private long timestamp;
    
    /**
     * A null id means the item has not been stored yet. The overload that takes a primitive long
     * is chosen for int or long arguments, such as ids read from a cursor.
     */
    public ReminderItem(Long id, String pachetId, Long owner,String body,ReminderStatus status, long timestamp) {
        super(id);
        this.packetId = pachetId;
        this.owner = owner;
        this.body = body;
        this.status = status;
        this.timestamp = timestamp;
    }
    
    public ReminderItem(String pachetId, Long owner, String body,ReminderStatus status,long timestamp) {
        this(null, pachetId, owner, body, status, timestamp);
    }
    
    public ReminderItem(long id, String pachetId, Long owner,String body,ReminderStatus status, long timestamp) {
        this(Long.valueOf(id), pachetId, owner, body, status, timestamp);
    }
    
    public final String getPacketId() {
		return packetId;
	}
    
    public Long getOwner() {
		return owner;
	}
	
	public void setOwner(Long owner) {
		this.owner = owner;
	}
    
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}

	public ReminderStatus getStatus() {
		return status;
	}
	public void setStatus(ReminderStatus status) {
		this.status = status;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
