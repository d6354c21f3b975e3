/*
 * Shows a list of cash-withdrawal records in a RecyclerView, choosing each row's layout from the
 * record's status. setData refills the list and redraws. getItemViewType returns the record's
 * status, and onCreateViewHolder maps that status to one of three layouts and a holder class.
 * onBindViewHolder fills in title and time. For the holder with a detail button, it wires the
 * button to the listener registered through setOnItemClickListener and hands over the bound
 * record. One date formatter, built lazily, is reused for every row's time.
 */
package com.ly.gamecash.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.gamecash.R;
import com.ly.gamecash.entity.CashRecordEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CashRecordAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor creates this list, so setData copies the caller's items into it instead of
     * keeping the caller's list; later changes to the caller's list are not seen until setData is
     * called again.
     */
    private List<CashRecordEntity.CashRecord> data;

    public CashRecordAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    /**
     * Clears and refills the existing list, then redraws every row. The argument must be non-null,
     * since addAll on null throws a NullPointerException.
     */
    public void setData(List<CashRecordEntity.CashRecord> data) {
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    private SimpleDateFormat format;


    /**
     * Built on first use and then kept, so binding rows does not create a new formatter each time.
     * The pattern is year-month-day followed by 24-hour time, in the device's default locale.
     */
    public SimpleDateFormat getFormat() {
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
        return format;
    }

    /**
     * The record's status doubles as the view type, so onCreateViewHolder receives the status
     * value directly.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getStatus();
    }

    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Status 1 uses one layout. Statuses -2 and 4 use a layout with detail views, and 2, 3 and 5
     * use a third layout. Statuses 1, 2, 3 and 5 all get the title-and-time holder, while -2 and 4
     * get the holder that also finds the detail views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.gamecash_layout_cash_record_item_shenhe, parent, false);
                return new RecordShenheHolder(view);
            case -2:
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.gamecash_layout_cash_record_item_bohui, parent, false);
                return new RecordBohuiHolder(view);
            case 2:
            case 3:
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.gamecash_layout_cash_record_item_fafang, parent, false);
                return new RecordShenheHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Kept final so the click listener created below hands over the record from this bind.
        final CashRecordEntity.CashRecord cashRecord = data.get(position);
        // Branches on the holder's class rather than the view type, so the fields read always
        // match the views found in that holder's constructor. The stored update time is multiplied
        // by 1000 as a long before formatting, so it is treated as seconds; for example, 60
        // becomes 60000 ms.
        if (holder instanceof RecordShenheHolder) {
            ((RecordShenheHolder) holder).tvGamecashRecordItemTitle.setText(cashRecord.getEvent_msg());
            ((RecordShenheHolder) holder).tvGamecashRecordItemTime.setText(getFormat().format(cashRecord.getUpdate_time() * 1000L));
        } else if (holder instanceof RecordBohuiHolder) {
            ((RecordBohuiHolder) holder).tvGamecashRecordItemTitle.setText(cashRecord.getEvent_msg());
            ((RecordBohuiHolder) holder).tvGamecashRecordItemTime.setText(getFormat().format(cashRecord.getUpdate_time() * 1000L));
            ((RecordBohuiHolder) holder).btnGamecashRecordItemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap on the detail button does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(cashRecord);
                    }
                }
            });
            ((RecordBohuiHolder) holder).tvGamecashRecordItemDetail.setText(cashRecord.getRefuse_text());
        } else if (holder instanceof RecordFafangHolder) {
            ((RecordFafangHolder) holder).tvGamecashRecordItemTitle.setText(cashRecord.getEvent_msg());
            ((RecordFafangHolder) holder).tvGamecashRecordItemTime.setText(getFormat().format(cashRecord.getUpdate_time() * 1000L));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder with only title and time, created for statuses 1, 2, 3 and 5.
     */
    class RecordShenheHolder extends RecyclerView.ViewHolder {

        TextView tvGamecashRecordItemTitle, tvGamecashRecordItemTime;

        public RecordShenheHolder(View itemView) {
            super(itemView);

            tvGamecashRecordItemTitle = itemView.findViewById(R.id.tv_gamecash_record_item_title);
            tvGamecashRecordItemTime = itemView.findViewById(R.id.tv_gamecash_record_item_time);
        }
    }

    /**
     * Holder that adds the detail button and detail text to title and time, created for statuses
     * -2 and 4.
     */
    class RecordBohuiHolder extends RecyclerView.ViewHolder {

        TextView tvGamecashRecordItemTitle, tvGamecashRecordItemTime;
        TextView btnGamecashRecordItemDetail,tvGamecashRecordItemDetail;

        public RecordBohuiHolder(View itemView) {
            super(itemView);

            tvGamecashRecordItemTitle = itemView.findViewById(R.id.tv_gamecash_record_item_title);
            tvGamecashRecordItemTime = itemView.findViewById(R.id.tv_gamecash_record_item_time);
            btnGamecashRecordItemDetail = itemView.findViewById(R.id.btn_gamecash_record_item_detail);
            tvGamecashRecordItemDetail = itemView.findViewById(R.id.tv_gamecash_record_item_detail);
        }
    }

    class RecordFafangHolder extends RecyclerView.ViewHolder {

        TextView tvGamecashRecordItemTitle, tvGamecashRecordItemTime;

        public RecordFafangHolder(View itemView) {
            super(itemView);

            tvGamecashRecordItemTitle = itemView.findViewById(R.id.tv_gamecash_record_item_title);
            tvGamecashRecordItemTime = itemView.findViewById(R.id.tv_gamecash_record_item_time);
        }
    }


    /**
     * Callback for the detail button. It receives the record of the row whose button was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(CashRecordEntity.CashRecord cashRecord);
    }
}
