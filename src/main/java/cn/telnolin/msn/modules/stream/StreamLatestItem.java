/*
 * Holds a database row that pairs a user id with that user's latest data as a string, keyed by an
 * optional id kept in DataItemBase.
 */
package cn.telnolin.msn.modules.stream;

import cn.telnolin.framework.databases.DataItemBase;

public class StreamLatestItem extends DataItemBase {

    /**
     * user id
     */
    private String userid;

    public String getUserID() {
        return userid;
    }

    public void setUserID(String userid) {
        this.userid = userid;
    }

    /**
     * latest data
     */
    private String latest;

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public StreamLatestItem(Long id, String userid, String latest) {
        super(id);
        this.userid = userid;
        this.latest = latest;
    }

    /**
     * Used when no row id is known yet; the id passed on is null.
     */
    public StreamLatestItem(String userid, String latest) {
        this(null, userid, latest);
    }

}
