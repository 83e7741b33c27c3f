/*
 * Turns a fetched named list definition into a copy under a new name, clearing its overlay
 * descriptor and GUID after the shared clone transformation has run.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

public class ClonedNamedListDefinitionTransformer extends ClonedDefinitionTransformer<NamedListDefinition> {

    public ClonedNamedListDefinitionTransformer(String destNamedListName) {
        super(destNamedListName, true);
    }

    @Override
    public void transform(NamedListDefinition definition) {
        super.transform(definition);
        definition.setOverlayDescriptor(null);
        // Applied after super.transform, so the destination name given to the constructor is the
        // name the copy carries.
        definition.setName(getNewDefinitionName());
        definition.setGuid(null);
    }
}
