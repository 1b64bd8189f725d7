/*
 * A single comment on a stream entry, filled by Jackson from JSON, rebuilt from a Parcel, and
 * marked Serializable. Every setContent call recomputes a spannable form of the text through
 * SpannableTextTool, and both constructors go through it. The spannable is therefore never written
 * to a Parcel; it is rebuilt on read. writeToParcel and the Parcel constructor must use the same
 * order: content, icon, status, time, title, actor, update id.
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

public class StreamCommentItem implements Serializable, Parcelable {

	/**
	 * Fixed so that changes to the class do not alter the serialized form's id.
	 */
	private static final long serialVersionUID = 3355138410810915411L;
	
	public static final Parcelable.Creator<StreamCommentItem> CREATOR 
		= new Parcelable.Creator<StreamCommentItem>() {

			@Override
			public StreamCommentItem createFromParcel(Parcel source) {
				return 
						new StreamCommentItem(source);
			}

			@Override
			public StreamCommentItem[] newArray(int size) {
				return 
						new StreamCommentItem[size];
			}			
		
	};
	
	private String content;
	/**
	 * Derived from content and has no setter, so it changes only when content is set again.
	 */
	private MsnLinkSpannable contentSpannable;
	private StreamItemPair icon;
	private ConversationStatusKind msnStatus;
	private String time;
	private StreamItemLink[] title;
	private StreamItemPair actor;
	private int updateId;
	
	public StreamCommentItem() { }
	
	/**
	 * Each read has to match the position and type of the matching write in writeToParcel, or
	 * later fields are read from the wrong bytes.
	 */
	public StreamCommentItem(Parcel source) {
		ExceptionUtil.assertArgumentNotNull(source, "source");
		// Going through setContent rather than assigning the field is what rebuilds
		// contentSpannable after unparceling.
		this.setContent(
				source.readString());
		this.icon = source.readParcelable(
			StreamItemPair.class.getClassLoader());
		// The status is read as a Parcelable, which needs ConversationStatusKind to implement
		// Parcelable, as its write in writeToParcel also does.
		this.msnStatus = source.readParcelable(
			ConversationStatusKind.class.getClassLoader());
		this.time = source.readString();
		// The array comes back as Parcelable[] and ArrayUtil.convertArray turns it into
		// StreamItemLink[] to match the field type.
		this.title = 
			ArrayUtil.convertArray(
				source.readParcelableArray(StreamItemPair.class.getClassLoader()),
				StreamItemLink.class);
		this.actor = source.readParcelable(
			StreamItemPair.class.getClassLoader());
		this.updateId = source.readInt();
	} // public StreamCommentItem(Parcel source) { 
	
	/**
	 * Here presence is stored as the status enum directly. The JSON path instead converts an int
	 * through setMsnStatus.
	 */
	public StreamCommentItem(String content, String contentSpannable,
			StreamItemPair icon, ConversationStatusKind presence, String time,
			StreamItemLink[] title, StreamItemPair actor, int updateId) {
		this.setContent(content);
		this.icon = icon;
		this.msnStatus = presence;
		this.time = time;
		this.title = title;
		this.actor = actor;
		this.updateId = updateId;
	}
	
	public int getUpdateId() {
		return updateId;
	}

	@JsonSetter("update_id")
	public void setUpdateId(int updateId) {
		this.updateId = updateId;
	}

	public StreamItemPair getActor() {
		return actor;
	}

	public void setActor(StreamItemPair actor) {
		this.actor = actor;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Keeps content and contentSpannable in step: every way of setting content ends here and
	 * reparses the text, with false and null as the parser's other arguments.
	 */
	public void setContent(String content) {
		this.content = content;
		this.contentSpannable = 
			SpannableTextTool.parseToSpannableConfig(this.getContent(), false, null);
	}
	
	public MsnLinkSpannable getContentSpannable() {
		return contentSpannable;
	}

	public StreamItemPair getIcon() {
		return icon;
	}

	public void setIcon(StreamItemPair icon) {
		this.icon = icon;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public StreamItemLink[] getTitle() {
		return title;
	}

	public void setTitle(StreamItemLink[] title) {
		this.title = title;
	}
	
	public ConversationStatusKind getMsnStatus() {
		return msnStatus;
	}

	/**
	 * JSON presence arrives as an int and is converted with ConversationStatusKind.convert. The
	 * getter returns the enum, so the getter and setter use different types.
	 */
	@JsonSetter("presence")
	public void setMsnStatus(int msnStatus) {
		this.msnStatus = ConversationStatusKind.convert(msnStatus);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// contentSpannable is left out because the reader's setContent call rebuilds it from this
		// string.
		dest.writeString(this.content);
		dest.writeParcelable(this.icon, flags);
		dest.writeParcelable(this.msnStatus, flags);
		dest.writeString(this.time);
		// Written as a Parcelable array, and the Parcel constructor converts it back to
		// StreamItemLink[].
		dest.writeParcelableArray(this.title, flags);
		dest.writeParcelable(this.actor, flags);
		dest.writeInt(this.updateId);
	}
	
} // public class StreamCommentItem implements Serializable, Parcelable {
