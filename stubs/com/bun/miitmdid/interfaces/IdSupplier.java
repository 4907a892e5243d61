/*
 * Stand-in for the MSA/MIIT OAID SDK's id holder (com.bun.miitmdid; not served): the device's
 * open, vendor and app advertising ids.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
