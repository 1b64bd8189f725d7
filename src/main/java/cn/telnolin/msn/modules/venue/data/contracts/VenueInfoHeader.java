/*
 * Extends the shared venue base with display fields for a venue list entry: distance, icon, latest
 * poster and content, visitors, and phone numbers. Jackson fills it from JSON through annotated
 * setters, and Android Parcel support lets it move between components. Setting the last poster or
 * last content also rebuilds its spannable form, so the raw string and its MsnLinkSpannable stay
 * in step. The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * after the base class's own fields.
 */
package cn.telnolin.msn.modules.venue.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;
import cn.telnolin.shared.suites.misc.data.VenueInfoBase;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * information about a venue.
 * 
 */
public class VenueInfoHeader extends VenueInfoBase {

	private static final long serialVersionUID = 521570717218092470L;

	/**
	 * Recreates instances from a Parcel through the Parcel constructor; Android looks up this
	 * static field by name.
	 */
	public static final Parcelable.Creator<VenueInfoHeader> CREATOR = new Parcelable.Creator<VenueInfoHeader>() {

		@Override
		public VenueInfoHeader createFromParcel(Parcel source) {
			return new VenueInfoHeader(source);
		}

		@Override
		public VenueInfoHeader[] newArray(int size) {
			return new VenueInfoHeader[size];
		}
	};

	/**
	 * distance of the venue.
	 */
	private String mDistance;


	private String mIcon;

	private String mLastPoster;
	
	/**
	 * Derived from mLastPoster on every setLastPoster call and never set on its own.
	 */
	private MsnLinkSpannable mLastPosterSpannable;

	private String mLastContent;
	
	private MsnLinkSpannable mLastContentSpannable;

	private String mVisitorsTitle;
	
	private VenueVisitor[] mVisitors;
	
	private String[] mPhone;

	public VenueInfoHeader() {
	}

	/**
	 * Reads the base fields first, then this class's fields in the order writeToParcel wrote them;
	 * any mismatch would shift every later value.
	 */
	public VenueInfoHeader(Parcel source) {
		super(source);
		mDistance = source.readString();
		mIcon = source.readString();
		// Going through the setter rebuilds the spannable, which is not written to the parcel.
		setLastPoster(source.readString());
		setLastContent(source.readString());
		mVisitorsTitle = source.readString();
		// readParcelableArray returns Parcelable[], so it is converted to a VenueVisitor[] using
		// the VenueVisitor class loader.
		mVisitors = ArrayUtil.convertArray(
                source.readParcelableArray(VenueVisitor.class.getClassLoader()),
                VenueVisitor.class);
		mPhone = source.createStringArray();
	}

    /**
     * @return the lastPoster
     */
    public String getLastPoster() {
        return mLastPoster;
    }

    /**
     * @param lastPoster the lastPoster to set
     */
    @JsonSetter("last_poster")
    public void setLastPoster(String lastPoster) {
        mLastPoster = lastPoster;
        // Rebuilt on each call so getLastPosterSpannable never returns the form of an older
        // string.
        mLastPosterSpannable = SpannableTextTool.parseToSpannableConfig(getLastPoster(), false, null);
    }

    /**
     * @return the lastContent
     */
    public String getLastContent() {
        return mLastContent;
    }

    /**
     * @param lastContent the lastContent to set
     */
    @JsonSetter("last_content")
    public void setLastContent(String lastContent) {
        mLastContent = lastContent;
        mLastContentSpannable = SpannableTextTool.parseToSpannableConfig(getLastContent(), false, null);
    }

    /**
     * gets the lastPoster's Spannable.
     * @return the lastPosterSpannable
     */
    public MsnLinkSpannable getLastPosterSpannable() {
        return mLastPosterSpannable;
    }

    /**
     * gets the lastContent's Spannable.
     * @return the lastContentSpannable
     */
    public MsnLinkSpannable getLastContentSpannable() {
        return mLastContentSpannable;
    }

    public String getVisitorsTitle() {
		return mVisitorsTitle;
	}

    @JsonSetter("visitors_title")
	public void setVisitorsTitle(String _visitors_title) {
		this.mVisitorsTitle = _visitors_title;
	}

	/**
     * @return the visitors
     */
    public VenueVisitor[] getVisitors() {
        return mVisitors;
    }

    /**
     * @param visitors the visitors to set
     */
    public void setVisitors(VenueVisitor[] visitors) {
        mVisitors = visitors;
    }

    /**
     * @return the phone
     */
    public String[] getPhone() {
        return mPhone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String[] phone) {
        mPhone = phone;
    }

    public final String getDistance() {
		return mDistance;
	}

	public final void setDistance(String iDistance) {
		this.mDistance = iDistance;
	}


	public final String getIcon() {
		return mIcon;
	}

	public final void setIcon(String iIcon) {
		this.mIcon = iIcon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mDistance);
		dest.writeString(mIcon);
		dest.writeString(mLastPoster);
		dest.writeString(mLastContent);
		dest.writeString(mVisitorsTitle);
		// Visitors go as parcelables and phones as a string array, matching the last two reads in
		// the Parcel constructor.
		dest.writeParcelableArray(mVisitors, flags);
		dest.writeStringArray(mPhone);
	}

}
