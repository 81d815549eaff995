/*
 * Runs a countdown on a TextView that serves as a get-verification-code button. start() greys it
 * out, makes it unclickable and starts the timer built in the constructor. Each tick shows the
 * remaining seconds. onFinish restores the enabled style, the text and clickability, then calls
 * the optional finish listener.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;

public class SMSCountDownHelper {
    private Context mContext;
    private TextView mTextView;
    private CountDownTimer mCountDownTimer;
    private OnFinishListener mFinishListener;

    public SMSCountDownHelper(Context context, TextView tv, int max, int min) {
        mContext = context;
        mTextView = tv;
        // max is the total in seconds and min the tick interval in seconds. For example, max 60
        // and min 1 give a 60000 ms timer ticking every 990 ms.
        mCountDownTimer = new CountDownTimer(max * 1000, (min * 1000) - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a reading of 59995 ms showing as
                // 60 rather than 59.
                mTextView.setText("(" + (millisUntilFinished + 15) / 1000 + "秒)");
            }

            @Override
            public void onFinish() {
                mTextView.setBackgroundResource(R.drawable.sms_verify_enable);
                mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_white));
                mTextView.setText("获取验证码");
                mTextView.setClickable(true);
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        };
    }

    /**
     * Call this after setOnFinishListener if the finish callback is needed, because the timer
     * reads the listener only when it ends.
     */
    public void start() {
        //获取验证码不可用
        mTextView.setBackgroundResource(R.drawable.sms_verify_unable);
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_orange));
        mTextView.setClickable(false);
        mCountDownTimer.start();//开始计数
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
