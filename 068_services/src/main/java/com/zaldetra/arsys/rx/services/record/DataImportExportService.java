package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.DataPage;

import java.util.List;

/**
 * Service for importing and exporting data from AR Server
 */
public interface DataImportExportService {
	
	/**
	 * Imports records from a file.
	 * 
	 * @param recordDefinitionName the record definition the records are being imported into
	 * @param fileName the name of the file that is being imported from
	 * @param options settings that customize the import process
	 */
	void importRecords(String recordDefinitionName, 
			String fileName, 
			List<String> options);
	
	/**
	 * Exports the records of the given data page.
	 * 
	 * @param page the data page holding the records being exported
	 * @param consumerId task ID to write messages to the client about the task
	 */
	String exportRecords(DataPage page, String consumerId);
	
}
