/*
 * Hospital selection whose only change from BaseHospSelectActivity is opening AppointDeptActivity
 * as the detail page.
 */
package com.dallavan.hospital.jinshan.activity.app.appoint;

import com.dallavan.hospital.jinshan.activity.base.BaseHospSelectActivity;

/**
 * 选择就诊院区
 *
 */
public class AppointHospActivity extends BaseHospSelectActivity {
    @Override
    protected Class getDetailClass() {
        return AppointDeptActivity.class;
    }
}
