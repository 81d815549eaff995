/*
 * Drives an expandable list of examination results. Each PhysicalItemVo is a group showing a title
 * and an up or down arrow, and its items list supplies the child rows. A group whose layout is 1
 * is shown as a table: it gets an extra header row at child position 0, and each following row
 * holds name, result and range. A group with any other layout gets one row per item with name and
 * result. getChildrenCount, getChild and getChildView all apply the same one-row offset for layout
 * 1, so they must stay in step.
 */
package com.dallavan.hospital.jinshan.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.report.PhysicalItemChildVo;
import com.dallavan.hospital.jinshan.model.report.PhysicalItemVo;

import java.util.ArrayList;

public class PhysicalItemAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<PhysicalItemVo> items;

    public PhysicalItemAdapter(Context context, ArrayList<PhysicalItemVo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Layout 1 adds one row for the header; for example, 3 items give 4 child rows.
        if (getGroup(groupPosition).layout == 1) {
            return getGroup(groupPosition).items.size() + 1;
        } else {
            return getGroup(groupPosition).items.size();
        }
    }

    @Override
    public PhysicalItemVo getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public PhysicalItemChildVo getChild(int groupPosition, int childPosition) {
        // Layout 1 shifts the index down by one, so child position 2 maps to items[1]. Position 0
        // of a layout 1 group has no item, and getChildView never passes it here.
        if (getGroup(groupPosition).layout == 1) {
            return getGroup(groupPosition).items.get(childPosition - 1);
        } else {
            return getGroup(groupPosition).items.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child of a layout 1 group gets id 0, and children of other groups use the child's
        // hashCode; hasStableIds reports false.
        if (getGroup(groupPosition).layout == 1) {
            return 0;
        } else {
            return getChild(groupPosition, childPosition).hashCode();
        }
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_title, null);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow points up while the group is expanded and down while it is collapsed.
        if (isExpanded) {
            holder.arrow.setBackgroundResource(R.drawable.mg_arrow_up);
        } else {
            holder.arrow.setBackgroundResource(R.drawable.mg_arrow_down);
        }
        holder.title.setText(items.get(groupPosition).itemName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are inflated fresh on every call; convertView is never reused.
        if (getGroup(groupPosition).layout == 1) {
            if (childPosition == 0) {
                return LayoutInflater.from(context).inflate(R.layout.item_physical_common_header, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_common_body, null);
                TextView itemNameText = (TextView) convertView.findViewById(R.id.item);
                TextView resultText = (TextView) convertView.findViewById(R.id.result);
                TextView normalText = (TextView) convertView.findViewById(R.id.normal);
                PhysicalItemChildVo child = getChild(groupPosition, childPosition);
                itemNameText.setText(child.itemName);
                // Without a prompt, the result and unit are shown in black. With a prompt, it is
                // appended and the text turns red, so result "5.6", unit "g" and prompt "!" give
                // "5.6g!".
                if (StringUtil.isEmpty(child.prompt)) {
                    resultText.setTextColor(context.getResources().getColor(R.color.text_black));
                    resultText.setText(child.result + child.unit);
                } else {
                    resultText.setTextColor(context.getResources().getColor(R.color.text_red));
                    resultText.setText(child.result + child.unit + child.prompt);
                }
                normalText.setText(child.range);
            }
        } else {
            // Groups that are not tables show only the item name and the bare result, with no
            // unit, prompt or range.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_physical_one_row, null);
            TextView itemNameText = (TextView) convertView.findViewById(R.id.item);
            TextView resultText = (TextView) convertView.findViewById(R.id.tv_result);
            PhysicalItemChildVo child = getChild(groupPosition, childPosition);
            itemNameText.setText(child.itemName);
            resultText.setText(child.result);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row can be selected.
        return false;
    }

    private class GroupViewHolder {
        TextView title;
        ImageView arrow;
    }
}
