/*
 * Extends the generic entry-backed service with two bulk operations that read and write definition
 * entries grouped by application name.
 */
package com.zaldetra.arsys.server.domain.ebo.dvd;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface DataVisualizationDefinitionService extends EBOService<DataVisualizationDefinition> {

	List<Entry> getEntriesForApplication(String application);
	
	void updateEntriesForApplication(List<Entry> entries);
	
}
