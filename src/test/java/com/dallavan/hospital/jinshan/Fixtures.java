package com.dallavan.hospital.jinshan;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.jinshan.api.ApiClient;
import com.dallavan.hospital.jinshan.model.account.LoginUser;

import static com.dallavan.hospital.jinshan.AppTestSupport.SERVER;
import static com.dallavan.hospital.jinshan.AppTestSupport.app;
import static com.dallavan.hospital.jinshan.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;

/**
 * Shared fixtures of the job tests: signed-in users with a real-name profile, and hospital patients added as their
 * family members. The server stand-in allows one account per id card and keeps its state for the JVM, so each caller
 * uses mobile numbers and id cards of its own range.
 */
public final class Fixtures {
    /** The hospital's patient 张伟 (data.hisPatients), reserved mobile 13817001234, with paid invoices and bills. */
    public static final String ZHANG_WEI = "310116196803120011";
    public static final String ZHANG_WEI_MOBILE = "13817001234";

    private Fixtures() {
    }

    /** A valid resident id number: the 17 digits given and their check digit. */
    public static String idcard(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        return first17 + "10X98765432".charAt(sum % 11);
    }

    /**
     * Signs in a new account (password "abc12345") and fills in its real-name profile on the server, keeping it on the
     * stored user too (age: as shown to the screens, null leaves it unset).
     */
    public static LoginUser realNameUser(String mobile, String name, String idcard, int sexcode, String age) {
        LoginUser user = signIn(mobile, "abc12345");
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/modify", new BsoftNameValuePair("id", user.id),
                new BsoftNameValuePair("realname", name), new BsoftNameValuePair("cardtype", "1"),
                new BsoftNameValuePair("idcard", idcard), new BsoftNameValuePair("sexcode", String.valueOf(sexcode))));
        user.realname = name;
        user.idcard = idcard;
        user.cardtype = "1";
        user.sexcode = sexcode;
        if (age != null) user.age = age;
        app().setLoginUser(user);
        return user;
    }

    /**
     * Adds a hospital patient as the signed-in user's family member, confirmed with the code sent to his reserved
     * mobile, as the family screen does.
     */
    public static void addMember(String name, String idcard, String mobile, String relation, String birthdate) {
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/card/cradphonecode",
                new BsoftNameValuePair("idcard", idcard), new BsoftNameValuePair("mobile", mobile)));
        ok(ApiClient.getInstance().postForObject(NullModel.class, "auth/ainfo/contact/add", new BsoftNameValuePair("name", name),
                new BsoftNameValuePair("mobile", mobile), new BsoftNameValuePair("relation", relation),
                new BsoftNameValuePair("sexcode", "1"), new BsoftNameValuePair("birthdate", birthdate),
                new BsoftNameValuePair("cardtype", "1"), new BsoftNameValuePair("idcard", idcard),
                new BsoftNameValuePair("code", SERVER.state.lastCode("card:" + idcard))));
    }

    /** Adds 张伟 as the signed-in user's family member (relation "1"). */
    public static void addZhangWei() {
        addMember("张伟", ZHANG_WEI, ZHANG_WEI_MOBILE, "1", "1968-03-12");
    }

    private static void ok(ResultModel<?> r) {
        assertEquals(r.message, 1, r.statue);
    }
}
