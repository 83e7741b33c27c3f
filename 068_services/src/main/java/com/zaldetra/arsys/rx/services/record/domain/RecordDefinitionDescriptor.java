/*
 * Pairs a record definition's name with its guid and passes both unchanged to the shared
 * descriptor base.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionDescriptor;

public class RecordDefinitionDescriptor extends DefinitionDescriptor
{
    public RecordDefinitionDescriptor( String name, String guid )
    {
        super( name, guid );
    }
}
