package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;

import java.io.Serializable;

/**
 * all of the venue tags result.
 * 
 */
public class VenueTagsResult implements Serializable {

	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = 6545555549188259627L;

	/**
	 * List of tags
	 */
	private VenueTag[] tags;

	/**
	 * Stream of items for the tags
	 */
	private StreamItem[] stream;

	public VenueTagsResult() {
	}

	/**
	 * Like VenueTagDetail without the description. The arrays are stored as given, not copied.
	 */
	public VenueTagsResult(VenueTag[] tags, StreamItem[] stream) {
		this.tags = tags;
		this.stream = stream;
	}

	/**
	 * @return the tags
	 */
	public VenueTag[] getTags() {
		return tags;
	}

	/**
	 * @param tags
	 *            the tags to set
	 */
	public void setTags(VenueTag[] tags) {
		this.tags = tags;
	}

	/**
	 * @return the stream
	 */
	public StreamItem[] getStream() {
		return stream;
	}

	/**
	 * @param stream
	 *            the stream to set
	 */
	public void setStream(StreamItem[] stream) {
		this.stream = stream;
	}
}
