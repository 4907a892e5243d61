/*
 * Gson-mapped holder for three protocol strings. Each field is bound to the JSON key of the same
 * name through @SerializedName, and each starts with an initial value that a missing key leaves in
 * place. Plain getters and setters expose the fields.
 */
package live.protocol.config;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ProtocolSettings {
    @SerializedName("serviceProtocol")
    @Nullable
    public String serviceProtocol = "";

    @SerializedName("privateProtocol")
    @Nullable
    public String privateProtocol = "";

    @SerializedName("rechargeProtocol")
    @Nullable
    public String rechargeProtocol = "";

    @Nullable
    public final String getServiceProtocol() {
        return this.serviceProtocol;
    }

    public final void setServiceProtocol(@Nullable String serviceProtocol) {
        this.serviceProtocol = serviceProtocol;
    }

    @Nullable
    public final String getPrivateProtocol() {
        return this.privateProtocol;
    }

    public final void setPrivateProtocol(@Nullable String privateProtocol) {
        this.privateProtocol = privateProtocol;
    }

    @Nullable
    public final String getRechargeProtocol() {
        return this.rechargeProtocol;
    }

    public final void setRechargeProtocol(@Nullable String rechargeProtocol) {
        this.rechargeProtocol = rechargeProtocol;
    }
}
