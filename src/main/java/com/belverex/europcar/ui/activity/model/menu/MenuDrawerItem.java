/*
 * Describes one drawer menu entry as an integer label and the Activity class to open when the
 * entry is chosen. The setters return the item itself so calls can be chained, as in new
 * MenuDrawerItem().setItemTitle(t).setItemActivityClass(c). equals and hashCode use both fields,
 * and a null activity class counts as a value of its own. MenuDrawerItemWithImage extends this
 * class with an image id and builds on the parent's equality, hash and string form.
 */
package com.belverex.europcar.ui.activity.model.menu;

import android.app.Activity;

/**
 *  This class is the item hold by the drawer menu
 */
public class MenuDrawerItem {

    //-------------------------------------------------------------------------------------------------------------------------------
    //Attributes
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * The drawer label
     */
    protected int itemTitle;

    /**
     * The activity class that will be used when user select this drawer
     */
    protected Class<? extends Activity> itemActivityClass;

    //-------------------------------------------------------------------------------------------------------------------------------
    //Constructors
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Default constructor
     */
    public MenuDrawerItem() {

    }

    /**
     * Constructor with parameters
     */
    public MenuDrawerItem(int itemTitle, Class<? extends Activity> itemActivityClass) {
        // Either argument may be left empty (0 for the title, null for the class); nothing here
        // checks them.
        this.itemTitle = itemTitle;
        this.itemActivityClass = itemActivityClass;
    }



    //-------------------------------------------------------------------------------------------------------------------------------
    //Getters / Setters
    //-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Getters / Setters
     *
     * @return The activity class that will be used when user select this drawer
     */
    public Class<? extends Activity> getItemActivityClass() {
        return this.itemActivityClass;
    }

    /**
     * Returns this so the setter can be chained with setItemTitle.
     */
    public MenuDrawerItem setItemActivityClass(Class<? extends Activity> itemActivityClass) {
        this.itemActivityClass = itemActivityClass;
        return this;
    }

    /**
     * Getters / Setters
     *
     * @return The drawer label
     */
    public int getItemTitle() {
        return itemTitle;
    }

    /**
     * Returns this for chaining, like setItemActivityClass.
     */
    public MenuDrawerItem setItemTitle(int itemTitle) {
        this.itemTitle = itemTitle;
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
        // instanceof accepts subclasses, so a MenuDrawerItemWithImage passed here is compared on
        // title and activity class only, and its image is ignored.
        if (!(o instanceof MenuDrawerItem)) {
            return false;
        }

        MenuDrawerItem that = (MenuDrawerItem) o;

        if (itemTitle != that.itemTitle) {
            return false;
        }
        // Null-safe comparison: two items whose activity class is null are equal if their titles
        // match, and a null class never equals a non-null one.
        return itemActivityClass != null ? itemActivityClass.equals(that.itemActivityClass) : that.itemActivityClass == null;

    }

    @Override
    public int hashCode() {
        int result = itemTitle;
        // A null activity class contributes 0. For example, title 3 with a null class gives 31 * 3
        // + 0 = 93.
        result = 31 * result + (itemActivityClass != null ? itemActivityClass.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The prefix is DrawerItem rather than the class name. The subclass embeds this string
        // inside its own toString.
        return "DrawerItem{" +
                "itemTitle=" + itemTitle +
                ", itemActivityClass=" + itemActivityClass +
                '}';
    }
}
