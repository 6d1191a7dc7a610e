/*
 * Checks the Parse singleton in two ways. First, JSON-like values are loosely converted to double,
 * float, boolean, map or list, and null or unparseable input gives zero, false or an empty
 * collection. Second, numbers are formatted as rounded strings, and large magnitudes are scaled
 * into 万 or 亿 units.
 */
package com.talranix.kedelllibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ParseTest {
    /**
     * Parse is taken from getInstance, so both tests use the same shared object.
     */
    private final Parse parse = Parse.getInstance();

    @Test
    public void valuesFromJsonAreReadAndNullOrJunkGiveTheEmptyValue() {
        assertEquals(12.5, parse.parseDouble(12.5f), 0);
        assertEquals(3, parse.parseDouble(3), 0);
        assertEquals(7.25, parse.parseDouble(" 7.25 "), 0);
        // Text that does not parse gives 0 instead of throwing, and null does the same.
        assertEquals(0, parse.parseDouble("abc"), 0);
        assertEquals(0, parse.parseDouble(null), 0);
        assertEquals(1.5f, parse.parseFloat("1.5"), 0);
        assertTrue(parse.parseBool(true));
        assertTrue(parse.parseBool("true"));
        // Of these inputs, only true and the text "true" give true; "yes" and null give false.
        assertFalse(parse.parseBool("yes"));
        assertFalse(parse.parseBool(null));
        assertEquals(Collections.singletonMap("a", 1), parse.parseMap(Collections.singletonMap("a", 1)));
        // The text "{}" gives an empty map, just as null does.
        assertTrue(parse.parseMap("{}").isEmpty());
        assertTrue(parse.parseMap(null).isEmpty());
        assertEquals(1, parse.parseList(Arrays.asList(Collections.singletonMap("a", 1))).size());
        assertTrue(parse.parseList("[]").isEmpty());
    }

    @Test
    public void numbersAreShownRoundedAndLargeOnesInWanOrYi() {
        // 2.345 to two places is expected as "2.35". The one-argument form is expected to use two
        // places, so 2.3f shows as "2.30" and NaN as "0.00".
        assertEquals("2.35", parse.parse2String(2.345, 2));
        assertEquals("2.30", parse.parse2String(2.3f));
        assertEquals("-1.0", parse.parse2String(-0.96, 1));
        assertEquals("0.00", parse.parse2String(Double.NaN));
        // Below ten thousand no unit is added: with these arguments 3588 stays "3588", while
        // parse2CNString gives "3588.00".
        assertEquals("3588", parse.parse2CNStringWan(3588, 2, false));
        assertEquals("3588.00", parse.parse2CNString(3588));
        // 123456 divided by ten thousand is 12.3456, which rounds to "12.35万". Likewise -10000
        // gives "-1.00万", and 320000000 divided by a hundred million gives "3.20亿".
        assertEquals("12.35万", parse.parse2CNStringWan(123456, 2, false));
        assertEquals("-1.00万", parse.parse2CNString(-10000));
        assertEquals("3.20亿", parse.parse2CNString(320000000));
    }
}
