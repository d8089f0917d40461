/*
 * Exercises the charging-card screens against the test server's store. Each test logs in its own
 * account, builds activities with Robolectric, and follows the intents they start. It then checks
 * both the screens and the account's cards in the store. The first test goes from the me tab
 * through CardActivity to AddCardActivity and back, then unbinds through the confirm dialog,
 * checking that the me tab's count follows each change. The other tests cover AddCardActivity's
 * refusals and ModifyCardNameActivity's result.
 */
package cn.elmelin.suncharger.wallet;

import static cn.elmelin.suncharger.wallet.Screens.click;
import static cn.elmelin.suncharger.wallet.Screens.clickDialog;
import static cn.elmelin.suncharger.wallet.Screens.dialog;
import static cn.elmelin.suncharger.wallet.Screens.dialogMessage;
import static cn.elmelin.suncharger.wallet.Screens.row;
import static cn.elmelin.suncharger.wallet.Screens.string;
import static cn.elmelin.suncharger.wallet.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chargeserver.Store;
import cn.elmelin.suncharger.AppTestBase;
import cn.elmelin.suncharger.R;
import cn.elmelin.suncharger.TestSupport;
import cn.elmelin.suncharger.activity.AddCardActivity;
import cn.elmelin.suncharger.activity.CardActivity;
import cn.elmelin.suncharger.activity.MainActivity;
import cn.elmelin.suncharger.activity.ModifyCardNameActivity;
import cn.elmelin.suncharger.activity.RechargeActivity;

/** Charging cards: the list, add, unbind, rename, and the me tab's card count. */
@RunWith(RobolectricTestRunner.class)
public class WalletCardTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a reset app and then logs in an account with its own phone number.
        TestSupport.resetApp();
    }

    /**
     * Binds a card directly in the store, with no screen involved. The card is returned so that a
     * test can later read fields the app writes, such as its name.
     */
    private static Store.Card card(Store.Account account, String number) {
        Store.Card card = new Store.Card();
        card.cardNum = number;
        account.cards.add(card);
        return card;
    }

    /**
     * Types the number and taps the subtitle view, which submits it. Returns the same screen so a
     * freshly built activity can be passed straight through.
     */
    private static AddCardActivity addCard(AddCardActivity screen, String number) throws Exception {
        ((EditText) screen.findViewById(R.id.card_number)).setText(number);
        click(screen.findViewById(R.id.tv_subtitle));
        return screen;
    }

    @Test
    public void addThenUnbindFollowedByTheMeTab() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001301", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.showMeTab(main);
        // The count is read from the main activity's content view while other screens sit on top
        // of it, so it must update without the tab being reopened.
        assertEquals("0", text(main.findViewById(android.R.id.content), R.id.tv_cardCount));
        click(main.findViewById(R.id.login_card));
        // The card list is built from the intent that the me tab's card entry started.
        Intent started = shadowOf(main).getNextStartedActivity();
        CardActivity cards = Robolectric.buildActivity(CardActivity.class, started).setup().get();
        // A new account has no cards, so the empty-state view is expected once the list has
        // loaded.
        TestSupport.waitUntil(() -> cards.findViewById(R.id.llt_noCard).getVisibility() == View.VISIBLE);

        click(cards.findViewById(R.id.tv_subtitle));
        // The add screen is started for a result, and this same intent is reused below to hand
        // that result back.
        Intent addIntent = shadowOf(cards).getNextStartedActivityForResult().intent;
        AddCardActivity add = addCard(Robolectric.buildActivity(AddCardActivity.class, addIntent).setup().get(), "12345678");
        // The add screen finishes by itself once the server has accepted the number.
        TestSupport.waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("12345678", account.cards.get(0).cardNum);
        assertEquals("1", text(main.findViewById(android.R.id.content), R.id.tv_cardCount));

        // Robolectric does not deliver activity results on its own, so RESULT_OK is handed to
        // CardActivity here. The test then waits for its list to show the one card.
        shadowOf(cards).receiveResult(addIntent, Activity.RESULT_OK, null);
        RecyclerView list = cards.findViewById(R.id.recycleView);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // row() scrolls and lays out the list so that the holder at position 0 exists.
        View row = row(list, 0);
        assertEquals("12345678", text(row, R.id.tv_cardNum));
        click(row.findViewById(R.id.llt_recharge));
        // Only the started intent's class is checked; the recharge screen is never built.
        assertEquals(RechargeActivity.class.getName(), shadowOf(cards).getNextStartedActivity().getComponent().getClassName());

        // Delete asks first, and the dialog's positive button confirms. Afterwards the store holds
        // no card, and both the empty view and the me tab's count come back.
        click(row.findViewById(R.id.llt_deleteCard));
        assertEquals("确定删除卡片吗？", dialogMessage());
        clickDialog(dialog(), R.id.btn_dialog_positive);
        TestSupport.waitUntil(() -> cards.findViewById(R.id.llt_noCard).getVisibility() == View.VISIBLE);
        assertTrue(account.cards.isEmpty());
        assertEquals("0", text(main.findViewById(android.R.id.content), R.id.tv_cardCount));
    }

    /**
     * Four numbers are tried on one screen, each leaving a message in tv_reminder. They are:
     * empty; seven digits, below the 8 to 16 allowed; one already on this account; and one bound
     * to another account. The two bound cases depend on the server's reply, hence the waits.
     */
    @Test
    public void addRefusesEmptyShortAndBoundNumbers() throws Exception {
        Store.Account account = TestSupport.loggedIn("13900001302", "pw123456");
        // 87654321 is bound to this account, and 11112222 to a second account created directly in
        // the store.
        card(account, "87654321");
        card(TestSupport.server().store.newAccount("13900001303", "pw123456"), "11112222");
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        View screen = add.findViewById(android.R.id.content);

        addCard(add, "");
        assertEquals(string(R.string.CardNumEmpty), text(screen, R.id.tv_reminder));
        addCard(add, "1234567");
        assertEquals("请输入8-16位的卡号", text(screen, R.id.tv_reminder));
        addCard(add, "87654321");
        TestSupport.waitUntil(() -> string(R.string.has_tied_card).equals(text(screen, R.id.tv_reminder)));
        addCard(add, "11112222");
        TestSupport.waitUntil(() -> string(R.string.has_tied_card_please_enter_again).equals(text(screen, R.id.tv_reminder)));
        // None of the four was added, and the screen stays open.
        assertEquals(1, account.cards.size());
        assertFalse(add.isFinishing());
    }

    /** Nothing in the app starts the rename screen: it is started as an entry point, with no extras. */
    @Test
    public void renameTheCard() throws Exception {
        Store.Card card = card(TestSupport.loggedIn("13900001304", "pw123456"), "22223333");
        ModifyCardNameActivity rename = Robolectric.buildActivity(ModifyCardNameActivity.class, new Intent()).setup().get();
        click(rename.findViewById(R.id.tv_subtitle));
        // Confirming with an empty name is refused with a toast.
        assertEquals(string(R.string.CardNameEmpty), ShadowToast.getTextOfLatestToast());

        ((EditText) rename.findViewById(R.id.modify_name)).setText("家用卡");
        click(rename.findViewById(R.id.tv_subtitle));
        TestSupport.waitUntil(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("家用卡", shadowOf(rename).getResultIntent().getStringExtra("name"));
        // The name reaches the account's only card in the store, even though the screen was given
        // no card.
        assertEquals("家用卡", card.name);
    }
}
