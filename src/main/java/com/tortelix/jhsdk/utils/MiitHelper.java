package com.tortelix.jhsdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the AppIdsUpdater.
 */
public class MiitHelper implements IIdentifierListener {

    private final AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, this);
        LogUtils.i("MiitHelper", "InitSdk=" + code);
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier supplier) {
        if (supported && supplier != null && appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(supplier.getOAID());
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }
}
