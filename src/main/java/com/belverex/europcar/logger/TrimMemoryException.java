package com.belverex.europcar.logger;

/**
 * Exception related to memory trimming.
 */
public class TrimMemoryException extends Exception {

    /**
     * Constructor of the Exception.
     *
     * @param message Message of the exception
     */
    public TrimMemoryException(String message) {
        // Checked exception that carries only a message.
        super(message);
    }
}
