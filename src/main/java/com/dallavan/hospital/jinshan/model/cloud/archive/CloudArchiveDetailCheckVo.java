package com.dallavan.hospital.jinshan.model.cloud.archive;

/**
 * 检查检验
 */
public class CloudArchiveDetailCheckVo {
    /**
     * Element type of CloudArchiveDetailVo.checkItem; holds only plain text fields.
     */
    public String checkItemCode; // 项目编码
    public String checkItemName; // 项目名称
    public String checkFlag; // 异常结项 N 正常 other 异常
}
