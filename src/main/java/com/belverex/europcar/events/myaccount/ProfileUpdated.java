/*
 * Wraps a single update flag, set once in the constructor.
 */
package com.belverex.europcar.events.myaccount;

public class ProfileUpdated {

  private boolean update;

  public ProfileUpdated(boolean update) {
    this.update = update;
  }

  public boolean isUpdate() {
    return update;
  }

}
