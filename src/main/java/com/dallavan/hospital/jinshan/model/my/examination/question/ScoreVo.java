/*
 * Holds one integer score, such as 30 in the sample.
 */
package com.dallavan.hospital.jinshan.model.my.examination.question;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class ScoreVo extends BaseVo {
    /**
     * score : 30
     */

    public int score;
}
