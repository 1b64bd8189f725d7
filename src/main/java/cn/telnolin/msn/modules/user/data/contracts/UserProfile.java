/*
 * Holds the editable parts of a user's profile: birthday, gender selection items, tag names and
 * images. Jackson binds the tags from "tag_names". getTransformImages adapts the Image array into
 * the same UserImage shape that UserDetail produces.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.msn.modules.common.data.contracts.Image;
import cn.telnolin.msn.modules.common.data.contracts.ImageUrl;
import cn.telnolin.shared.suites.misc.data.SelectionItem;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSetter;

public class UserProfile implements Serializable {
    // Constructors
    // -----------------------------------------------------------------------------------
    public UserProfile() {
    }

    public UserProfile(Date birthday, SelectionItem[] gender, String[] tags, Image[] images) {
        super();
        this.birthday = birthday;
        this.gender = gender;
        this.tags = tags;
        this.images = images;
    }

    private static final long serialVersionUID = -3623603019838349332L;

    // Properties
    // -----------------------------------------------------------------------------------
    private Date birthday;

    /**
     * Gender is kept as an array of SelectionItem rather than a single value.
     */
    private SelectionItem[] gender;

    private String[] tags;

    private Image[] images;
    
    
    public final Date getBirthday() {
        return birthday;
    }

    public final void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public final SelectionItem[] getGender() {
        return gender;
    }

    public final void setGender(SelectionItem[] gender) {
        this.gender = gender;
    }

    public final String[] getTags() {
        return tags;
    }

    @JsonSetter("tag_names")
    public final void setTags(String[] tags) {
        this.tags = tags;
    }

    public final Image[] getImages() {
        return images;
    }

    public final void setImages(Image[] images) {
        this.images = images;
    }
    @JsonIgnore
    public final UserImage[] getTransformImages(){
        if(images!=null&&images.length>0){
            // The local array shadows the field, so the source is reached as this.images.
            UserImage[] images=new UserImage[this.images.length];
            for(int i=0;i<this.images.length;i++){
                ImageUrl url=new ImageUrl();
                // Every element must be non-null, since getUrl() is called on each one.
                url.setSmallUrl(this.images[i].getUrl());
                UserImage image=new UserImage(i, url);
                images[i]=image;
            }
            return images;
        }
        else return new UserImage[0];
        
    }
}
