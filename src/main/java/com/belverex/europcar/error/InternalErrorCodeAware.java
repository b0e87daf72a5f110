package com.belverex.europcar.error;

/**
 * This interface allow to add a way to check if the current error has a InternalErrorCode and so, match it if we have a specific use.
 * 
 *
 */
public interface InternalErrorCodeAware {

  /**
   * Get the internalErrorCode and return it.
   * @return internalErrorCode
   */
  Integer getInternalErrorCode();
}
