/*
 * Lists SalaryStringBean title and content pairs in a RecyclerView with alternating row colors.
 * The row titled 其他 becomes a link only when the isShow flag from the constructor is true and its
 * content is not the text "0". That row is colored and underlined, keeps its position in the item
 * view's tag, and on tap starts SalaryDetailsStringActivity with the bean's detail value as a
 * Serializable extra. setDatas swaps the list without notifying.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.integrated.salary.activity.SalaryDetailsStringActivity;
import com.norvedor.smarteducation.integrated.salary.activity.bean.SalaryStringBean;

import java.io.Serializable;
import java.util.List;

public class SalaryStringAdapter extends RecyclerView.Adapter<SalaryStringAdapter.SalaryHolder> {
    Context context;
    private View view;
    private List<SalaryStringBean> datas;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; when false, no row becomes a detail link.
     */
    private boolean isShow;

    public SalaryStringAdapter(Context context, List<SalaryStringBean> datas,boolean isShow) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.isShow = isShow;
    }

    public void setDatas(List<SalaryStringBean> datas) {
        this.datas = datas;
    }

    @Override
    public SalaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds the most recently inflated row; each onCreateViewHolder overwrites it.
        view = inflater.inflate(R.layout.item_salary, null);
        SalaryHolder holder = new SalaryHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SalaryHolder holder, final int position) {
        holder.tvTag.setText(datas.get(position).getTitle());
        holder.tvSalary.setText(datas.get(position).getContent() + "");
        // Even positions get color_ffffff and odd ones color_f1f1f1, so neighbouring rows always
        // differ.
        if (position % 2 == 0) {
            holder.rv.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));

        } else {
            holder.rv.setBackgroundColor(context.getResources().getColor(R.color.color_f1f1f1));
        }
        //是否含有详情
        if (datas.get(position).getTitle().equals("其他") && !datas.get(position).getContent().equals("0")&&isShow) {
            holder.tvTag.setTextColor(context.getResources().getColor(R.color.title_bg));
            // setFlags leaves only the underline flag set, which clears anti-aliasing; the next
            // call turns it back on.
            holder.tvTag.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tvTag.getPaint().setAntiAlias(true);

            holder.tvSalary.setTextColor(context.getResources().getColor(R.color.title_bg));
            holder.tvSalary.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tvSalary.getPaint().setAntiAlias(true);
            // Tag and listener go on this holder's row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes back from the tag as a string and is parsed to index the
                    // current list.
                    int pos = Integer.parseInt(v.getTag().toString());
                    Intent intent = new Intent(context, SalaryDetailsStringActivity.class);
                    intent.putExtra("salary_detail", (Serializable) datas.get(pos).getDetai());
                    context.startActivity(intent);
                }
            });
        }else {
            // Rows that are not links get the color_999 text color.
            holder.tvTag.setTextColor(context.getResources().getColor(R.color.color_999));
            holder.tvSalary.setTextColor(context.getResources().getColor(R.color.color_999));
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
