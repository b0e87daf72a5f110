/*
 * Binds the MatrixContentView fields to the views of its inflated layout through ButterKnife. bind
 * looks up each id in source and stores the view in the target's package-visible field, and unbind
 * clears the same seven fields. The field names in the quoted descriptions only label error
 * messages, so the @Bind annotations and this binder must list the same ids.
 */
package com.belverex.europcar.view.cover;

import android.view.View;

import butterknife.ButterKnife;

import com.belverex.europcar.R;

public class MatrixContentView$$ViewBinder<T extends MatrixContentView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the field when the id is missing from
        // source, so a layout without one of these ids breaks binding at once.
        view = finder.findRequiredView(source, R.id.cover_header_list, "field 'headerListLinear'");
        target.headerListLinear = finder.castView(view, R.id.cover_header_list, "field 'headerListLinear'");
        view = finder.findRequiredView(source, R.id.cover_head_list_items, "field 'listItemsView'");
        target.listItemsView = finder.castView(view, R.id.cover_head_list_items, "field 'listItemsView'");
        view = finder.findRequiredView(source, R.id.add_extra_button, "field 'addExtraButton'");
        target.addExtraButton = finder.castView(view, R.id.add_extra_button, "field 'addExtraButton'");
        view = finder.findRequiredView(source, R.id.special_conditions, "field 'specialConditionsLayout'");
        // The special conditions section is only shown or hidden, so it is stored as a plain View
        // and needs no cast.
        target.specialConditionsLayout = view;
        view = finder.findRequiredView(source, R.id.tell_me_more, "field 'tellMeMore'");
        target.tellMeMore = finder.castView(view, R.id.tell_me_more, "field 'tellMeMore'");
        view = finder.findRequiredView(source, R.id.content_view_price, "field 'contentPrice'");
        target.contentPrice = finder.castView(view, R.id.content_view_price, "field 'contentPrice'");
        view = finder.findRequiredView(source, R.id.reduce_excess_price, "field 'excessPrice'");
        target.excessPrice = finder.castView(view, R.id.reduce_excess_price, "field 'excessPrice'");
    }

    /**
     * Nulling every bound field drops the references to the views, so the target no longer holds
     * them after unbinding.
     */
    @Override public void unbind(T target) {
        target.headerListLinear = null;
        target.listItemsView = null;
        target.addExtraButton = null;
        target.specialConditionsLayout = null;
        target.tellMeMore = null;
        target.contentPrice = null;
        target.excessPrice = null;
    }
}
