package com.belverex.europcar.functions;

/**
 * This enumeration contains the list of services that are used by our
 * application.
 *
 */
public enum EuropcarService {
  /**
   * Constant names are sent as service names, so renaming one changes the calls.
   */
  information,
  rating,
  booking,
  driver,
  faq;
}
