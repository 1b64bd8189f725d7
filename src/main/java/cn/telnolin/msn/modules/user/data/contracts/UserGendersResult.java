/*
 * Wraps the gender choices in a Serializable holder, each choice a key and text pair with an icon.
 * It has no JSON annotations, so its only bean property is "genders".
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.shared.suites.misc.data.KeyTextPairWithIcon;

import java.io.Serializable;

public class UserGendersResult implements Serializable {
    private static final long serialVersionUID = 3486610570392661753L;

    public UserGendersResult() {
    }
    
    public UserGendersResult(KeyTextPairWithIcon[] genders) {
        this.genders=genders;
    }

    private KeyTextPairWithIcon[] genders;

    /**
     * Returns the stored array itself, or null when no array was given.
     */
    public final KeyTextPairWithIcon[] getGenders() {
        return genders;
    }

    public final void setGenders(KeyTextPairWithIcon[] genders) {
        this.genders = genders;
    }
}
