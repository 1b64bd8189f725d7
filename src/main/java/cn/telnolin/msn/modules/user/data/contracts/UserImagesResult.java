/*
 * Holds an array of UserImage entries, such as those built by getTransformImages. It has a
 * no-argument constructor and a setter for binding.
 */
package cn.telnolin.msn.modules.user.data.contracts;

public class UserImagesResult {
    public UserImagesResult(){}
    
    public UserImagesResult(UserImage[] images) {
        this.images=images;
    }

    private UserImage[] images;

    public final UserImage[] getImages() {
        return images;
    }

    public final void setImages(UserImage[] images) {
        this.images = images;
    }
}
