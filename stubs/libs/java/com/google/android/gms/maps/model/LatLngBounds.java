// Stand-in for play-services-maps (no android.support version served).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    LatLngBounds() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Like the library's, build() throws when no point was included. */
    public static final class Builder {
        private boolean empty = true;

        public Builder include(LatLng point) {
            empty = false;
            return this;
        }

        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds();
        }
    }
}
