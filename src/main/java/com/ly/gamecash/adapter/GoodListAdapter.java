/*
 * Shows the goods of one payment group as check boxes and marks those the user's balance cannot
 * cover with unable drawables. setData sorts all goods into two groups by type and stores the
 * balance. setType then fills the shown list from one group, so setType must follow setData for
 * new goods to appear. On bind, each good's coin value is compared with the balance to choose the
 * drawables and the enable flag. A tap makes that good the only checked one, redraws the list, and
 * informs the listener. A status label shows the good's mark text when it has one.
 */
package com.ly.gamecash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.gamecash.R;
import com.ly.gamecash.entity.CashMainEntity;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends RecyclerView.Adapter<GoodListAdapter.GoodListItemHolder> {

    /**
     * Goods of type 1 and type 2, filled by setData; datas holds a copy of one of these groups,
     * chosen by setType.
     */
    private List<CashMainEntity.Good> aliDatas;
    private List<CashMainEntity.Good> weDatas;
    private List<CashMainEntity.Good> datas;
    private final Context context;
    /**
     * Balance passed to setData and compared with each good's coin value on every bind.
     */
    private int user_yu_e;
    private int type; //1-支付宝 2-微信

    public GoodListAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
        this.aliDatas = new ArrayList<>();
        this.weDatas = new ArrayList<>();
    }

    private OnCheckedChangedListener onCheckedChangedListener;

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    /**
     * Goods whose type is neither 1 nor 2 are left out. The shown list is not rebuilt here, so the
     * redraw keeps showing the goods from the last setType until setType is called again.
     */
    public void setData(List<CashMainEntity.Good> goodList, int user_yu_e, boolean isOpenVip) {
        this.aliDatas.clear();
        this.weDatas.clear();
        for (CashMainEntity.Good good : goodList) {
            if (good.getType() == 1) {
                aliDatas.add(good);
            } else if (good.getType() == 2) {
                weDatas.add(good);
            }
        }
        this.user_yu_e = user_yu_e;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list from the stored groups. Any type other than 1 or 2 leaves the list
     * empty.
     */
    public void setType(int type) {
        this.type = type;
        this.datas.clear();
        if (type == 1) {
            this.datas.addAll(aliDatas);
        } else if (type == 2) {
            this.datas.addAll(weDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Same count as getItemCount: the number of goods in the chosen group.
     */
    public int getThisTypeLength() {
        return datas.size();
    }

    @Override
    public GoodListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new GoodListItemHolder(LayoutInflater.from(context).inflate(R.layout.gamecash_layout_cash_good_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GoodListItemHolder holder, int position) {
        // The position is captured so the click callback reports the row of this bind.
        final int adapterPosition = holder.getAdapterPosition();
        final CashMainEntity.Good entity = datas.get(adapterPosition);
        holder.setText(entity.getGood_name(), String.valueOf(entity.getCoin()));
        // Equality counts as affordable: a balance of 100 with a coin of 100 takes this branch,
        // and a coin of 101 takes the other.
        if (user_yu_e >= entity.getCoin()) {
            holder.cbGamecashCashNewGood.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_new_good));
            holder.cbGamecashCashNewGoodStatus.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_new_good_status_can));
            holder.check(entity.isChecked());
            // The enable flag is written onto the good only when its row is bound, using the
            // balance from the last setData.
            entity.setEnable(true);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckData(entity);
                    if (onCheckedChangedListener != null) {
                        onCheckedChangedListener.onItemChecked(adapterPosition, entity, false);
                    }
                }
            });
        } else {
            holder.cbGamecashCashNewGood.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_new_good_unable));
            holder.cbGamecashCashNewGoodStatus.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_new_good_status_unable));
            holder.check(entity.isChecked());
            entity.setEnable(false);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckData(entity);
                    if (onCheckedChangedListener != null) {
                        onCheckedChangedListener.onItemChecked(adapterPosition, entity, false);
                    }
                }
            });
        }
        // Non-empty mark text takes priority over the status label. With no mark text and a status
        // other than 1, the label is hidden, which also clears a visibility left over from a
        // recycled row.
        String mark_text = entity.getMark_text();
        if (!TextUtils.isEmpty(mark_text)) {
            holder.cbGamecashCashNewGoodStatus.setVisibility(View.VISIBLE);
            holder.cbGamecashCashNewGoodStatus.setText(mark_text);
        } else {
            if (entity.getStatus() == 1) {
                holder.cbGamecashCashNewGoodStatus.setVisibility(View.VISIBLE);
                holder.cbGamecashCashNewGoodStatus.setText("\u53ef\u63d0");
            } else {
                holder.cbGamecashCashNewGoodStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public so callers can set the selection, or clear it by passing null. Every good is
     * unchecked first, so at most the passed good stays checked, and all rows rebind.
     */
    public void setCheckData(CashMainEntity.Good good) {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setChecked(false);
        }
        if (good != null) {
            good.setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class GoodListItemHolder extends RecyclerView.ViewHolder {
        CheckBox cbGamecashCashNewGood;
        TextView cbGamecashCashNewGoodStatus;

        GoodListItemHolder(View itemView) {
            super(itemView);
            cbGamecashCashNewGood = itemView.findViewById(R.id.cb_gamecash_cash_new_good);
            cbGamecashCashNewGoodStatus = itemView.findViewById(R.id.cb_gamecash_cash_new_good_status);
        }

        public void setText(String name, String coin) {
            // Only the name is rendered, in bold, enlarged, black HTML, using String.format
            // without a locale.
            cbGamecashCashNewGood.setText(Html.fromHtml(String.format("<strong><big><font color=\"#000000\">%s</font></big></strong>", name)));
        }

        void check(boolean check) {
            cbGamecashCashNewGood.setChecked(check);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            cbGamecashCashNewGood.setOnClickListener(onClickListener);
        }
    }


    /**
     * Called after a tap with the row position and the good. This adapter passes false as the last
     * argument.
     */
    public interface OnCheckedChangedListener {
        void onItemChecked(int position, CashMainEntity.Good good, boolean status);
    }
}
