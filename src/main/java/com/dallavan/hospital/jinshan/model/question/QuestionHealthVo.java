package com.dallavan.hospital.jinshan.model.question;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷中的一道题（auth/jkwj/queryJkwjTMXXByWjxh）
 */
public class QuestionHealthVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String tmxh;//题目序号
    public String topic;//题目
    public int dxdx;//0 单选，其他 多选
    public List<QuestionHealthChildVo> AnswerOptions = new ArrayList<>();//选项
    public List<QuestionHealthChildVo> selectedOptions = new ArrayList<>();//用户选中的选项（本地）
}
