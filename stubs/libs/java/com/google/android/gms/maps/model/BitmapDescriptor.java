// Stand-in for play-services-maps (no android.support version served): an icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
