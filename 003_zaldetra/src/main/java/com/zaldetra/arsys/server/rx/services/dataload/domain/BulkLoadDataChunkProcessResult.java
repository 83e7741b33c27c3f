/*
 * Holds what came out of processing one batch: the batch start row, the output sheet and
 * AttachmentDetail, a status entry per row keyed by integer, and one status for the batch as a
 * whole. Its fields mirror those of BulkLoadDataChunk, with the row data swapped for per-row
 * DataProcessedStatusDetail results. Every value is set in the constructor and read through
 * getters, and no setter exists.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;

public class BulkLoadDataChunkProcessResult {

	private final int								batchStartRowNumber;
	private Sheet								outSpreadsheet;
	private final AttachmentDetail								attachmentDetail;
	/**
	 * Per-row results keyed by integer, stored as passed; the getter returns this same map.
	 */
	private final Map<Integer, DataProcessedStatusDetail>		dataRowProcessedStatusMap;
	/**
	 * A single status for the whole batch, separate from the per-row entries.
	 */
	private final DataProcessedStatusDetail	bulkDataProcessedStatus;

	/**
	 * @param batchStartRowNumber
	 * @param outSpreadsheet
	 * @param attachmentDetail
	 * @param dataRowProcessedStatusMap
	 * @param bulkDataProcessedStatus
	 */
	public BulkLoadDataChunkProcessResult(final int batchStartRowNumber, final Sheet outSpreadsheet,
			final AttachmentDetail attachmentDetail,
			final Map<Integer, DataProcessedStatusDetail> dataRowProcessedStatusMap,
			final DataProcessedStatusDetail bulkDataProcessedStatus) {

		this.batchStartRowNumber = batchStartRowNumber;
		this.outSpreadsheet = outSpreadsheet;
		this.attachmentDetail = attachmentDetail;
		this.dataRowProcessedStatusMap = dataRowProcessedStatusMap;
		this.bulkDataProcessedStatus = bulkDataProcessedStatus;
	}

	/**
	 * @return the dataRowProcessedStatusMap
	 */
	public Map<Integer, DataProcessedStatusDetail> getDataRowProcessedStatusMap() {
		return dataRowProcessedStatusMap;
	}

	/**
	 * @return the bulkDataProcessedStatus
	 */
	public DataProcessedStatusDetail getBulkDataProcessedStatus() {
		return bulkDataProcessedStatus;
	}

	/**
	 * @return the attachmentDetail
	 */
	public AttachmentDetail getAttachmentDetail() {
		return attachmentDetail;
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
