/*
 * Tests the finance manager client against a local bank server started fresh for each test on a
 * free port. Setup points the client's base URL at that server, then each test checks one call: a
 * synchronous card-list query, an asynchronous branch query whose answer must arrive later on the
 * main thread, and a bill query for a month without a bill, which must fail with a given message
 * code.
 */
package com.welmenix.bocma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.serviceinterface.op.OnOPResultCallback;
import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryParamsModel;
import com.welmenix.stubs.bank.BankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The bank client against the bank stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BankClientTest {

    private BankServer bank;
    private MAOPFinanceManagerInterface client;

    @Before
    public void startBank() throws Exception {
        // Port 0 lets the system pick a free port; the address actually bound is then read back
        // through getBaseUrl.
        bank = BankServer.start(0);
        // Being static, the base URL carries over between tests, so each test resets it to its own
        // server.
        OPURL.OP_BASE_URL = bank.getBaseUrl();
        client = MAOPFinanceManagerInterface.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    @Test
    public void synchronousQueryReturnsTheUsersCards() throws Exception {
        MAOPQueryBoundCardListParamsModel params = new MAOPQueryBoundCardListParamsModel();
        params.setUserId("u10001");
        List<String> identifiers = new ArrayList<String>();
        // Only identifiers are compared: the two expected cards must be listed and a number
        // differing from the first only in its last digit must not.
        for (MAOPBankCard card : client.getBoundCardListSynchronous(params).getCardList()) {
            identifiers.add(card.getIdentifier());
        }
        assertTrue(identifiers.toString(), identifiers.contains("2017120100080221"));
        assertTrue(identifiers.toString(), identifiers.contains("2018032000309384"));
        assertTrue(identifiers.toString(), !identifiers.contains("2017120100080222"));
    }

    @Test
    public void asynchronousQueryPostsItsOwnModelToTheMainThread() throws Exception {
        MAOPQueryNearbyBranchesParamsModel params = new MAOPQueryNearbyBranchesParamsModel();
        params.setLatitude("40.059897");
        params.setLogitude("116.291934");
        params.setType(2);
        params.setRange(2999);
        final List<Object> results = new ArrayList<Object>();
        client.queryNearbyBranches(params, new OnOPResultCallback() {
            @Override
            public void onSuccess(MAOPBaseResponseModel model) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                results.add(model);
            }

            @Override
            public void onFault(MAOPException e) {
                results.add(e);
            }
        });
        // Nothing may be recorded yet: the callback has to run through a later main-thread
        // message, not during queryNearbyBranches itself.
        assertEquals("the answer is posted, never given inline", 0, results.size());
        // Waits up to 100 rounds of 20 ms, about 2 seconds, draining the main looper each round so
        // the posted callback can run; the loop stops as soon as a result or fault is recorded.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A recorded fault makes this cast fail, and an empty list after the wait fails at get(0),
        // so neither passes silently.
        MAOPQueryNearbyBranchesModel branches = (MAOPQueryNearbyBranchesModel) results.get(0);
        assertEquals(2, branches.getCount());
    }

    @Test
    public void aMonthWithoutBillRaisesEO5044() {
        MAOPYetBillQueryParamsModel params = new MAOPYetBillQueryParamsModel();
        params.setLimitamt("2018032000309384");
        // The current month as six digits, year then month, which the test expects never to have a
        // bill.
        params.setAccDate(new SimpleDateFormat("yyyyMM", Locale.US).format(Calendar.getInstance().getTime()));
        params.setCurrency("001");
        params.setStartNumber("1");
        params.setSelectNumber("5");
        try {
            client.yetBillQuerySynchronous(params);
            fail("the current month has no bill");
        } catch (MAOPException e) {
            // The test passes only by reaching this catch with exactly this message code.
            assertEquals("EO5044", e.getMsgCode());
        }
    }
}
