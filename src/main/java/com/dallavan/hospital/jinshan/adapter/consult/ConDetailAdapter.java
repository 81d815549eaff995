/*
 * Supplies the rows of a consultation detail list, with two row layouts chosen by each item's
 * type. Type 1 rows show the user's avatar and name, sex and age on the first row only, the
 * message text and up to four pictures. Type 2 rows show the doctor's avatar, name, time and text.
 * User fields are filled only after setUser gives a non-null user, and the reply button shows only
 * while setEditMode has set 1. bindPictures stores each row's URL list as the tag of its image
 * views, and onClick reads that tag back to open ImageActivity at the tapped picture.
 */
package com.dallavan.hospital.jinshan.adapter.consult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.consult.ConDetailActivity;
import com.dallavan.hospital.jinshan.activity.common.ImageActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.HttpApi;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.consult.ConDetaiListVo;
import com.dallavan.hospital.jinshan.model.consult.ConImageVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 咨询详情列表
 */
public class ConDetailAdapter extends BaseAdapter implements
		OnClickListener {
	/**
	 * Source of the avatar, name, sex and birth date on type 1 rows; while it is null those views
	 * keep whatever a recycled row last showed.
	 */
	LoginUser user;
	/**
	 * The value 1 shows the reply button on type 1 rows; any other value, including the default 0,
	 * hides it.
	 */
	int editMode;
	private List<ConDetaiListVo> items = new ArrayList<ConDetaiListVo>();
	/**
	 * Holds the list most recently built by bindPictures or read from a tag in onClick, so it
	 * matches a given row only right after one of those calls.
	 */
	List<String> imageUrls=new ArrayList<>();
	/**
	 * Used as the context for starting ImageActivity and as the target of the reply button's
	 * confirm dialog.
	 */
	ConDetailActivity activity;
	private List<String> getImageUrls(){
		return imageUrls;
	}

	/**
	 * Shared by the four image views of hospital rows. The view id picks the start index into
	 * the URL list that bindPictures stored as the clicked view's tag.
	 */
	@Override
	public void onClick(View v) {
		// The tag is read here because the field holds the list of whichever row was bound last,
		// not the row that was tapped.
		imageUrls = (List<String>) v.getTag();
		switch (v.getId()) {
		case R.id.image1:
			// The four cases differ only in the start index, 0 to 3, which is the position of that
			// view's URL in the list.
			Intent intent=new Intent(activity, ImageActivity.class);
			intent.putExtra("images", (Serializable) getImageUrls());
			intent.putExtra("index", 0);
			activity.startActivity(intent);
			break;
		case R.id.image2:
			intent=new Intent(activity, ImageActivity.class);
			intent.putExtra("images", (Serializable) getImageUrls());
			intent.putExtra("index", 1);
			activity.startActivity(intent);
			break;
		case R.id.image3:
			intent=new Intent(activity, ImageActivity.class);
			intent.putExtra("images", (Serializable) getImageUrls());
			intent.putExtra("index", 2);
			activity.startActivity(intent);
			break;
		case R.id.image4:
			intent=new Intent(activity, ImageActivity.class);
			intent.putExtra("images", (Serializable) getImageUrls());
			intent.putExtra("index", 3);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Doctor rows fill only the first five views; the image and button fields stay null for them.
	 */
	public static class ConDetailHolder {
		public TextView nameView, dateView, infoView, contentView;
		SimpleDraweeView headerView,image1, image2, image3, image4;
		Button replyButton, cancelButton;
	}

	private LayoutInflater inflater;

	public ConDetailAdapter(ConDetailActivity activity) {
		super();
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setUser(LoginUser user){
		this.user=user;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps item type 1 to view type 0 (hospital layout) and type 2 to view type 1 (doctor
		// layout), the two types getViewTypeCount declares.
		return this.getItem(position).type - 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		ConDetaiListVo item = this.getItem(position);
		ConDetailHolder holder;
		int type = getItemViewType(position);
		switch (type) {
		// View type 0, and any value not matched below, binds the hospital layout.
		default:
			// A convertView passed in was built for the same view type, so its tag is a holder
			// made by this branch.
			if (view == null) {
				view = inflater.inflate(
						R.layout.item_consult_detail_hospital, null);
				holder = new ConDetailHolder();
				holder.nameView = view.findViewById(com.app.tanklib.R.id.tv_name);
				holder.dateView = view.findViewById(R.id.tv_time);
				holder.infoView = view.findViewById(R.id.tv_info);
				holder.contentView = view.findViewById(R.id.tv_content);
				holder.headerView = view.findViewById(com.dallavan.hospital.jinshan.R.id.header);
				holder.image1 = view.findViewById(R.id.image1);
				holder.image2 = view.findViewById(R.id.image2);
				holder.image3 = view.findViewById(R.id.image3);
				holder.image4 = view.findViewById(R.id.image4);
				holder.replyButton = view.findViewById(R.id.btn_reply);
				holder.cancelButton = view.findViewById(R.id.btn_cancel);
				view.setTag(holder);
			} else {
				holder = (ConDetailHolder) view.getTag();
			}

			if(user!=null){
				if(!StringUtil.isEmpty(user.header)) {
					holder.headerView.setImageURI(Uri.parse(user.header));
				}
				if(!StringUtil.isEmpty(user.realname)){
					holder.nameView.setText(user.realname);
				}
				// The age text is the user's sex, a space, the year count from DateUtil.yearsSince
				// and the 岁 suffix.
				if(position==0){
					String age=user.getSex()+" "+DateUtil.yearsSince(user.birthdate)+"岁";
					holder.infoView.setText(age);
					holder.infoView.setVisibility(View.VISIBLE);
				}
				else{
					// Hidden explicitly so a recycled first-row view does not keep showing the age
					// on later rows.
					holder.infoView.setVisibility(View.GONE);
				}
			}
			// contentdate is read as epoch milliseconds by the Date(long) constructor.
			holder.dateView.setText(DateUtil.getRelativeTime(new Date(item.contentdate)));
			holder.contentView.setText(item.content);
			bindPictures(holder, item);

			if (editMode == 1) {
				holder.replyButton.setVisibility(View.VISIBLE);
				// The cancel button is hidden in both branches.
				holder.cancelButton.setVisibility(View.GONE);
				// Each bind sets a new listener, replacing the one left from the row's previous
				// item.
				holder.replyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.showConfirmDialog(true);
					}
				});
			} else {
				holder.replyButton.setVisibility(View.GONE);
				holder.cancelButton.setVisibility(View.GONE);
			}

			break;

		case 1:
			if (view == null) {
				view = inflater.inflate(
						R.layout.item_consult_detail_doctor, null);
				holder = new ConDetailHolder();
				holder.nameView = view.findViewById(com.app.tanklib.R.id.tv_name);
				holder.dateView = view.findViewById(R.id.tv_time);
				holder.infoView = view.findViewById(R.id.tv_info);
				holder.contentView = view.findViewById(R.id.tv_content);
				holder.headerView = view.findViewById(com.dallavan.hospital.jinshan.R.id.header);
				view.setTag(holder);
			} else {
				holder = (ConDetailHolder) view.getTag();
			}

			if (!StringUtil.isEmpty(item.header)) {
				// resizeImageUrl rewrites the avatar URL before Fresco loads it.
				holder.headerView
						.setImageURI(Uri.parse(ApiClient.resizeImageUrl(item.header, 2)));
			} else {
				holder.headerView.setImageURI(Uri.parse("res:///"
						+ HttpApi.getDefaultDoctorHeader(item.sexcode)));
			}
			holder.nameView.setText(item.advisoryname);
			holder.dateView.setText(DateUtil.getRelativeTime(new Date(item.contentdate)));
			holder.contentView.setText(item.content);
			break;
		}
		return view;
	}

	@Override
	public ConDetaiListVo getItem(int position) {
		return this.items.get(position);
	}

	public void setEditMode(int mode) {
		this.editMode = mode;
	}

	/**
	 * 设置咨询详情列表信息
	 */
	public void setItems(List<ConDetaiListVo> items) {
		if (items != null) {
			// The list is kept by reference and returned as is by getItems, so later changes to it
			// show after the next notifyDataSetChanged.
			this.items = items;
		} else {
			this.items = new ArrayList<ConDetaiListVo>();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 返回咨询详情列表信息
	 */
	public List<ConDetaiListVo> getItems() {
		return items;
	}

	/**
	 * 绑定图片
	 */
	private void bindPictures(ConDetailHolder holder, ConDetaiListVo vo) {
		// All four are hidden first so a recycled row does not show the previous item's pictures;
		// an item with no pictures leaves them all hidden.
		holder.image1.setVisibility(View.GONE);
		holder.image2.setVisibility(View.GONE);
		holder.image3.setVisibility(View.GONE);
		holder.image4.setVisibility(View.GONE);

		if (vo.pictures != null && vo.pictures.size() > 0) {
			// A new list is made here for each item with at least one picture and kept as the
			// tag of the row's image views.
			imageUrls = new ArrayList<>();
			holder.image1.setTag(imageUrls);
			holder.image2.setTag(imageUrls);
			holder.image3.setTag(imageUrls);
			holder.image4.setTag(imageUrls);
			int count = vo.pictures.size();
			ConImageVo image = vo.pictures.get(0);
			// The view shows fileurl as is, while the list given to ImageActivity holds the
			// suffixed form made by toThumbnailUrl.
			holder.image1.setImageURI(Uri.parse(image.fileurl));
			imageUrls.add(toThumbnailUrl(image.fileurl));
			holder.image1.setOnClickListener(this);
			holder.image1.setVisibility(View.VISIBLE);
			// The nested checks show at most four pictures; any beyond the fourth are ignored.
			if (count > 1) {
				image = vo.pictures.get(1);
				holder.image2.setImageURI(Uri.parse(image.fileurl));
				imageUrls.add(toThumbnailUrl(image.fileurl));
				holder.image2.setOnClickListener(this);
				holder.image2.setVisibility(View.VISIBLE);
				if (count > 2) {
					image = vo.pictures.get(2);
					holder.image3.setImageURI(Uri.parse(image.fileurl));
					imageUrls.add(toThumbnailUrl(image.fileurl));
					holder.image3.setVisibility(View.VISIBLE);
					holder.image3.setOnClickListener(this);
					if (count > 3) {
						image = vo.pictures.get(3);
						holder.image4.setImageURI(Uri.parse(image.fileurl));
						imageUrls.add(toThumbnailUrl(image.fileurl));
						holder.image4.setVisibility(View.VISIBLE);
						holder.image4.setOnClickListener(this);
					}
				}
			}
		}
	}

	public void bindDoctor(DoctorVo doctorVo) {

	}

	// 在扩展名前插入尺寸后缀 "_1280x0"
	private String toThumbnailUrl(String url){
		// A null or empty URL yields an empty string.
		if(StringUtil.isEmpty(url))
			return "";
		// For example, "a/b.jpg" becomes "a/b_1280x0.jpg"; the last dot is used, so "a.b/c.png"
		// becomes "a.b/c_1280x0.png".
		return new StringBuffer().append(url.substring(0, url.lastIndexOf(".")))
				.append("_1280x0")
				.append(url.substring(url.lastIndexOf("."), url.length()))
				.toString();
	}

}
