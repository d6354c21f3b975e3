package com.tortelix.jhsdk.interfaces;

import com.tortelix.jhsdk.model.AdModels;

/**
 * Result of an ad config request; on success both the raw json and the parsed models are
 * delivered.
 */
public interface RequestListener {
    public void onSuccess(String adNetworkName, String json, AdModels adModels);

    public void onError(String adNetworkName, String error);
}
