/*
 * Holds a pair of integer view ids, one for a layout and one for an action bar, as a mutable value
 * object. Both ids are set in the constructor and can be replaced through the setters. equals and
 * hashCode both use the two ids, so instances holding the same pair are equal and hash alike.
 * Changing an id after an instance has been stored in a hash-based collection changes its hash.
 */
package com.belverex.europcar.ui.activity.model;

/**
 * Model that manages view ids (layout and actionbar)
 */
public class ViewIds {
    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------
    private int layoutId;
    private int actionbarId;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Constructor
    //-------------------------------------------------------------------------------------------------------------------------------
    public ViewIds(final int layoutId, final int actionbarId) {
        this.layoutId = layoutId;
        this.actionbarId = actionbarId;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    //Getters / Setters
    //-------------------------------------------------------------------------------------------------------------------------------
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getActionbarId() {
        return actionbarId;
    }

    public void setActionbarId(int actionbarId) {
        this.actionbarId = actionbarId;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    //Overrides
    //-------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing with getClass rather than instanceof means an instance of any subclass is
        // never equal to a plain ViewIds, even with the same ids.
        if (o == null || getClass() != o.getClass()) return false;

        final ViewIds viewIds = (ViewIds) o;

        if (layoutId != viewIds.layoutId) return false;
        return actionbarId == viewIds.actionbarId;

    }

    @Override
    public int hashCode() {
        int result = layoutId;
        // Combines the two ids. For example, layoutId 2 and actionbarId 5 give 31 * 2 + 5 = 67.
        // Large ids overflow and wrap silently, which is harmless for a hash.
        result = 31 * result + actionbarId;
        return result;
    }

    @Override
    public String toString() {
        return "ViewIds{" +
                "layoutId=" + layoutId +
                ", actionbarId=" + actionbarId +
                '}';
    }
}
