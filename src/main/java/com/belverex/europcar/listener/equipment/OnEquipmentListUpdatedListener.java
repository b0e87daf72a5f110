package com.belverex.europcar.listener.equipment;

/**
 * Listener triggered when the equipment list has been updated.
 */
public interface OnEquipmentListUpdatedListener {

    /**
     * Carries no data; implementations must re-read the list themselves.
     */
    void onEquipmentListUpdated();

}
