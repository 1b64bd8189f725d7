/*
 * Holds one user's public profile as parsed from JSON and passed between Android components.
 * Jackson 1.x fills it through setters, several tagged @JsonSetter for snake_case keys.
 * writeToParcel and the Parcel constructor flatten and rebuild the same twenty fields in one fixed
 * order, and CREATOR lets the platform reach that constructor. getTransformImages turns the image
 * URL array into position-numbered UserImage entries.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import cn.telnolin.framework.utilities.ArrayUtil;
import cn.telnolin.framework.utilities.ExceptionUtil;
import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.modules.common.data.contracts.ImageUrl;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItemLink;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSetter;

public class UserDetail implements Serializable,Parcelable {
    // Constants
    // ----------------------------------------------------------------------------------
    private static final long serialVersionUID = 4527583727230790091L;

    // Constructors
    // -----------------------------------------------------------------------------------
    public UserDetail() {
    }

    /**
     * Assigns all twenty fields from the arguments. Nothing is checked or copied, so the arrays
     * are shared with the caller.
     */
    public UserDetail(String name, String icon, String age, String gender, StreamItemLink[] lastCheckin, ImageUrl[] images, String relationShip,
            String hotVisits, String latestVisits, int badgeCount, int favoriteCount, int mayorCount, int updateCount, int greetCountdown,
            ConversationStatusKind presence, String distance,String starSign,String lastCheckinTime,String[] tagNames,String[] favTagNames) {
        super();
        this.name = name;
        this.icon = icon;
        this.age = age;
        this.gender = gender;
        this.lastCheckin = lastCheckin;
        this.images = images;
        this.relationShip = relationShip;
        this.hotVisits = hotVisits;
        this.latestVisits = latestVisits;
        this.badgeCount = badgeCount;
        this.favoriteCount = favoriteCount;
        this.mayorCount = mayorCount;
        this.updateCount = updateCount;
        this.greetCountdown = greetCountdown;
        this.presence = presence;
        this.distance = distance;
        this.starSign = starSign;
        this.lastCheckinTime = lastCheckinTime;
        this.tagNames = tagNames;
        this.favTagNames = favTagNames;
    }

    // Properties
    // -----------------------------------------------------------------------------------
    private String name;
    private String icon;
    private String age;
    private String gender;
    /**
     * Here the last check-in is an array of StreamItemLink, unlike the single LastCheckin in
     * HomePage. Both bind from the key "last_checkin".
     */
    private StreamItemLink[] lastCheckin;
    private ImageUrl[] images;
    private String relationShip;
    /**
     * Bound from the JSON key "fav_visit_names" and kept as one String, not an array.
     */
    private String hotVisits;
    /**
     * Bound from the JSON key "latest_visit_names", also as a single String.
     */
    private String latestVisits;
    /**
     * The five counters are plain ints, so any the JSON leaves out stay 0. Missing String and
     * array fields stay null.
     */
    private int badgeCount;
    private int favoriteCount;
    private int mayorCount;
    private int updateCount;
    private int greetCountdown;
    /**
     * Written and read as a Parcelable, so the parcel code depends on ConversationStatusKind
     * implementing that interface.
     */
    private ConversationStatusKind presence;
    private String distance;
    private String starSign;
    private String lastCheckinTime;
    private String[] tagNames;
    private String[] favTagNames;
    
    
    public final int getBadgeCount() {
        return badgeCount;
    }

    @JsonSetter("badge_count")
    public final void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public final int getFavoriteCount() {
        return favoriteCount;
    }

    @JsonSetter("favorite_count")
    public final void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public final int getMayorCount() {
        return mayorCount;
    }

    @JsonSetter("mayor_count")
    public final void setMayorCount(int mayorCount) {
        this.mayorCount = mayorCount;
    }

    public final int getUpdateCount() {
        return updateCount;
    }

    @JsonSetter("update_count")
    public final void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    
    public final String getGender() {
        return gender;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final String getHotVisits() {
        return hotVisits;
    }

    @JsonSetter("fav_visit_names")
    public final void setHotVisits(String hotVisits) {
        this.hotVisits = hotVisits;
    }

    public final String getLatestVisits() {
        return latestVisits;
    }

    @JsonSetter("latest_visit_names")
    public final void setLatestVisits(String latestVisits) {
        this.latestVisits = latestVisits;
    }

    public final String getRelationShip() {
        return relationShip;
    }

    @JsonSetter("relationship")
    public final void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public final ImageUrl[] getImages() {
        return images;
    }

    public final void setImages(ImageUrl[] images) {
        this.images = images;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getAge() {
        return age;
    }

    public final void setAge(String age) {
        this.age = age;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final StreamItemLink[] getLastCheckin() {
        return lastCheckin;
    }

    @JsonSetter("last_checkin")
    public final void setLastCheckin(StreamItemLink[] lastCheckin) {
        this.lastCheckin = lastCheckin;
    }

    public final int getGreetCountdown() {
        return greetCountdown;
    }

    @JsonSetter("greet_countdown")
    public final void setGreetCountdown(int greetCountdown) {
        this.greetCountdown = greetCountdown;
    }

    public final ConversationStatusKind getPresence() {
        return presence;
    }

    public final void setPresence(ConversationStatusKind presence) {
        this.presence = presence;
    }

    public final String getDistance() {
        return distance;
    }

    public final void setDistance(String distance) {
        this.distance = distance;
    }

    public final String getStarSign() {
        return starSign;
    }

    @JsonSetter("star_sign")
    public final void setStarSign(String starSign) {
        this.starSign = starSign;
    }

    public final String getLastCheckinTime() {
        return lastCheckinTime;
    }

    @JsonSetter("last_checkin_time")
    public final void setLastCheckinTime(String lastCheckinTime) {
        this.lastCheckinTime = lastCheckinTime;
    }

    public final String[] getTagNames() {
        return tagNames;
    }

    @JsonSetter("tag_names")
    public final void setTagNames(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public final String[] getFavTagNames() {
        return favTagNames;
    }

    @JsonSetter("fav_tag_names")
    public final void setFavTagNames(String[] favTagNames) {
        this.favTagNames = favTagNames;
    }
    @JsonIgnore
    public final UserImage[] getTransformImages() {
        if (images != null && images.length > 0) {
            // The local array shadows the field, so this.images is needed to reach the source
            // URLs.
            UserImage[] images = new UserImage[this.images.length];
            for (int i = 0; i < this.images.length; i++) {
                ImageUrl urls = this.images[i];
                // Each UserImage refers to the same ImageUrl object held here rather than a copy.
                UserImage image = new UserImage(i, urls);
                images[i] = image;
            }
            return images;
        } else
            return new UserImage[0];

    }

    
    
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

   

    /**
     * The order of writes is the parcel format. The Parcel constructor reads the same fields in
     * this exact order with matching types. Any field added, removed or moved here must be changed
     * there too, or every later value is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(age);
        dest.writeString(gender);
        // writeParcelableArray stores each element's class name, which is why the reading side
        // passes a class loader.
        dest.writeParcelableArray(lastCheckin, flags);
        dest.writeParcelableArray(images, flags);
        dest.writeString(relationShip);
        dest.writeString(hotVisits);
        dest.writeString(latestVisits);
        // The five ints form one block. Their order must match the reads from badgeCount through
        // greetCountdown.
        dest.writeInt(badgeCount);
        dest.writeInt(favoriteCount);
        dest.writeInt(mayorCount);
        dest.writeInt(updateCount);
        dest.writeInt(greetCountdown);
        dest.writeParcelable(presence, flags);
        dest.writeString(distance);
        dest.writeString(starSign);
        dest.writeString(lastCheckinTime);
        // writeStringArray writes a length first, -1 for null, so createStringArray restores
        // either null or the same entries.
        dest.writeStringArray(tagNames);
        dest.writeStringArray(favTagNames);
        
    }

    
    /**
     * Rebuilds an instance from data written by writeToParcel, and CREATOR calls it. The parcel
     * must be positioned at the start of that data. The argument check runs before any read.
     */
    public UserDetail(Parcel source){
        ExceptionUtil.assertArgumentNotNull(source, "source");
        
        name = source.readString();
        icon = source.readString();
        age = source.readString();
        gender = source.readString();
        // readParcelableArray yields a Parcelable[], so ArrayUtil.convertArray is used to get a
        // StreamItemLink[]. The class loader lets the parcel instantiate the element class.
        lastCheckin = ArrayUtil.convertArray(source.readParcelableArray(StreamItemLink.class.getClassLoader()), StreamItemLink.class);
        images = ArrayUtil.convertArray(source.readParcelableArray(ImageUrl.class.getClassLoader()), ImageUrl.class);
        relationShip=source.readString();
        hotVisits=source.readString();
        latestVisits=source.readString();
        
        
        badgeCount=source.readInt();
        favoriteCount=source.readInt();
        mayorCount=source.readInt();
        updateCount=source.readInt();
        greetCountdown=source.readInt();
        // Uses ConversationStatusKind's class loader so the parcel can recreate the presence
        // object written by writeParcelable.
        presence=source.readParcelable(ConversationStatusKind.class.getClassLoader());
        distance=source.readString();
        starSign=source.readString();
        lastCheckinTime=source.readString();
        tagNames=source.createStringArray();
        favTagNames=source.createStringArray();
    }
    
    
    /**
     * Android looks up this public static field by name to unparcel UserDetail values.
     * createFromParcel delegates to the Parcel constructor. newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {


        @Override
        public UserDetail createFromParcel(Parcel source) {
           
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        } 
    };

}
