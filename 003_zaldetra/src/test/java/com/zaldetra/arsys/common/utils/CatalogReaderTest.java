package com.zaldetra.arsys.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Collections;

import org.junit.Test;

public class CatalogReaderTest {

    /** The catalogs passed to createInstance are read, and getInstance still gives the same reader. */
    @Test
    public void createInstanceLoadsTheGivenCatalogs() {
        CatalogReader reader = CatalogReader.createInstance(
                Collections.singletonList("com/zaldetra/arsys/common/utils/catalogreadertest"));

        assertSame(CatalogReader.getInstance(), reader);
        assertEquals("Catalog read", reader.getMessage(90001));
    }
}
