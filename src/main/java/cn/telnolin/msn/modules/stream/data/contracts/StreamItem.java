/*
 * Holds one stream entry that Jackson fills from JSON or Android rebuilds from a Parcel, and
 * writes it back into a Parcel so it can move between components. Each nested value is a
 * Parcelable type from this package, and each one is written and read by its own writeToParcel and
 * Parcel constructor. The content text is kept together with a spannable parsed from it. Only the
 * text crosses the parcel, and the spannable is rebuilt on read through setContent. The Parcel
 * constructor must read fields in exactly the order that writeToParcel writes them.
 */
package cn.telnolin.msn.modules.stream.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.msn.modules.common.tools.SpannableTextTool;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonSetter;

/**
 * Stream数据项
 * 
 * @see Serializable
 * @see Parcelable
 * 
 */
public class StreamItem implements Serializable, Parcelable {

	private static final long serialVersionUID = -3817597131288057897L;

	/**
	 * 评论
	 */
	private StreamItemPair comment;
	/**
	 * 月和日
	 */
	private String day;
	/**
	 * key-icon
	 */
	private StreamItemPair icon;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 内容Spannable
	 */
	private MsnLinkSpannable contentSpannable;
	/**
	 * 发布时间 date
	 */
	private String time;
	/**
	 * key-actor
	 */
	private StreamItemPair actor;
	/**
	 * Title link集合
	 */
	private StreamItemLink[] title;
	/**
	 * Image
	 */
	private StreamItemImage image;
	/**
	 * icon tag
	 */
	private StreamItemPair iconTag;
	/**
	 * Tag
	 */
	private StreamItemTag tag;
	/**
	 * 状态
	 */
	private ConversationStatusKind msnStatus;
	/**
	 * Banner
	 */
	private String[] banners;

	/**
	 * 构造函数
	 */
	public StreamItem() {
	}

	/**
	 * 有参构造函数
	 * 
	 * @param source
	 *            对象
	 */
	public StreamItem(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");

		// Reads follow writeToParcel's order (comment, content, icon, iconTag, time, actor, title,
		// image, day, tag, msnStatus, banners), not the order the fields are declared in. If a
		// field is moved or added on one side only, every later read picks up the wrong value.
		this.comment = source.readParcelable(StreamItemPair.class.getClassLoader());
		// Goes through setContent instead of assigning the field, so contentSpannable, which is
		// never parcelled, is parsed again from the text.
		this.setContent(source.readString());
		this.icon = source.readParcelable(StreamItemPair.class.getClassLoader());
		this.iconTag = source.readParcelable(StreamItemPair.class.getClassLoader());
		this.time = source.readString();
		this.actor = source.readParcelable(StreamItemPair.class.getClassLoader());
		// readParcelableArray returns a Parcelable[], which Java cannot cast to StreamItemLink[],
		// so ArrayUtil.convertArray is given the element class to build the typed array.
		this.title = ArrayUtil.convertArray(source.readParcelableArray(StreamItemLink.class.getClassLoader()),
				StreamItemLink.class);
		this.image = source.readParcelable(StreamItemImage.class.getClassLoader());
		this.day = source.readString();
		this.tag = source.readParcelable(StreamItemTag.class.getClassLoader());
		// The status is read as a Parcelable here, while JSON input supplies it as an int through
		// setMsnStatus.
		this.msnStatus = source.readParcelable(ConversationStatusKind.class.getClassLoader());
		this.banners = source.createStringArray();
	}

	/**
	 * 有参构造函数
	 * 
	 * @param comment
	 *            评论
	 * @param content
	 *            内容
	 * @param contentSpannable
	 *            未使用,Spannable由content生成
	 * @param icon
	 *            key-icon
	 * @param time
	 *            发布时间
	 * @param actor
	 *            key-actor
	 * @param title
	 *            title link
	 * @param image
	 *            Image
	 * @param iconTag
	 *            icon tag
	 * @param tag
	 *            tag
	 * @param msnStatus
	 *            状态
	 * @param day
	 *            月和日
	 * @param banners
	 *            Banner
	 */
	public StreamItem(StreamItemPair comment, String content, String contentSpannable, StreamItemPair icon, String time,
			StreamItemPair actor, StreamItemLink[] title, StreamItemImage image, StreamItemPair iconTag,
			StreamItemTag tag, ConversationStatusKind msnStatus, String day, String[] banners) {
		this.comment = comment;
		// The contentSpannable argument is never stored; setContent derives the spannable from
		// content, so the two cannot disagree.
		this.setContent(content);
		this.icon = icon;
		this.time = time;
		this.actor = actor;
		this.title = title;
		this.image = image;
		this.iconTag = iconTag;
		this.tag = tag;
		this.msnStatus = msnStatus;
		this.day = day;
		this.banners = banners;
	}

