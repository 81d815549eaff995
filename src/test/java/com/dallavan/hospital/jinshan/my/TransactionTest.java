/*
 * Drives the app from a signed-in real-name user to the outpatient transaction records of a family
 * patient. The user is placed straight on the application object and a second patient is added by
 * fixture. The Me tab then opens the transaction list, where that patient is chosen. The test
 * checks the amounts of the listed rows, and that a charge row and a registration row each open
 * the detail screen of their own kind.
 */
package com.dallavan.hospital.jinshan.my;

import com.dallavan.hospital.jinshan.Fixtures;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.activity.my.transation.TransationDetailActivity;
import com.dallavan.hospital.jinshan.activity.my.transation.TransationListActivity;
import com.dallavan.hospital.jinshan.activity.my.transation.TransationRegisterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dallavan.hospital.jinshan.AppTestSupport.choosePatient;
import static com.dallavan.hospital.jinshan.AppTestSupport.clickText;
import static com.dallavan.hospital.jinshan.AppTestSupport.follow;
import static com.dallavan.hospital.jinshan.AppTestSupport.screen;
import static com.dallavan.hospital.jinshan.AppTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Outpatient transaction records, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    @Test
    public void aPatientsPaymentsAndRegistrationsOpenTheDetailOfTheirKind() {
        // Seq 21 gives the mobile 13955000021 and an id card of day 22 (1 + 21 % 28), serial 021,
        // so it does not clash with users of other seqs.
        com.dallavan.hospital.jinshan.model.account.LoginUser u = Screens.user(21);
        u.age = "37"; // as the login answer of a user with a real-name profile
        // The user goes onto the application directly, so no login screen runs before the Me tab
        // is opened.
        com.dallavan.hospital.jinshan.AppTestSupport.app().setLoginUser(u);
        Fixtures.addZhangWei();
        // fromMe taps the Me tab and then the row with this text on the main tabs, and returns the
        // activity that the tap started.
        TransationListActivity list = Screens.fromMe("交易记录", TransationListActivity.class);
        choosePatient(list, "张伟");
        // The list loads after the patient is chosen, so both row kinds are awaited before the
        // text is read once and checked.
        waitFor(() -> screen(list).contains("门诊收费") && screen(list).contains("挂号付费"));
        String rows = screen(list);
        assertTrue(rows, rows.contains("￥445.22"));
        assertTrue(rows, rows.contains("￥25.00"));
        assertTrue(rows, rows.contains("￥16.00"));

        // The click goes to the first view showing 门诊收费, which is a charge row, so the general fee
        // detail screen is expected to open.
        clickText(list, "门诊收费");
        TransationDetailActivity fee = follow(list, TransationDetailActivity.class);
        // the first charge kind opens with its items
        waitFor(() -> screen(fee).contains("西药费"));
        String detail = screen(fee);
        assertTrue(detail, detail.contains("￥105.22") && detail.contains("苯磺酸氨氯地平片"));

        // The list activity still receives clicks after the detail screen was followed; this
        // amount belongs to the registration row, which opens its own detail kind.
        clickText(list, "￥25.00");
        TransationRegisterDetailActivity reg = follow(list, TransationRegisterDetailActivity.class);
        String shown = screen(reg);
        assertTrue(shown, shown.contains("挂号付费") && shown.contains("￥25.00") && shown.contains("08:46:20"));
        // A registration detail carries no charge items, so a fee name such as 检查费 must not
        // appear.
        assertFalse(shown, shown.contains("检查费"));
    }
}
