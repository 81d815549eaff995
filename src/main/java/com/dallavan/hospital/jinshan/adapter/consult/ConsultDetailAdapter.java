/*
 * Chat-style list adapter for a consultation thread that shows each message either as a doctor
 * reply or as the user's own message with up to four pictures. The activity pushes data in through
 * setData or addItem and sets the user, doctor and status, which getView reads on every bind.
 * getItemViewType maps a message's type field to one of two row layouts, each with its own
 * ViewHolder cache. Picture taps come back through onClick, which reads the URL list stored as the
 * tapped view's tag and opens ImageActivity at that picture's index. The edit and delete buttons
 * call back into the owning ConDetailActivity.
 */
package com.dallavan.hospital.jinshan.adapter.consult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.app.consult.ConAddActivity;
import com.dallavan.hospital.jinshan.activity.app.consult.ConDetailActivity;
import com.dallavan.hospital.jinshan.activity.common.ImageActivity;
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

public class ConsultDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ConDetaiListVo> dataList = new ArrayList<>();
	private LayoutInflater mLayoutInflater;
	/**
	 * A value of 1 shows the edit and delete buttons on the user's own messages; any other value
	 * hides them.
	 */
	int status;
	DoctorVo doctorVo;
	LoginUser loginUser;
	ConDetailActivity activity;

	public ConsultDetailAdapter(ConDetailActivity activity) {
		this.activity = activity;
		mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDoctor(DoctorVo doctor) {
		this.doctorVo = doctor;
	}

	public void setUser(LoginUser user) {
		this.loginUser = user;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void addItem(ConDetaiListVo data) {
		if (null != data) {
			dataList.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later addItem, remove and clear calls
	 * change that list too; null falls back to a new empty list.
	 */
	public void setData(List<ConDetaiListVo> datas) {
		if (datas != null) {
			dataList = datas;
		} else {
			dataList = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for a pos outside the list.
	 */
	public void remove(int pos) {
		dataList.remove(pos);
		notifyDataSetChanged();
	}

	public void clear() {
		dataList.clear();
		notifyDataSetChanged();
	}

	public List<ConDetaiListVo> getDataList(){
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public int getItemViewType(int position) {
		// A message type of 1 gives view type 0 (the user's row) and 2 gives view type 1 (the
		// doctor's row); the result has to stay within 0 and 1 to match getViewTypeCount.
		return getItem(position).type - 1;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public ConDetaiListVo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ConDetaiListVo item = dataList.get(position);
		ViewHolder holder;
		// The switch uses the same view type the ListView used to pick convertView, so a recycled
		// view carries the holder of the matching layout.
		switch (getItemViewType(position)) {
			case 1:// doctor
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mLayoutInflater.inflate(R.layout.item_con_msg2, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
					holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
					holder.header = (SimpleDraweeView) convertView.findViewById(R.id.header);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (!StringUtil.isEmpty(item.header)) {
					holder.header.setImageURI(Uri.parse(HttpApi.getImageUrl(item.header,2)));
				} else {
					holder.header.setImageURI(Uri.parse("res:///" + HttpApi.getDefaultDoctorHeader(item.sexcode)));
				}

				holder.tv_name.setText(item.advisoryname);
				// contentdate is passed to Date(long), which reads it as milliseconds since the
				// epoch.
				holder.tv_time.setText(DateUtil.getString(new Date(item.contentdate)));
				holder.tv_content.setText(item.content);

				break;
			case 0:// me
			default:
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = mLayoutInflater.inflate(R.layout.item_con_msg1, null);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
					holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
					holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
					holder.header = (SimpleDraweeView) convertView.findViewById(R.id.header);
					holder.drawee1 = (SimpleDraweeView) convertView.findViewById(R.id.drawee1);
					holder.drawee2 = (SimpleDraweeView) convertView.findViewById(R.id.drawee2);
					holder.drawee3 = (SimpleDraweeView) convertView.findViewById(R.id.drawee3);
					holder.drawee4 = (SimpleDraweeView) convertView.findViewById(R.id.drawee4);
					holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
					holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Without a user set, header, name and info are not touched and keep what the
				// layout or a recycled row had.
				if(loginUser != null) {
					if (!StringUtil.isEmpty(loginUser.header)) {
						// The user's header string is parsed as a complete URI, unlike the doctor
						// header, which goes through HttpApi.getImageUrl.
						holder.header.setImageURI(Uri.parse(loginUser.header));
					}

					if (!StringUtil.isEmpty(loginUser.realname)) {
						holder.tv_name.setText(loginUser.realname);
					}

					// Sex and age appear only on the first row of the thread; for example, an age
					// of 30 shows as the sex text, a space and 30岁.
					if (position == 0) {
						String info = loginUser.getSex() + " " + DateUtil.getAge(loginUser.birthdate) + "岁";
						holder.tv_info.setText(info);
						holder.tv_info.setVisibility(View.VISIBLE);
					} else {
						holder.tv_info.setVisibility(View.GONE);
					}
				}
				holder.tv_time.setText(DateUtil.getString(new Date(item.contentdate)));
				holder.tv_content.setText(item.content);
				setImage(holder, item);
				if(status == 1){
					holder.btn_del.setVisibility(View.VISIBLE);
					holder.btn_edit.setVisibility(View.VISIBLE);
					// Listeners are recreated on every bind so they capture this row's item; edit
					// opens ConAddActivity for result with request code 111, passing the row and
					// the doctor as extras.
					holder.btn_edit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity, ConAddActivity.class);
							intent.putExtra("vo",item);
							intent.putExtra("doctor", doctorVo);
							activity.startActivityForResult(intent,111);
						}
					});
					holder.btn_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Delete only asks the activity for confirmation and passes no row, so
							// the activity decides which message it applies to.
							activity.showConfirmDialog(true);
						}
					});
				}else{
					// The hidden state has to be set explicitly because a recycled row may have
					// had the buttons shown.
					holder.btn_del.setVisibility(View.GONE);
					holder.btn_edit.setVisibility(View.GONE);
				}
				break;
		}

		return convertView;
	}

	/**
	 * Rebuilt whenever a row with pictures is bound and kept as the tag of that row's drawees; a
	 * picture tap sends the tapped row's list.
	 */
	List<String> urls = new ArrayList<>();

	private void setImage(ViewHolder holder, ConDetaiListVo item) {
		// All four picture slots are hidden first so a recycled row never shows pictures from
		// another message.
		holder.drawee1.setVisibility(View.GONE);
		holder.drawee2.setVisibility(View.GONE);
		holder.drawee3.setVisibility(View.GONE);
		holder.drawee4.setVisibility(View.GONE);
		if (item.pictures != null && item.pictures.size() > 0) {
			urls = new ArrayList<>();
			int size = item.pictures.size();
			ConImageVo imageVo = item.pictures.get(0);
			// The thumbnail uses fileurl as it is, while urls receives the larger variant from
			// getImageUrl for the full-screen viewer.
			holder.drawee1.setImageURI(Uri.parse(imageVo.fileurl));
			urls.add(getImageUrl(imageVo.fileurl));
			holder.drawee1.setTag(urls);
			holder.drawee1.setOnClickListener(this);
			holder.drawee1.setVisibility(View.VISIBLE);
			if (size > 1) {
				imageVo = item.pictures.get(1);
				holder.drawee2.setImageURI(Uri.parse(imageVo.fileurl));
				urls.add(getImageUrl(imageVo.fileurl));
				holder.drawee2.setTag(urls);
				holder.drawee2.setOnClickListener(this);
				holder.drawee2.setVisibility(View.VISIBLE);
				if (size > 2) {
					imageVo = item.pictures.get(2);
					holder.drawee3.setImageURI(Uri.parse(imageVo.fileurl));
					urls.add(getImageUrl(imageVo.fileurl));
					holder.drawee3.setTag(urls);
					holder.drawee3.setOnClickListener(this);
					holder.drawee3.setVisibility(View.VISIBLE);
					// Only the first four pictures are shown; a fifth or later picture is neither
					// displayed nor added to urls.
					if (size > 3) {
						imageVo = item.pictures.get(3);
						holder.drawee4.setImageURI(Uri.parse(imageVo.fileurl));
						urls.add(getImageUrl(imageVo.fileurl));
						holder.drawee4.setTag(urls);
						holder.drawee4.setOnClickListener(this);
						holder.drawee4.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	private void setDoctorInfo(final int position, ViewHolder holder, DoctorVo doctorVo) {
		if (doctorVo != null) {
			if (!StringUtil.isEmpty(doctorVo.header)) {
				holder.header.setImageURI(Uri.parse(HttpApi.getImageUrl(doctorVo.header,2)));
			} else {
				holder.header.setImageURI(Uri.parse("res:///" + HttpApi.getDefaultDoctorHeader(doctorVo.sexcode)));
			}

			holder.tv_name.setText(doctorVo.name);
		}
	}

	@Override public void onClick(View v) {
		getItem(0);
		// The tag replaces urls before the switch so the intent carries the tapped row's pictures;
		// the index extra is the slot position 0 to 3, which matches the order of urls.
		urls = (List<String>) v.getTag();
		switch (v.getId()) {
			case R.id.drawee1: {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("images", (Serializable) getImageUrls());
				intent.putExtra("index", 0);
				activity.startActivity(intent);
				break;
			}
			case R.id.drawee2: {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("images", (Serializable) getImageUrls());
				intent.putExtra("index", 1);
				activity.startActivity(intent);
				break;
			}
			case R.id.drawee3: {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("images", (Serializable) getImageUrls());
				intent.putExtra("index", 2);
				activity.startActivity(intent);
				break;
			}
			case R.id.drawee4: {
				Intent intent = new Intent(activity, ImageActivity.class);
				intent.putExtra("images", (Serializable) getImageUrls());
				intent.putExtra("index", 3);
				activity.startActivity(intent);
				break;
			}
			default:
				break;
		}
	}

	private List<String> getImageUrls() {
		return urls;
	}

	/**
	 * Inserts _1280x0 before the last dot, for example a/b.jpg becomes a/b_1280x0.jpg; an empty
	 * url by StringUtil.isEmpty gives an empty string, and a non-empty url without a dot makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private String getImageUrl(String url) {
		if (StringUtil.isEmpty(url)) {
			return "";
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append(url.substring(0, url.lastIndexOf(".")));
			sb.append("_1280x0");
			sb.append(url.substring(url.lastIndexOf("."), url.length()));
			return sb.toString();
		}
	}

	/**
	 * Doctor rows fill only the name, time, info, content and header fields; the picture and
	 * button fields stay null in their holders and are used only by the user's rows.
	 */
	public static class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_info;
		public TextView tv_content;
		SimpleDraweeView header;
		SimpleDraweeView drawee1,drawee2,drawee3,drawee4;
		Button btn_del,btn_edit;
	}

}
