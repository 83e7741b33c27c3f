package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

/**
 * Components implementing this interface declare the record instance type.
 */
public interface HasRecordInstanceType extends Type {

	/**
	 * Gets the record instance type.
	 * @return the record instance type
	 */
	Class<? extends RecordInstance> getRecordInstanceType();
}
