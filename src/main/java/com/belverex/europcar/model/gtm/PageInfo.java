/*
 * Describes a screen with final fields: its name, a label combining an optional chapter with the
 * name, and an optional map. The shorter constructors delegate with null for what they omit. The
 * map is kept as the given reference.
 */
package com.belverex.europcar.model.gtm;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;

public class PageInfo {

    final String screenName;
    final String chapterAndName;

    final Map<String, Object> ecommerce;

    public PageInfo(@NonNull String screenName, String chapter) {
        this(screenName, chapter, null);
    }

    public PageInfo(@NonNull String screenName) {
        this(screenName, null);
    }

    public PageInfo(@NonNull String screenName, String chapter, Map<String, Object> ecommerce) {
        this.screenName = screenName;
        // Chapter "booking" with screen "summary" yields "booking::summary"; a null or empty
        // chapter leaves just the screen name.
        this.chapterAndName = (!TextUtils.isEmpty(chapter) ? chapter + "::" + screenName : screenName);
        this.ecommerce = ecommerce;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getChapterAndName() {
        return chapterAndName;
    }

    public Map<String, Object> getEcommerce() {
        return ecommerce;
    }
}
