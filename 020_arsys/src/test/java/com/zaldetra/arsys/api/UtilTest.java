package com.zaldetra.arsys.api;

import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Util's comparison of two maps, as used when two workflow objects' property maps are compared.
 */
public class UtilTest {

    @Test
    public void mapsOfDifferentSizesAreUnequal() {
        Map<Integer, String> one = new HashMap<Integer, String>();
        one.put(1, "a");
        Map<Integer, String> two = new HashMap<Integer, String>(one);
        two.put(2, "b");

        assertFalse(Util.equals(one, two));
        assertFalse(Util.equals(two, one));
    }
}
