package com.belverex.europcar.model.equipment;

import java.io.Serializable;

/**
 * Entry of an equipment's price list. No field is read by the app, so all entries are equal.
 */
public class EquipmentPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o instanceof EquipmentPrice;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
