package com.dallavan.hospital.jinshan.model.question;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 题目的一个选项
 */
public class QuestionHealthChildVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String xh;//选项序号
    public String option;//选项标号，如"A"
    public String text;//选项内容
    public int fs;//分数
}
