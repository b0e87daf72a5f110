/*
 * Holds the campaign, source, type and format of a received push notification. The values are set
 * once in the constructor and read only through getters. No setters exist, so an instance cannot
 * be changed after construction.
 */
package com.belverex.europcar.manager.ad4s;

/**
 * Unmodifiable content object to use for handling push content info.
 */
public class PushNotificationContent {
    /**
     * Assigned only in the constructor and never reassigned elsewhere in the class.
     */
    private String campaign;
    private String source;
    private String type;
    private String format;

    public PushNotificationContent(final String campaign, final String source,final String type, final String format) {
        this.campaign = campaign;
        this.source = source;
        this.type = type;
        this.format = format;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Quotes every field value, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "PushNotificationContent{" +
                "campaign='" + campaign + '\'' +
                ", source='" + source + '\'' +
                ", type='" + type + '\'' +
                ", format='" + format + '\'' +
                '}';
    }
}
