/*
 * Base for string-backed value types. The subclass's validate runs in the constructor, and the
 * string it returns is what gets stored. Equality, hashing and ordering depend only on that
 * string. Comparisons pass only between objects that safeCast accepts as the same runtime class.
 */
package com.belverex.maps.api;

import com.belverex.maps.api.util.Objects;
import com.belverex.maps.api.util.Utils;

import java.io.Serializable;

public abstract class TypedString<T extends TypedString<T>> implements Comparable<T>, Serializable {

    private static final long serialVersionUID = 1647079880087800122L;

    private final String value;

    protected TypedString(final String value) {
        this.value = validate(value);
    }

    protected abstract String validate(final String value);

    public String get() {
        return this.value;
    }

    @Override
    public int hashCode() {
        // A null stored value hashes to 0, which matches equals through Objects.equal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        // The cast is against the runtime class, so two different subclasses holding the same
        // string are not equal.
        final TypedString<?> that = Utils.safeCast(obj, this.getClass());
        if (that == null) {
            return false;
        }

        return Objects.equal(this.value, that.get());
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int compareTo(final T that) {
        // The generic bound alone does not guarantee the same subclass; a mismatch throws
        // ClassCastException, and otherwise strings compare in natural order.
        final TypedString<?> checkedTyp = Utils.safeCast(that, getClass()); // performs casting validation

        if (checkedTyp == null) {
            throw new ClassCastException("Wrong class: " + that.getClass() + " expected: " + this.getClass());

        } else {
            return this.get().compareTo(that.get());
        }
    }
}
