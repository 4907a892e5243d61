/*
 * Wraps one search user as a list item, fixed at construction. The user may be null when the
 * source result entry carried no user payload.
 */
package app.search.model;

import app.search.model.proto.SearchUser;

import common.list.adapter.ListItem;

import org.jetbrains.annotations.Nullable;

public final class UserSearchCard implements ListItem {
    @Nullable
    public final SearchUser user;
    public UserSearchCard(@Nullable SearchUser searchUser) {
        this.user = searchUser;
    }

    @Nullable
    public final SearchUser getUser() {
        return this.user;
    }
}
