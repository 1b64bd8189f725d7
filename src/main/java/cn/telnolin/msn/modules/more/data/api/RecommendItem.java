/*
 * Holds one recommended app entry: its order, description, name, icon and redirect URL. Jackson
 * fills it from a service response through the no-argument constructor and the annotated setters.
 * The Parcelable members let Android parcel it, and Serializable covers plain Java serialization.
 */
package cn.telnolin.msn.modules.more.data.api;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ExceptionUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

public class RecommendItem implements Serializable,Parcelable
{

	public int getAppOrder() {
		return appOrder;
	}
	/**
	 * Maps the JSON key "app_order" onto appOrder. The other annotations map "redirect_url",
	 * "description", "name" and "icon" the same way.
	 */
	@JsonSetter("app_order")
	public void setAppOrder(int appOrder) {
		this.appOrder = appOrder;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	@JsonSetter("redirect_url")
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	public String getDescription() {
		return description;
	}
	@JsonSetter("description")
	public void setDescription(String description) {
		this.description = description;
	}
	@JsonSetter("name")
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	@JsonSetter("icon")
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Jackson creates items through this no-argument constructor before calling the setters.
	 */
	public RecommendItem(){};
	/**
	 * Rebuilds an item from a parcel and rejects a null parcel through assertArgumentNotNull. The
	 * reads must keep the order appOrder, description, name, icon, redirectUrl; if they drift from
	 * writeToParcel, fields receive each other's values.
	 */
	public RecommendItem( Parcel source )
	{
		ExceptionUtil.assertArgumentNotNull( source, "source" );
		appOrder=source.readInt();
		description=source.readString();
		name=source.readString();
		icon=source.readString();
		redirectUrl=source.readString();
	}
	public RecommendItem(int appOrder, String description, String name,
			String icon, String redirectUrl) {
		super();
		this.appOrder = appOrder;
		this.description = description;
		this.name = name;
		this.icon = icon;
		this.redirectUrl = redirectUrl;
	}
	private int appOrder;
	private String description;
	private String name;
	private String icon;
	private String redirectUrl;
	
	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads
		dest.writeInt(appOrder);
		dest.writeString(description);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(redirectUrl);
	}
	/**
	 * Android looks up this static CREATOR to unparcel items. createFromParcel delegates to the
	 * Parcel constructor, and newArray makes typed arrays for parceled lists.
	 */
	public static final Creator<RecommendItem> CREATOR=new Creator<RecommendItem>() {
		@Override
		public RecommendItem createFromParcel( Parcel source )
		{
			ExceptionUtil.assertArgumentNotNull( source, "source" );
			return new RecommendItem(source);
		}
		@Override
		public RecommendItem[] newArray( int size )
		{
			return new RecommendItem[size];
		}
	};
	/**
	 * A fixed serialization id keeps serialized items readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -343380067578208184L;

}
