package com.zaldetra.arsys.server.domain.service.impl;

/**
 * Map value for service statistics: the number of records one service type and operation
 * handled since the counts were last written to the database. The pair it counts for is the
 * {@link PeripheralStatisticsInfoKey} it is stored under.
 */
public class PeripheralStatisticsInfoValue {

	private int recordCount;

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String newLine = System.getProperty("line.separator");
		result.append(this.getClass().getName()).append(" Object {").append(newLine);
		result.append(" Record Count: ").append(recordCount).append(newLine);
		result.append("}");
		return result.toString();
	}
}
