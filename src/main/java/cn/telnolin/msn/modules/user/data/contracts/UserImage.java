/*
 * Pairs a set of image URLs with the zero-based position it had in its source array. UserDetail
 * and UserProfile build these in getTransformImages, giving element i the position i.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.msn.modules.common.data.contracts.ImageUrl;

import java.io.Serializable;

public class UserImage implements Serializable {
    
    private static final long serialVersionUID = -9003544845589111688L;

    /**
     * Leaves position at 0 and urls null until the setters run.
     */
    public UserImage(){};
    
    public UserImage(int position, ImageUrl urls) {
        this.position=position;
        this.urls=urls;
    }

    private int position;
    private ImageUrl urls;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final ImageUrl getUrls() {
        return urls;
    }

    public final void setUrls(ImageUrl urls) {
        this.urls = urls;
    }
}
