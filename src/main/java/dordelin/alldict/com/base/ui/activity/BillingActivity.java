/*
 * Sells and restores one one-time in-app product and records ownership in AppPreferences. onCreate
 * builds a BillingClient with a purchase listener and then connects. A successful connection calls
 * restorePurchases, which either unlocks from an existing purchase or falls through to
 * queryProductDetails and launchBillingFlow to start a new purchase. Completed purchases return
 * through the listener into handlePurchase. Every unlock site sets the preference, shows a dialog
 * whose OK button returns to MainActivity, and hides the progress bar, each inside runOnUiThread.
 */
package dordelin.alldict.com.base.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;

import dordelin.alldict.com.R;

import prefs.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity {

    private BillingClient billingClient;
    /**
     * Hidden only when a purchase is unlocked or restored, so after a failed query, a cancelled
     * flow or a non-purchased state it stays as the layout left it.
     */
    private ProgressBar progressBar;
    private final String encodedKey = "YOUR_BASE64_PUBLIC_KEY";
    /**
     * The only product queried, and the value looked for in each purchase's product list;
     * purchases that lack it are ignored.
     */
    private final String productId = "dordelin.alldict.dasv.buy";

    /**
     * Passing true makes resolveAttribute follow resource references, so a theme attribute
     * pointing at a colour resource yields the final colour int in data.
     */
    private int resolveThemeAttr(int attr) {
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * CLEAR_TOP with NEW_TASK reuses an existing MainActivity and drops activities above it, so
     * this screen does not stay behind it.
     */
    private void returnToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                returnToMain();
            }
        });
        final AlertDialog dialog = builder.create();
        // The positive button only exists once the dialog is shown, so its colour is set in onShow
        // rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                int color = ContextCompat.getColor(BillingActivity.this, R.color.primaryColor);
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(color);
            }
        });
        dialog.show();
    }

    /**
     * Queries productId as an "inapp" product and, on an OK result with a non-empty list, starts
     * the purchase with the first entry. An empty list or an error is only logged, leaving the
     * screen with no purchase UI.
     */
    void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .b(productId)
                .c("inapp")
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new S0.e_2() {
            public void a(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> productDetailsList = productDetailsResult.a();
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        launchBillingFlow(productDetailsList.get(0));
                    } else {
                        Log.e("BillingActivity", "Product details list is empty");
                    }
                } else {
                    Log.e("BillingActivity", "Failed to get product details: " + billingResult.a());
                }
            }
        });
    }

    /**
     * The outcome of the purchase does not come back here; it arrives later in the listener set in
     * onCreate. Only a failure to open the flow is reported, and only to the log.
     */
    void launchBillingFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
        if (billingResult.c() != BillingClient.BillingResponseCode.OK) {
            Log.e("BillingActivity", "Failed to launch billing flow: " + billingResult.a());
        }
    }

    /**
     * The first callback receives the setup result and only OK goes on to restorePurchases; any
     * other code ends the flow silently.
     */
    void connectBillingClient() {
        billingClient.startConnection(new S0.d_2() {
            public void a(BillingResult billingResult) {
                if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                    restorePurchases();
                }
            }
            public void b() {
                // Retry the connection
                connectBillingClient();
            }
        });
    }

    /**
     * Only PURCHASED purchases are acted on; pending or other states fall through with no message
     * and the progress bar left showing.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            // When purchase.f() is true, the purchase unlocks at once with no further billing
            // call.
            if (purchase.f()) {
                if (purchase.b().contains(productId)) {
                    runOnUiThread(() -> {
                        AppPreferences.getInstance(this).setPurchased(true);
                        showMessageDialog(getString(R.string.purchase_success));
                        progressBar.setVisibility(View.GONE);
                    });
                }
            } else {
                // Acknowledge the purchase first, then unlock
                S0.a_2 acknowledgePurchaseParams = S0.a_2.b()
                        .b(purchase.d())
                        .a();
                // The unlock waits for this callback and happens only on an OK result, so a failed
                // acknowledgement leaves the preference unset.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                        if (purchase.b().contains(productId)) {
                            runOnUiThread(() -> {
                                AppPreferences.getInstance(this).setPurchased(true);
                                showMessageDialog(getString(R.string.purchase_success));
                                progressBar.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        Log.e("BillingActivity", "Failed to acknowledge purchase: " + billingResult.a());
                    }
                });
            }
        }
    }

    /**
     * Runs only from the connection callback; if the client is not ready it logs and returns
     * without starting a purchase.
     */
    void restorePurchases() {
        if (!billingClient.isReady()) {
            Log.e("BillingActivity", "BillingClient is not ready");
            return;
        }
        S0.h_2 queryPurchasesParams = S0.h_2.a()
                .b("inapp")
                .a();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            if (billingResult.c() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && !purchases.isEmpty()) {
                    Log.d("BillingActivity", "IN APP SUCCESS RESTORE: " + purchases.size() + " purchases found");
                    boolean purchaseRestored = false;

                    // Stops at the first purchase holding productId in PURCHASED state. With two
                    // purchases where only the second matches, the first pass skips, the second
                    // flags, unlocks and breaks, so one dialog shows and no new purchase starts.
                    for (Purchase purchase : purchases) {
                        if (purchase.b().contains(productId) && purchase.c() == Purchase.PurchaseState.PURCHASED) {
                            purchaseRestored = true;
                            runOnUiThread(() -> {
                                AppPreferences.getInstance(this).setPurchased(true);
                                showMessageDialog(getString(R.string.restore_success));
                                progressBar.setVisibility(View.GONE);
                            });
                            break;
                        }
                    }

                    // Purchases exist but none match, so a new purchase is offered.
                    if (!purchaseRestored) {
                        queryProductDetails();
                    }
                } else {
                    queryProductDetails();
                }
            } else {
                Log.e("BillingActivity", "Failed to query purchases: " + billingResult.a());
                // A failed query is treated like "no purchase" and still leads to the purchase
                // flow.
                queryProductDetails();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_buy_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Window win = this.getWindow();
        win.setNavigationBarColor(resolveThemeAttr(R.attr.navBarColorLight));
        win.setStatusBarColor(resolveThemeAttr(R.attr.theme_atr_hintColor));
        toolbar.setLogo(R.drawable.l_dd);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progress);

        // progressBar is assigned above because the listener's unlock path uses it once purchases
        // start arriving.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().b().build())
                .setListener((billingResult, purchases) -> {
                // Any result other than OK, including a cancelled purchase, or a null list is
                // ignored here.
                if (billingResult.c() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
        }).build();

        // Connecting last ensures billingClient is built before any callback can use it.
        connectBillingClient();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button just finishes this screen, unlike the dialog, which restarts MainActivity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
