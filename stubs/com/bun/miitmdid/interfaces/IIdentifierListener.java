package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK's listener (the device service is not here): told once what the
 * device supports.
 */
public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
