package com.dallavan.hospital.jinshan.model.push;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 推送消息，也用于通知页面需要重新登录（logout广播的"pushInfo"）
 */
public class PushInfoVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    /** 标题 */
    public String title;
    /** 内容 */
    public String description;
    /** 1：需要重新登录 */
    public int login;
    /** 消息类别，同MsgVo.kinds */
    public int kinds;

    public int getKinds() {
        return kinds;
    }
}
