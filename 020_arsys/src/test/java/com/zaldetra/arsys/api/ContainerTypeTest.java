/*
 * Decodes ContainerType.APPLICATION from its own variant form through ARTypeMgr.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A container type decoded from its server form.
 */
public class ContainerTypeTest {

    @Test
    public void aContainerTypeIsDecodedFromItsCode() throws Exception {
        // Runs loadAll on the shared type manager before ObjectFromVariant is asked to decode.
        ARTypeMgr.getInstance().loadAll();
        Object back = ARTypeMgr.getInstance().ObjectFromVariant(ContainerType.class,
                ContainerType.APPLICATION.toVariant(null), null);

        assertEquals(ContainerType.APPLICATION, back);
    }
}
