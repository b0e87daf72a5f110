package com.belverex.europcar.data;

import com.belverex.europcar.model.equipment.Equipment;
import com.belverex.europcar.model.equipment.EquipmentSelect;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.price.ExtendedPricing;
import com.belverex.europcar.model.quote.DetailedQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Helper class to store temporary data and differentiate extras (equip - insurance - others protections) by selected car category
 */
public class SelectedExtras {

    // Map with selected extras for each car category
    private static HashMap<String, SelectedExtras> mapExtras;

    // Store the selected car category from search list
    private static String selectedCarCategoryCode = "";

    /*
     * Selected extras
     */
    private SortedMap<String, EquipmentSelect> equipments = null;
    /**
     * Maps are keyed by code. Adding the same code again replaces the earlier entry.
     */
    private SortedMap<String, Insurance> insurances = null;
    private SortedMap<String, Insurance> othersProtection = null;

    /**
     * Instances are created only through getInstance, one per car category code.
     */
    private SelectedExtras() {
        equipments = new TreeMap<>();
        insurances = new TreeMap<>();
        othersProtection = new TreeMap<>();
    }

    /**
     * Change the stored selected car category
     * @param categoryCode {@link String}
     */
    public static void setCarCategory(final String categoryCode) {
        // Extras picked after this call belong to the new category. Those of other categories stay
        // stored in the map.
        selectedCarCategoryCode = categoryCode;
    }

    /**
     * Instance get or create if no exist
     * @return {@link SelectedExtras}
     */
    public static SelectedExtras getInstance() {
        SelectedExtras mInstance = null;

        if(mapExtras == null) {
            mapExtras = new HashMap<>();
        }

        // Before any category is set the key is the empty string, and after clean() it is null.
        // HashMap accepts both keys.
        if(mapExtras.containsKey(selectedCarCategoryCode)) {
            mInstance = mapExtras.get(selectedCarCategoryCode);
        } else {
            mInstance = new SelectedExtras();
            mapExtras.put(selectedCarCategoryCode, mInstance);
        }

        return mInstance;
    }

    /**
     * Clear data
     */
    public static void clean() {
        if(mapExtras != null) {
            mapExtras.clear();
        }

        // This is reset to null, not the empty string, so extras chosen before the next
        // setCarCategory are stored under the null key.
        selectedCarCategoryCode = null;
    }

    public SortedMap<String, EquipmentSelect> getEquipments() {
        // Returns a copy of the map, so edits to it do not change the selection. The entries
        // themselves are shared.
        return new TreeMap<>(equipments);
    }

    public void setEquipments(SortedMap<String, EquipmentSelect> equipments) {
        // Stores the given map itself, so later changes by the caller show up here.
        this.equipments = equipments;
    }

    public EquipmentSelect getEquipment(final String code) {
        return equipments.get(code);
    }

    /**
     * get all equipment elements as an immutable collection
     *
     * @return {@link List}
     */
    public List<EquipmentSelect> getAllEquipments(){
        // This is a read-only snapshot, so later additions and removals don't show in it.
        return Collections.unmodifiableList(new ArrayList<>(equipments.values()));
    }

    /**
     * Add on selected equipment
     * @param equipment {@link Equipment}
     */
    public EquipmentSelect addEquipment(final Equipment equipment, final int quantity) {
        EquipmentSelect equipmentSelect = null;
        final String equipmentCode = equipment.getEquipmentCode();
        final String equipmentName = equipment.getEquipmentName();

        // A zero or negative quantity deselects the item and returns the removed entry, or null if
        // it was not selected.
        if(quantity <= 0){
            equipmentSelect = equipments.remove(equipmentCode);
        } else{
            final ExtendedPricing pricing = equipment.getExtendedPricing();
            // The price string is the currency, a space, then unit price times quantity. For
            // example, 12.5 × 3 gives "<currency> 37.5".
            final String priceBookingCurrency = pricing.getBookingCurrency() + " " + (pricing.getPriceInBookingCurrencyTaxesInc() * quantity);
            final String priceRentingCurrency = pricing.getRentingCurrency() + " " + (pricing.getPriceInRentingCurrencyTaxesInc() * quantity);

            equipmentSelect = new EquipmentSelect(equipmentCode,
                                                    equipmentName,
                                                    priceBookingCurrency,
                                                    priceRentingCurrency,
                                                    quantity,
                                                    equipment.getExtendedPricing(),
                                                    equipment.getMaxQuantity());

            // This replaces any earlier selection of the same code, so the quantity is set, not
            // added.
            equipments.put(equipmentCode, equipmentSelect);
        }

        return equipmentSelect;
    }

    /**
     * Search for each sales equipments the maximum quantity and remove the lower
     *  @param detailedQuote the detailed quota to refresh the equipments
     * @return true if selected equipments were removed
     */
    public boolean removeSaleEquipments(final DetailedQuote detailedQuote) {
        boolean hasUpdateList = false;

        if(detailedQuote.getEquipmentList() == null || detailedQuote.getEquipmentList().isEmpty()) {
            // A quote without equipment clears every selected equipment.
            hasUpdateList = !equipments.isEmpty();
            cleanEquipments();
        } else {
            final Map<String, Integer> mapEquipments = new HashMap<>();
            final ArrayList<String> listEquipmentsToRemove = new ArrayList<>();

            for(Equipment item : detailedQuote.getEquipmentList()) {
                // If a code appears twice in the quote, the later max quantity wins.
                mapEquipments.put(item.getEquipmentCode(), item.getMaxQuantity());
            }

            for(EquipmentSelect itemCheck : equipments.values()){
                // A selection is dropped when the quote no longer offers its code or when its
                // quantity exceeds the new maximum. For example, 3 selected with a max of 2
                // removes it entirely rather than reducing it to 2.
                if(!mapEquipments.containsKey(itemCheck.getCode()) ||
                        mapEquipments.get(itemCheck.getCode()) < itemCheck.getQuantity()){
                    listEquipmentsToRemove.add(itemCheck.getCode());
                }
            }

            // Removal happens after the scan, because removing while iterating values() would
            // throw ConcurrentModificationException.
            for(final String item : listEquipmentsToRemove){
                equipments.remove(item);
                hasUpdateList = true;
            }
        }

        return hasUpdateList;
    }