	public String getDay() {
		return this.day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public StreamItemPair getComment() {
		return this.comment;
	}

	public void setComment(StreamItemPair comment) {
		this.comment = comment;
	}

	public StreamItemPair getActor() {
		return this.actor;
	}

	public void setActor(StreamItemPair actor) {
		this.actor = actor;
	}

	public String getContent() {
		return this.content;
	}

	/**
	 * 设置内容的时候,将其parse到spannable对象内,存储在内,同时保留原始内容
	 * 
	 * @param content
	 *            内容
	 */
	public void setContent(String content) {
		// content and contentSpannable are assigned only in this method, so each change of text
		// reparses the spannable and keeps the pair in step.
		this.content = content;
		this.contentSpannable = SpannableTextTool.parseToSpannableConfig(this.getContent(), false, null);
	}

	public MsnLinkSpannable getContentSpannable() {
		return this.contentSpannable;
	}

	public StreamItemPair getIcon() {
		return this.icon;
	}

	public void setIcon(StreamItemPair icon) {
		this.icon = icon;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public StreamItemLink[] getTitle() {
		return this.title;
	}

	public void setTitle(StreamItemLink[] title) {
		this.title = title;
	}

	public void setImage(StreamItemImage image) {
		this.image = image;
	}

	public StreamItemImage getImage() {
		return this.image;
	}

	/**
	 * Jackson maps the JSON key icon_tag to this setter; setters without the annotation are
	 * matched by their bean property names, such as comment or day.
	 */
	@JsonSetter("icon_tag")
	public void setIconTag(StreamItemPair iconTag) {
		this.iconTag = iconTag;
	}

	public StreamItemPair getIconTag() {
		return this.iconTag;
	}

	public StreamItemTag getTag() {
		return this.tag;
	}

	public void setTag(StreamItemTag tag) {
		this.tag = tag;
	}

	public ConversationStatusKind getMsnStatus() {
		return this.msnStatus;
	}

	/**
	 * JSON delivers the status under the key presence as a number, and
	 * ConversationStatusKind.convert turns it into the stored kind. No setter takes the kind
	 * itself, so apart from this method only the constructors set it.
	 */
	@JsonSetter("presence")
	public void setMsnStatus(int msnStatus) {
		this.msnStatus = ConversationStatusKind.convert(msnStatus);
	}

	public String[] getBanners() {
		return banners;
	}

	public void setBanners(String[] banners) {
		this.banners = banners;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.comment, flags);
		dest.writeString(this.content);
		dest.writeParcelable(this.icon, flags);
		dest.writeParcelable(this.iconTag, flags);
		dest.writeString(this.time);
		dest.writeParcelable(this.actor, flags);
		// Written as a Parcelable array, which the Parcel constructor reads back with
		// readParcelableArray plus convertArray.
		dest.writeParcelableArray(this.title, flags);
		dest.writeParcelable(this.image, flags);
		dest.writeString(this.day);
		dest.writeParcelable(this.tag, flags);
		dest.writeParcelable(this.msnStatus, flags);
		dest.writeStringArray(this.banners);
	}

	/**
	 * Parcelable.Creator对象,用于生成原StreamItem对象
	 * 
	 * @see Creator
	 */
	public static final Parcelable.Creator<StreamItem> CREATOR = new Parcelable.Creator<StreamItem>() {

		public StreamItem createFromParcel(Parcel p) {
			// Android finds this through the CREATOR field when unparcelling, and it delegates to
			// the Parcel constructor.
			return new StreamItem(p);
		}

		public StreamItem[] newArray(int size) {
			return new StreamItem[size];
		}
	};
}
