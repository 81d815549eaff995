/*
 * Robolectric tests that sign in a user with an inpatient added as a family member, open a screen
 * from a main-tab tile, choose that patient and check what the screen loads for him. Each test
 * passes its own seq, so the signed-in user differs from test to test.
 */
package com.dallavan.hospital.jinshan.inpatient;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.MainTabActivity;
import com.dallavan.hospital.jinshan.activity.app.list.DailyListActivity;
import com.dallavan.hospital.jinshan.activity.app.medication.MedicationCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.mainTabs;
import static com.dallavan.hospital.jinshan.AppTestSupport.click;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.text;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.WANG;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.WANG_MOBILE;
import static com.dallavan.hospital.jinshan.inpatient.Inpatient.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The daily bill of an inpatient, the medicines of the last three months. */
@RunWith(RobolectricTestRunner.class)
public class BillAndMedicineTest {

    @Test
    public void theDailyBillOfTheChosenInpatientByDay() {
        // Seq 31 signs in the user with mobile "13910000031" and adds 王建华 with id card WANG as a
        // family member, so choosePatient can find him.
        Inpatient.userWith(31, "王建华", WANG, WANG_MOBILE, "1951-11-02");
        MainTabActivity main = mainTabs();
        clickText(main, "一日清单");
        // open drains the intents that main started until one targets DailyListActivity, skipping
        // any others, and then launches that one.
        DailyListActivity bill = open(main, DailyListActivity.class);
        choosePatient(bill, "王建华");
        // The name field changes only once the chosen patient's bill has loaded, so the record
        // number and department are read after that.
        waitFor(() -> "王建华".equals(text(bill, R.id.text_patient_name)));
        assertEquals("ZY0032519", text(bill, R.id.text_record_number));
        assertEquals("呼吸内科", text(bill, R.id.text_department));
        // The first date shown is kept, and stepping back and then forward must return to exactly
        // this string.
        String yesterday = text(bill, R.id.text_date);
        // the fees up to the shown day: the day before shows less
        String total = text(bill, R.id.text_total_fee);

        click(bill, R.id.button_previous_day);
        // The date changes on the click itself and is asserted at once, while the total comes from
        // a later load and so is waited for.
        assertFalse(yesterday.equals(text(bill, R.id.text_date)));
        waitFor(() -> !total.equals(text(bill, R.id.text_total_fee)));
        click(bill, R.id.button_next_day);
        assertEquals(yesterday, text(bill, R.id.text_date));
        waitFor(() -> total.equals(text(bill, R.id.text_total_fee)));
    }

    @Test
    public void theMedicinesOfTheLastThreeMonths() {
        // Seq 32 gives mobile "13910000032" and adds 张伟 with his own id card and birth date.
        Inpatient.userWith(32, "张伟", "310116196803120011", "13817001234", "1968-03-12");
        MainTabActivity main = mainTabs();
        clickText(main, "用药提醒");
        MedicationCheckActivity medicines = open(main, MedicationCheckActivity.class);
        choosePatient(medicines, "张伟");
        // Waiting for the recent prescription first makes the absence check below mean that the
        // old one was filtered out, not that nothing had loaded yet.
        waitFor(() -> screen(medicines).contains("CF10086231"));
        // the prescription of 500 days ago is older than three months
        assertFalse(screen(medicines).contains("CF09871442"));
        assertTrue(text(medicines, R.id.tv_right).equals("张伟"));
    }
}
