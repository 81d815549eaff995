package com.dallavan.hospital.jinshan.orphan2;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.model.account.LoginUser;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

/** Test support of the orphan2 jobs: signed-in users (mobile "13570" + seq) with a real-name profile. */
public final class Users {
    private Users() {
    }

    /** Signs in a new user whose own id card is the one given. */
    public static LoginUser user(int seq, String name, String idcard) {
        return Fixtures.realNameUser(String.format("13570%06d", seq), name, idcard, 1, null);
    }

    /** A valid id card number (checksum included) born 1982-09-xx, unique to seq. */
    public static String idcard(int seq) {
        return Fixtures.idcard(String.format("310228198209%02d%03d", 1 + seq % 28, 500 + seq % 500));
    }

    /** As user(seq) with an id card of its own, with the hospital patient 张伟 added as a family member. */
    public static FamilyVo userWithZhangWei(int seq) {
        user(seq, "测试用户", idcard(seq));
        Fixtures.addZhangWei();
        FamilyVo zhang = new FamilyVo();
        zhang.name = "张伟";
        zhang.idcard = Fixtures.ZHANG_WEI;
        return zhang;
    }
}
