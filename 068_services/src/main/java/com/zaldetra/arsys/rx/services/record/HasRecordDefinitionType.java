package com.zaldetra.arsys.rx.services.record;

import com.zaldetra.arsys.rx.services.common.Type;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

/**
 * Components implementing this interface state the record definition Java type they can handle.
 */
public interface HasRecordDefinitionType extends Type {

	/**
	 * Gets the record definition type.
	 * @return the record definition type
	 */
	Class<? extends RecordDefinition> getRecordDefinitionType();
}
