/*
 * Public-field data holder for one named entry with a picture, built on BaseVo.
 */
package com.dallavan.hospital.jinshan.model.address;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class AddressDetailVo extends BaseVo {
    public String fx;
    public int iid;
    public String lc;
    public String lm;
    public String name;
    public String picture;
}
