/*
 * Runs a verification-code button through a countdown. startCountdown disables the text view,
 * recolours it and starts a timer whose ticks show the remaining seconds. When time runs out, the
 * view is enabled again, its label is restored and the optional finish listener is called.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;

/**
 * 短信验证码倒计时
 */
public class SmsCodeCountdown {

    private Context context;
    private TextView textView;
    private CountDownTimer timer;
    private OnCountdownFinishListener finishListener;

    public interface OnCountdownFinishListener {
        void onFinish();
    }

    public void setOnFinishListener(OnCountdownFinishListener listener) {
        this.finishListener = listener;
    }

    public SmsCodeCountdown(Context context, TextView textView, int total /*倒计时总时长，单位秒*/,
                            int interval /*倒计时间隔，单位秒*/) {
        this.context = context;
        this.textView = textView;
        // Seconds become milliseconds in int arithmetic, so a total above 2,147,483 seconds
        // overflows. The tick interval is 10 ms shorter than the whole interval.
        timer = new CountDownTimer(total * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 15 ms is added first. With 58,990 ms left, the
                // label shows (58,990 + 15) / 1000 = 59 rather than 58.
                textView.setText("(" + (millisUntilFinished + 10 + 5) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                textView.setBackgroundResource(R.drawable.sms_verify_enable);
                textView.setTextColor(ContextCompat.getColor(SmsCodeCountdown.this.context, R.color.text_white));
                textView.setText("获取验证码");
                textView.setClickable(true);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
    }

    public void startCountdown() {
        textView.setBackgroundResource(R.drawable.sms_verify_unable);
        // Stays unclickable until onFinish runs, so taps during the countdown are ignored.
        textView.setTextColor(ContextCompat.getColor(this.context, R.color.text_orange));
        textView.setClickable(false);
        timer.start();
    }

    /** Stops a running countdown; onFinish is not called. */
    public void cancel() {
        // The text view stays unclickable and keeps its last countdown text and colours.
        timer.cancel();
    }
}
