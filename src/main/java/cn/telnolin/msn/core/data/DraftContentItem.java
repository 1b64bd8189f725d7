/*
 * Holds one saved draft message: owner id, target, text and last update time, with the row id kept
 * by DataItemBase. The fields are set only in the constructors. A null id marks a draft not yet
 * stored.
 */
package cn.telnolin.msn.core.data;

import cn.telnolin.framework.databases.DataItemBase;

/**
 * 草稿信息项目。
 * 
 */
public class DraftContentItem extends DataItemBase {
	public DraftContentItem(Long id, long owner, String target,
			String content, long timestamp) {
		super(id);
		this.owner = owner;
		this.target = target;
		this.content = content;
		this.timestamp = timestamp;
	}

	/**
	 * Leaves the id null for a draft that has no row yet.
	 */
	public DraftContentItem(long owner, String target,
			String content, long timestamp) {
		this(null, owner, target, content, timestamp);
	}
	
	/**
	 * Takes the primitive id read from a stored row (parseCurrentItem uses it) and boxes it before
	 * delegating.
	 */
	public DraftContentItem(long id, long owner, String target,
			String content, long timestamp) {
		this(Long.valueOf(id), owner, target, content, timestamp);
	}

	private long owner;
	private String target;
	private String content;
	private long timestamp;

	/**
	 * 获取草稿所关联的用户标识。
	 */
	public final long getOwner() {
		return this.owner;
	}

	/**
	 * 获取草稿的目的方用户。
	 */
	public final String getTarget() {
		return this.target;
	}

	/**
	 * 获取草稿内容。
	 */
	public final String getContent() {
		return this.content;
	}
	
	/**
	 * 获取草稿内容最后更新的时间。
	 */
	public final long getTimestamp() {
		return this.timestamp;
	}
}
