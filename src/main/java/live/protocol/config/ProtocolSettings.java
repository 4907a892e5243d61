package live.protocol.config;

import com.google.gson.annotations.SerializedName;

import r.c.a.e;

/**
 * Gson-bound protocol settings. A key absent from the JSON leaves its field at the empty-string
 * default set by the no-arg constructor.
 */
public final class ProtocolSettings {
    /**
     * Each serialized name must equal its JSON key.
     */
    @SerializedName("serviceProtocol")
    @e
    public String serviceProtocol = "";

    @SerializedName("privateProtocol")
    @e
    public String privateProtocol = "";

    @SerializedName("rechargeProtocol")
    @e
    public String rechargeProtocol = "";

    @e
    public final String getServiceProtocol() {
        return this.serviceProtocol;
    }

    public final void setServiceProtocol(@e String serviceProtocol) {
        this.serviceProtocol = serviceProtocol;
    }

    @e
    public final String getPrivateProtocol() {
        return this.privateProtocol;
    }

    public final void setPrivateProtocol(@e String privateProtocol) {
        this.privateProtocol = privateProtocol;
    }

    @e
    public final String getRechargeProtocol() {
        return this.rechargeProtocol;
    }

    public final void setRechargeProtocol(@e String rechargeProtocol) {
        this.rechargeProtocol = rechargeProtocol;
    }
}
