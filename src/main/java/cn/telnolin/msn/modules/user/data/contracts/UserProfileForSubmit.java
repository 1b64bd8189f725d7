/*
 * Collects the profile values a client sends: a gender string, a birthday and four image slots,
 * image0 to image3, each raw bytes and each possibly null. Unlike UserProfile, gender is a plain
 * String and the images are byte arrays rather than URL objects. It has no JSON annotations.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import java.io.Serializable;
import java.util.Date;

public class UserProfileForSubmit implements Serializable {
    private static final long serialVersionUID = 3113803783805690270L;

    public UserProfileForSubmit() {
    }

    /**
     * The assignments below run in a different order from the parameters. Each slot still receives
     * the argument with the same number.
     */
    public UserProfileForSubmit(String gender, Date birthday, byte[] image0, byte[] image1,
            byte[] image2, byte[] image3) {
        super();
        this.gender = gender;
        this.birthday = birthday;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image0 = image0;
    }

    private String gender;

    public final String getGender() {
        return gender;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    private Date birthday;

    public final Date getBirthday() {
        return birthday;
    }

    public final void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * The byte arrays are stored and returned as given, not copied. A caller that later changes
     * its array changes what this object holds.
     */
    private byte[] image1;

    public final byte[] getImage1() {
        return image1;
    }

    public final void setImage1(byte[] image1) {
        this.image1 = image1;
    }

    private byte[] image2;

    public final byte[] getImage2() {
        return image2;
    }

    public final void setImage2(byte[] image2) {
        this.image2 = image2;
    }

    private byte[] image3;

    public final byte[] getImage3() {
        return image3;
    }

    public final void setImage3(byte[] image3) {
        this.image3 = image3;
    }

    private byte[] image0;

    public final byte[] getImage0() {
        return image0;
    }

    public final void setImage0(byte[] image0) {
        this.image0 = image0;
    }
}
