/*
 * Backs a swipeable list of family members. setFamilies, clear and removeFamily change an internal
 * list and refresh the view, and fillValues binds one FamilyVo to each row. Each row has three
 * actions: the card image opens CardActivity, the main container opens FamilyEditActivity, and
 * both pass the FamilyVo as the "family" extra; the remove button asks for confirmation first. The
 * constructor builds one dialog builder that all rows share. A remove click records its row's
 * FamilyVo in selected before showing the dialog, and the positive button hands that value to
 * OnDeleteListener.
 */
package com.dallavan.hospital.jinshan.adapter.family;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.activity.my.card.CardActivity;
import com.dallavan.hospital.jinshan.activity.my.family.FamilyEditActivity;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.dallavan.hospital.jinshan.view.MessageDialog;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;

public class FamilyAdapter extends BaseSwipeAdapter {
    private Context context;
    private ArrayList<FamilyVo> families;
    private OnDeleteListener listener;
    /**
     * Built once and reused for every row; only its message changes with each delete request.
     */
    private MessageDialog.MessageDialogBuilder dialog;
    /**
     * Written by a row's remove click and read by the dialog's positive button, so it names the
     * row whose remove button was clicked last.
     */
    private FamilyVo selected;

    public FamilyAdapter(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
        families = new ArrayList<>();
        dialog = new MessageDialog.MessageDialogBuilder(context);
        dialog.setIcon(R.drawable.ic_error_outline_black_24dp);
        dialog.setTitle("确定删除");
        dialog.setNegativeButton("取消", (di, which) -> di.dismiss());
        // Confirming only notifies the listener and does not touch the adapter's list, so the row
        // stays until removeFamily or setFamilies is called; every open swipe row is then closed.
        dialog.setPositiveButton("删除", (di, which) -> {
            listener.onDelete(selected);
            di.dismiss();
            closeAllItems();
        });
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public FamilyVo getItem(int position) {
        return families.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; a null argument makes addAll throw.
     */
    public void setFamilies(ArrayList<FamilyVo> families) {
        this.families.clear();
        this.families.addAll(families);
        notifyDataSetChanged();
    }

    public void clear() {
        families.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to family under FamilyVo.equals; if none matches, the list
     * stays the same but the view is still refreshed.
     */
    public void removeFamily(FamilyVo family) {
        families.remove(family);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.item_family, null);

        return v;
    }

    @Override
    public void fillValues(int position, View v) {
        TextView remove = (TextView) ViewHolder.findView(v, R.id.remove);
        RelativeLayout container = (RelativeLayout) ViewHolder.findView(v, R.id.container);
        TextView tvName = (TextView) ViewHolder.findView(v, R.id.tv_name);
        ImageView sex_image = (ImageView) ViewHolder.findView(v, R.id.sex_image);
        TextView age = (TextView) ViewHolder.findView(v, R.id.age);
        TextView tvRelation = (TextView) ViewHolder.findView(v, R.id.tv_relation);
        ImageView card = (ImageView) ViewHolder.findView(v, R.id.card_image);
        TextView id = (TextView) ViewHolder.findView(v, R.id.tv_id);
        TextView tvMobile = (TextView) ViewHolder.findView(v, R.id.tv_mobile);
        ImageView divider = (ImageView) ViewHolder.findView(v, R.id.divider);
        final FamilyVo family = getItem(position);
        tvName.setText(family.name);
        // Sex code "1" selects ic_boy and "2" selects ic_girl; any other code sets no image in
        // this call.
        if ("1".equals(family.sexcode)) {
            sex_image.setImageResource(R.drawable.ic_boy);
        } else if ("2".equals(family.sexcode)) {
            sex_image.setImageResource(R.drawable.ic_girl);
        }
        // An empty age shows nothing rather than a bare suffix; otherwise the suffix is appended,
        // so "30" becomes "30岁".
        age.setText(StringUtil.isEmpty(family.age) ? "" : family.age + "岁");
        tvRelation.setText(family.relationtitle);
        // Both the ID number and the mobile number go through StringUtil.mobileReplaceWithStar
        // before they are displayed.
        id.setText(StringUtil.mobileReplaceWithStar(family.idcard));
        tvMobile.setText(StringUtil.mobileReplaceWithStar(family.mobile));

        card.setOnClickListener(v1 -> {
            Intent intent = new Intent(context, CardActivity.class);
            intent.putExtra("family", family);
            context.startActivity(intent);
            // The swipe row is closed after the activity starts, so it appears closed when the
            // list is seen again.
            closeItem(position);
        });
        remove.setOnClickListener(v1 -> {
            // selected must be set before the dialog is shown, because the positive button reads
            // it.
            selected = family;
            dialog.setMessage(family.name + " ？");
            dialog.create().show();
        });
        container.setOnClickListener(v1 -> {
            Intent intent = new Intent(context, FamilyEditActivity.class);
            intent.putExtra("family", family);
            context.startActivity(intent);
            closeItem(position);
        });

        // The last row gets the bottom divider drawable and every other row gets the middle one.
        if (position == getCount() - 1) {
            divider.setImageResource(R.drawable.list_bottom_side);
        } else {
            divider.setImageResource(R.drawable.list_middle_side);
        }
    }

    public interface OnDeleteListener {
        void onDelete(FamilyVo family);
    }
}
