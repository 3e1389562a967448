// Play Billing stand-in.
package S0;

public class a_2 {

    public String purchaseToken;

    public static a_2 b() {
        return new a_2();
    }

    public a_2 b(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
