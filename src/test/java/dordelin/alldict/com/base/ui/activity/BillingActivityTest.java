/*
 * Robolectric tests that drive MainActivity and BillingActivity against the BillingClient in
 * stubs, whose static accountPurchases list is what purchase queries return and what
 * acknowledgement searches. Each test fills that list, builds an activity, and then calls
 * assertPurchased. That helper idles the main looper so posted billing callbacks run, then checks
 * the stored purchased flag and the latest dialog. Both the list and the preferences singleton are
 * static, so the cleanup after each test resets them before the next test runs.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import dordelin.alldict.com.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    private static final String PRODUCT = "dordelin.alldict.dasv.buy";

    /**
     * Reflection sets the private static instance back to null, so the next test's getInstance
     * builds a new object from that test's own application context.
     */
    @After
    public void clearAccountAndPreferences() throws Exception {
        BillingClient.accountPurchases.clear();
        java.lang.reflect.Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * With purchased true, the latest dialog must show the text of message. With false, null is
     * expected, so no dialog may exist at all and message goes unused, which is why callers pass
     * 0.
     */
    private static AlertDialog assertPurchased(BillingActivity activity, boolean purchased, int message) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(purchased, activity.getSharedPreferences("app_preferences", 0).getBoolean("purchased", false));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(purchased ? activity.getString(message) : null,
                dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText());
        return dialog;
    }

    @Test
    public void startsAtMainWhoseButtonOpensThePurchaseScreen() {
        // The button is MainActivity's entire content view, so clicking the content view clicks
        // it; the intent it starts is then used to build BillingActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getContentView().performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), intent.getComponent().getClassName());
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getLogo());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue(activity.findViewById(R.id.progress).isShown());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoresOwnedPurchaseAndReturnsToMain() {
        // The unrelated product is listed first, so the restore has to match on product id rather
        // than take the first purchase.
        BillingClient.accountPurchases.add(new Purchase("other", Purchase.PurchaseState.PURCHASED, "t1"));
        BillingClient.accountPurchases.add(new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED, "t2"));
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        TextView ok = assertPurchased(activity, true, R.string.restore_success).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getColor(R.color.primaryColor), ok.getCurrentTextColor());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must equal exactly these two; any extra flag on the intent makes the
        // comparison fail.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void pendingIsNotRestoredUnpaidBuyStoresNothingAcknowledgedBuyUnlocks() {
        BillingClient.accountPurchases.add(new Purchase("other", Purchase.PurchaseState.PURCHASED, "t0"));
        // A PENDING purchase of the product must not count as bought, so neither the flag nor any
        // dialog may appear.
        BillingClient.accountPurchases.add(new Purchase(PRODUCT, Purchase.PurchaseState.PENDING, "t1"));
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertPurchased(activity, false, 0);
        Purchase purchase = new Purchase(PRODUCT, Purchase.PurchaseState.PURCHASED, "t2");
        // The stub acknowledges only tokens it finds in accountPurchases, so the purchase is added
        // first; otherwise it answers ITEM_NOT_OWNED and f() stays false.
        BillingClient.accountPurchases.add(purchase);
        activity.handlePurchase(purchase);
        assertTrue(purchase.f());
        assertPurchased(activity, true, R.string.purchase_success);
    }
}
