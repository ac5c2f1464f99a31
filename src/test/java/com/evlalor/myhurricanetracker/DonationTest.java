/*
 * Exercises the in-app donation through the billing client. The settings item "buy_us_a_coffee"
 * opens a confirm dialog, agreeing starts the purchase, and the dialog left afterwards reports the
 * result. With the client's test purchase switch off, the flow ends in the error dialog and
 * nothing is owned; with it on, the product ends up owned and acknowledged. A second test reaches
 * into BillingManager by reflection to swap in a client holding an unacknowledged purchase. It
 * then replays a lost connection and checks that the retry comes after two seconds and
 * acknowledges what is owned.
 */
package com.evlalor.myhurricanetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.SettingsActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.hurricane.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class DonationTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** Taps Buy Us a Coffee, agrees, and returns the dialog the purchase ends in. */
    static AlertDialog donate(SettingsActivity settings) {
        SettingsActivityTest.click(settings, "buy_us_a_coffee");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.donate_title), shadowOf(ask).getTitle().toString());
        // The positive button agrees to the donation and starts the purchase.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the purchase flow and its callbacks, so the latest dialog is the result
        // dialog rather than the confirm dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<Purchase> owned(BillingClient client) {
        List<Purchase> owned = new ArrayList<>();
        // The query answers through a callback; the idle that follows lets it fill the list before
        // the list is returned.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (r, list) -> owned.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        return owned;
    }

    @Test
    public void unpaidDonationShowsTheErrorAndPaidOneIsAcknowledgedAndThanked() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            Robolectric.buildActivity(MainActivity.class).setup();
            SettingsActivity settings = SettingsActivityTest.open();
            AlertDialog error = donate(settings);
            assertEquals(settings.getString(R.string.donate_error_subtitle), shadowOf(error).getMessage().toString());
            // Reads the manager's own client so the check queries the purchases that client holds.
            BillingClient client = ReflectionHelpers.getField(BillingManager.getInstance(settings, "mht_donation_main"), "billingClient");
            assertTrue(owned(client).isEmpty());

            // The switch is static, so it is reset in finally to keep it from carrying into later
            // tests.
            BillingClient.setTestPurchasesAllowed(true);
            try {
                AlertDialog thanks = donate(settings);
                assertEquals(settings.getString(R.string.donate_complete_title), shadowOf(thanks).getTitle().toString());
            } finally {
                BillingClient.setTestPurchasesAllowed(false);
            }
            List<Purchase> purchases = owned(client);
            // The purchase is for the donation product and has been acknowledged by the time the
            // thanks dialog shows.
            assertEquals(List.of("mht_donation_main"), purchases.get(0).getProducts());
            assertTrue(purchases.get(0).isAcknowledged());
        }
    }

    @Test
    public void lostConnectionComesBackAfterTwoSecondsAndAcknowledgesOwnedPurchases() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager manager = BillingManager.getInstance(activity, "mht_donation_main");
        // Lets the manager's own connection setup run before its client is read and kept for
        // restoring.
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient held = ReflectionHelpers.getField(manager, "billingClient");

        // A purchase made elsewhere and not yet acknowledged, on a client whose connection then drops.
        BillingClient client = BillingClient.newBuilder(activity).setListener((r, p) -> {}).build();
        client.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult result) {}
            public void onBillingServiceDisconnected() {}
        });
        shadowOf(Looper.getMainLooper()).idle();
        List<ProductDetails> details = new ArrayList<>();
        // The product details are needed to build the billing flow params below.
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(List.of(
                QueryProductDetailsParams.Product.newBuilder().setProductId("mht_donation_main").setProductType("inapp").build())).build(),
                (r, list) -> details.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.setTestPurchasesAllowed(true);
        try {
            // Buying on this separate client leaves the purchase unacknowledged, since the manager
            // never saw it.
            client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(List.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build());
        } finally {
            BillingClient.setTestPurchasesAllowed(false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(owned(client).get(0).isAcknowledged());

        // With the swapped client, the manager's reconnect works on the client that holds the
        // purchase.
        ReflectionHelpers.setField(manager, "billingClient", client);
        try {
            // A fresh listener bound to the manager is told the service dropped, which schedules
            // the reconnect.
            stateListener(manager).onBillingServiceDisconnected();
            // At 1990 ms nothing has run yet; the next 10 ms reach 2000 ms, when the reconnect
            // acknowledges the owned purchase.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
            assertFalse(owned(client).get(0).isAcknowledged());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            assertTrue(owned(client).get(0).isAcknowledged());
        } finally {
            // Puts the manager's original client back even if an assertion failed.
            ReflectionHelpers.setField(manager, "billingClient", held);
        }
    }

    /** The manager's own connection listener, as startConnection hands it to the client. */
    static BillingClientStateListener stateListener(BillingManager manager) throws Exception {
        // Anonymous classes are named BillingManager$1, $2 and so on. The loop walks them in order
        // and returns the first that implements the listener. If none does, Class.forName throws
        // ClassNotFoundException, which ends the loop.
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(BillingManager.class.getName() + "$" + i);
            if (BillingClientStateListener.class.isAssignableFrom(type)) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                // The manager is passed as the enclosing instance the anonymous class's
                // constructor takes.
                return (BillingClientStateListener) constructor.newInstance(manager);
            }
        }
    }
}
