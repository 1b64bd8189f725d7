/*
 * Presents a HomePage as a paged result of stream items. Every property accessor forwards to one
 * HomePage created with this object. The inherited items accessors are overridden to read and
 * write that page's stream, so "items" and "stream" are one array.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.messaging.contacts.ConversationStatusKind;
import cn.telnolin.msn.modules.stream.data.contracts.StreamItem;
import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSetter;

public class RetrieveHomePageResult extends PagingData<StreamItem> {

    /**
     * Returns the same array as getItems(), since both read the home page's stream.
     */
    public StreamItem[] getStreams() {
        return homePage.getStream();
    }

    /**
     * Jackson binds the JSON key "stream" here, which is how the paged items get filled during
     * parsing.
     */
    @JsonSetter("stream")
    public void setStreams(StreamItem[] streams) {
        this.homePage.setStream(streams);
    }

    public boolean isSifangUser() {
        return homePage.isSifangUser();
    }

    @JsonSetter("is_sifang_user")
    public void setSifangUser(boolean isSifangUser) {
        homePage.setSifangUser(isSifangUser);
    }

    public LastCheckin getLastCheckin() {
        return homePage.getLastCheckin();
    }

    @JsonSetter("last_checkin")
    public void setLastCheckin(LastCheckin lastCheckin) {
        homePage.setLastCheckin(lastCheckin);
    }

    public ConversationStatusKind getPresence() {
        return homePage.getPresence();
    }

    public void setPresence(ConversationStatusKind presence) {
        homePage.setPresence(presence);
    }

    public String getNick() {
        return homePage.getNick();
    }

    public void setNick(String nick) {
        homePage.setNick(nick);
    }

    public String getPersonalStatus() {
        return homePage.getPersonalStatus();
    }

    @JsonSetter("personal_status")
    public void setPersonalStatus(String personalStatus) {
        homePage.setPersonalStatus(personalStatus);
    }

    public String getAvatar() {
        return homePage.getAvatar();
    }

    public void setAvatar(String avatar) {
        homePage.setAvatar(avatar);
    }

    public String getEmail() {
        return homePage.getEmail();
    }

    public void setEmail(String email) {
        homePage.setEmail(email);
    }

    /**
     * There is no setter for the page. The one created with this object backs every accessor, and
     * changes made through the returned page show in all of them.
     */
    public HomePage getHomePage() {
        return homePage;
    }

    @Override
    @JsonIgnore
    public void setItems(StreamItem[] items) {
        homePage.setStream(items);
    }

    @Override
    @JsonIgnore
    public StreamItem[] getItems() {
        return homePage.getStream();
    }

    // Variables
    // -----------------------------------------------------------------------------------
    private HomePage homePage = new HomePage();

}
