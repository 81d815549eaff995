package com.dallavan.hospital.jinshan.orphan;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;

/**
 * Test support of the orphan jobs: signed-in users with a real-name profile, and the hospital's patients
 * (王建华 in hospital, ZY0032519; 李秀英 with an outpatient visit) as the user's own id card or a family member.
 */
final class Orphans {
    static final String WANG = "310116195111020031";
    static final String LI = "310116197207250025";

    private Orphans() {
    }

    /** Signs in a new user (mobile "13966" + seq) with a real-name profile on the given id card (null: one made from seq). */
    static LoginUser user(int seq, String name, String idcard) {
        return Fixtures.realNameUser(String.format("13966%06d", seq), name, idcard != null ? idcard : idcard(seq), 2, "40");
    }

    /** As user(seq), with 王建华 added as a family member, confirmed with the code sent to his reserved mobile. */
    static LoginUser userWithWang(int seq) {
        LoginUser user = user(seq, "赵敏", null);
        Fixtures.addMember("王建华", WANG, "13601234567", "1", "1951-11-02");
        return user;
    }

    /**
     * Admits the patient (a hospital stay as the hospital's records hold it, at hospital "13"): admitted daysAgo days
     * ago with the deposit paid in, a bed charge of 25 a day and, on day 1, an operation of the given price.
     */
    static void admit(String idcard, String zylsh, int daysAgo, double deposit, double operation) {
        JSONObject stay = JSON.parseObject("{\"hospitalCode\":\"13\",\"departmentCode\":\"10001101\",\"departmentName\":\"普外科\","
                + "\"bedNumber\":\"3-05\",\"dischargeDaysAgo\":null,\"diagnosis\":\"急性阑尾炎\",\"dailyCharges\":[{\"chargeName\":\"床位费\","
                + "\"items\":[{\"costName\":\"床位费(三人间)\",\"costUnit\":\"天\",\"costUnitPrice\":25.0,\"costQuantity\":1}]}]}");
        stay.put("zylsh", zylsh);
        stay.put("idcard", idcard);
        stay.put("admitDaysAgo", daysAgo);
        stay.put("deposit", deposit);
        stay.put("dayCharges", JSON.parseArray("[{\"day\":1,\"chargeName\":\"手术费\",\"items\":[{\"costName\":\"腹腔镜阑尾切除术\","
                + "\"costUnit\":\"次\",\"costUnitPrice\":" + operation + ",\"costQuantity\":1}]}]"));
        synchronized (SERVER.state) {
            SERVER.state.list("inpatientStays").add(stay);
        }
    }

    /** A valid id card number (checksum included) born 1992-09-xx, unique to seq. */
    static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228199209%02d%03d", 1 + seq % 28, seq % 1000));
    }

    /** Waits until the screen shows this text. */
    static void shows(Activity a, String text) {
        waitFor(() -> screen(a).contains(text));
    }
}
