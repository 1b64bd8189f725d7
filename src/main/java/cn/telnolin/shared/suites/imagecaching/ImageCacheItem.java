package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.databases.DataItemBase;

/**
 * Image cache item, represents an item saved inside the database.
 */
public class ImageCacheItem extends DataItemBase {
	private String url;
	private Long cacheTime;
	private Long lastHitTime;
	private Integer hitCount;
	private int size;

	private String data;

	private CacheType type;

	/**
	 * A null id marks an item that has not been stored; the long overload carries an existing row
	 * id.
	 */
	private ImageCacheItem(Long id, String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data,
			CacheType type) {
		super(id);
		this.url = url;
		this.cacheTime = cacheTime;
		this.lastHitTime = lastHitTime;
		this.hitCount = hitCount;
		this.size = size;
		this.data = data;
		this.type = type;
	}

	public ImageCacheItem(String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data, CacheType type) {
		this(null, url, cacheTime, lastHitTime, hitCount, size, data, type);
	}

	public ImageCacheItem(long id, String url, Long cacheTime, Long lastHitTime, Integer hitCount, int size, String data,
			CacheType type) {
		this(Long.valueOf(id), url, cacheTime, lastHitTime, hitCount, size, data, type);
	}

	/**
	 * This leaves cacheTime and hitCount null, yet the table declares both not null, so they must
	 * be set before the item is written.
	 */
	public ImageCacheItem(String url, int size, String data, CacheType type) {
		this(null, url, null, null, null, size, data, type);
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the cacheTime
	 */
	public Long getCacheTime() {
		return cacheTime;
	}

	/**
	 * @param value
	 *            the cacheTime to set
	 */
	public void setCacheTime(Long value) {
		cacheTime = value;
	}

	/**
	 * @return the lastHitTime
	 */
	public Long getLastHitTime() {
		return lastHitTime;
	}

	/**
	 * @param value
	 *            the lastHitTime to set
	 */
	public void setLastHitTime(Long value) {
		lastHitTime = value;
	}

	/**
	 * @return the hitCount
	 */
	public Integer getHitCount() {
		return hitCount;
	}

	/**
	 * @param value
	 *            the hitCount to set
	 */
	public void setHitCount(Integer value) {
		hitCount = value;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(CacheType type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public CacheType getType() {
		return type;
	}
}
