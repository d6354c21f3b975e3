package com.tortelix.jhsdk.interfaces;

import com.tortelix.jhsdk.model.AdModels;

/**
 * Result of an ad config request; on success the slot key, its format suffix and the parsed
 * models are delivered.
 */
public interface RequestListener {
    public void onSuccess(String key, String suffix, AdModels adModels);

    public void onError(String requestStr, String error);
}
