/*
 * Builds the screen for writing a new consultation to a doctor or editing an existing one, with
 * text capped at 150 characters and up to four pictures. Each picture slot is an ImageView whose
 * tag ImageModel holds its local store and upload paths, its remote URL, its state type (1 for the
 * empty add slot, 2 for a filled one) and its thumbnail. imageViews, deleteViews and the children
 * of imageContainer are kept index-aligned. Tapping the add slot sets pendingView and opens the
 * camera or gallery; onActivityResult then starts ImageProcessTask, which writes the file to
 * upload and shows a thumbnail. SubmitTask posts the text, the local files and, when editing, the
 * kept remote URLs, then clears the record/ folder and leaves the screen.
 */
package com.dallavan.hospital.jinshan.activity.app.consult;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.BaseApplication;
import com.app.tanklib.R;
import com.app.tanklib.dialog.AlertDialog;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.ImageUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.activity.base.BaseActivity;
import com.dallavan.hospital.jinshan.activity.common.ImageActivity;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.api.Statue;
import com.dallavan.hospital.jinshan.model.consult.ConDetaiListVo;
import com.dallavan.hospital.jinshan.model.consult.ConImageVo;
import com.dallavan.hospital.jinshan.model.consult.DoctorVo;
import com.dallavan.hospital.jinshan.model.record.ImageModel;
import com.dallavan.hospital.jinshan.util.permission.PermissionHelper;
import com.dallavan.hospital.jinshan.util.ToastUtil;
import com.dallavan.hospital.jinshan.view.NoMenuEditText;
import com.dallavan.hospital.jinshan.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 新增或编辑咨询页面 */
public class ConAddActivity extends BaseActivity {

    /** 图片处理任务：生成缩略图并保存上传用图片 */
    class ImageProcessTask extends AsyncTask<Void, Object, Bitmap> {
        /** 图片 */
		Uri imageUri;
        /**
         * Slot model whose storePath and uploadPath the task reads; it is the same object as
         * pendingView's tag, which onPostExecute updates.
         */
        ImageModel imageModel;

        /**
         * uri is null for a camera shot, whose file is already at imageModel.storePath, and is the
         * picked content URI for a gallery pick.
         */
        public ImageProcessTask(Uri uri, ImageModel imageModel) {
            this.imageUri = uri;
            this.imageModel = imageModel;
        }

