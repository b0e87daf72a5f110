/*
 * A serializable wrapper around one address string. Equality and hash depend only on that address.
 */
package com.belverex.europcar.model.searchreservation;

import java.io.Serializable;

/**
 * Delivery (at pickup) or collection (at return) of the car at the customer's address.
 */
public class CollectionDelivery implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The address may be null. Two instances with null addresses compare equal and hash to 0.
     */
    private String delColAdress;

    public String getDelColAdress() {
        return delColAdress;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so this reads as: same object, or (a CollectionDelivery and
        // the addresses match with null equal to null).
        return this == o || o instanceof CollectionDelivery && (delColAdress != null
                ? delColAdress.equals(((CollectionDelivery) o).delColAdress)
                : ((CollectionDelivery) o).delColAdress == null);
    }

    @Override
    public int hashCode() {
        return delColAdress != null ? delColAdress.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CollectionDelivery{delColAdress='" + delColAdress + "'}";
    }
}
