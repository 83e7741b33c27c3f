/*
 * Declares a factory that builds one RecordInstance and reports which record definition it
 * targets.
 */
package com.zaldetra.arsys.rx.services.record.repository;

import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public interface RecordInstanceBuilder {
	RecordInstance build();

	String getRecordDefinitionName();
}
