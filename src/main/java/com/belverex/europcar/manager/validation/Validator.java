package com.belverex.europcar.manager.validation;

/**
 * <p>A generic validator to validate instances of type {@link T}.</p>
 */
public interface Validator<T> {
    /**
     * Validates an instance of type {@link T}.
     * @param value The value to be validated.
     * @return <code>true</code> if the given value is valid. Otherwise <code>false</code>.
     */
    boolean validate(T value);
}
