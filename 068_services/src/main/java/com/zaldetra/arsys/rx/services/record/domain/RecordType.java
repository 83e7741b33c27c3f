package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.CompositeType;
import com.zaldetra.arsys.rx.services.record.HasRecordDefinitionType;
import com.zaldetra.arsys.rx.services.record.HasRecordInstanceType;

/**
 * Abstract definition of A* like record types. RecordDefinitionType will be implemented by
 * 	different record types.
 *
 */
public abstract class RecordType extends CompositeType implements HasRecordDefinitionType, HasRecordInstanceType
{

}
