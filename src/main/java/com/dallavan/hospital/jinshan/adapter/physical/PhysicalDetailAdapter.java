/*
 * Shows a physical-exam report as an expandable list, where each PhysicalItemVo is a group and the
 * entries of its items list are the children. A group whose layout is 1 shows a table: a header
 * row, then rows with name, result and reference range. Any other group shows simple name and
 * status rows. Group rows reuse recycled views through a holder kept in the view tag, while child
 * rows are inflated anew on every call.
 */
package com.dallavan.hospital.jinshan.adapter.physical;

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

public class PhysicalDetailAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<PhysicalItemVo> mDataList;

	public PhysicalDetailAdapter(Context context, ArrayList<PhysicalItemVo> list){
		mContext = context;
		mDataList = list;
	}

	/**
	 * Swaps in the given list reference rather than appending to the current one. A null argument
	 * empties the current list in place, and both paths refresh the list view.
	 */
	public void addData(ArrayList<PhysicalItemVo> list){
		if(list != null) {
			mDataList = list;
		} else {
			mDataList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mDataList.size();
	}

	// Groups with layout 1 show an extra header row at child position 0
	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).layout == 1 ? getGroup(groupPosition).items.size() + 1 : getGroup(groupPosition).items.size();
	}

	@Override
	public PhysicalItemVo getGroup(int groupPosition) {
		return mDataList.get(groupPosition);
	}

	@Override
	public PhysicalItemChildVo getChild(int groupPosition, int childPosition) {
		// In layout-1 groups the header takes position 0, so later positions shift down by one:
		// childPosition 3 reads items.get(2). getChildView calls this only for positions 1 and up
		// in those groups.
		return getGroup(groupPosition).layout == 1 ? getGroup(groupPosition).items.get(childPosition - 1) : getGroup(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child of a layout-1 group, header included, reports id 0. Children of other groups
		// use their object's hashCode.
		return getGroup(groupPosition).layout == 1 ? 0 : getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A new row is inflated only when there is no recycled view. The holder stored in the tag
		// saves repeated findViewById lookups on later binds.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_physical_detail_parent, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.itemTv = (TextView) convertView.findViewById(R.id.tv_item);
			groupViewHolder.indicatorIv = (ImageView) convertView.findViewById(R.id.iv_indicator);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// The arrow is set on every bind because a recycled view still holds the image from its
		// previous group.
		if(isExpanded) {
			groupViewHolder.indicatorIv.setBackgroundResource(R.drawable.arrow_up_circle);
		} else {
			groupViewHolder.indicatorIv.setBackgroundResource(R.drawable.arrow_down_circle);
		}
		groupViewHolder.itemTv.setText(mDataList.get(groupPosition).itemName);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		// Header and data rows use different layouts and convertView is ignored, so a fresh view
		// is inflated each time.
		if(getGroup(groupPosition).layout == 1){
			if(childPosition == 0){
				view = LayoutInflater.from(mContext).inflate(R.layout.header_physical_detail_child, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_physical_detail_child_two, null);
				TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
				TextView resultTv = (TextView) view.findViewById(R.id.tv_result);
				TextView referenceTv = (TextView) view.findViewById(R.id.tv_reference);

				PhysicalItemChildVo vo = getChild(groupPosition, childPosition);
				itemTv.setText(vo.itemName);
				// A non-empty prompt turns the result red and appends the prompt after the unit.
				// For example, result "5.2", unit "mmol/L" and prompt "H" show as "5.2mmol/LH".
				if(StringUtil.isEmpty(vo.prompt)){
					resultTv.setTextColor(mContext.getResources().getColor(R.color.text_black));
					resultTv.setText(vo.result+vo.unit);
				} else {
					resultTv.setTextColor(mContext.getResources().getColor(R.color.text_red));
					resultTv.setText(vo.result+vo.unit+vo.prompt);
				}
				referenceTv.setText(vo.range);
			}
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_physical_detail_child_one, null);
			TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
			TextView statusTv = (TextView) view.findViewById(R.id.tv_status);

			PhysicalItemChildVo vo = getChild(groupPosition, childPosition);
			itemTv.setText(vo.itemName);
			statusTv.setText(vo.result);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows display data only and never report themselves as selectable.
		return false;
	}

	private class GroupViewHolder{
		TextView itemTv;
		ImageView indicatorIv;
	}

}
