/*
 * Extends the drawer menu item with an integer image id, so an entry can carry a picture next to
 * its label and target activity. The constructors assign the parent's protected fields directly
 * instead of calling its parameterised constructor. equals, hashCode and toString first delegate
 * to the parent versions, then add the image id.
 */
package com.belverex.europcar.ui.activity.model.menu;

import android.app.Activity;

/**
 * This class a drawer item with an image
 */
public class MenuDrawerItemWithImage extends MenuDrawerItem {

    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * The drawer image resource id
     */
    private int itemImage;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Constructors
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Default constructor
     */
    public MenuDrawerItemWithImage() {
    }

    /**
     * Only the title is set, so the image stays 0 and the activity class stays null until the
     * chained setters are called.
     */
    public MenuDrawerItemWithImage(int itemTitle) {
        this.itemTitle = itemTitle;
    }

    /**
     * Constructor with parameters
     */
    public MenuDrawerItemWithImage(int itemTitle, int itemImage, Class<? extends Activity> itemActivityClass) {
        this.itemTitle = itemTitle;
        this.itemImage = itemImage;
        this.itemActivityClass = itemActivityClass;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    //Getters / Setters
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Getters / Setters
     *
     * @return The drawer image resource id
     */
    public int getItemImage() {
        return itemImage;
    }

    public MenuDrawerItemWithImage setItemImage(int itemImage) {
        this.itemImage = itemImage;
        return this;
    }

    //-------------------------------------------------------------------------------------------------------------------------------
    //Overrides
    //-------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the other object to be a MenuDrawerItemWithImage. A plain MenuDrawerItem is
        // therefore never equal to this one from this side.
        if (!(o instanceof MenuDrawerItemWithImage)) {
            return false;
        }
        // The parent compares the title and activity class, so only the image is left to check
        // below.
        if (!super.equals(o)) {
            return false;
        }

        MenuDrawerItemWithImage that = (MenuDrawerItemWithImage) o;

        return itemImage == that.itemImage;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds the image to the parent hash. For example, a parent hash of 93 and image 7 give 31
        // * 93 + 7 = 2890.
        result = 31 * result + itemImage;
        return result;
    }

    @Override
    public String toString() {
        // Produces a nested form such as MenuDrawerItemWithImage{DrawerItem{itemTitle=...,
        // itemActivityClass=...} itemImage=...}.
        return "MenuDrawerItemWithImage{" + super.toString() +
                " itemImage=" + itemImage +
                '}';
    }
}