        /**
         * Decodes the picture twice: a thumbnail requested at a quarter of the screen width for
         * the slot, and a larger copy resampled at 1280 that saveBitmap writes to uploadPath as
         * the file later sent. For example, on a 1080-pixel-wide screen the thumbnail is requested
         * at 270. Any exception returns null, which onPostExecute turns into the failure dialog.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap thumbnail;
            try {
                if (imageUri != null) {
                    thumbnail = ImageUtil.resampleImage(getContentResolver(),
                            imageUri, BaseApplication.getWidthPixels() / 4, true);
                    Bitmap origin = ImageUtil.resampleImage(getContentResolver(),
							imageUri, 1280, false);
                    saveBitmap(origin, imageModel.uploadPath);
                } else {
                    thumbnail = ImageUtil.resampleImage(imageModel.storePath,
                            BaseApplication.getWidthPixels() / 4, true);
					Bitmap origin = ImageUtil.resampleImage(imageModel.storePath,
							1280, false);
                    saveBitmap(origin, imageModel.uploadPath);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return thumbnail;
        }

        /**
         * progressDialog is shared with SubmitTask. It is built only when absent and set back to
         * null after use, so each task's own message goes on a fresh dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mBaseContext);
                progressDialog.build(false, BaseApplication.getWidthPixels() * 80 / 100);
                progressDialog.message(" 处理中...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                pendingView.setImageBitmap(result);
                ImageModel pendingImageModel = (ImageModel) pendingView.getTag();
                pendingImageModel.bitmap = result;
                // Type 2 makes the next tap on this slot open the viewer instead of the pick menu.
                // A non-null bitmap marks the slot as a local file for getUploadPaths and
                // collectImageUrls.
                pendingImageModel.type = 2;
                imageCount++;
                // New add slots are only appended at the end, so the slot just filled is the last
                // in imageViews. size() is therefore both the picture count and that slot's index
                // plus one. Example: A and B are filled and C is just filled, so size is 3, the
                // text reads 3/4, deleteViews.get(2) is shown, and a fourth add slot is appended
                // because size is not 4.
                int currentImageCount = imageViews.size();
                picCountText.setText(currentImageCount + "/4");
                deleteViews.get(currentImageCount - 1).setVisibility(View.VISIBLE);
                if (imageViews.size() != 4)
                    imageContainer.addView(createImageItem(null));
            } else {
                new AlertDialog(mBaseContext)
                        .build(false, BaseApplication.getWidthPixels() * 80 / 100)
                        .title("处理失败").message("图片处理失败")
                        .color(getResources().getColor(R.color.dialog_message_color))
                        .setButton("确定").show();
            }
        }
    }

    /** 联网上传任务 */
    class SubmitTask extends AsyncTask<String, Object, ResultModel<NullModel>>
	{
        @Override
        protected ResultModel<NullModel> doInBackground(String... params)
		{
            ResultModel<NullModel> result = new ResultModel<NullModel>();
            // Edit mode (consult set) updates by id and sends oldurls listing the remote pictures
            // still kept. A new consult is tied to the logged-in user and to the chosen doctor's
            // org, team and code. In both cases getUploadPaths supplies the locally processed
            // files under the pictures field.
            if (consult != null) {
                ApiClient.getInstance().postFilesForStatus(result, "upload/doctoradvisory/updateAdvisory", getUploadPaths(), "pictures",
                        new BsoftNameValuePair("id", consult.id + ""),
                        new BsoftNameValuePair("doctorid", consult.doctorid),
                        new BsoftNameValuePair("advisory", params[0]),
                        new BsoftNameValuePair("oldurls", getOldUrls()));
            }else {
                ApiClient.getInstance().postFilesForStatus(result, "upload/doctoradvisory/addAdvisory", getUploadPaths(), "pictures",
                        new BsoftNameValuePair("uid", mApplication.getLoginUser().id),
                        new BsoftNameValuePair("advisory", params[0]),
                        new BsoftNameValuePair("orgcode", doctor.orgcode),
                        new BsoftNameValuePair("teamcode", doctor.teamcode),
                        new BsoftNameValuePair("doctorid", doctor.code));
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mBaseContext);
                progressDialog.build(false, BaseApplication.getWidthPixels() * 80 / 100);
                progressDialog.message("咨询上传中...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result)
		{
            if (progressDialog != null)
			{
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null)
			{
                if (result.statue == Statue.SUCCESS)
				{
                    ToastUtil.showShortToast("保存成功");
                    // Deletes the store and upload files made under record/; the folder itself
                    // stays for later picks.
                    deleteRecursively(new File(mApplication.getStoreDir() + "record/"));
                    hideKeyboard();
                    // In edit mode the caller receives result code 110. A new consult instead
                    // clears the form, recycles its thumbnails and opens the consult list for the
                    // same doctor.
                    if (consult != null) {
                        setResult(110);
                        finish();
                    } else {
                        resetState();
                        Intent intent = new Intent(mBaseContext, ConListActivity.class);
                        intent.putExtra("doctor",doctor);
                        startActivity(intent);
                        finish();
                    }
                } else
				{
                    result.showToast(mApplication);
                }
            } else 
			{
                ToastUtil.showShortToast("提交失败");
            }
        }
    }
    /** 滚动布局 */
    View scrollView;
	/** 上传任务 */
    SubmitTask submitTask;
    /** 进度条 */
    ProgressDialog progressDialog;
    /** 当前选择图片的控件 */
    ImageView pendingView;
    /** 图片布局 */
    LinearLayout imageContainer;
    /** 内容 */
    NoMenuEditText contentEdit;
    /** 提交 */
    Button submitButton;
    /** 字数 */
    TextView countText;
    /** 图片张数 */
    TextView picCountText;
    /** 打开的选择图片菜单 */
    Dialog pictureDialog;
    /** 选择图片菜单视图 */
    View dialogView;
    /** 图片项 */
    ArrayList<ImageView> imageViews;
    /** 删除按钮 */
    ArrayList<ImageView> deleteViews;
    /** 布局器 */
    LayoutInflater inflater;
    /** 图片边距 */
    int imageMargin;
    /** 图片尺寸 */
    int imageSize;
    /** 图片处理任务 */
    ImageProcessTask imageTask;
    /** 图片数量 */
    int imageCount;
    ConDetaiListVo consult;
    DoctorVo doctor;
    private TitleActionBar titleBar;

	/**
	 * Relies on readIntentExtras having run first, since the title and button text depend on
	 * whether consult is set.
	 */
	@Override
	public void findView() {
		titleBar = (TitleActionBar) findViewById(R.id.titleBar);
		scrollView = findViewById(R.id.scrollView);
		imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
		contentEdit = (NoMenuEditText) findViewById(R.id.contentEdit);
		submitButton = (Button) findViewById(R.id.submitButton);
		countText = (TextView) findViewById(R.id.countText);
		picCountText = (TextView) findViewById(R.id.picCountText);
		String st;

		if (consult != null) {
			submitButton.setText("提交");
			st = "咨询编辑";
		} else {
			st = "提交咨询";
		}
		titleBar.setTitle(st);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //图片（查看）结果
        if (resultCode == RESULT_OK) {
            // requestCode 110 comes from ImageActivity, which may return the index of a picture to
            // delete. 1 is the camera, which has written its shot to the pending slot's storePath,
            // so no URI is passed. 2 is the gallery, whose content URI arrives in data.
            if (requestCode == 110) {
                int index = data.getIntExtra("index", -1);
                if (-1 != index)
                    removeImage(index);
            } else if (requestCode == 1) {
                imageTask = new ImageProcessTask(null, (ImageModel) pendingView.getTag());
                imageTask.execute();
            } else if (requestCode == 2) {
                if (data == null) return;
                try {
                    imageTask = new ImageProcessTask(data.getData(), (ImageModel) pendingView.getTag());
                    imageTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/* 
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_con_add);
        // Order matters here. readIntentExtras must precede findView, because the title depends on
        // consult. The inflater must exist before resetState builds slots. The record/ folder must
        // exist before images are written to paths under it.
        readIntentExtras();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		File storeFile = new File(mApplication.getStoreDir() + "record/");
		if (!storeFile.exists()) storeFile.mkdir();
		findView();
		setClick();
		resetState();
	}

	/* 
	 * 销毁
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels both tasks through AsyncTaskUtil, dismisses any open progress dialog and
		// recycles the slot thumbnails held in the ImageModels.
		AsyncTaskUtil.cancelTask(submitTask);
		AsyncTaskUtil.cancelTask(imageTask);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		recycleBitmaps(imageViews);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the grant outcome to the PermissionHelper singleton, through which showPickMenu
		// issued its camera and storage requests.
		PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
	}
	
	@Override
	protected void setClick()
	{       // 触摸滚动区域时隐藏软键盘
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				// Returns false so the touch is not consumed and the scroll view still scrolls.
				return false;
			}
		});
		// 提交咨询
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String content = contentEdit.getText().toString();
				// Blank text is rejected before any upload; pictures are optional.
				if (StringUtil.isEmpty(content))
				{
					ToastUtil.showShortToast("咨询内容不能为空，请输入");
					return;
				}
				submitTask = new SubmitTask();
				submitTask.execute(content);
			}
		});
		// 题头返回按键
		titleBar.setBackAction(view -> back());
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.length() > 150) {
					text = text.substring(0, 150);
					contentEdit.setText(text);
				} else {
					countText.setText(text.length() + "/150");
				}
			}
		});
	}

    /**
     * Inserts _1280x0 before the last extension, so .../a.jpg becomes .../a_1280x0.jpg. Empty
     * input and the literal text null both give null, which is also the placeholder stored for
     * pictures without a URL.
     */
    private String toThumbnailUrl(String url) {
        if (StringUtil.isEmpty(url) || url.equals("null")) return "null";
        return new StringBuffer(url.substring(0, url.lastIndexOf(".")))
                .append("_1280x0")
                .append(url.substring(url.lastIndexOf("."), url.length()))
                .toString();
    }

    /**
     * The camera and gallery are only opened when external storage reports MEDIA_MOUNTED.
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Collects the remote pictures still kept in edit mode: slots without a local bitmap whose
     * httpUrl is neither empty nor the text null. They are joined by commas with the trailing
     * comma dropped, so u1 and u2 give u1,u2. With none kept the result is an empty string.
     */
    private String getOldUrls() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < imageViews.size(); i++) {
            ImageModel imageModel = (ImageModel) imageViews.get(i).getTag();
            if (imageModel == null) continue;
            if (imageModel.bitmap == null && !StringUtil.isEmpty(imageModel.httpUrl)
                    && !imageModel.httpUrl.equals("null")) {
                stringBuffer.append(imageModel.httpUrl + ",");
            }
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    /**
     * Builds the viewer's list in slot order. A locally processed picture is listed by its
     * uploadPath, a remote one by its toThumbnailUrl form, and the add slot is left out. The list
     * therefore lines up with the slot index sent on click.
     */
    private List<String> collectImageUrls() {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < imageViews.size(); i++) {
            ImageModel imageModel = (ImageModel) imageViews.get(i).getTag();
            if (imageModel == null) continue;
            if (imageModel.bitmap != null)
                result.add(imageModel.uploadPath);
            else if (imageModel.type == 2) {
                result.add(toThumbnailUrl(imageModel.httpUrl));
            }
        }
        return result;
    }

    /**
     * The vo extra being present means edit mode. doctor is read for a new consult, whose upload
     * and follow-up list use it.
     */
    private void readIntentExtras() {
        consult = (ConDetaiListVo) getIntent().getSerializableExtra("vo");
        doctor = (DoctorVo) getIntent().getSerializableExtra("doctor");
    }

	/** 隐藏软键盘 */
	private void hideKeyboard()
	{
		// Acts only when some view has focus and is attached to a window, because that window
		// token is needed to close the keyboard.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

    /**
     * Each existing picture gets a filled type 2 slot loaded from its fileurl. A missing URL is
     * stored as the text null, so the slot is left out of oldurls and maps to null in
     * toThumbnailUrl.
     */
    private void populateFromConsult() {
        if (!StringUtil.isEmpty(consult.content)) {
            contentEdit.setText(consult.content);
            countText.setText(consult.content.length() + "/150");
        }
        List<ConImageVo> imageVos = consult.pictures;
        if (imageVos != null && imageVos.size() > 0) {
            imageCount = consult.pictures.size();
            for (ConImageVo vo : consult.pictures) {
                String thumbnailUrl = vo.fileurl;
                if (StringUtil.isEmpty(thumbnailUrl)) thumbnailUrl = "null";
                imageContainer.addView(createImageItem(thumbnailUrl));
            }
        }
        // An add slot follows only while there are fewer than four pictures; three remote pictures
        // give four slots and 3/4.
        if (imageCount < 4)
            imageContainer.addView(createImageItem(null));
        picCountText.setText(imageCount + "/4");
    }

    /**
     * Names each upload file under record/ from a random number between 0 and 9999 followed by the
     * current time in milliseconds.
     */
    public String newUploadPath() {
        return new StringBuffer(mApplication.getStoreDir()).append("record/").append("upload")
                .append((int) (Math.random() * 10000))
                .append(System.currentTimeMillis()).append(".jpg").toString();
    }

    /* 
		 * 初始化
		 */
    void resetState() {
        // Recycles the thumbnails of the previous slots before the lists are replaced. On the
        // first call imageViews is still null and nothing is recycled.
        recycleBitmaps(imageViews);
        imageViews = new ArrayList<ImageView>(4);
        deleteViews = new ArrayList<ImageView>(4);
        imageMargin = DensityUtil.dip2px(mBaseContext, 10);
        int listExtraWidth = DensityUtil.dip2px(mBaseContext, 40);
        // Four slots share the width left after 40dp and five 10dp gaps. For example, 1080 pixels
        // at density 3 gives (1080 - 120 - 150) / 4 = 202 pixels.
        imageSize = (BaseApplication.getWidthPixels() - listExtraWidth - imageMargin
                * 5) / 4;
        imageContainer.removeAllViews();
        if (consult != null) {
            populateFromConsult();
        } else {
            contentEdit.setText("");
            countText.setText("0/150");
            // A new consult starts with a single add slot.
            imageContainer.addView(createImageItem(""));
            picCountText.setText("0/4");
        }
    }

	/**
	 * A null or empty imageUrl makes the add slot (type 1, add icon, delete hidden); any other URL
	 * makes a filled remote slot (type 2). Every slot gets its own store and upload paths up
	 * front. The caller must add the returned layout to imageContainer, since the views are
	 * appended to imageViews and deleteViews here and the indexes must match the container's
	 * children.
	 */
	public RelativeLayout createImageItem(String imageUrl)
	{
		RelativeLayout imageItem = new RelativeLayout(this);
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.width = itemParams.height = imageSize;
		itemParams.setMargins(imageMargin / 2, imageMargin, imageMargin / 2, 0);
		imageItem.setLayoutParams(itemParams);
		SimpleDraweeView item = (SimpleDraweeView) inflater.inflate(
				R.layout.item_consult_image, null);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int paddingPx = DensityUtil.dip2px(mBaseContext, 7);
		params.width = imageSize;
		params.height = params.width;
		item.setLayoutParams(params);
		item.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        ImageModel imageModel = new ImageModel();
        imageModel.storePath = newStorePath();
        imageModel.uploadPath = newUploadPath();
        imageModel.type = 1;
        if (!StringUtil.isEmpty(imageUrl)) {
            item.setImageURI(Uri.parse(imageUrl));
            imageModel.httpUrl = imageUrl;
            imageModel.type = 2;
        }else {
            item.setImageResource(R.drawable.picture_add);
        }
		item.setTag(imageModel);
		item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                ImageModel imageModel = (ImageModel) v.getTag();
                // The add slot opens the pick menu. A filled slot opens ImageActivity at this
                // slot's position and comes back through requestCode 110.
                if (imageModel.type != 2)
                    showPickMenu((ImageView) v);
                else {
                    Intent intent = new Intent(mBaseContext, ImageActivity.class);
                    intent.putExtra("index", imageViews.indexOf(v));
                    intent.putExtra("images", (Serializable) collectImageUrls());
                    startActivityForResult(intent, 110);
                }
            }
		});
		imageItem.addView(item);
		imageViews.add(item);
		ImageView delete = new ImageView(this);
		delete.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.image);
		deleteParams.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
		delete.setLayoutParams(deleteParams);
		delete.setImageResource(R.drawable.picture_delete);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View deleteButton)
			{
                // Looks up the position from this button rather than a captured index, because a
                // removal shifts the later slots.
                int index = deleteViews.indexOf(deleteButton);
                removeImage(index);
			}
		});
        // Hidden on the add slot; ImageProcessTask shows it once the slot is filled.
        if (imageModel.type == 1)
		    delete.setVisibility(View.INVISIBLE);
		imageItem.addView(delete);
		deleteViews.add(delete);
		return imageItem;
	}

