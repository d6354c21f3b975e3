/*
 * Shows priced goods as check boxes, and a tap leaves only the tapped good checked. setData copies
 * the goods in. onBindViewHolder shows each price with two decimals, picks a background from the
 * good's type, and restores the checked state stored on the good. A tap clears every good's
 * checked flag, sets the tapped one, redraws all rows, and then tells the listener which position
 * and good were picked.
 */
package com.ly.gamecash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ly.gamecash.R;
import com.ly.gamecash.entity.CashMainEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoodFenhongListAdapter extends RecyclerView.Adapter<GoodFenhongListAdapter.GoodListItemHolder> {
    private final Context context;
    private List<CashMainEntity.Good> datas;

    public GoodFenhongListAdapter(Context context) {
        this.context = context;

        this.datas = new ArrayList<>();
    }

    private OnCheckedChangedListener onCheckedChangedListener;

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    @Override
    public GoodListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        return new GoodListItemHolder(LayoutInflater.from(context).inflate(R.layout.gamecash_layout_cash_fenhong_good_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final GoodListItemHolder holder, int position) {
        // The position is read once and captured, so the click callback reports the row used in
        // this bind.
        final int adapterPosition = holder.getAdapterPosition();
        final CashMainEntity.Good entity = datas.get(adapterPosition);
        holder.setText(entity.getPrice());
        // Good type 1 gets one background drawable; every other type gets the second.
        if (entity.getGood_type() == 1) {
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_fenhong_good_xiaoe));
        } else {
            holder.checkBox.setBackground(context.getResources().getDrawable(R.drawable.gamecash_bg_btn_cash_fenhong_good_dae));
        }
        // The checked state lives on the good, not on the view, so a recycled check box is reset
        // from the data on every bind.
        holder.check(entity.isChecked());
        entity.setEnable(true);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckData(entity);
                if (onCheckedChangedListener != null) {
                    // This adapter passes false as the third argument.
                    onCheckedChangedListener.onItemChecked(adapterPosition, entity, false);
                }
            }
        });
    }

    /**
     * Clears every flag first and then sets the chosen good, so null just clears them all.
     * notifyDataSetChanged rebinds all rows so each check box matches its flag.
     */
    private void setCheckData(CashMainEntity.Good good) {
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
        CheckBox checkBox;

        GoodListItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_gamecash_cash_fenhong_good);
        }

        public void setText(double price) {
            // Two decimals in the default locale (5.0 becomes 5.00, with a locale-dependent
            // separator), wrapped in bold, enlarged, black HTML.
            checkBox.setText(Html.fromHtml(String.format(Locale.getDefault(), "<strong><big><font color=\"#000000\">%.2f</font></big></strong>", price)));
        }

        void check(boolean check) {
            checkBox.setChecked(check);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            checkBox.setOnClickListener(onClickListener);
        }
    }

    /**
     * Replaces the contents of the adapter's own list and keeps the list object; a null argument
     * throws in addAll.
     */
    public void setData(List<CashMainEntity.Good> data) {
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(int position, CashMainEntity.Good good, boolean isCheck);
    }
}
