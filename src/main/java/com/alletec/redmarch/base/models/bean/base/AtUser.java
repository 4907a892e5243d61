/*
 * Holds a mentioned user's id and name, filled from a protobuf message, from a SimpleUser or
 * directly, with any field the source lacks left at 0 or null.
 */
package com.alletec.redmarch.base.models.bean.base;

import common.util.StringUtils;

import com.google.gson.annotations.SerializedName;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.util.StringUtils;

import java.io.Serializable;

public class AtUser implements Serializable {

    @SerializedName("userId")
    public long userId;
    @SerializedName("name")
    public String name;

    public AtUser() {
    }

    @Override
    public String toString() {
        return "{\"userId\":\"" + userId + "\", \"name\":\"" + name + "\"}";
    }

    public AtUser(long userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public AtUser(LZModelsPtlbuf.atUser user) {
        if (user.hasUserId()) {
            userId = user.getUserId();
        }
        if (user.hasName()) {
            name = user.getName();
        }
    }

    /**
     * A userId of -1 and a blank name count as absent, so a SimpleUser with userId -1 and a name
     * of spaces yields userId 0 and name null.
     */
    public AtUser(SimpleUser user) {
        if (user.userId != -1) {
            userId = user.userId;
        }
        if (!StringUtils.isBlank(user.name)) {
            name = user.name;
        }
    }

}
