/*
 * Models a click for GTM. Constructors pass category, action and label to the parent Event, and
 * the forms without a category use "trackEvent", with the two-argument form also fixing the label
 * to "click". An optional value is stored under "valeur". push sends through the parent and then
 * resets the data layer.
 */
package com.belverex.europcar.manager.gtm;

import android.content.Context;
import android.support.annotation.NonNull;

public class ClickEvent extends GTMManager.Event {

    /**
     * default constructeur d'un event lié à un click.
     * {@link GTMManager.Event#GTMManager.Event(String, String)}
     *
     * @param action l'action marquée par l'event
     */
    public ClickEvent(@NonNull String action) {
        this(action, null);
    }

    /* (non-Javadoc)
     * @see GTMManager.Event#GTMManager.Event(String, String)
     */
    public ClickEvent(@NonNull String action, String valeur) {
        super("trackEvent", action, "click");
        setValeur(valeur);
    }

    public ClickEvent(String action, String label, String valeur) {
        super("trackEvent", action, label);
        setValeur(valeur);
    }

    public ClickEvent(String categorie, String action, String label, String valeur) {
        super(categorie, action, label);
        setValeur(valeur);
    }

    /**
     * A null value leaves "valeur" out of the map entirely.
     */
    private void setValeur(String valeur) {
        if (valeur != null)
            put("valeur", valeur);
    }

    /**
     * @see Event#push(Context)
     */
    @Override
    public void push(@NonNull Context context) {
        super.push(context);
        // Runs only after the parent push, so this event's values are sent before the reset.
        GTMManager.resetDataLayer(context);
    }

    @Override
    public String getType() {
        return "clickEvent";
    }
}
