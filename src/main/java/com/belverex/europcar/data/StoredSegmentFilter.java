/*
 * Holds the segment quotes, the car category quotes and the vehicle filter choices in one
 * in-memory object shared by the whole process. getInstance() creates that object on first use and
 * returns the same one afterwards. saveFilterState() overwrites all ten filter values at once, and
 * resetFilter() restores their defaults and drops the category quotes.
 */
package com.belverex.europcar.data;

import com.belverex.europcar.data.Type.TRUCK_SIZE;
import com.belverex.europcar.model.quote.Quote;
import com.belverex.europcar.model.quote.SegmentQuote;

import java.util.ArrayList;
import java.util.List;

/**
 *    THIS CLASS AS A SINGLETON OBJECT USED TO STORE THE QUOTES, SEGMENTS
 *    AND FILTER STATE
 */
public class StoredSegmentFilter {
	
	/**
	 * Null until the first getInstance() call; the private constructor means no other instance is
	 * made.
	 */
	private static StoredSegmentFilter mInstance;
	 /**
	  * Starts as an empty list, while carCategoriesQuotes starts as null.
	  */
	 private List<SegmentQuote> segmentQuotes = null;
	 private List<Quote> carCategoriesQuotes = null;
	 /**
	  * These starting values match what resetFilter() restores: the three category checks on,
	  * isClimCheck off, numeric filters 0 and no truck size.
	  */
	 private boolean isTourismCheck = true;
	 private boolean isUtilCheck = true;
	 private boolean isFunCheck = true;
	 private boolean isClimCheck = false;
	 private double selectedPrice = 0.0;
	 private int doorsFilterValue = 0;
	 private int passengersFilterValue = 0;
	 private int luggagesFilterValue = 0;
	 private int transmissionFilterValue = 0;
	 private TRUCK_SIZE truckCode = null;
	 
	 private StoredSegmentFilter() {
		// To avoid instance of this object
		 segmentQuotes = new ArrayList<SegmentQuote>(); 
	 }
	 
	 public static StoredSegmentFilter getInstance() {
		 if (mInstance == null)  {
			 mInstance = new StoredSegmentFilter(); 
		 }
		 return mInstance;
	 }
	 
	 /**
	  * The arguments are positional, and four adjacent ints come in the order passengers,
	  * luggages, transmission, doors, which differs from the field order. Swapped values compile
	  * without any error.
	  */
	 public void saveFilterState(double selectedPrice,
				boolean tourismcheck, boolean utilcheck,
				boolean funcheck,int passengersFilterValue,
				int luggagesFilterValue, int transmissionFilterValue,
				int doorsFilterValue, boolean climfilter, TRUCK_SIZE truckSize) {
		 
			 this.selectedPrice = selectedPrice;
			 this.isTourismCheck = tourismcheck;
			 this.isUtilCheck = utilcheck;
			 this.isFunCheck = funcheck;
			 this.passengersFilterValue = passengersFilterValue;
			 this.luggagesFilterValue = luggagesFilterValue;
			 this.transmissionFilterValue = transmissionFilterValue;
			 this.doorsFilterValue = doorsFilterValue;
			 this.isClimCheck = climfilter;
			 this.truckCode = truckSize;
		}
	 
	 /**
	  * Leaves segmentQuotes as they are; only the category quotes are cleared, so
	  * getCarCategories() returns null afterwards.
	  */
	 public void resetFilter() {
		 carCategoriesQuotes = null;
		 selectedPrice = 0.0;
		 isTourismCheck = true;
		 isUtilCheck = true;
		 isFunCheck = true;
		 passengersFilterValue = 0;
		 luggagesFilterValue = 0;
		 transmissionFilterValue = 0;
		 doorsFilterValue = 0;
		 isClimCheck = false;
		 truckCode = null;		 
	 }
	 
	 public List<SegmentQuote> getSegmentQuotes() {
		 return segmentQuotes;
	 }
	 
	 /**
	  * Stores the caller's list reference, so later changes to that list show through
	  * getSegmentQuotes().
	  */
	 public void setSegmentQuotes(List<SegmentQuote> segmentQuotes) {
		 this.segmentQuotes = segmentQuotes;
	 }
	 
	 public List<Quote> getCarCategories() {
		 return carCategoriesQuotes;
	 }
	 
	 public void setCarCategories(List<Quote> carCategoriesQuotes) {
		 this.carCategoriesQuotes = carCategoriesQuotes;
	 }
	 
	 public double getSelectedPrice() {
		 return selectedPrice;
	 }
	 
	 public boolean isTourismCheck() {
		 return isTourismCheck;
	 }
	 
	 public boolean isUtilCheck() {
		 return isUtilCheck;
	 }
	 
	 public boolean isFunCheck() {
		 return isFunCheck;
	 }
	 
	 public boolean isClimCheck() {
		 return isClimCheck;
	 }
	 
	 public int getDoorsFilterValue() {
		 return doorsFilterValue;
	 }
	 
	 public int getPassengersFilterValue() {
		 return passengersFilterValue;
	 }
	 
	 public int getLuggagesFilterValue() {
		 return luggagesFilterValue;
	 }
	 
	 public int getTransmissionFilterValue() {
		 return transmissionFilterValue;
	 }

	public TRUCK_SIZE getTruckCode() {
		return truckCode;
	}

	public void setTruckCode(TRUCK_SIZE truckCode) {
		this.truckCode = truckCode;
	}
	 
}
