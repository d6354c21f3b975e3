package com.tortelix.ad.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.tortelix.ad.interf.OnLifeListener;

/**
 * 无界面的 Fragment：把宿主 Activity 的 onPause、onResume、onDestroy 转给 OnLifeListener。
 * Context 不是 Activity 时不跟随生命周期。
 */
public class LifeFragment extends Fragment {
    private OnLifeListener listener;

    public static void init(Context context, OnLifeListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        LifeFragment fragment = new LifeFragment();
        fragment.listener = listener;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
            listener = null;
        }
    }
}
