/*
 * Describes one bookable examination day, with a full flag and a helper that turns the date text
 * into a Calendar.
 */
package com.dallavan.hospital.jinshan.model.physicalexamination;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 体检可预约的一天（auth/pop/physicalExaminationReservationSource）
 */
public class ExaminationDateVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String examinationDate;//日期 yyyy-MM-dd
    public boolean full;//当天已约满

    public boolean isFull() {
        return full;
    }

    /**
     * examinationDate对应的日期，不能解析时为今天
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            // Text in yyyy-MM-dd form gives midnight of that day in the default time zone.
            // Unparsable text keeps the current time, but a null examinationDate makes parse throw
            // NullPointerException, which this block does not catch.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(examinationDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
