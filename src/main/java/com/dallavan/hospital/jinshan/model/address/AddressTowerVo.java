/*
 * Public-field holder whose data list carries AddressFloorVo entries; AddressVo keeps a list of
 * these.
 */
package com.dallavan.hospital.jinshan.model.address;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class AddressTowerVo  extends BaseVo {
    public List<AddressFloorVo> data;
    public int cj;
    public int iid;
    public String name;
    public String picture;

}
