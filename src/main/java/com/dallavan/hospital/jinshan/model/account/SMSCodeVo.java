/*
 * Holds the one flag that the password-recovery replies return.
 */
package com.dallavan.hospital.jinshan.model.account;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 找回密码各步骤的返回（findpsw/*）
 */
public class SMSCodeVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public boolean hascard;//账号绑定了身份证，需要校验身份证
}
