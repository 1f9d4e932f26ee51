/*
 * Lists filter labels and shows a checkmark on the selected row. checkId starts at 0, so the first
 * entry is checked at first, and it changes only when a row is tapped. A tap stores the new
 * position, calls the ItemClickListener, and rebinds every row so only one checkmark remains.
 */
package com.galvimex.beinmaster.fragment.schedule.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class EpgFilterRecyclerAdapter extends BaseRecyclerViewAdapter<String, EpgFilterRecyclerAdapter.FilterViewHolder> {

    /**
     * Position of the checked row; there is always exactly one, since no code here clears it.
     */
    private int checkId = 0;

    public EpgFilterRecyclerAdapter(List<String> data) {
        setData(data);
    }

    public int getCheckId() {
        return checkId;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private ItemClickListener mItemClickListener;

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final String text = mData.get(position);
        holder.text.setText(text);
        // INVISIBLE instead of GONE keeps the mark's space, so labels line up on every row.
        if (position == checkId) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which matches the row's current
                // position while the data is unchanged.
                checkId = position;
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(position, text);
                }
                // A full refresh clears the old mark as well. For example, moving from 0 to 2
                // rebinds both rows.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_filter_list_item, parent, false);
        return new FilterViewHolder(view);
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private ImageView checkImage;

        public FilterViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            checkImage = (ImageView) itemView.findViewById(R.id.mark);
        }
    }

    /**
     * Package-private, so only classes in this package such as EpgFilterControl can implement it.
     */
    interface ItemClickListener {
        void onClick(int position, String text);
    }

}
