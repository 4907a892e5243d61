/*
 * Stand-in for the MSA/MIIT OAID SDK's result listener (com.bun.miitmdid; not served): told whether
 * the device supports the ids, and given them when it does.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
