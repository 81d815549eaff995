/*
 * Groups the visit records that fall under one visit year.
 */
package com.dallavan.hospital.jinshan.model.cloud.archive;

import java.util.List;

public class CloudArchiveParentVo {
    public String visitYear;
    public List<CloudArchiveChildVo> archiveItem;// 就诊档案
}
