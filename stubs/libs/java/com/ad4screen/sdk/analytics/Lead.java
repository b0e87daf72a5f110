// Stand-in for the A4S SDK's lead (not served).
package com.ad4screen.sdk.analytics;

public class Lead {
    public final String label, value;

    public Lead(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
