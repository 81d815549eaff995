package com.dallavan.hospital.jinshan.model.update;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 版本更新信息（version）
 */
public class UpdateInfoVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String des;//更新说明
    public String appurl;//安装包地址
    public int type;//2 强制更新
}
