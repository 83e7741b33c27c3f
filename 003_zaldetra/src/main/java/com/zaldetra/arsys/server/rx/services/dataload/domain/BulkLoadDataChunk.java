/*
 * Carries one batch of spreadsheet rows to be loaded: the row number the batch starts at, the
 * Apache POI output sheet, the sheet's AttachmentDetail and a map of rows keyed by integer. The
 * references are stored as passed and exposed through getters only, so the map and sheet stay
 * shared with whoever built the chunk.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import com.zaldetra.arsys.server.rx.services.dataload.impl.DataLoadProgressHandlerService;

import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;

public class BulkLoadDataChunk {

	private final int							batchStartRowNumber;
	private final Sheet						outSpreadsheet;
	private final AttachmentDetail				attachmentDetail;
	/**
	 * Integer keys with their DataRow; the map is held as given rather than copied, so changes
	 * made by the builder show here too.
	 */
	private final Map<Integer, DataRow>				dataRowMappingChunk;

	/**
	 * @param batchStartRowNumber
	 * @param outSpreadsheet
	 * @param attachmentDetail
	 * @param dataRowMappingChunk
	 * @param dataLoadProgressHandlerService
	 * @param dataLoadProgressDetail
	 * @param initialDataLoadProgressDetail
	 */
	public BulkLoadDataChunk(final int batchStartRowNumber, final Sheet outSpreadsheet,
			final AttachmentDetail attachmentDetail, final Map<Integer, DataRow> dataRowMappingChunk,
			final InitialDataLoadProgressDetail initialDataLoadProgressDetail,
			final DataLoadProgressDetail dataLoadProgressDetail,
			final DataLoadProgressHandlerService dataLoadProgressHandlerService) {

		this.batchStartRowNumber = batchStartRowNumber;
		this.outSpreadsheet = outSpreadsheet;
		this.attachmentDetail = attachmentDetail;
		this.dataRowMappingChunk = dataRowMappingChunk;
	}

	/**
	 * @return the attachmentDetail
	 */
	public AttachmentDetail getAttachmentDetail() {
		return attachmentDetail;
	}

	/**
	 * @return the dataRowMappingChunk
	 */
	public Map<Integer, DataRow> getDataRowMappingChunk() {
		return dataRowMappingChunk;
	}

	/**
	 * @return the outSpreadsheet
	 */
	public Sheet getOutSpreadsheet() {
		return outSpreadsheet;
	}

	/**
	 * @return the batchStartRowNumber
	 */
	public int getBatchStartRowNumber() {
		return batchStartRowNumber;
	}

}
