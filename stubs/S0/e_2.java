// Play Billing stand-in.
package S0;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsResult;

public interface e_2 {

    void a(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
