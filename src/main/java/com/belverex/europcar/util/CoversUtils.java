/*
 * Builds the cover matrix headers shown for a detailed quote. Only bookable insurances flagged as
 * matrix heads get a header. Each header collects one item per matrix content whose pack code
 * equals that insurance's code. A second pass then marks as selected every header whose code
 * matches an insurance held in the SelectedExtras singleton.
 */
package com.belverex.europcar.util;

import com.belverex.europcar.data.SelectedExtras;
import com.belverex.europcar.model.insurance.Insurance;
import com.belverex.europcar.model.insurance.Matrix;
import com.belverex.europcar.model.insurance.MatrixContent;
import com.belverex.europcar.model.insurance.MatrixHead;
import com.belverex.europcar.model.insurance.MatrixItem;
import com.belverex.europcar.model.quote.DetailedQuote;

import java.util.ArrayList;
import java.util.List;

public class CoversUtils {

    // Hide constructor to prevent instantiation of this util class.
    private CoversUtils() {}

    /**
     * populate matrix item from quote
     * @param quote the detailed quote
     * @return the matrix heads, with the selected covers marked
     */
    public static List<MatrixHead> generateMatrixHeads(DetailedQuote quote) {

        List<MatrixHead> matrixHeads = new ArrayList<>();

        // With no bookable insurances the empty list is returned at once, so the selection pass
        // never runs.
        if (null == quote.getBookableInsuranceList()) {
            return matrixHeads;
        }

        for (Insurance insurance : quote.getBookableInsuranceList()) {
            if (!insurance.isCoversMatrixHead()) {
                continue;
            }
            // generate items
            ArrayList<MatrixItem> items = new ArrayList<>();
            if (null != quote.getCoversMatrixList()) {
                for (Matrix matrix : quote.getCoversMatrixList()) {
                    for (MatrixContent content : matrix.getMatrixContentList()) {
                        // A matrix with two contents matching the same code adds two items for
                        // that header.
                        if (content.getInsurancePackCode().equals(insurance.getInsuranceCode())) {
                            items.add(new MatrixItem(matrix, content.isIncluded()));
                        }
                    }
                }
            }
            MatrixHead newMatrixHead = new MatrixHead(insurance, items);
            matrixHeads.add(newMatrixHead);
        }

        // now check covers selected
        // update status of matrix item
        SelectedExtras extras = SelectedExtras.getInstance();

        // Without an extras instance, every header keeps its default selected state.
        if (null != extras) {
            for (Insurance insurance : extras.getInsurances().values()) {
                for (MatrixHead mh : matrixHeads) {
                    // Matching is by insurance code, so several selected insurances with the same
                    // code simply set the same header again.
                    if (mh.getInsuranceCode().equals(insurance.getInsuranceCode())) {
                        mh.selected(true);
                    }
                }
            }
        }

        return matrixHeads;
    }
}
