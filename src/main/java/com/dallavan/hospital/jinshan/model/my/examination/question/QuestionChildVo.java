/*
 * One questionnaire question with its sequence id, topic, serial flag, gender scope and the answer
 * choices shown for it.
 */
package com.dallavan.hospital.jinshan.model.my.examination.question;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * 题目
 */
public class QuestionChildVo extends BaseVo {
    /**
     * 序号
     */
    public int id;
    /**
     * topic : 主题
     * AnswerOptions : [{"option":"A","text":"aaa"},{"option":"B","text":"bbb"},{"option":"C","text":"ccc"},{"option":"D","text":"ddd"}]
     */
    public String topic;
    /**
     * 流水号
     */
    public String flag;
    /**
     * 全部男 ，全部女或者男女都有
     */
    public String gender;
    /**
     * The capitalized field name matches the AnswerOptions key in the sample JSON above.
     */
    public List<OptionVo> AnswerOptions;
}
