package com.zaldetra.arsys.rx.services.rule.domain;

/**
 * Data source type <code>enum</code> object to provide options for Set Field action data source.
 */
public enum SetFieldDataSourceType {

	/**
	 * value() returns these numeric codes, 0 to 2.
	 */
	NONE(0), CURRENT_TRANSACTION(1), RECORD_INSTANCE(2);

	private final int value;

	SetFieldDataSourceType(int dataSourceType) {
		this.value = dataSourceType;
	}

	public int value() {
		return value;
	}
	
}
