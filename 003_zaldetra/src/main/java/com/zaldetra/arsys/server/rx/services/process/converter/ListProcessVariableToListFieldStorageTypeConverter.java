/*
 * Turns a process variable into a list-field storage type: the shared properties are copied by
 * convertCommonProperties, and then the list-specific maximum size and subtype are added.
 */
package com.zaldetra.arsys.server.rx.services.process.converter;

import com.zaldetra.arsys.domain.process.ListProcessVariable;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.rx.services.record.domain.ListFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;

public class ListProcessVariableToListFieldStorageTypeConverter extends
       ProcessVariableToStorageTypeConverter
{

    public ListProcessVariableToListFieldStorageTypeConverter(
            ProcessVariable processVariable)
    {
        super(processVariable);
    }

    @Override
    public StorageType convert()
    {
        ListFieldStorageType listFieldStorageType = new ListFieldStorageType();
        convertCommonProperties(listFieldStorageType);
        // The variable held by the parent must be a ListProcessVariable; any other subtype makes
        // these casts throw ClassCastException.
        listFieldStorageType.setMaxSize(((ListProcessVariable)processVariable)
                                                .getMaxSize());
        listFieldStorageType.setSubType(((ListProcessVariable)processVariable)
                                                .getSubType());
        return listFieldStorageType;

    }
}
