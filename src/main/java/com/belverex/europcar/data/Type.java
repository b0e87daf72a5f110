/*
 * Defines two enums of vehicle choices. CAR_TYPE pairs a short code with a name; TRUCK_SIZE pairs
 * a code and a classification with a string resource for its label.
 */
package com.belverex.europcar.data;

import com.belverex.europcar.R;

public class Type {
	
	public enum CAR_TYPE{
		CAR("CR","car"),
		TRUCK("TR","truck"),
		LUXURY("LU","luxury");
		
		private String code;
		private String name;
		
		private CAR_TYPE(String code,String name){
			this.code=code;
			this.name=name;
		}
		
		public String getCode(){
			return code;
		}
		
		public String getName(){
			return name;
		}
	}
	
	public enum TRUCK_SIZE {
		/**
		 * ALL has a null code and a null classification.
		 */
		ALL(null,null, R.string.label_all),
		SMALL("S","P", R.string.label_class_model_trucks_small),
		MEDIUM("M","M", R.string.label_class_model_trucks_medium),
		LARGE("L","G", R.string.label_class_model_trucks_large),
		EXTRA_LARGE("XL","Y", R.string.label_class_model_trucks_extralarge);
		
		/**
		 * Cached once, since each values() call returns a new array.
		 */
		public static final TRUCK_SIZE[] values = values();
		
		private String code;
		private String classification;
		private int label;
		
		private TRUCK_SIZE(String code,String classification, int label ){
			this.code = code;
			this.classification = classification;
			this.label = label;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Changes the code on the shared constant for every place that uses it.
		 */
		public void setCode(String code) {
			this.code = code;
		}
		
		public String getClassification() {
			return classification;
		}
		
		public int getLabel() {
			return label;
		}
	}
}
