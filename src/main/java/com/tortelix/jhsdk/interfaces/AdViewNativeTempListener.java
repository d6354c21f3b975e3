/*
 * Callbacks for native template ads: display, click, failure and delivery of the loaded list.
 */
package com.tortelix.jhsdk.interfaces;

import java.util.ArrayList;

public interface AdViewNativeTempListener {
    void onAdDisplay(String adSource);

    void onAdClick(String adSource);

    void onAdFailed(String adSource);

    void onNativeTempList(String adSource, ArrayList list);
}
