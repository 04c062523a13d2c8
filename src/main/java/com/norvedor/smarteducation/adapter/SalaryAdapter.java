/*
 * Shows SalaryData title and content pairs as RecyclerView rows, each an item_salary view whose
 * holder looks up the root layout and two text views once. Rows alternate between two background
 * colors by position parity. setDatas only swaps the list, so the caller has to call a notify
 * method before the change appears.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.SalaryEntity;

import java.util.List;

public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.SalaryHolder> {
    Context context;
    private List<SalaryEntity.SalaryData> datas;
    private LayoutInflater inflater;

    public SalaryAdapter(Context context, List<SalaryEntity.SalaryData> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference only; getItemCount and binding read the new list from the next
     * layout on.
     */
    public void setDatas(List<SalaryEntity.SalaryData> datas) {
        this.datas = datas;
    }

    @Override
    public SalaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SalaryHolder holder = new SalaryHolder(inflater.inflate(R.layout.item_salary, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(SalaryHolder holder, int position) {
        holder.tvTag.setText(datas.get(position).getTitle());
        holder.tvSalary.setText(datas.get(position).getContent());
        // Even positions get color_ffffff and odd ones color_f1f1f1, so rows 0, 2 and 4 share one
        // color. Both branches set a color, so a recycled holder never keeps the other stripe.
        if (position%2 == 0){
            holder.rv.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

        }else {
            holder.rv.setBackgroundColor(context.getResources().getColor(R.color.color_f1f1f1));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class SalaryHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rv;
        private TextView tvTag;
        private TextView tvSalary;

        public SalaryHolder(View itemView) {
            super(itemView);
            rv = (RelativeLayout) itemView.findViewById(R.id.tv_root);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvSalary = (TextView) itemView.findViewById(R.id.tv_salary);
        }
    }

}
