package cn.telnolin.msn.modules.venue.data.contracts;

import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * 地址的信息细节, 带分页的 stream.
 * 
 */
public class RetrieveVenueDetailResult extends PagingData<StreamItem> {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8721966655615365761L;

	/**
	 * venue id.
	 */
	private int mId;

	/**
	 * 场所名.
	 */
	private String mName;

	/**
	 * 场所完整地址.
	 */
	private String mAddress;

	/**
	 * 纬度.
	 */
	private float mLatitude;

	/**
	 * 经度
	 */
	private float mLongitude;

	/**
	 * phone numbers of the venue.
	 */
	private String[] mPhones;

	/**
	 * icon of the venue.
	 */
	private String mIcon;

	/**
	 * Kept as the received text; nothing in this class parses it as a number.
	 */
	private String mCount;

	/**
	 * Empty constructor.
	 */
	protected RetrieveVenueDetailResult() {
	}
	

	/**
	 * The stream items become the paged items of PagingData; there is no separate stream field.
	 */
	public RetrieveVenueDetailResult(
        StreamItem[] stream, boolean hasMore, String before,
        String last) {
	    // PagingData takes the items last, so the arguments are reordered here. Keep this mapping
	    // in step if either signature changes.
	    super(
	                hasMore, before, last,
	                stream);
	}

    public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}
	
	/**
	 * Getter of the field <code>name("name")</code>.
	 * 
	 * @return Returns the value of field <code>name</code>.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Setter of the field <code>name("name")</code>.
	 * 
	 * @param iName
	 *            An instance of field <code>name</code> to set.
	 */
	public void setName(String iName) {
		this.mName = iName;
	}

	public String getAddress() {
		return mAddress;
	}
	
	public void setAddress(String address){
		this.mAddress = address;
	}

	/**
	 * Getter of the field <code>latitude</code>.
	 * 
	 * @return Returns the value of field <code>latitude</code>.
	 */
	public float getLatitude() {
		return mLatitude;
	}

	/**
	 * Setter of the field <code>latitude</code>.
	 * 
	 * @param iLatitude
	 *            An instance of field <code>latitude</code> to set.
	 */
	@JsonSetter("lat")
	public void setLatitude(float iLatitude) {
		// Filled from the JSON field "lat" rather than "latitude".
		this.mLatitude = iLatitude;
	}

	/**
	 * Getter of the field <code>longitude</code>.
	 * 
	 * @return Returns the value of field <code>longitude</code>.
	 */
	public float getLongitude() {
		return mLongitude;
	}

	/**
	 * Setter of the field <code>longitude</code>.
	 * 
	 * @param iLongitude
	 *            An instance of field <code>longitude</code> to set.
	 */
	@JsonSetter("lng")
	public void setLongitude(float iLongitude) {
		// Filled from the JSON field "lng".
		this.mLongitude = iLongitude;
	}

	/**
	 * Getter of the field <code>phones</code>.
	 * 
	 * @return Returns the value of field <code>phones</code>.
	 */
	public String[] getPhones() {
		return mPhones;
	}

	/**
	 * Setter of the field <code>phones</code>.
	 * 
	 * @param iPhones
	 *            An instance of field <code>phones</code> to set.
	 */
	@JsonSetter("phone")
	public void setPhones(String[] iPhones) {
		// Filled from the JSON field "phone". The array is stored as given, not copied.
		this.mPhones = iPhones;
	}

		
	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String _icon) {
		this.mIcon = _icon;
	}



	/**
	 * Reads and writes the paged items, so getStream and getItems always see the same array.
	 */
	public StreamItem[] getStream() {
		return getItems();
	}

	public void setStream(StreamItem[] stream) {
		setItems(stream);
	}

	public String getCount() {
		return mCount;
	}

	public void setCount(String count) {
		this.mCount = count;
	}

	
	
}
