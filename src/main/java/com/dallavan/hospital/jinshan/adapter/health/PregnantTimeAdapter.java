/*
 * Lists PregnantTimeVo entries, one row per prenatal check, reusing rows through a
 * PregnantTimeViewHolder kept in each view's tag. The list given to the constructor is used
 * directly, so its size and order decide the rows shown.
 */
package com.dallavan.hospital.jinshan.adapter.health;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.model.healthtools.PregnantTimeVo;

import java.util.List;

public class PregnantTimeAdapter extends BaseAdapter {

    private Context context;
    private List<PregnantTimeVo> times;

    public PregnantTimeAdapter(Context context, List<PregnantTimeVo> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int i) {
        return times.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PregnantTimeViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pregnant_time, null);
            holder = new PregnantTimeViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.info = (TextView) view.findViewById(R.id.tv_info);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.weekText = (TextView) view.findViewById(R.id.week);
            view.setTag(holder);
        } else {
            holder = (PregnantTimeViewHolder) view.getTag();
        }
        // Title and week text place the numbers inside fixed phrases; num 3 yields "第3次产检" and
        // week 12 yields "怀孕12周".
        holder.title.setText("第" + times.get(i).num + "次产检");
        holder.info.setText(times.get(i).info);
        holder.weekText.setText("怀孕" + times.get(i).week + "周");
        holder.time.setText(times.get(i).time);
        // Only row 0 has its time in the parsed color. Every other row is set back to the gray
        // resource, which also removes the color a recycled first row would still carry.
        if (i == 0) {
            holder.time.setTextColor(Color.parseColor("#ee483c"));
        } else {
            holder.time.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return view;
    }

    class PregnantTimeViewHolder {
        TextView title;
        TextView info;
        TextView weekText;
        TextView time;
    }
}
