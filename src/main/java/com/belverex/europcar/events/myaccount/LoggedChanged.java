/*
 * Holds a single logged flag, fixed by the constructor since no setter exists.
 */
package com.belverex.europcar.events.myaccount;

public class LoggedChanged {

    private boolean logged;

    public LoggedChanged(boolean logged) {
        this.logged = logged;
    }

    public boolean isLogged() {
        return logged;
    }

}
