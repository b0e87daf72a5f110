// Stand-in for the A4S SDK's purchase (not served).
package com.ad4screen.sdk.analytics;

public class Purchase {
    public final String id, currency;
    public final double total;

    public Purchase(String id, String currency, double total) {
        this.id = id;
        this.currency = currency;
        this.total = total;
    }
}
