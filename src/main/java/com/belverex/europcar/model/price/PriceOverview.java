/*
 * Holds the parts of a rental price in one currency: base and alternate prices, options, covers,
 * other protections, fees and a discount. Totals are not computed from the parts. Callers store
 * totalBasePrice and altTotalBasePrice themselves, and the WithFees and WithParams getters add
 * fees and subtract discount on top of those stored totals. The hasFees and hasDiscount flags are
 * set separately, and no getter here reads them. No equals or hashCode is declared, so two
 * overviews compare by identity.
 */
package com.belverex.europcar.model.price;

import java.io.Serializable;

public class PriceOverview implements Serializable {
    private static final long serialVersionUID = 3247491081802054375L;

    private String currency;
    private float basePrice;
    private float altBasePrice;
    private float optionsPrice;
    private float coversPrice;
    private float othersProtectionsPrice;
    private float totalBasePrice;
    private float altTotalBasePrice;
    private float fees;
    private float discount;
    private boolean hasFees;
    private boolean hasDiscount;

    /**
     * Sets zero for every amount and false for both flags; currency is left null.
     */
    public PriceOverview() {
        basePrice = 0.0f;
        altBasePrice = 0.0f;
        optionsPrice = 0.0f;
        coversPrice = 0.0f;
        othersProtectionsPrice = 0.0f;
        totalBasePrice = 0.0f;
        altTotalBasePrice = 0.0f;
        fees = 0.0f;
        discount = 0.0f;
        hasFees = false;
        hasDiscount = false;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean hasDiscount() {
        return hasDiscount;
    }

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getFees() {
		return fees;
	}

	public void setFees(float fees) {
		this.fees = fees;
	}

	public boolean hasFees() {
		return hasFees;
	}

	public void setHasFees(boolean hasFees) {
		this.hasFees = hasFees;
	}

	public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public float getAltBasePrice() {
        return altBasePrice;
    }

    public void setAltBasePrice(float altBasePrice) {
        this.altBasePrice = altBasePrice;
    }

    public float getOptionsPrice() {
        return optionsPrice;
    }

    public void setOptionsPrice(float optionsPrice) {
        this.optionsPrice = optionsPrice;
    }

    /**
     * Subtracts without bounds, so removing more than was added drives optionsPrice below zero;
     * resetOptionsPrice sets it back to 0.
     */
    public void removeOptionPrice(float optionPrice){
        this.optionsPrice -= optionPrice;
    }

    public float getCoversPrice() {
        return coversPrice;
    }

    public void setCoversPrice(float coversPrice) {
        this.coversPrice = coversPrice;
    }

    public float getOthersProtectionsPrice() {
        return othersProtectionsPrice;
    }

    public void setOthersProtectionsPrice(float othersProtectionsPrice) {
        this.othersProtectionsPrice = othersProtectionsPrice;
    }

    public void setTotalBasePrice(float totalBasePrice) {
        this.totalBasePrice = totalBasePrice;
    }

    /**
     * Returns the stored totalBasePrice as is; it does not add basePrice, options, covers or
     * protections.
     */
    public float getTotalPrice() {
        return totalBasePrice;
    }

    public void setAltTotalBasePrice(float altTotalBasePrice) {
        this.altTotalBasePrice = altTotalBasePrice;
    }

    public float getAltTotalPrice() {
        return altTotalBasePrice;
    }

    /**
     * Zeroes only coversPrice; the stored totals keep whatever was set before.
     */
    public void resetCoversPrice() {
        this.coversPrice = 0.0f;
    }

    public void resetOptionsPrice() {
        this.optionsPrice = 0.0f;
    }

	/**
	 * With a stored total of 100 and fees of 12.5, this returns 112.5.
	 */
	public float getTotalPriceWithFees() {
		return getTotalPrice() + fees;
	}
	
	public float getAltTotalPriceWithFees() {
		return getAltTotalPrice() + fees;
	}

	/**
	 * Adds fees and subtracts discount, so a total of 100 with fees of 12.5 and a discount of 10
	 * gives 102.5. The discount is subtracted whatever hasDiscount says.
	 */
	public float getTotalPriceWithParams() {
		return getTotalPrice() + fees - discount;
	}
	
	/**
	 * Same formula on altTotalBasePrice, so an alternate total of 80 with the same fees and
	 * discount gives 82.5.
	 */
	public float getAltTotalPriceWithParams() {
		return getAltTotalPrice() + fees - discount;
	}

	@Override
    public String toString() {
        return "PriceOverview{" +
                "currency='" + currency + '\'' +
                ", basePrice=" + basePrice +
                ", altBasePrice=" + altBasePrice +
                ", optionsPrice=" + optionsPrice +
                ", coversPrice=" + coversPrice +
                ", othersProtectionsPrice=" + othersProtectionsPrice +
                ", totalBasePrice=" + totalBasePrice +
                ", altTotalBasePrice=" + altTotalBasePrice +
                ", fees=" + fees +
                ", discount=" + discount +
                ", hasFees=" + hasFees +
                ", hasDiscount=" + hasDiscount +
                '}';
    }
}
