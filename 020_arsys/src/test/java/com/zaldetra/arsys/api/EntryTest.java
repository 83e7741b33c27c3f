package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The entry id built from the id parts a server returns.
 */
public class EntryTest {

    @Test
    public void aPartWrappedInAOneElementArrayGivesItsValue() {
        Object[] parts = { new Object[] { "000000000000012" }, "000000000000034" };

        assertEquals("000000000000012|000000000000034", Entry.prepareEntryId(parts));
    }
}
