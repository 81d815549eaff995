package com.dallavan.hospital.jinshan.orphan2;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;

/** Test support of the orphan2 jobs: signed-in users (mobile "13570" + seq) with a real-name profile. */
public final class Users {
    public static final String ZHANG_WEI = "310116196803120011";

    private Users() {
    }

    /** Signs in a new user whose own id card is the one given. */
    public static LoginUser user(int seq, String name, String idcard) {
        LoginUser user = signIn(String.format("13570%06d", seq), "abc12345");
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify", new BsoftNameValuePair("id", user.id),
                new BsoftNameValuePair("realname", name), new BsoftNameValuePair("cardtype", "1"),
                new BsoftNameValuePair("idcard", idcard), new BsoftNameValuePair("sexcode", "1")));
        user.realname = name;
        user.idcard = idcard;
        user.cardtype = "1";
        user.sexcode = 1;
        app().setLoginUser(user);
        return user;
    }

    /** A valid id card number (checksum included) born 1982-09-xx, unique to seq. */
    public static String idcard(int seq) {
        String head = String.format("310228198209%02d%03d", 1 + seq % 28, 500 + seq % 500);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (head.charAt(i) - '0') * w[i];
        return head + "10X98765432".charAt(sum % 11);
    }

    /** As user(seq) with an id card of its own, with the hospital patient 张伟 added as a family member. */
    public static FamilyVo userWithZhangWei(int seq) {
        user(seq, "测试用户", idcard(seq));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                new BsoftNameValuePair("idcard", ZHANG_WEI), new BsoftNameValuePair("mobile", "13817001234")));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add", new BsoftNameValuePair("name", "张伟"),
                new BsoftNameValuePair("mobile", "13817001234"), new BsoftNameValuePair("relation", "1"),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", "1968-03-12"),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", ZHANG_WEI),
                new BsoftNameValuePair("code", SERVER.state.lastCode("card:" + ZHANG_WEI))));
        FamilyVo zhang = new FamilyVo();
        zhang.name = "张伟";
        zhang.idcard = ZHANG_WEI;
        return zhang;
    }

    private static void ok(ResultModel<?> r) {
        assertEquals(r.message, 1, r.statue);
    }
}
