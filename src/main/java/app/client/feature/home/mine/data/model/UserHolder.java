/*
 * Keeps the current user profile in one static field shared by the whole process, and that field
 * may be null. The static setCurrentUser and the instance methods on INSTANCE all read and write
 * that same field.
 */
package app.client.feature.home.mine.data.model;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.Nullable;

public final class UserHolder {

    public static final UserHolder INSTANCE = new UserHolder();
    @Nullable
    public static UserProfile currentUser;


    @JvmStatic
    public static final void setCurrentUser(@Nullable UserProfile currentUser) {
        UserHolder.currentUser = currentUser;
    }

    @Nullable
    public final UserProfile getCurrentUser() {
        return currentUser;
    }

    /**
     * Writes the same static field as setCurrentUser, so either path replaces the user seen by
     * every reader.
     */
    public final void setUser(@Nullable UserProfile user) {
        currentUser = user;
    }

}
