/*
 * Holds one stored monitoring reading whose measured values are kept as raw JSON in jsondata.
 * jsondata() parses that text into a MonDataVo. isException compares the parsed values with a
 * MonTarget, and spanList formats them as two styled text lines. The type argument, one of the
 * TYPE constants, picks which MonDataVo fields each method uses. The text is parsed again on every
 * call.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonBaseDataVo extends AbsBaseVoSerializ {
    /**
     * 1：血压
     * 2：血糖
     * 3：体重
     * 4：运动
     */
    public static final int TYPE_BLOOD_PRESSURE = 1;
    public static final int TYPE_SUGAR = 2;
    public static final int TYPE_WEIGHT = 3;
    public static final int TYPE_STEP = 4;

    /**
     * Inside this class the name Exception refers to this enum, not to java.lang.Exception. UP,
     * DOWN and NOR are the results of isException.
     */
    public enum Exception {
        UP, DOWN, NOR
    }

    public int id;
    public int uid;
    public int monitortype;
    public long createdate;
    public long adddate;
    /**
     * Raw JSON for a MonDataVo; read it through jsondata() rather than directly.
     */
    public String jsondata;

    /**
     * 是否异常
     *
     * @return
     */
    public Exception isException(int type, MonTarget target) {
        // NOR is also the result for a type outside 1 to 4. target must be non-null for the four
        // known types.
        Exception e = Exception.NOR;// 默认正常
        MonDataVo vo = jsondata();
        switch (type) {
            case MonBaseDataVo.TYPE_BLOOD_PRESSURE:
                // UP flags systolic outside the inclusive range minsdp to sbp, including values
                // below it. DOWN flags diastolic outside mindbp to dbp, and is checked only when
                // systolic is fine. With sbp 140, minsdp 90, dbp 90 and mindbp 60, a reading of
                // 85/95 gives UP and 120/95 gives DOWN.
                if (vo.sbp > target.sbp || vo.sbp < target.minsdp) {
                    e = Exception.UP;
                } else if (vo.dbp > target.dbp || vo.dbp < target.mindbp) {
                    e = Exception.DOWN;
                }
                break;
            case MonBaseDataVo.TYPE_SUGAR:
                double limit = 0;
                // The upper limit depends on sugartype. 0, 7 and the odd codes 1, 3 and 5 use
                // midsugar, and 2, 4 and 6 use maxsugar. A negative code gives a remainder of -1
                // in Java and so falls to maxsugar.
                switch (vo.sugartype) {
                    case 0:
                    case 7:
                        limit = target.midsugar;
                        break;
                    default:
                        if (vo.sugartype % 2 == 1) {// 餐前的标志都是奇数
                            limit = target.midsugar;
                        } else {
                            limit = target.maxsugar;
                        }
                        break;
                }
                // Every sugartype shares the one lower bound, minsugar. With midsugar 7, a
                // sugartype 3 reading of 7.2 gives UP, while a value exactly at the limit stays
                // normal.
                if (vo.sugar > limit) {
                    e = Exception.UP;
                } else if (vo.sugar < target.minsugar) {
                    e = Exception.DOWN;
                }

                break;
            case MonBaseDataVo.TYPE_WEIGHT:
                // Weight has only an upper bound, so it can never be DOWN.
                if (vo.weight > target.weight) {
                    e = Exception.UP;
                }
                break;
            case MonBaseDataVo.TYPE_STEP:
                // Steps have only a lower bound, so they can never be UP.
                if (vo.step < target.step) {
                    e = Exception.DOWN;
                }
                break;
        }

        return e;
    }

    /**
     * Appends firstText then secondText and styles each part. Offsets start at 0, so ssb must be empty on
     * entry or the spans land on the wrong text. With "120/80" and " mmHg", the spans cover 0 to 6
     * and 6 to 11.
     */
    private void generateSpan(SpannableStringBuilder ssb, ForegroundColorSpan firstColor, ForegroundColorSpan secondColor, AbsoluteSizeSpan firstSize, AbsoluteSizeSpan secondSize, String firstText, String secondText) {
        ssb.append(firstText);
        // The first part uses INCLUSIVE_EXCLUSIVE, so text later inserted at position 0 takes the
        // first style. The second part is exclusive at both ends.
        ssb.setSpan(firstColor, 0, firstText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(firstSize, 0, firstText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ssb.append(secondText);
        ssb.setSpan(secondColor, firstText.length(), firstText.length() + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(secondSize, firstText.length(), firstText.length() + secondText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 根据type来获取对应的spanList
     *
     * @param type
     */
    public ArrayList<SpannableStringBuilder> spanList(Context context, int type) {
        // vo is never null, because jsondata() falls back to an empty MonDataVo.
        MonDataVo vo = jsondata();

        StringBuilder firstBuilder = new StringBuilder();
        StringBuilder secondBuilder = new StringBuilder();
        // The list always holds the first line, then the second, in that order.
        SpannableStringBuilder firstLine = new SpannableStringBuilder();
        SpannableStringBuilder secondLine = new SpannableStringBuilder();

        ArrayList<SpannableStringBuilder> list = new ArrayList<>();
        list.add(firstLine);
        list.add(secondLine);

        ForegroundColorSpan firstColor = new ForegroundColorSpan(Color.GRAY);// 第一部分字体颜色
        ForegroundColorSpan secondColor = new ForegroundColorSpan(Color.LTGRAY);// 第二部分字体颜色
        // Sizes are given in dp and converted to pixels through DensityUtil with the given
        // context, 16 for the value and 14 for the unit.
        AbsoluteSizeSpan firstSize = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 16));
        AbsoluteSizeSpan secondSize = new AbsoluteSizeSpan(DensityUtil.dip2px(context, 14));

        switch (type) {
            case MonBaseDataVo.TYPE_BLOOD_PRESSURE:
                // For sbp 120, dbp 80 and bpm 72 this gives "120/80 mmHg" and "72 bpm".
                generateSpan(firstLine, firstColor, secondColor, firstSize, secondSize, firstBuilder.append(vo.sbp).append("/").append(vo.dbp).toString(), " mmHg");
                generateSpan(secondLine, firstColor, secondColor, firstSize, secondSize, secondBuilder.append(vo.bpm).toString(), " bpm");
                break;
            case MonBaseDataVo.TYPE_SUGAR:
                // The first line is the period label looked up in sugarMap. A sugartype outside 0
                // to 7 gets null from the map, and StringBuilder appends it as the text "null".
                generateSpan(firstLine, firstColor, secondColor, firstSize, secondSize, firstBuilder.append(MonDataVo.sugarMap.get(vo.sugartype)).toString(), "");
                generateSpan(secondLine, firstColor, secondColor, firstSize, secondSize, secondBuilder.append(vo.sugar).toString(), " mmol/L");
                break;
            case MonBaseDataVo.TYPE_WEIGHT:
                // Weight and steps leave the first line empty.
                generateSpan(firstLine, firstColor, secondColor, firstSize, secondSize, "", "");
                // weight is a double, so 60 appears as "60.0 kg".
                generateSpan(secondLine, firstColor, secondColor, firstSize, secondSize, secondBuilder.append(vo.weight).toString(), " kg");
                break;
            case MonBaseDataVo.TYPE_STEP:
                generateSpan(firstLine, firstColor, secondColor, firstSize, secondSize, "", "");
                generateSpan(secondLine, firstColor, secondColor, firstSize, secondSize, secondBuilder.append(vo.step).toString(), " 步");
                break;
            default:
                // An unknown type returns null instead of the two-line list, so callers must check
                // for it.
                return null;
        }

        return list;
    }

    /**
     * Each call builds a new object, so changes to the result are not written back to jsondata.
     * When parsing yields null, as for a null string, an all-zero MonDataVo is returned.
     */
    public MonDataVo jsondata() {
        MonDataVo vo = JSON.parseObject(jsondata, MonDataVo.class);
        return vo == null ? new MonDataVo() : vo;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
