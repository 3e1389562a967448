// Play Billing stand-in.
package S0;

import com.android.billingclient.api.BillingResult;

public interface d_2 {

    void a(BillingResult billingResult);

    void b();
}
