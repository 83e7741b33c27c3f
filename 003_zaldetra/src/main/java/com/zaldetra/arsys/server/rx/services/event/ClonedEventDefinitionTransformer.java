/*
 * Turns an event definition into a copy under a new name: after the base clone transform runs, it
 * clears the overlay descriptor, applies the new name and nulls the GUIDs of the definition and of
 * every attribute.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

public class ClonedEventDefinitionTransformer extends ClonedDefinitionTransformer<EventDefinition> {
    public ClonedEventDefinitionTransformer(final String newDefinitionName) {
        super(newDefinitionName, true);
    }

    @Override
    public void transform(final EventDefinition definition) {
        super.transform(definition);
        definition.setOverlayDescriptor(null);
        definition.setName(this.getNewDefinitionName());
        definition.setGuid(null);
        definition.getEventAttributes().forEach(eventAttribute -> eventAttribute.setGuid(null));
    }
}
