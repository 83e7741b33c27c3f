/*
 * Installs the server's message catalog file names into the shared `CatalogReader` singleton as a
 * side effect of construction; the instance keeps no state, so creating it is what registers the
 * list.
 */
package com.zaldetra.arsys.server.domain.configuration.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalog configuration helper class.
 */
public class CatalogConfiguration
{
    /**
     * Constructor - adds default catalog files names
     */
    public CatalogConfiguration()
    {
        List<String> arServerMessageCatalogFiles = new ArrayList<String>();
        arServerMessageCatalogFiles.add("arcatalog");
        arServerMessageCatalogFiles.add("arcatalog_misc");
        arServerMessageCatalogFiles.add("arcatalog_license");
        arServerMessageCatalogFiles.add("arcatalog_snmp");
        arServerMessageCatalogFiles.add("arcatalog_snmp2");
        
        // Each new instance passes a freshly built list holding the same five base names in this
        // order.
        CatalogReader.getInstance().setServerCatalog(arServerMessageCatalogFiles);
    }
}
