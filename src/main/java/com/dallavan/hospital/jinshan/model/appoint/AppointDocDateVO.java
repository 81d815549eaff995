/*
 * Plain pair of date and week strings; unlike its siblings it has no base class.
 */
package com.dallavan.hospital.jinshan.model.appoint;

public class AppointDocDateVO {

    public String date;

    /**
     * 星期
     */
    public String week;

}
