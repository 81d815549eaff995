/*
 * Shows one building passed in as the "address" extra, with its floors in mParentLv and the places
 * of the selected floor in mChildLv. selectedFloor links the two adapters. Tapping a floor stores
 * its position, redraws the floor list so only that row is highlighted, and replaces the room
 * list's data with that floor's places. Tapping a place opens its picture in AddressPhotoActivity.
 */
package com.dallavan.hospital.jinshan.activity.app.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.model.address.AddressDetailVo;
import com.dallavan.hospital.jinshan.model.address.AddressFloorVo;
import com.dallavan.hospital.jinshan.model.address.AddressTowerVo;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;

import java.util.List;

public class OfficeFloorActivity extends BaseActivity {
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;
    @BindView(R.id.lv_parent)
    ListView mParentLv;
    @BindView(R.id.lv_child)
    ListView mChildLv;
    @BindView(R.id.rl_data)
    RelativeLayout mRlData;
    private FloorAdapter floorAdapter;
    private RoomAdapter roomAdapter;
    private List<AddressFloorVo> floors;
    /**
     * Position of the highlighted floor. Its default of 0 matches the room list being filled from
     * the first floor.
     */
    private int selectedFloor;

    /**
     * The "address" extra must be present. If the building has no floors, the room list starts
     * empty and no floor row is highlighted.
     */
    @Override
    protected void findView() {
        AddressTowerVo item = (AddressTowerVo) getIntent().getSerializableExtra("address");
        mTitleActionBar.setTitle(item.name);
        floors = item.data;
        floorAdapter = new FloorAdapter(mBaseContext, R.layout.office_floor_parent);
        floorAdapter.setData(floors);
        mParentLv.setAdapter(floorAdapter);

        roomAdapter = new RoomAdapter(mBaseContext, R.layout.office_floor_child);
        if (!floors.isEmpty()) {
            roomAdapter.setData(floors.get(0).data);
        }
        mChildLv.setAdapter(roomAdapter);
    }

    /**
     * ButterKnife must bind before findView uses the bound lists and title bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.office_floor_activity);
        ButterKnife.bind(this);

        findView();
        setClick();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(view -> back());
    }

    private class FloorAdapter extends BaseListAdapter<AddressFloorVo> {
        FloorAdapter(Context context, int resId) {
            super(context, resId);
        }

        /**
         * Every bind sets the color again because rows are recycled. Only the row at selectedFloor
         * gets chebase, and the rest get gray. For example, after a tap on position 2,
         * notifyDataSetChanged rebinds all rows and row 2 alone turns chebase.
         */
        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView nameTv = ViewHolder.findView(view, R.id.tv_name);
            final AddressFloorVo item = getItem(position);
            nameTv.setText(item.name);
            // This copy of position is what the click lambda stores into selectedFloor.
            int pos = position;
            if (pos == selectedFloor) {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext,R.color.chebase));
            } else {
                nameTv.setTextColor(ContextCompat.getColor(mBaseContext,R.color.gray));
            }
            view.setOnClickListener(v -> {
                selectedFloor = pos;
                notifyDataSetChanged();

                roomAdapter.setData(item.data);
            });
        }
    }
    /**
     * 布局详情
     */
    private class RoomAdapter extends BaseListAdapter<AddressDetailVo> {
        RoomAdapter(Context context, int resId) {
            super(context, resId);
        }

        /**
         * Each row joins name, lm and lc with slashes and appends fx directly to lc. A tap opens
         * the place's picture.
         */
        @Override
        public void bindView(int position, View view, ViewGroup parent) {
            TextView nameTv = ViewHolder.findView(view, R.id.tv_name);
            final AddressDetailVo item = getItem(position);
            nameTv.setText(item.name+" /  "+item.lm+"  / "+item.lc+item.fx);
            view.setOnClickListener(v -> {
                Intent intent = new Intent(OfficeFloorActivity.this, AddressPhotoActivity.class);
                intent.putExtra("photo", item.picture);
                startActivity(intent);
            });
        }
    }
}