    /**
     * Remove one selected equipment
     * @param code {@link String}
     * @return {@link EquipmentSelect}
     */
    public EquipmentSelect removeEquipment(final String code) {
        return equipments.remove(code);
    }

    /**
     * Is selected equipment list empty
     * @return {@link boolean}
     */
    public boolean isEquipmentsEmpty() {
        return equipments.isEmpty();
    }

    /**
     * Get number of equipments
     * @return {@link int}
     */
    public int getEquipmentTotalQuantity() {
        int totalQuantity = 0;

        for (EquipmentSelect item : equipments.values()) {
            totalQuantity += item.getQuantity();
        }

        return totalQuantity;
    }

    /**
     * Get total price of equipments
     * @param inBookingCurrency
     * @return {@link float}
     */
    public float getEquipmentTotalPrice(boolean inBookingCurrency) {
        float totalPrice = 0;

        for (EquipmentSelect equipmentSelect : equipments.values()) {
            totalPrice += equipmentSelect.getQuantity() * equipmentSelect.getPrice(inBookingCurrency);
        }

        return totalPrice;
    }

    /**
     * Clean objet
     */
    public SelectedExtras cleanEquipments() {
        equipments.clear();
        return this;
    }

    /**
     * get all insurance as an immutable collection
     *
     * @return {@link List}
     */
    public List<Insurance> getAllInsurances(){
        return Collections.unmodifiableList(new ArrayList<>(insurances.values()));
    }

    public SortedMap<String, Insurance> getInsurances() {
        return new TreeMap<>(insurances);

    }
    public void setInsurances(SortedMap<String, Insurance> insurances) {
        this.insurances = insurances;
    }

    public Insurance getInsurance(final String code) {
        return insurances.get(code);
    }

    public Insurance addInsurance(final Insurance insurance){
        insurances.put(insurance.getInsuranceCode(), insurance);
        return insurance;
    }

    public Insurance removeInsurance(final String code) {
        return insurances.remove(code);
    }

    /**
     * Get total price of insurances
     * @param inBookingCurrency
     * @return {@link float}
     */
    public float getInsurancesTotalPrice(boolean inBookingCurrency) {
        float totalPrice = 0;

        for (Insurance insurance : insurances.values()) {
            // Insurances have no quantity, so each one counts once at its taxes-included price.
            totalPrice += (inBookingCurrency) ? insurance.getExtendedPricing().getPriceInBookingCurrencyTaxesInc() : insurance.getExtendedPricing().getPriceInRentingCurrencyTaxesInc();
        }

        return totalPrice;
    }

    /**
     * Is selected insurances list empty
     * @return {@link boolean}
     */
    public boolean isInsurancesEmpty() {
        return insurances.isEmpty();
    }

    /**
     * Clean objet
     */
    public SelectedExtras cleanInsurances() {
        insurances.clear();
        return this;
    }

    /**
     * get all others protections as an immutable collection
     *
     * @return {@link List}
     */
    public List<Insurance> getAllOthersProtections(){
        return Collections.unmodifiableList(new ArrayList<>(othersProtection.values()));
    }

    public SortedMap<String, Insurance> getOthersProtection() {
        return new TreeMap<>(othersProtection);

    }
    /**
     * Stores the given map itself, without a copy.
     */
    public void setOhersProtection(SortedMap<String, Insurance> othersProtection) {
        this.othersProtection = othersProtection;
    }

    public Insurance getOthersProtection(final String code) {
        return othersProtection.get(code);
    }

    public Insurance addOthersProtection(final Insurance insurance){
        othersProtection.put(insurance.getInsuranceCode(), insurance);
        return insurance;
    }

    public Insurance removeOthersProtection(final String code) {
        return othersProtection.remove(code);
    }

    /**
     * Get total price of other protections
     * @param inBookingCurrency
     * @return {@link float}
     */
    public float getOthersProtectionTotalPrice(boolean inBookingCurrency) {
        float totalPrice = 0;

        for (Insurance othersProtection : othersProtection.values()) {
            totalPrice += (inBookingCurrency) ? othersProtection.getExtendedPricing().getPriceInBookingCurrencyTaxesInc() : othersProtection.getExtendedPricing().getPriceInRentingCurrencyTaxesInc();
        }

        return totalPrice;
    }

    /**
     * Get total price of equipments + insurances + others protection
     * @param inBookingCurrency
     * @return {@link float}
     */
    public float getAllExtrasPrice(boolean inBookingCurrency) {
        return getEquipmentTotalPrice(inBookingCurrency) + getOthersProtectionTotalPrice(inBookingCurrency) + getInsurancesTotalPrice(inBookingCurrency);
    }

    /**
     * Is selected other protections list empty
     * @return {@link boolean}
     */
    public boolean isOthersProtectionEmpty() {
        return othersProtection.isEmpty();
    }

    /**
     * Clean objet
     */
    public SelectedExtras cleanOthersProtection() {
        othersProtection.clear();
        return this;
    }

    /**
     * Clean objet
     */
    public SelectedExtras cleanAll() {
        othersProtection.clear();
        insurances.clear();
        equipments.clear();

        return this;
    }
}
