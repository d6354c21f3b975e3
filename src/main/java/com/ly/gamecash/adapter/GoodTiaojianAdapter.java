/*
 * Lists the task conditions of a good, each with a name, a curr/total count, and a progress bar
 * sized to match. setData stores the list with a price and a type, and both apply to every row.
 * With type 0, a row shows only the name and progress. With any other type, it also shows the
 * price line and a button that logs an event and opens InviteFriendsActivity with the user id. The
 * bar's width is set after layout, once the background frame's width is known.
 */
package com.ly.gamecash.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ly.gamecash.EventUtil;
import com.ly.gamecash.InviteFriendsActivity;
import com.ly.gamecash.R;
import com.ly.gamecash.entity.CashMainEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodTiaojianAdapter extends RecyclerView.Adapter<GoodTiaojianAdapter.GoodTiaojianHolder> {

    private final String userid;
    private final Activity activity;
    /**
     * Final list owned by the adapter; setData refills it in place instead of replacing it.
     */
    private final List<CashMainEntity.TashCondition> list;

    /**
     * Shown only in rows bound while type is not 0.
     */
    private double realPrise;

    private int type;

    public GoodTiaojianAdapter(Activity activity, String userid) {
        this.list = new ArrayList<>();
        this.userid = userid;
        this.activity = activity;
    }

    /**
     * Price and type are stored even when the list is null or empty, in which case the adapter
     * shows no rows. The caller's list is copied, not kept.
     */
    public void setData(List<CashMainEntity.TashCondition> list, double realPrise, int type) {
        this.realPrise = realPrise;
        this.type = type;
        this.list.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public GoodTiaojianHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamecash_layout_cash_good_tiaojian_item, parent, false);
        return new GoodTiaojianHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodTiaojianHolder holder, int position) {
        // The position is read from the holder, and the condition at that index is bound.
        int adapterPosition = holder.getAdapterPosition();
        CashMainEntity.TashCondition tashTiaoJianEntity = list.get(adapterPosition);
        // The type 0 branch hides the button and price views again, since a recycled view may
        // have been bound with another type.
        if (this.type == 0) {
            holder.setData(tashTiaoJianEntity.getTitle(), tashTiaoJianEntity.getNum(), tashTiaoJianEntity.getTarget());
        } else {
            holder.setData(tashTiaoJianEntity.getTitle(), tashTiaoJianEntity.getNum(), tashTiaoJianEntity.getTarget(), realPrise);
            // A new listener is set on every bind, so a recycled button always opens the invite
            // screen with this adapter's activity and user id.
            holder.btnGamecashCashGoodTiaojianGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged before the screen opens, and the user id travels under
                    // the extra key userid.
                    EventUtil.onEvent("fenhongtixiandaequyaoqing");
                    Intent intent = new Intent(activity, InviteFriendsActivity.class);
                    intent.putExtra("userid", userid);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class GoodTiaojianHolder extends RecyclerView.ViewHolder {
        FrameLayout flGamecashCashGoodTiaojianProBg;
        TextView tvGamecashCashGoodTiaojianName;
        TextView tvGamecashCashGoodTiaojianPro;
        TextView tvGamecashCashGoodTiaojianProText;
        TextView tvGamecashCashGoodTiaojianRealprice;
        TextView btnGamecashCashGoodTiaojianGo;

        public GoodTiaojianHolder(View itemView) {
            super(itemView);
            flGamecashCashGoodTiaojianProBg = itemView.findViewById(R.id.fl_gamecash_cash_good_tiaojian_pro_bg);
            tvGamecashCashGoodTiaojianName = itemView.findViewById(R.id.tv_gamecash_cash_good_tiaojian_name);
            tvGamecashCashGoodTiaojianPro = itemView.findViewById(R.id.tv_gamecash_cash_good_tiaojian_pro);
            tvGamecashCashGoodTiaojianProText = itemView.findViewById(R.id.tv_gamecash_cash_good_tiaojian_pro_text);
            tvGamecashCashGoodTiaojianRealprice = itemView.findViewById(R.id.tv_gamecash_cash_good_tiaojian_realprice);
            btnGamecashCashGoodTiaojianGo = itemView.findViewById(R.id.btn_gamecash_cash_good_tiaojian_go);
        }

        /**
         * Hides the button and clears its listener, then hides the price line. A recycled holder
         * may have been bound by the other overload, and without this reset its button would stay
         * visible and clickable.
         */
        void setData(String name, final int curr, final int total) {
            btnGamecashCashGoodTiaojianGo.setVisibility(View.GONE);
            btnGamecashCashGoodTiaojianGo.setOnClickListener(null);
            tvGamecashCashGoodTiaojianRealprice.setVisibility(View.GONE);
            tvGamecashCashGoodTiaojianName.setText(name);
            // The count is shown as curr/total; for example, 3 of 10 shows 3/10.
            tvGamecashCashGoodTiaojianProText.setText(String.format("%s/%s", curr, total));
            // The frame's width is still zero before layout, so the bar is sized in a one-shot
            // global layout listener that removes itself on its first call.
            flGamecashCashGoodTiaojianProBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    flGamecashCashGoodTiaojianProBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = flGamecashCashGoodTiaojianProBg.getWidth();
                    // The bar is proportional: width 300, curr 2 and total 5 give 300*2/5 = 120.
                    // Multiplying first keeps integer division from rounding to 0 too early, and a
                    // total of 0 or less gives a full-width bar.
                    int barWidth = total > 0 ? width * curr / total : width;
                    // The progress view's layout params are cast to FrameLayout.LayoutParams, so
                    // that view must sit inside a FrameLayout in the item layout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvGamecashCashGoodTiaojianPro.getLayoutParams();
                    layoutParams.width = barWidth;
                    tvGamecashCashGoodTiaojianPro.setLayoutParams(layoutParams);
                }
            });
        }

        /**
         * Same as the other overload, but it shows the button and the price line. The caller sets
         * the button's click listener after this returns.
         */
        void setData(String name, final int curr, final int total, double realPrise) {
            btnGamecashCashGoodTiaojianGo.setVisibility(View.VISIBLE);
            tvGamecashCashGoodTiaojianRealprice.setVisibility(View.VISIBLE);
            tvGamecashCashGoodTiaojianName.setText(name);
            tvGamecashCashGoodTiaojianProText.setText(String.format("%s/%s", curr, total));
            // The price is appended with two decimals in the default locale; for example, 12.5
            // becomes 12.50.
            tvGamecashCashGoodTiaojianRealprice.setText(String.format(Locale.getDefault(), "\u5f53\u524d\u53ef\u63d0\u91d1\u989d\uff1a%.2f", realPrise));
            flGamecashCashGoodTiaojianProBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first call, so each bind sizes the bar once, and layout
                    // passes after that do not resize it.
                    flGamecashCashGoodTiaojianProBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = flGamecashCashGoodTiaojianProBg.getWidth();
                    int barWidth = total > 0 ? width * curr / total : width;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvGamecashCashGoodTiaojianPro.getLayoutParams();
                    layoutParams.width = barWidth;
                    tvGamecashCashGoodTiaojianPro.setLayoutParams(layoutParams);
                }
            });
        }
    }
}
