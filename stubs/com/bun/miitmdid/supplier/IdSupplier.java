package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA SDK's device ids.
 */
public interface IdSupplier {
    String getOAID();
}
