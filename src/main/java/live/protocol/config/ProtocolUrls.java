package live.protocol.config;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson-bound URL settings. Keys missing from the JSON keep the empty-string defaults, because Gson
 * builds the object with its no-arg constructor.
 */
public final class ProtocolUrls {
    /**
     * Serialized names must match the JSON keys exactly.
     */
    @SerializedName("authorityProtocol")
    @Nullable
    public String authorityProtocol = "";

    @SerializedName("liveServiceProtocol")
    @Nullable
    public String liveServiceProtocol = "";

    @SerializedName("charmRank")
    @Nullable
    public String charmRank = "";

    @Nullable
    public final String getAuthorityProtocol() {
        return this.authorityProtocol;
    }

    public final void setAuthorityProtocol(@Nullable String authorityProtocol) {
        this.authorityProtocol = authorityProtocol;
    }

    @Nullable
    public final String getLiveServiceProtocol() {
        return this.liveServiceProtocol;
    }

    public final void setLiveServiceProtocol(@Nullable String liveServiceProtocol) {
        this.liveServiceProtocol = liveServiceProtocol;
    }

    @Nullable
    public final String getCharmRank() {
        return this.charmRank;
    }

    public final void setCharmRank(@Nullable String charmRank) {
        this.charmRank = charmRank;
    }
}
