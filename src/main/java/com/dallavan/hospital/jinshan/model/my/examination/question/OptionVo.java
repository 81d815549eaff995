/*
 * One answer choice: its option label and the displayed text.
 */
package com.dallavan.hospital.jinshan.model.my.examination.question;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * 选项
 */
public class OptionVo extends BaseVo {
    public String option;
    public String text;
}
