/*
 * Backs a list of registration records. getView reuses recycled rows and fills four text fields
 * per row from the record at that position. Count, item and id all come straight from the records
 * list.
 */
package com.dallavan.hospital.jinshan.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.model.appoint.AppointMyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号记录列表：每行显示科室、医生、就诊日期和就诊人，行布局为 item_regisration_detail。
 * 列表开始为空。
 */
public class RegisrationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AppointMyVo> records = new ArrayList<>();

    public RegisrationListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public AppointMyVo getItem(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // while leaving it to the list to add the row.
            convertView = inflater.inflate(R.layout.item_regisration_detail, parent, false);
        }
        // Each bind looks up all four fields through ViewHolder.findView, for new and recycled
        // rows alike.
        TextView deptText = ViewHolder.findView(convertView, R.id.tv_reg_dept);
        TextView doctorText = ViewHolder.findView(convertView, R.id.tv_reg_doctor);
        TextView dateText = ViewHolder.findView(convertView, R.id.tv_reg_date);
        TextView patientText = ViewHolder.findView(convertView, R.id.tv_reg_patient);

        AppointMyVo record = getItem(position);
        deptText.setText(record.departmentName);
        doctorText.setText(record.doctorName);
        dateText.setText(record.scheduleDate);
        patientText.setText(record.patientName);
        return convertView;
    }
}
