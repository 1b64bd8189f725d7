/*
 * Read-only record pairing a remote URL with the hash, byte length and timestamp known for it. One
 * public constructor makes a new record, whose id is null. The other rebuilds a stored record from
 * its row id. Both go through the private constructor, which hands the id to DataItemBase and sets
 * every field.
 */
package cn.telnolin.shared.suites.imagecaching;

import cn.telnolin.framework.databases.DataItemBase;

/**
 * Remote file addition item: the hash and length known for a remote URL, saved inside the
 * database (see IRemoteFileAdditionColumns).
 */
public class RemoteFileAdditionItem extends DataItemBase {
	private String url;
	private String hash;
	private long length;
	/**
	 * There are no setters, so every field keeps the value it got in the constructor.
	 */
	private long timestamp;

	/**
	 * A null id marks an item that has not been stored; the long overload carries an existing row
	 * id.
	 */
	private RemoteFileAdditionItem(Long id, String url, String hash, long length, long timestamp) {
		super(id);
		this.url = url;
		this.hash = hash;
		this.length = length;
		this.timestamp = timestamp;
	}

	public RemoteFileAdditionItem(long id, String url, String hash, long length, long timestamp) {
		this(Long.valueOf(id), url, hash, length, timestamp);
	}

	public RemoteFileAdditionItem(String url, String hash, long length, long timestamp) {
		this(null, url, hash, length, timestamp);
	}

	public String getUrl() {
		return url;
	}

	public String getHash() {
		return hash;
	}

	/**
	 * The length of the remote file in bytes.
	 */
	public long getLength() {
		return length;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
