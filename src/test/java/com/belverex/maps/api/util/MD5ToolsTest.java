package com.belverex.maps.api.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5ToolsTest {

    @Test
    public void digestIsLowercaseHexOfTheJoinedPartsInUtf8() {
        // md5("abc"): parts joined with no separator
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tools.createMD5Digest("a", "bc"));
        // md5("168") starts with "00": non-string parts go through toString, leading zeros are kept
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", MD5Tools.createMD5Digest(16, 8));
        // md5 of the UTF-8 bytes of "\u00fc"
        assertEquals("c03410a5204b21cd8229ff754688d743", MD5Tools.createMD5Digest("\u00fc"));
    }
}
