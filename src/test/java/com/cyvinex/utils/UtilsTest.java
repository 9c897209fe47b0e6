/*
 * Checks Utils.isUrl both ways: full web addresses, bare IP addresses, host:port and "usb" are
 * accepted, while null, empty text, words with spaces and an address with a trailing space are
 * refused.
 */
package com.cyvinex.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Utils.isUrl decides which ping addresses are tried. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void isUrlAcceptsAddressesHostsAndUsb() {
        for (String url : new String[]{"https://shop.example/a.html?v=1#/home", "192.168.1.20", "printer.local:9100", "usb"}) {
            assertTrue(url, Utils.isUrl(url));
        }
    }

    @Test
    public void isUrlRefusesEmptyAndSpacedText() {
        for (String text : new String[]{null, "", "not an address", "192.168.1.20 "}) {
            assertFalse(text, Utils.isUrl(text));
        }
    }
}
