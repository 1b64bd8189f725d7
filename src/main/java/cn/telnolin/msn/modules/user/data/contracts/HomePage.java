/*
 * Holds one user's home page: a flag, the last check-in, presence, nickname, personal status,
 * avatar, email and an array of stream items. Jackson 1.x fills it through the setters.
 * @JsonSetter names the snake_case keys where they differ from the bean names.
 * RetrieveHomePageResult keeps one instance and forwards its own accessors here.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

import org.codehaus.jackson.annotate.JsonSetter;

public class HomePage extends PagingData<HomePage> {

    // Constructors
    // -------------------------------------------------------------------------------
    public HomePage() {}

    /**
     * Sets every field in one call. Nothing is checked or copied, so the stream array is shared
     * with the caller.
     */
    public HomePage(boolean pIsSifangUser, LastCheckin pLastCheckin, ConversationStatusKind pPresence, String pNick, String pPersonalStatus,
            String pAvatar, String pEmail, StreamItem[] pStream) {
        super();
        isSifangUser = pIsSifangUser;
        lastCheckin = pLastCheckin;
        presence = pPresence;
        nick = pNick;
        personalStatus = pPersonalStatus;
        avatar = pAvatar;
        email = pEmail;
        stream = pStream;
    }

    // Properties
    // -------------------------------------------------------------------------------
    private boolean isSifangUser;
    private LastCheckin lastCheckin;
    private ConversationStatusKind presence;
    private String nick;
    private String personalStatus;
    private String avatar;
    private String email;
    private StreamItem[] stream;
    
    public boolean isSifangUser() {
        return isSifangUser;
    }

    /**
     * Binds the JSON key "is_sifang_user" rather than the key Jackson would derive from the setter
     * name.
     */
    @JsonSetter("is_sifang_user")
    public void setSifangUser(boolean isSifangUser) {
        this.isSifangUser = isSifangUser;
    }

    public LastCheckin getLastCheckin() {
        return lastCheckin;
    }

    @JsonSetter("last_checkin")
    public void setLastCheckin(LastCheckin lastCheckin) {
        this.lastCheckin = lastCheckin;
    }

    public ConversationStatusKind getPresence() {
        return presence;
    }

    public void setPresence(ConversationStatusKind presence) {
        this.presence = presence;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPersonalStatus() {
        return personalStatus;
    }

    @JsonSetter("personal_status")
    public void setPersonalStatus(String personalStatus) {
        this.personalStatus = personalStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the stored array itself. Element edits made through it also show through
     * RetrieveHomePageResult, which reads this same array.
     */
    public StreamItem[] getStream() {
        return stream;
    }

    public void setStream(StreamItem[] stream) {
        this.stream = stream;
    }
}
