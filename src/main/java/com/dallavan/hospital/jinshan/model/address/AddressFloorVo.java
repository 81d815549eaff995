/*
 * Public-field holder whose data list carries AddressDetailVo entries, one tier below
 * AddressTowerVo.
 */
package com.dallavan.hospital.jinshan.model.address;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class AddressFloorVo extends BaseVo {
    public List<AddressDetailVo> data;
    public int cj;
    public int iid;
    public String name;
    public String picture;
}
