/*
 * Checked security exception carrying a message together with its underlying cause.
 */
package com.belverex.europcar.util;

import java.security.GeneralSecurityException;

public class ECSecurityException extends GeneralSecurityException {

    public ECSecurityException(String msg, Throwable e) {
        super(msg, e);
    }
}
