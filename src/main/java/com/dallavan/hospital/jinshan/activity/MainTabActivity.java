/*
 * Hosts the three-tab main screen (home, messages, mine) on a swipeable pager, and runs the avatar
 * photo flow. onCreate inflates the layout and registers one receiver for app broadcasts, then
 * calls findView before setClick, because setClick uses the tab views that findView looks up. Tab
 * highlighting lives in four view lists indexed by page position; these are cross-faded during
 * swipes and set outright by updateTabs. The avatar path runs from showPhotoDialog to the camera
 * or gallery, then to a crop, then to UploadHeaderTask. Request codes 1, 2 and 3 lead into 4, and
 * photoPath names the file that each step reads or writes.
 */
package com.dallavan.hospital.jinshan.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.CacheManage;
import com.app.tanklib.http.BsoftNameValuePair;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.SystemUtils;
import com.app.tanklib.view.CountView;
import com.app.tanklib.view.LRViewPager;
import com.app.tanklib.view.TipsView;
import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.fragment.index.MsgFragment;
import com.dallavan.hospital.jinshan.fragment.index.MyFragment;
import com.dallavan.hospital.jinshan.fragment.index.NewHomeFragment;
import com.dallavan.hospital.jinshan.model.push.PushInfoVo;
import com.dallavan.hospital.jinshan.update.UpdateCheckTask;
import com.dallavan.hospital.jinshan.update.UpdateManager;
import com.dallavan.hospital.jinshan.util.DialogUtil;
import com.dallavan.hospital.jinshan.util.ExitHelper;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.util.UriPathUtil;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseActivity {
	private TipsView tipsView;
	private CountView countView;
	private LRViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	/**
	 * Pages in tab order: index 0 is home, 1 is messages, 2 is mine. The four view lists below use
	 * the same indices, so each page needs a matching entry in every list.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private RelativeLayout tabHome, tabMsg, tabMine;
	private ArrayList<ImageView> tabIcons = new ArrayList<>();
	private ArrayList<ImageView> tabIconsSelected = new ArrayList<>();
	private ArrayList<TextView> tabTitles = new ArrayList<>();
	private ArrayList<TextView> tabTitlesSelected = new ArrayList<>();
	// 拍照的图片
	private String photoPath;
	private AppApplication app;
	private Dialog dialog;
	private LayoutInflater inflater;
	private View dialogView;
	/**
	 * Read in onDestroy; while it is false, destruction broadcasts the close action.
	 */
	private boolean closing = false;

	@Override
	protected void findView() {
		tipsView = (TipsView) findViewById(R.id.tips_view);
		countView = (CountView) findViewById(R.id.count_view);
		// The unread badge hides while the tips gesture runs and returns on cancel. On completion,
		// a background thread marks all messages read on the server, and the count-clear action is
		// broadcast; this activity's own receiver handles it by zeroing
		// AppApplication.instanceCount.
		tipsView.attach(countView, new TipsView.Listener() {
			@Override
			public void onStart() {
				countView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onCancel() {
				countView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete() {
				new Thread() {
					@Override
					public void run() {
						ApiClient.getInstance().postForm("auth/msg/watchall", new BsoftNameValuePair("id", mApplication.getLoginUser().id));
					}
				}.start();
				sendBroadcast(new Intent("com.dallavan.hospital.pub.message.count.clear"));
			}
		});

		viewPager = (LRViewPager) findViewById(R.id.view_pager);
		// A limit of 3 covers the other two of the three pages, so switching tabs never drops a
		// tab fragment's view.
		viewPager.setOffscreenPageLimit(3);
		tabHome = (RelativeLayout) findViewById(R.id.tab_home);
		tabMsg = (RelativeLayout) findViewById(R.id.tab_msg);
		tabMine = (RelativeLayout) findViewById(R.id.tab_mine);

		// Each tab has separate plain and selected views for its icon and title; highlighting
		// works by setting their alphas in opposite directions rather than swapping images.
		tabIcons.add((ImageView) findViewById(R.id.tab_home_icon));
		tabIcons.add((ImageView) findViewById(R.id.tab_msg_icon));
		tabIcons.add((ImageView) findViewById(R.id.tab_mine_icon));

		tabTitles.add((TextView) findViewById(R.id.tab_home_title));
		tabTitles.add((TextView) findViewById(R.id.tab_msg_title));
		tabTitles.add((TextView) findViewById(R.id.tab_mine_title));

		tabIconsSelected.add((ImageView) findViewById(R.id.tab_home_icon_selected));
		tabIconsSelected.add((ImageView) findViewById(R.id.tab_msg_icon_selected));
		tabIconsSelected.add((ImageView) findViewById(R.id.tab_mine_icon_selected));

		tabTitlesSelected.add((TextView) findViewById(R.id.tab_home_title_selected));
		tabTitlesSelected.add((TextView) findViewById(R.id.tab_msg_title_selected));
		tabTitlesSelected.add((TextView) findViewById(R.id.tab_mine_title_selected));

		Fragment home = new NewHomeFragment();
		// 消息
		MsgFragment msg = new MsgFragment();
		// The messages fragment gets the same TipsView that was just attached to countView.
		msg.setTipsView(tipsView);
		// 我
		MyFragment mine = new MyFragment();

		fragments.add(home);
		fragments.add(msg);
		fragments.add(mine);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setChangeViewCallback(new LRViewPager.ChangeViewCallback() {
			@Override
			public void changeView(boolean left, boolean currentPage, int position, float offset) {
				// offset is the fraction of the way from page position to position + 1, so
				// position + 1 exists whenever offset > 0. For offset 0.25, the current tab's
				// selected layers sit at 0.75 and its plain layers at 0.25, while the next tab
				// gets the reverse; offset 0 leaves every alpha as it was.
				if (offset > 0) {
					ViewHelper.setAlpha(tabIcons.get(position), offset);
					ViewHelper.setAlpha(tabIconsSelected.get(position), 1.0f - offset);

					ViewHelper.setAlpha(tabIcons.get(position + 1), 1.0f - offset);
					ViewHelper.setAlpha(tabIconsSelected.get(position + 1), offset);

					ViewHelper.setAlpha(tabTitles.get(position), offset);
					ViewHelper.setAlpha(tabTitlesSelected.get(position), 1.0f - offset);

					ViewHelper.setAlpha(tabTitles.get(position + 1), 1.0f - offset);
					ViewHelper.setAlpha(tabTitlesSelected.get(position + 1), offset);
				}
			}

			@Override
			public void getCurrentPageIndex(int position) {
				// A reported page change sets every tab's layers fully on or fully off, which
				// clears any partial alphas left by the cross-fade.
				updateTabs(position);
			}
		});
		Bundle bundle = getIntent().getExtras();
		// When opened from a push notification, this jumps to the messages tab and rebroadcasts
		// the push as the PushInfoVo MsgFragment reads: its extras, with the message as its text.
		if (bundle != null && bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
			viewPager.setCurrentItem(1);
			// The push broadcast goes out during findView, so only receivers already registered
			// see it; this activity's own filter does not include the push action.
			PushInfoVo pushInfo = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), PushInfoVo.class);
			pushInfo.description = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Intent intent = new Intent("com.dallavan.hospital.pub.message.push");
			intent.putExtra("pushInfo", pushInfo);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void setClick() {
		// One listener serves all three tabs and picks the page by the clicked view's id.
		TabClickListener tabClickListener = new TabClickListener();

		tabHome.setOnClickListener(tabClickListener);
		tabMsg.setOnClickListener(tabClickListener);
		tabMine.setOnClickListener(tabClickListener);
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tab_home) {
				viewPager.setCurrentItem(0, false);
			} else if (v.getId() == R.id.tab_msg) {
				viewPager.setCurrentItem(1, false);
			} else if (v.getId() == R.id.tab_mine) {
				viewPager.setCurrentItem(2, false);
			}
			// Highlighting is applied straight after the jump, from the pager's current item, so
			// the tabs match the page at once.
			updateTabs(viewPager.getCurrentItem());
		}
	}

	private void updateTabs(int position) {

		// The loop runs to fragments.size(), so each of the four view lists must hold at least
		// that many entries. Only the tab at position shows its selected layers; every other tab
		// shows its plain layers.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == position) {
				ViewHelper.setAlpha(tabIcons.get(position), 0.0f);
				ViewHelper.setAlpha(tabIconsSelected.get(position), 1.0f);
				ViewHelper.setAlpha(tabTitles.get(position), 0.0f);
				ViewHelper.setAlpha(tabTitlesSelected.get(position), 1.0f);
			} else {
				ViewHelper.setAlpha(tabIcons.get(i), 1.0f);
				ViewHelper.setAlpha(tabIconsSelected.get(i), 0.0f);
				ViewHelper.setAlpha(tabTitles.get(i), 1.0f);
				ViewHelper.setAlpha(tabTitlesSelected.get(i), 0.0f);
			}
		}
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {
		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the fragments list, which findView fills with 3 entries
			// before setAdapter is called.
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager does not already
			// hold that page's fragment; otherwise it reuses the manager's instance.
			return fragments == null || fragments.size() == 0 ? null : fragments.get
					(position);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_tab_activity);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = (AppApplication) getApplication();
		// Registered before findView and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallavan.hospital.pub.Back");
		filter.addAction("com.dallavan.hospital.pub.close.action");
		filter.addAction("com.dallavan.hospital.pub.home.msg.count");
		filter.addAction("com.dallavan.hospital.pub.message.count.clear");
		filter.addAction("com.dallavan.hospital.pub.logout.action");
		filter.addAction("com.dallavan.hospital.pub.login.success");
		filter.addAction("com.dallavan.hospital.pub.register.success");
		filter.addAction("com.dallavan.hospital.pub.update.msg");
		registerReceiver(messageReceiver, filter);

		findView();
		setClick();
		// Device registration sends the logged-in user's id, so with no user it waits for the
		// login or register success broadcast.
		if (mApplication.getLoginUser() != null) {
			registerDevice();
		}
		new UpdateCheckTask(this, app.getStoreDir()).execute();
		// Requests any missing startup permissions under request code 1, which
		// onRequestPermissionsResult has no case for.
		checkPermissions();
	}

	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// home.msg.count only hides the badge, count.clear also zeroes the shared
			// AppApplication.instanceCount, and update.msg shows the badge again.
			if ("com.dallavan.hospital.pub.home.msg.count".equals(intent.getAction())) {
				countView.setVisibility(View.GONE);
			} else if ("com.dallavan.hospital.pub.message.count.clear".equals(intent.getAction())) {
				AppApplication.instanceCount = 0;
				countView.setVisibility(View.GONE);
			} else if ("com.dallavan.hospital.pub.login.success".equals(intent.getAction())
					|| "com.dallavan.hospital.pub.register.success".equals(intent.getAction())) {
				// mLogoutDialog is inherited. After a login or registration, the dialog is
				// dismissed if it is showing, the home tab is selected, and the device is
				// registered for the new user.
				if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
					mLogoutDialog.dismiss();
				}
				viewPager.setCurrentItem(0, false);
				registerDevice();
			} else if ("com.dallavan.hospital.pub.update.msg".equals(intent.getAction())) {
				countView.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is nulled after unregistering, so a later pass through here skips the
		// unregister call.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// The close action is sent after this activity's own receiver is removed, so only other
		// registered receivers get it.
		if (!closing) {
			Intent intent = new Intent();
			intent.setAction("com.dallavan.hospital.pub.close.action");
			sendBroadcast(intent);
		}
		releaseResources();
		// Clears the shared bitmap cache, then asks for garbage collection once the main screen is
		// gone.
		CacheManage.getInstance().clearCache();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a non-home tab returns to home; on the home tab it goes to the double-back exit
		// check. Back is always consumed, and other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (viewPager.getCurrentItem() != 0) {
				viewPager.setCurrentItem(0, false);
			} else {
				exitApp();
			}
			return true;
		} else {
			return false;
		}
	}

	protected void exitApp() {
		ExitHelper.exitOnDoubleBack(this);
	}

	public void showPhotoDialog() {
		// Each call builds a new Dialog and overwrites the field; the dismiss calls in this class
		// and in onDestroy act on that latest one.
		dialog = new Dialog(this, R.style.dialog);
		dialog.show();
		dialogView = inflater.inflate(R.layout.widget_dialog_photo, null);
		// The dialog width is 85% of the screen width in integer pixels; for example, 1080 * 85 /
		// 100 = 918.
		LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this)
				* 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialogView, paramsBtn);
		dialogView.findViewById(R.id.btn_take_photo).setOnClickListener(v -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 申请相机权限
				if (ContextCompat.checkSelfPermission(mBaseContext, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					// Request code 56 comes back in onRequestPermissionsResult, which calls
					// takePhoto when the permission is granted.
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.CAMERA}, 56);
					dialog.dismiss();
				} else {
					takePhoto();
				}
			} else {
				takePhoto();
			}
		});
		dialogView.findViewById(R.id.btn_pick_photo).setOnClickListener(v -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(mBaseContext,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// Code 57 is the gallery counterpart; on a grant it resumes as
					// pickFromGallery.
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 57);
					dialog.dismiss();
				} else {
					pickFromGallery();
				}
			} else {
				pickFromGallery();
			}
		});
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dialog.dismiss());
	}

	/**
	 * 从相册里选照片
	 */
	private void pickFromGallery() {
		if (isSdCardMounted()) {
			// photoPath names the capture file here, but every result branch resets it to the crop
			// path before cropping.
			photoPath = getCapturePath();
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			// From Android 7.0, the request uses code 2 and carries a FileProvider content Uri
			// with read and write grants; older versions use code 3 with no output Uri.
			// onActivityResult resolves the picked image differently for the two codes.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(photoPath));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, 2);
			} else {
				startActivityForResult(intent, 3);
			}
			dialog.dismiss();
		} else {
			Toast.makeText(app, "SD卡不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	private String getCapturePath() {
		// The file name is appended to getStoreDir() with no separator added. Capture and crop
		// files have fixed names, so each new photo overwrites the last one.
		return app.getStoreDir() + "headerCapture.jpg";
	}

	private String getCropPath() {
		return app.getStoreDir() + "headerCrop.jpg";
	}

	/**
	 * 拍摄照片
	 */
	private void takePhoto() {
		if (isSdCardMounted()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			photoPath = getCapturePath();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(photoPath));
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			}
			// Code 1 makes onActivityResult crop the capture file.
			startActivityForResult(intent, 1);
			dialog.dismiss();
		} else {
			Toast.makeText(app, "SD卡不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isSdCardMounted() {
		// Storage counts as available only in the MEDIA_MOUNTED state; read-only and every other
		// state return false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored and leave
		// photoPath as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 拍照
				case 1:
					// photoPath switches to the crop file before cropping, because cropPhoto
					// writes the crop there and UploadHeaderTask uploads whatever photoPath names.
					photoPath = getCropPath();
					if (isSdCardMounted()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							cropPhoto(toContentUri(getCapturePath()));
						} else {
							cropPhoto(Uri.fromFile(new File(getCapturePath())));
						}
					} else {
						ToastUtil.showLongToast("未找到存储卡，无法存储照片！");
					}
					break;
				// 相册选择（7.0以下）
				case 3:
					photoPath = getCropPath();
					cropPhoto(data.getData());
					break;
				// 相册选择（7.0及以上）
				case 2:
					photoPath = getCropPath();
					// The picked Uri is turned into a file path and back into this app's
					// FileProvider Uri. If no path resolves, uri is null and cropPhoto returns
					// without cropping.
					String path = UriPathUtil.getPath(MainTabActivity.this, data.getData());
					Uri uri = path == null ? null : toContentUri(path);
					cropPhoto(uri);
					break;
				// 裁剪完成
				case 4:
					// Code 4 arrives from cropPhoto; the task uploads the cropped file named by
					// photoPath.
					new UploadHeaderTask().execute();
					break;
			}
		}
	}

	public void cropPhoto(Uri uri) {
		// A null source ends the flow silently, with no crop and no upload.
		if (uri == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri output;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// In both branches the crop output is a file Uri for photoPath.
			output = Uri.fromFile(new File(photoPath));
			intent.setDataAndType(uri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			output = Uri.fromFile(new File(photoPath));
			//SDK版本>4.4，要传进去一个图片路径
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// From 4.4 up to (but not including) 7.0, the source is resolved to a file path
				// and passed as a file Uri. When the path resolves to null, no data is set on the
				// intent.
				String url = UriPathUtil.getPath(this, uri);
				if (url != null) {
					intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
				}
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			// 设置裁剪
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		}
		intent.putExtra("crop", "true");
		// Asks for a square crop scaled to 250 by 250 pixels. With return-data false, the result
		// is the file at the output Uri, not a bitmap in the returned intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 4);
	}

	/**
	 * 上传头像
	 */
	private class UploadHeaderTask extends AsyncTask<Void, Object, ResultModel<String>> {
		@Override
		protected ResultModel<String> doInBackground(Void... params) {
			// Runs off the main thread and uploads the file named by photoPath, with the logged-in
			// user's id sent as uid.
			return ApiClient.getInstance().uploadHeader(photoPath, new BsoftNameValuePair("uid", mApplication.getLoginUser().id));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ResultModel<String> result) {
			// A null result changes nothing. On success, the header broadcast goes out, the
			// returned value replaces the cached user's header, and the user is saved back through
			// the app; any other result shows its own toast.
			if (result != null) {
				if (result.statue == Statue.SUCCESS && result.data != null) {
					sendBroadcast(new Intent("com.dallavan.hospital.pub.action.header"));
					mApplication.getLoginUser().header = result.data;
					app.setLoginUser(mApplication.getLoginUser());
				} else {
					result.showToast(app);
				}
			}
		}
	}

	private void releaseResources() {
		// Resets UpdateManager when the main screen is destroyed.
		UpdateManager.reset();
	}

	@Override
	protected String getCloseAction() {
		return "";
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only the first grant is checked because each of these requests asks for a single
			// permission; a denial shows a message dialog instead of retrying.
			case 56:
				//相机权限
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				} else {
					DialogUtil.showMessageDialog(mBaseContext, getResources().getString(R.string.app_camera_hint));
				}
				break;
			case 57:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickFromGallery();
				} else {
					DialogUtil.showMessageDialog(mBaseContext, getResources().getString(R.string
							.app_camera_hint2));
				}
				break;
		}
	}

	/**
	 * 将文件路径转换为FileProvider提供的Content Uri
	 *
	 * @param filePath 文件路径
	 */
	private Uri toContentUri(String filePath) {
		// getUriForFile throws IllegalArgumentException for a file outside the paths configured
		// for this authority, so files under getStoreDir() must fall within them.
		return FileProvider.getUriForFile(this, "com.dallavan.hospital.jinshan.provider", new File(filePath));
	}

	/**
	 * SDK不低于6.0时，申请尚未授予的权限
	 */
	@TargetApi(23)
	private void checkPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissionList = new ArrayList<>();
			if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}
			if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.CAMERA);
			}
			// 请求权限
			if (permissionList.size() > 0) {
				// All missing permissions go into one request under code 1; nothing is asked when
				// every one is already granted.
				requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
			}
		}
	}

	/**
	 * 将极光推送注册ID及当前设备信息上报到服务器
	 */
	private void registerDevice() {
		// The push registration id is read on the calling thread, and the network post runs on a
		// new thread so the caller does not wait on it.
		final String registrationId = JPushInterface.getRegistrationID(getApplicationContext());
		new Thread() {
			@Override
			public void run() {
				// Sends the stored user and device ids, the push registration id as channelId,
				// type "2", the device name and system version, and the logged-in user's id.
				ApiClient.getInstance().postForm(
						"auth/device",
						new BsoftNameValuePair("userId", TPreferences.getInstance().getStringData("userID")),
						new BsoftNameValuePair("channelId", registrationId),
						new BsoftNameValuePair("deviceId", TPreferences.getInstance()
								.getStringData("deviceId")),
						new BsoftNameValuePair("type", "2"),
						new BsoftNameValuePair("devicename", SystemUtils.getDeviceName()),
						new BsoftNameValuePair("devicesysversion", String.valueOf(SystemUtils.getSystemVersion())),
						new BsoftNameValuePair("id", mApplication.getLoginUser().id));
			}
		}.start();

	}
}
