package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.server.domain.export.data.DataExporter;
import com.zaldetra.arsys.server.domain.export.data.EntryExportContext;
import com.zaldetra.arsys.server.domain.service.EntryService;

/**
 * Returns an implementation of guided data exporter that can write the
 * type represented by the passed <code>DataExportType</code> value.
 *
 */
public final class DataExporterImplFactory {
	/**
	 * Eagerly created singleton. It carries no state, since createDataExporter is static.
	 */
	private static DataExporterImplFactory instance = new DataExporterImplFactory();

	/**
	 * Acquire a reference to the DataExporterImplFactory. Convienience method to
	 * acquire.
	 * @return
	 */
	public static DataExporterImplFactory getFactory() {
		return instance;
	}

	/**
	 * Acquire an instance of the specific DataExporter that is capable of
	 * pushing the data in the format represented by the passed
	 * <code>exportTypeEnum</code> value.
	 *
	 * @param exportTypeEnum The enumeration representing the export representation that is desired.
	 * @param context The context to be used in the data export process.
	 * @param entryService The entry service to embed in the returned DataExporter
	 * @return An implementation of <code>DataExporter</code> capable of exporting data
	 *         in the format represented by the passed <code>exportTypeEnum</code> value,
	 *         or null if the type is not supported.
	 */
	public static DataExporter createDataExporter(DataExportType exportTypeEnum, EntryExportContext context,
			EntryService entryService) {
		// Returns a new exporter on each call. A null type throws NullPointerException on equals.
		if (exportTypeEnum.equals(DataExportType.CSV))
			return new CSVDataExporter(exportTypeEnum, context, entryService);
		if (exportTypeEnum.equals(DataExportType.ARX))
			return new ARXDataExporter(exportTypeEnum, context, entryService);
		if (exportTypeEnum.equals(DataExportType.XML))
			return new XMLDataExporter(exportTypeEnum, context, entryService);

		// The caller must handle null for any type other than CSV, ARX or XML.
		return null;
	}

	/**
	 * Private, so only the static instance exists.
	 */
	private DataExporterImplFactory() {
	}

}
