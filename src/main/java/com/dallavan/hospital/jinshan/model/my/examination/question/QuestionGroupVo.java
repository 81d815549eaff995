/*
 * Top of the questionnaire tree: a group has an outline title and a subclass list of questions,
 * each holding its own OptionVo list.
 */
package com.dallavan.hospital.jinshan.model.my.examination.question;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * 主题
 */
public class QuestionGroupVo extends BaseVo {

    /**
     * outline : 我的习惯
     * subclass : [{"id":1,"topic":"主题","AnswerOptions":[{"option":"A","text":"aaa"},{"option":"B","text":"bbb"},{"option":"C","text":"ccc"},{"option":"D","text":"ddd"}]},{"id":2,"topic":"主题","AnswerOptions":[{"option":"A","text":"aaa"},{"option":"B","text":"bbb"},{"option":"C","text":"ccc"},{"option":"D","text":"ddd"}]},{"id":3,"topic":"主题","AnswerOptions":[{"option":"A","text":"aaa"},{"option":"B","text":"bbb"},{"option":"C","text":"ccc"},{"option":"D","text":"ddd"}]}]
     */
    public String outline;
    /**
     * A gender scope exists both here and on each question in subclass.
     */
    public String gender;
    public List<QuestionChildVo> subclass;
}