    /**
     * Same naming as newUploadPath but with a store prefix; the camera writes its photo to this
     * path.
     */
    public String newStorePath() {
        return new StringBuffer(mApplication.getStoreDir()).append("record/").append("store")
                .append((int) (Math.random() * 10000))
                .append(System.currentTimeMillis())
                .append(".jpg").toString();
    }

    /** 弹出选择图片对话框 */
    void showPickMenu(ImageView view) {
        // On Android 6 and later, both actions first go through PermissionHelper with callbacks
        // that receive the slot (and, for the camera, its model). Earlier versions grant
        // permissions at install, so the actions open directly.
        ImageModel imageModel = (ImageModel) view.getTag();
        pictureDialog = new Dialog(mBaseContext, R.style.alertDialogTheme);
        pictureDialog.show();
        dialogView = inflater.inflate(R.layout.camera_chose_alert, null);
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(BaseApplication.getWidthPixels()
                * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        pictureDialog.setContentView(dialogView, dialogParams);
        dialogView.findViewById(R.id.take).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.getInstance().requestPermissions(this,
                        new String[] {Manifest.permission.CAMERA},
                        new ImageUploadCallback(this, view, imageModel));
            }else {
                launchCamera(view, imageModel);
            }
        });
        dialogView.findViewById(R.id.choose).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.getInstance().requestPermissions(this,
                        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        new ImageLoadCallback(this, view));
            }else {
                pickFromGallery(view);
            }
        });
        dialogView.findViewById(R.id.cancle).setOnClickListener(v -> pictureDialog.dismiss());
    }

    private Uri toFileUri(String storePath) {
        return FileProvider.getUriForFile(this,
                "com.dallavan.hospital.jinshan.provider", new File(storePath));
    }

    void launchCamera(ImageView view, ImageModel imageModel) {
        // 照相获取图片
        if (isSdCardMounted()) {
            // pendingView is set before leaving, so onActivityResult and ImageProcessTask know
            // which slot to fill.
            pendingView = view;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android 7 the camera app needs read and write grants on the content URI to
            // store the photo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, toFileUri(imageModel.storePath));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageModel.storePath)));
            }
            startActivityForResult(intent,1);
            pictureDialog.dismiss();
        } else {
            ToastUtil.showShortToast("SD卡不可用");
        }
    }

    void pickFromGallery(ImageView view) {
        if(isSdCardMounted() ){
            pendingView = view;
            // 从相册中获得图片
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Only openable content is requested, so the returned URI can be read through the
            // content resolver.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 2);
            pictureDialog.dismiss();
        }else{
            ToastUtil.showShortToast("SD卡不可用");
        }
    }

	/**
	 * Null or empty lists are ignored, which covers the first resetState call.
	 */
	void recycleBitmaps(ArrayList<ImageView> imageViews) {
        if (imageViews != null && imageViews.size() > 0)
            for (ImageView view : imageViews)
                recycleBitmap(view);
    }

    /**
     * Clearing bitmap after recycling also stops the slot from counting as a local file in
     * getUploadPaths and collectImageUrls.
     */
    void recycleBitmap(ImageView view) {
        if (((ImageModel) view.getTag()).bitmap != null) {
            (((ImageModel) view.getTag()).bitmap).recycle();
            ((ImageModel) view.getTag()).bitmap = null;
        }
    }

    /**
     * With four pictures there is no add slot, so removing one appends a fresh add slot at the
     * end. For example, deleting index 1 of four leaves three pictures, an add slot and 3/4. The
     * index is valid for imageViews, deleteViews and the container alike because all three are
     * kept aligned.
     */
    private void removeImage(int index) {
        recycleBitmap(imageViews.get(index));
        imageContainer.removeViewAt(index);
        imageViews.remove(index);
        deleteViews.remove(index);
        if (imageCount == 4)
            imageContainer.addView(createImageItem(null));
        imageCount--;
        picCountText.setText(imageCount + "/4");
    }

    /** 保存方法 */
    public void saveBitmap(Bitmap bitmap, String fileName) {
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /** 返回图片保存路径 */
    public String[] getUploadPaths() {
        String[] paths = new String[imageViews.size()];
        for (int i = 0; i < imageViews.size(); i++) {
            ImageModel imageModel = (ImageModel) imageViews.get(i).getTag();
            if (imageModel == null || imageModel.bitmap == null) continue;
            paths[i] = imageModel.uploadPath;
        }
        return paths;
    }

    /**
     * Removes the files under rootDir and its subfolders but not the folders themselves. A missing
     * rootDir does nothing.
     */
    public static void deleteRecursively(File rootDir) {
        File[] files;
        if (rootDir.exists()) {
            files = rootDir.listFiles();
            if (files.length > 0) {
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否为文件夹
                        deleteRecursively(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }
    }
}
