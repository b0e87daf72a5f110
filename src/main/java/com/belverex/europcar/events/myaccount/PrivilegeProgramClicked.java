/*
 * Carries no fields, so only its type distinguishes an instance.
 */
package com.belverex.europcar.events.myaccount;

public class PrivilegeProgramClicked {

    public PrivilegeProgramClicked() {}

}
