/*
 * Plain mutable record of the OAID, VAID and AAID, whether they are supported, and an error
 * message. MdidInfoFetcher fills it from the SDK init code and the OnSupport callback.
 */
package app.device.id;

public final class MdidInfo {
  public String oaid;
  public String vaid;
  public String aaid;
  /**
   * Defaults to false, so an instance the fetcher never updates reads as unsupported.
   */
  public boolean supported;
  public String errorMessage;

  public String getAaid() {
    return aaid;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getOaid() {
    return oaid;
  }

  public String getVaid() {
    return vaid;
  }

  public boolean isSupported() {
    return supported;
  }

  public void setAaid(String dAaid) {
    this.aaid = dAaid;
  }

  public void setErrorMessage(String message) {
    this.errorMessage = message;
  }

  public void setOaid(String dOaid) {
    this.oaid = dOaid;
  }

  public void setSupported(boolean dSupported) {
    this.supported = dSupported;
  }

  public void setVaid(String dVaid) {
    this.vaid = dVaid;
  }
}
