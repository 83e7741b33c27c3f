/*
 * Turns an event statistics definition into a copy under a new name: after the base clone
 * transform runs, it nulls the GUID and overlay descriptor and applies the new name, without
 * touching the operations' GUIDs itself.
 */
package com.zaldetra.arsys.server.rx.services.event;

import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

public class ClonedEventStatisticsDefinitionTransformer extends ClonedDefinitionTransformer<EventStatisticsDefinition> {
    public ClonedEventStatisticsDefinitionTransformer(final String newDefinitionName) {
        super(newDefinitionName, true);
    }

    @Override
    public void transform(final EventStatisticsDefinition definition) {
        super.transform(definition);
        definition.setGuid(null);
        definition.setOverlayDescriptor(null);
        definition.setName(this.getNewDefinitionName());
    }
}
