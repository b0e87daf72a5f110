package com.belverex.europcar.listener.cover;

import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.insurance.MatrixHead;

/**
 * Content view listener used in the insurance matrix view.
 */
public interface MatrixContentListener {

    /**
     * MatrixHead view clicked.
     *
     * @param matrixHead The information of the clicked view.
     */
    void onSpecialConditionClick(MatrixHead matrixHead);

    /**
     * Clicked on a cell of the matrix.
     *
     * @param rowPos Row position of clicked cell
     * @param colPos Column position of clicked cell
     */
    void onItemClick(int rowPos, int colPos);

    /**
     * Insurance pack selected
     *
     * @param insurance Insurance selected
     * @param wanted    Whether it's wanted or not
     */
    void onSelectedPack(Insurance insurance, boolean wanted);

}
