/*
 * Decodes a one-item character menu definition.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * A character menu definition decoded into menu items.
 */
public class MenuItemDecodeTest {

    @Test
    public void escapedBackslashInLabelIsKept() throws Exception {
        // The text is C:$\Temp\tmp. The backslash after $ stays in the label, and the last one
        // separates the label from the value tmp.
        List<MenuItem> items = MenuItem.decode("C:$\\Temp\\tmp");

        assertEquals("C:$\\Temp", items.get(0).getLabel());
        assertEquals("tmp", items.get(0).getValue());
    }
}
