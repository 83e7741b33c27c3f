/*
 * Registers the two server message catalog names, arcatalog and arcatalog_misc, with the shared
 * CatalogReader instance when the private constructor runs.
 */
package com.zaldetra.arsys.domain.configuration.impl;

import com.zaldetra.arsys.common.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

public class CatalogConfiguration {

	private CatalogConfiguration() {
		super();
		List<String> ARServerMessageCatalogFiles = new ArrayList<String>();
		ARServerMessageCatalogFiles.add("arcatalog");
		ARServerMessageCatalogFiles.add("arcatalog_misc");
		CatalogReader.getInstance().setServerCatalog(ARServerMessageCatalogFiles);
	}
}
