/*
 * Binds the three MatrixHeaderView fields to their views through ButterKnife. bind looks up each
 * required id in source and casts it into the matching field, and unbind clears those same fields.
 */
package com.belverex.europcar.view.cover;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class MatrixHeaderView$$ViewBinder<T extends MatrixHeaderView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cover_matrix_header_image, "field 'coverHeaderImageView'");
        target.coverHeaderImageView = finder.castView(view, R.id.cover_matrix_header_image, "field 'coverHeaderImageView'");
        view = finder.findRequiredView(source, R.id.cover_matrix_header_title, "field 'coverHeaderTitleView'");
        target.coverHeaderTitleView = finder.castView(view, R.id.cover_matrix_header_title, "field 'coverHeaderTitleView'");
        view = finder.findRequiredView(source, R.id.cover_matrix_header_content, "field 'coverHeaderContent'");
        target.coverHeaderContent = finder.castView(view, R.id.cover_matrix_header_content, "field 'coverHeaderContent'");
    }

    /**
     * Nulls each bound field so the header no longer holds references to its views.
     */
    @Override public void unbind(T target) {
        target.coverHeaderImageView = null;
        target.coverHeaderTitleView = null;
        target.coverHeaderContent = null;
    }
}
