/*
 * Shows family members in a three-column grid dialog, where the user picks one or opens member
 * management. The constructor appends a manage entry to the list, and both the adapter and the
 * click handler treat the last position as that entry. Picking a member stores it and broadcasts
 * it under the patient extra. Every item click closes the dialog.
 */
package com.dallavan.hospital.jinshan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import java.util.ArrayList;

public class FamilyMemberDialog {
    private Context context;
    private ArrayList<FamilyVo> members;
    private View view;
    private Dialog dialog;
    private FamilyVo selectedMember;

    private RecyclerView recyclerView;

    /**
     * Appends to the caller's own list, so constructing twice over one list adds two manage
     * entries. Only the final one is then treated as the manage entry.
     */
    public FamilyMemberDialog(Context context, ArrayList<FamilyVo> members) {
        this.context = context;
        this.members = members;
        FamilyVo manageEntry = new FamilyVo();
        manageEntry.name = "管理成员";
        this.members.add(manageEntry);
    }

    /**
     * Each call builds a new Dialog, view and adapter. The given member is used only to decide
     * which item shows the iv_current marker.
     */
    public void show(FamilyVo selectedMember) {
        this.selectedMember = selectedMember;
        dialog = new Dialog(context, R.style.alertDialogTheme);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_patient, null);

        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        MultiItemTypeAdapter familyMemberDialogAdapter = new CommonAdapter<FamilyVo>(context, R.layout.item_choose_patient_dialog, members) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, FamilyVo item, int position) {
                // This last position is the manage entry: it gets the add icon and a blue name,
                // with no relation text and no current marker.
                if (position == members.size() - 1) {
                    holder.setImageResource(R.id.iv_photo, R.drawable.family_member_add);
                    holder.setVisible(R.id.iv_current, false);
                    holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.text_blue));
                    holder.setText(R.id.tv_name, item.name);
                    holder.setVisible(R.id.tv_relation, false);
                } else {
                    // A null age counts as 0 and so gets the child image, and a non-numeric age
                    // makes Integer.parseInt throw NumberFormatException. Under 18 maps to child,
                    // 18 to 59 to adult, and 60 or over to old. For example, "45" gives the adult
                    // image for the member's gender.
                    int age = item.age == null ? 0 : Integer.parseInt(item.age);
                    if (age < 18) {
                        holder.setImageResource(R.id.iv_photo, item.isMale() ? R.drawable.family_male_child : R.drawable.family_female_child);
                    } else if (age < 60) {
                        holder.setImageResource(R.id.iv_photo, item.isMale() ? R.drawable.family_male_adult : R.drawable.family_female_adult);
                    } else {
                        holder.setImageResource(R.id.iv_photo, item.isMale() ? R.drawable.family_male_old : R.drawable.family_female_old);
                    }
                    // The marker shows only when both id cards are non-null and equal, so a member
                    // without an id card is never marked.
                    if (selectedMember != null && item.idcard != null && selectedMember.idcard != null && item.idcard.equals(selectedMember.idcard)) {
                        holder.setVisible(R.id.iv_current, true);
                    } else {
                        holder.setVisible(R.id.iv_current, false);
                    }
                    holder.setText(R.id.tv_name, item.name);
                    holder.setText(R.id.tv_relation, item.relationtitle);
                }

            }
        };
        familyMemberDialogAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The manage entry opens FamilyActivity instead of selecting. Any other position
                // becomes the selected member and is sent to receivers of the patient broadcast
                // action.
                if (position == members.size() - 1) {
                    Intent intent = new Intent(context, FamilyActivity.class);
                    context.startActivity(intent);
                } else {
                    FamilyMemberDialog.this.selectedMember = members.get(position);
                    Intent intent = new Intent("com.dallavan.hospital.pub.patient");
                    intent.putExtra("patient", FamilyMemberDialog.this.selectedMember);
                    context.sendBroadcast(intent);
                }

                // Runs after both branches, so the dialog closes on every item click.
                dialog.dismiss();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(familyMemberDialogAdapter);

        ImageView close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Fixes the content width at 300 dp converted to pixels, and the height wraps the grid.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, linearParams);
        // Because the dialog is not cancelable, back presses and outside touches leave it open.
        // Only the close icon or an item click dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
