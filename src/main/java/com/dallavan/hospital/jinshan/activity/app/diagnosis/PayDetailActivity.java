/*
 * Uses BasePayDetailActivity's payment detail behaviour unchanged, adding no members.
 */
package com.dallavan.hospital.jinshan.activity.app.diagnosis;

import com.dallavan.hospital.jinshan.activity.base.BasePayDetailActivity;

public class PayDetailActivity extends BasePayDetailActivity {

}
