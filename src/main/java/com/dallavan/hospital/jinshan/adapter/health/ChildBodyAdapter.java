/*
 * Shows ChildBodyVo entries as a vertical timeline, one row each with date, explanation and stage.
 * getView inflates a row once, stores its views in a ChildBodyViewHolder kept as the view's tag,
 * and takes the holder back when a view is reused. The adapter keeps the list passed to its
 * constructor rather than a copy, so changes to that list show up after the view refreshes.
 */
package com.dallavan.hospital.jinshan.adapter.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.healthmeasure.ChildBodyVo;

import java.util.List;

public class ChildBodyAdapter extends BaseAdapter {

    private Context context;
    private List<ChildBodyVo> bodies;

    public ChildBodyAdapter(Context context, List<ChildBodyVo> bodies) {
        this.context = context;
        this.bodies = bodies;
    }

    @Override
    public int getCount() {
        return bodies.size();
    }

    @Override
    public Object getItem(int i) {
        return bodies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChildBodyViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_childbody, null);
            holder = new ChildBodyViewHolder();
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.explain = (TextView) view.findViewById(R.id.explain);
            holder.stage = (TextView) view.findViewById(R.id.stage);
            holder.topLine = view.findViewById(R.id.top_line);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            holder.dot = (ImageView) view.findViewById(R.id.dot);
            view.setTag(holder);
        } else {
            holder = (ChildBodyViewHolder) view.getTag();
        }
        // Both lines are set in each branch because a recycled view still has the visibility from
        // its last position. The last row hides the top line and shows the bottom one; every other
        // row shows only the top line.
        if (i == bodies.size() - 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // The first row is highlighted with red date text and a red dot, and the rest use green.
        // With a single entry, row 0 is also the last row, so it gets the red colors and only the
        // bottom line.
        if (i == 0) {
            holder.date.setTextColor(context.getResources().getColor(R.color.red));
            holder.dot.setImageResource(R.drawable.shape_round_circle_red);
        } else {
            holder.date.setTextColor(context.getResources().getColor(R.color.green));
            holder.dot.setImageResource(R.drawable.shape_round_circle_green);
        }
        holder.date.setText(bodies.get(i).date);
        holder.explain.setText(bodies.get(i).explain);
        holder.stage.setText(bodies.get(i).stage);
        return view;
    }

    class ChildBodyViewHolder {
        View topLine;
        View bottomLine;
        TextView date;
        TextView explain;
        TextView stage;
        ImageView dot;
    }
}
