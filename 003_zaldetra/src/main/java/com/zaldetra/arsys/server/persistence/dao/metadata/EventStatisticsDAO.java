/*
 * Adds to MetadataDAO one locator search that also takes an exportVersion string and an
 * includeHidden flag.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import java.util.List;

public interface EventStatisticsDAO extends MetadataDAO {
	List<MetadataDefLocator> getSearchMetadata(String exportVersion, long lastChangedTime, int[] excludedConfigs, boolean includeHidden) throws ARException;
}
