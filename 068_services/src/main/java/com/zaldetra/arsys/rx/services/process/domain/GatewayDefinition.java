package com.zaldetra.arsys.rx.services.process.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import java.util.Date;

/**
 * A gateway of a process: a node where the flow splits or joins.
 */
public abstract class GatewayDefinition extends FlowNodeDefinition {

    public GatewayDefinition() {
    }

    public GatewayDefinition(String id, String name, String helpText, String lastChangedBy, Date lastUpdateTime,
            String owner, String version, DefinitionPropertyMap definitionPropertyMap) {
        super(id, name, helpText, lastChangedBy, lastUpdateTime, owner, version, definitionPropertyMap);
    }
}
