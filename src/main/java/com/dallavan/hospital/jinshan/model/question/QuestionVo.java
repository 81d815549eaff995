package com.dallavan.hospital.jinshan.model.question;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 问卷（auth/jkwj/queryJkwjList、queryJkwjListByCond）
 */
public class QuestionVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String wjxh;//问卷序号
    public String wjmc;//问卷名称
    public int submitState;//0 未提交，1 已提交
}
