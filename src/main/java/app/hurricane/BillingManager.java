/*
 * Connects to Google Play Billing for one in-app product id and reports purchases of it to a
 * listener. getInstance builds the single client and starts the connection. Each successful setup
 * acknowledges the purchases the user already owns, and each disconnect schedules a reconnect two
 * seconds later. launchPurchaseFlow looks up the product and opens the purchase screen. The result
 * comes back through onPurchasesUpdated, which acknowledges the purchases and calls the listener
 * set by the constructing Activity or by setListener.
 */
package app.hurricane;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Single shared instance built by the first getInstance call; it keeps that call's Activity
     * and SKU for the life of the process.
     */
    private static BillingManager instance;
    /**
     * Gets purchase outcomes. It stays null unless the constructing Activity implements
     * BillingListener or setListener is called, so one of these must happen before a purchase
     * result arrives.
     */
    private BillingListener listener;
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Product id matched by substring in both purchases and product details. With sku "pro", an id
     * such as "pro_yearly" also counts as a match.
     */
    private String sku;
    public interface BillingListener {
        void onProductPurchased();
        void onPurchaseFailed();
    }
    /**
     * Pending purchases are enabled and this object receives purchase updates. The connection
     * starts at once, and any builder or connection exception is only printed.
     */
    private BillingManager(Activity ctx, String sku) {
        this.activity = ctx;
        this.sku = sku;
        if (ctx instanceof BillingListener) {
            this.listener = (BillingListener) ctx;
        }

        try {
            billingClient = BillingClient.newBuilder(ctx)
                    .enablePendingPurchases()
                    .setListener(this).build();
            startConnection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acknowledges every owned in-app purchase, whether or not it was acknowledged before. Because
     * this runs after each successful setup, it also picks up purchases whose earlier
     * acknowledgement did not go through.
     */
    private void restorePurchases() {
        try {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (list.size() > 0) {
                        for (Purchase p: list) {
                            acknowledgePurchase(p);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. On any other setup result nothing is
                // restored and no retry is scheduled, since only a disconnect leads to
                // retryConnection.
                if (billingResult.getResponseCode() == 0) {
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                try {
                    retryConnection();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Later calls return that
     * instance and ignore their Activity and SKU arguments.
     */
    public static synchronized BillingManager getInstance(Activity ctx, String sku) {
        if (instance == null) {
            instance = new BillingManager(ctx, sku);
        }
        return instance;
    }
    /**
     * Reconnects 2000 ms later on the main thread. Every further disconnect schedules another
     * attempt, so retries keep a fixed two-second spacing.
     */
    private void retryConnection() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startConnection();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000);

    }
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            // On success every returned purchase is acknowledged, and the listener is called once
            // for each product id in a purchase that contains the SKU.
            if (billingResult.getResponseCode() == 0
                    && list != null) {
                for (Purchase purchase: list) {
                    acknowledgePurchase(purchase);
                    //check the products
                    for (String item : purchase.getProducts()) {
                        if (item.contains(this.sku)) {
                            listener.onProductPurchased();
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == 7) {
                //if it's already owned, try to ack again
                if (list != null) {
                    for (Purchase purchase : list) {
                        acknowledgePurchase(purchase);
                    }
                } else {
                    //query the owned purchases again
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (list.size() > 0) {
                                for (Purchase p: list) {
                                    acknowledgePurchase(p);
                                }
                            }
                        }
                    });
                }
            } else {
                // Any other response code, such as a user cancellation, is reported to the
                // listener as a failure.
                listener.onPurchaseFailed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Acknowledges by purchase token without checking the purchase state. The response is not
     * acted on, so a failed acknowledgement is left to the next restorePurchases.
     */
    void acknowledgePurchase(Purchase purchase) {
        try {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener () {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries details for the one SKU, then opens the purchase screen for the first returned
     * product whose id contains it. A null or empty result does nothing and does not call
     * onPurchaseFailed.
     */
    public void launchPurchaseFlow() {
        try {
            ImmutableList productList = ImmutableList
                    .of(
                            QueryProductDetailsParams.Product.newBuilder().setProductId(this.sku).setProductType("inapp").build());

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    try {

                        if (list != null && list.size() > 0) {
                            for (ProductDetails productDetails: list) {
                                if (!productDetails.getProductId().contains(sku)) {
                                    continue;
                                }

                                ImmutableList productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

                                BillingFlowParams purchaseParams =
                                        BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
                                                .build();

                                // Uses the Activity stored at construction, not the caller's
                                // current one.
                                billingClient.launchBillingFlow(activity, purchaseParams);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Replaces the listener chosen in the constructor, for example when the shared instance was
     * created by a different Activity.
     */
    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

}
