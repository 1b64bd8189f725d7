package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;

import java.io.Serializable;

/**
 * the detail of a venue tag.
 * 
 */
public class VenueTagDetail implements Serializable {

	/**
	 * Changing this value breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -7244157462546043981L;

	/**
	 * Detail description for the tag
	 */
	private String tagDesc;
	
	/**
	 * List of tags
	 */
    private VenueTag[] tags;

	/**
	 * Stream of items for the tags
	 */
	private StreamItem[] stream;

	public VenueTagDetail() {
	}

	/**
	 * The arrays are kept as given, not copied, so callers share them with this object.
	 */
	public VenueTagDetail(String tagDesc, VenueTag[] tags,
			StreamItem[] stream) {
		this.tagDesc = tagDesc;
		this.tags = tags;
		this.stream = stream;
	}

	/**
	 * @return the tagDesc
	 */
	public String getTagDesc() {
		return tagDesc;
	}

	/**
	 * @param tagDesc
	 *            the tagDesc to set
	 */
	public void setTagDesc(String tagDesc) {
		this.tagDesc = tagDesc;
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
		// Unlike RetrieveVenueDetailResult, this stream is a plain array with no hasMore, before
		// or last values.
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
