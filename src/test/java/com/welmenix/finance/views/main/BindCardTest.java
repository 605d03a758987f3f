/*
 * Drives the home screen's add-card popup through AppHost and checks the toasts, dialogs, home
 * text and stored credit cards that follow. Each test starts with a user signed in and synced.
 * askCode and submit split a bind into two halves: asking the bank for a code, then sending a code
 * with an alias. creditCards reads the current login account's stored cards so assertions can see
 * what a submit really saved. The tests cover two binds in a row, refusals of a short code, bad
 * aliases and a wrong code, and a submit while AppConfig.mUserInfor is null.
 */
package com.welmenix.finance.views.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welmenix.bocop.sdk.api.bean.oauth.BOCOPOAuthInfo;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Binding a credit card through the home screen's "+" popup, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BindCardTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new host that logs to standard output, and close in tearDown releases
        // it.
        host = new AppHost(System.out);
        host.signInAndSync();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Opens the popup, types the card number and asks for the code; returns what the bank sent. */
    private String askCode(String cardNumber) {
        host.tap("imgbtn_main_addcard");
        host.tap("card_num");
        host.type("card_num_edit", cardNumber);
        host.tap("message");
        host.tap("message_textview");
        // Two seconds of host time let the code request finish before the code is read back. The
        // lookup takes the user id and the card number, so each bind reads the code sent for its
        // own card.
        host.run(2000);
        return host.bank.lastSmsCode("u10001", cardNumber);
    }

    private void submit(String code, String alias) {
        host.tap("message");
        host.type("message_edit", code);
        host.tap("alias");
        host.type("alias_edit", alias);
        host.tap("addcard_submit");
        // One second lets the bind request finish and its toast or dialog appear before the caller
        // asserts.
        host.run(1000);
    }

    private boolean popupShows() {
        return host.shows("addcard_submit");
    }

    private List<String> creditCards() {
        List<String> found = new ArrayList<String>();
        long account = Account.getCurrentLoginAccountId(RuntimeEnvironment.getApplication());
        for (Card card : Card.getCreditCardList(RuntimeEnvironment.getApplication(), account)) {
            // Entries read "number alias" so an assertion can match a card together with its
            // alias, e.g. "6259660000556677 旅行卡".
            found.add(card.cardNumber + " " + card.alias);
        }
        return found;
    }

    private void waitForHomeText(final String text) {
        // Polls for up to 30 seconds, and on timeout the current screen text becomes the failure
        // message.
        assertTrue(host.screenText(), host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.screenText().contains(text);
            }
        }, 30000));
    }

    @Test
    public void cardsBoundWithTheSentCodeShowInTheHomeList() {
        String code = askCode("6259660000556677");
        assertNotNull("the bank sent no code", code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        submit(code, "旅行卡");
        assertEquals("信用卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popupShows());
        waitForHomeText("旅行卡");
        // Only the last four digits, 6677, are checked on screen.
        assertTrue(host.screenText().contains("6677"));
        assertTrue(creditCards().contains("6259660000556677 旅行卡"));

        // A second popup in the same run gets its own results.
        code = askCode("6259660000778899");
        submit(code, "Home2");
        assertEquals("信用卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popupShows());
        waitForHomeText("Home2");
        // Binding the second card must leave the first card's alias on the home screen.
        assertTrue(host.screenText().contains("旅行卡"));
        assertTrue(creditCards().contains("6259660000778899 Home2"));
    }

    @Test
    public void wrongShortCodesAndBadAliasesAreRefused() {
        String code = askCode("6259660000556677");
        // Five of the six characters must raise the minimum-length dialog. Its centre OK button is
        // tapped so the next submit reaches the popup.
        submit(code.substring(0, 5), "旅行卡");
        assertTrue(host.screenText().contains("验证码不能少于6位"));
        host.tap("dialog_btn_ok_center");

        // Picks a code certain to differ from the sent one: a sent "000000" gives "111111", and
        // any other sent code gives "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Both alias dialogs must show even though the code is wrong. Six Chinese characters
        // exceed the five-character limit, and the hyphen in "my-card" is not a letter, digit or
        // Chinese character.
        submit(wrong, "六个汉字别名");
        assertTrue(host.screenText().contains("卡片名称不能超过5个汉字或10个字母"));
        host.tap("dialog_btn_ok_center");
        submit(wrong, "my-card");
        assertTrue(host.screenText().contains("卡片名称只能由汉字、字母或数字组成"));
        host.tap("dialog_btn_ok_center");

        submit(wrong, "旅行卡");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(popupShows());
        // The popup stays open and the stored list must hold exactly two credit cards, with the
        // list itself as the failure message.
        assertTrue(creditCards().toString(), creditCards().size() == 2);
    }

    @Test
    public void withoutASignedInUserASubmittedCodeBindsNothing() {
        host.tap("imgbtn_main_addcard");
        host.tap("card_num");
        host.type("card_num_edit", "6259660000556677");
        // Snapshot taken before the user is cleared, so the later comparison shows whether the
        // submit stored anything.
        List<String> before = creditCards();
        // The signed-in user is static state. It is saved, cleared for the submit and put back in
        // finally, even when an assertion fails.
        BOCOPOAuthInfo user = AppConfig.mUserInfor;
        AppConfig.mUserInfor = null;
        try {
            submit("123456", "旅行卡");
            assertTrue(popupShows());
            assertEquals(before, creditCards());
        } finally {
            AppConfig.mUserInfor = user;
        }
    }
}
