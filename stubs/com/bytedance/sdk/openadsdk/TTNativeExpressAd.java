package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

import standin.SdkAdClient;

/**
 * Stand-in for a bytedance express ad: render() answers onRenderSuccess with a plain view
 * (onRenderFail when the ad network stand-in marked the ad so); the
 * view reports onAdShow when attached and onAdClicked when clicked; a long press selects
 * "dislike"; showInteractionExpressAd shows it in a dialog whose dismissal is onAdDismiss.
 */
public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private final boolean renders;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, JSONObject ad, AdSlot slot) {
        this.slot = slot;
        renders = ad.optBoolean("render", true);
        view = TTAdNative.adView(context, ad);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // on screen once the attach has been laid out
                SdkAdClient.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                        }
                    }
                }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int millis) {
    }

    public void render() {
        SdkAdClient.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !renders) {
                    listener.onRenderFail(view, "render fail", 106);
                } else if (listener != null) {
                    listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                }
            }
        }, 0);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setDislikeCallback(Activity activity, final TTAdDislike.DislikeInteractionCallback callback) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callback.onSelected(0, "dislike");
                return true;
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
    }
}
