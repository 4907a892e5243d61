package live.protocol.config;

import com.google.gson.annotations.SerializedName;

import r.c.a.e;

/**
 * Gson-bound URL settings. Keys missing from the JSON keep the empty-string defaults, because Gson
 * builds the object with its no-arg constructor.
 */
public final class ProtocolUrls {
    /**
     * Serialized names must match the JSON keys exactly.
     */
    @SerializedName("authorityProtocol")
    @e
    public String authorityProtocol = "";

    @SerializedName("liveServiceProtocol")
    @e
    public String liveServiceProtocol = "";

    @SerializedName("charmRank")
    @e
    public String charmRank = "";

    @e
    public final String getAuthorityProtocol() {
        return this.authorityProtocol;
    }

    public final void setAuthorityProtocol(@e String authorityProtocol) {
        this.authorityProtocol = authorityProtocol;
    }

    @e
    public final String getLiveServiceProtocol() {
        return this.liveServiceProtocol;
    }

    public final void setLiveServiceProtocol(@e String liveServiceProtocol) {
        this.liveServiceProtocol = liveServiceProtocol;
    }

    @e
    public final String getCharmRank() {
        return this.charmRank;
    }

    public final void setCharmRank(@e String charmRank) {
        this.charmRank = charmRank;
    }
}
