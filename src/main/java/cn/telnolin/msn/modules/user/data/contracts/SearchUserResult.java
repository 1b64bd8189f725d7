/*
 * Pages UserDetail entries from a user search. The users are the inherited PagingData items, so
 * getUsers and setUsers just call getItems and setItems.
 */
package cn.telnolin.msn.modules.user.data.contracts;

import cn.telnolin.shared.suites.itemsbehaviors.PagingData;

public class SearchUserResult extends PagingData<UserDetail> {
    public SearchUserResult() {
    }

    /**
     * Passes the paging values to the parent constructor in its own order, with the users last.
     */
    public SearchUserResult(UserDetail[] users, boolean hasMore,
            String startMark, String endMark) {
        super(hasMore,startMark,endMark,users);
    }

    public final UserDetail[] getUsers() {
        return getItems();
    }

    public final void setUsers(UserDetail[] users) {
        setItems(users);
    }
}
