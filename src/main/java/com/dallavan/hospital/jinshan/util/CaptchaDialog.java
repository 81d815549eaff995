package com.dallavan.hospital.jinshan.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;

import java.util.Random;

/**
 * 图形验证码对话框（本地生成）：随机4位字母数字画在图片上，用户照图输入。
 * 发短信验证码前由登录、注册页弹出，调用方自己比较输入与 {@link #getCaptchaCode()}（不区分大小写），
 * 并给各控件设置点击事件：点图片换一张，{@link #getTitleText()} 为"确定"，{@link #getCaptchaText()} 为"取消"。
 * 布局为 res/layout/dialog_captcha.xml。
 */
public class CaptchaDialog extends Dialog {

    /** 去掉了容易看混的 0/O、1/I/l */
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz";
    private static final int CODE_LENGTH = 4;
    private static final int IMAGE_WIDTH_DP = 100;
    private static final int IMAGE_HEIGHT_DP = 40;
    private static final int NOISE_LINES = 4;

    private final Context context;
    private final Random random = new Random();
    private final EditText inputView;
    private final ImageView captchaImage;
    private final TextView confirmText;
    private final TextView cancelText;
    private String captchaCode;
    private Bitmap captchaBitmap;

    public CaptchaDialog(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_captcha, null);
        setContentView(contentView, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 300),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        inputView = (EditText) contentView.findViewById(R.id.et_captcha);
        captchaImage = (ImageView) contentView.findViewById(R.id.iv_captcha);
        confirmText = (TextView) contentView.findViewById(R.id.tv_captcha_confirm);
        cancelText = (TextView) contentView.findViewById(R.id.tv_captcha_cancel);
    }

    /**
     * 生成新的验证码并重画图片，清空已输入的内容。之后须重新读取 {@link #getCaptchaCode()}。
     */
    public void refreshCaptcha() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        captchaCode = code.toString();

        Bitmap old = captchaBitmap;
        captchaBitmap = drawCode(captchaCode);
        captchaImage.setImageBitmap(captchaBitmap);
        if (old != null) {
            old.recycle();
        }
        inputView.setText("");
    }

    /**
     * 当前图片上的验证码；refreshCaptcha 之前为null
     */
    public String getCaptchaCode() {
        return captchaCode;
    }

    public EditText getInputView() {
        return inputView;
    }

    public ImageView getCaptchaImage() {
        return captchaImage;
    }

    /**
     * "确定"按钮
     */
    public TextView getTitleText() {
        return confirmText;
    }

    /**
     * "取消"按钮
     */
    public TextView getCaptchaText() {
        return cancelText;
    }

    /**
     * 浅色底上画验证码：每个字符随机深色、轻微旋转和上下错位，再加几条干扰线和噪点。
     */
    private Bitmap drawCode(String code) {
        int width = ScreenUtil.dpToPx(context, IMAGE_WIDTH_DP);
        int height = ScreenUtil.dpToPx(context, IMAGE_HEIGHT_DP);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235 + random.nextInt(20), 235 + random.nextInt(20), 235 + random.nextInt(20)));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.65f);
        paint.setFakeBoldText(true);
        float cell = width / (float) code.length();
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(darkColor());
            String ch = String.valueOf(code.charAt(i));
            float x = cell * i + (cell - paint.measureText(ch)) / 2;
            float y = height * 0.72f + random.nextInt(Math.max(1, height / 8)) - height / 16f;
            canvas.save();
            canvas.rotate(random.nextInt(31) - 15, x + cell / 2, height / 2f);
            canvas.drawText(ch, x, y, paint);
            canvas.restore();
        }

        paint.setStrokeWidth(Math.max(1, height / 30f));
        for (int i = 0; i < NOISE_LINES; i++) {
            paint.setColor(darkColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height),
                    random.nextInt(width), random.nextInt(height), paint);
        }
        for (int i = 0; i < width * height / 150; i++) {
            paint.setColor(darkColor());
            canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    private int darkColor() {
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
