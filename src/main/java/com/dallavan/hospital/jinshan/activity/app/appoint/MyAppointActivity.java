package com.dallavan.hospital.jinshan.activity.app.appoint;

import com.dallavan.hospital.jinshan.activity.base.BaseMyAppointActivity;

/**
 * 我的预约
 *
 */
public class MyAppointActivity extends BaseMyAppointActivity {
}
