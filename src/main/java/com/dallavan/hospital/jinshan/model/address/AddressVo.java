/*
 * Top of the nested address data: floorData lists AddressTowerVo entries, alongside a picture
 * path.
 */
package com.dallavan.hospital.jinshan.model.address;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class AddressVo extends BaseVo {
    public List<AddressTowerVo> floorData;
    public String picPath;
}
