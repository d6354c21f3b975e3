package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA SDK's answer callback.
 */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
