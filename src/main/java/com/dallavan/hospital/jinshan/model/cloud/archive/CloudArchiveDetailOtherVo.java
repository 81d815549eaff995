/*
 * Wraps one line of free-text information shown in a visit's details.
 */
package com.dallavan.hospital.jinshan.model.cloud.archive;

/**
 * 其它信息
 */
public class CloudArchiveDetailOtherVo {
    public String information;
}
