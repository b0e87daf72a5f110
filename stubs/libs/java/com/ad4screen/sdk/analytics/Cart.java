// Stand-in for the A4S SDK's cart (not served).
package com.ad4screen.sdk.analytics;

public class Cart {
    public final String id;
    public final Item item;

    public Cart(String id, Item item) {
        this.id = id;
        this.item = item;
    }
}
