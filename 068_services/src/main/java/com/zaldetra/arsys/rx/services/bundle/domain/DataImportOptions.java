/*
 * Holds the settings for a data import: the import order, whether rules are skipped, what to do
 * with duplicate records, and a data filter. Key constants name each setting.
 */
package com.zaldetra.arsys.rx.services.bundle.domain;

public class DataImportOptions {

	/**
	 * A boxed Integer, so the order can be left null, unlike the boolean flag, which defaults to
	 * false.
	 */
	private Integer importOrder;
	private boolean ignoreRuleExecution;
	/**
	 * Defaults to THROW_ERROR when no action is set.
	 */
	private DuplicateRecordActionType duplicateDataActionType = DuplicateRecordActionType.THROW_ERROR;
	private String dataFilter;
	
	
	
	public static final String NAME_KEY = "Name";
	public static final String IMPORT_ORDER_KEY = "ImportOrder";
	public static final String IGNORE_RULE_EXECUTION_KEY = "IgnoreRuleExecution";
	public static final String DUPLICATE_DATA_ACTION_TYPE_KEY = "DuplicateDataActionType";
	public static final Object DATA_FILTER_TYPE_KEY = "DataFilter";

	public boolean getIgnoreRuleExecution() {
		return ignoreRuleExecution;
	}

	public void setIgnoreRuleExecution(boolean ignoreRuleExecution) {
		this.ignoreRuleExecution = ignoreRuleExecution;
	}

	public DuplicateRecordActionType getDuplicateDataActionType() {
		return duplicateDataActionType;
	}

	public void setDuplicateDataActionType(
			DuplicateRecordActionType duplicateDataActionType) {
		this.duplicateDataActionType = duplicateDataActionType;
	}

	public String getDataFilter() {
		return dataFilter;
	}

	public void setDataFilter(String dataFilter) {
		this.dataFilter = dataFilter;
	}

	


	public Integer getImportOrder() {
		return importOrder;
	}

	public void setImportOrder(Integer importOrder) {
		this.importOrder = importOrder;
	}
}
