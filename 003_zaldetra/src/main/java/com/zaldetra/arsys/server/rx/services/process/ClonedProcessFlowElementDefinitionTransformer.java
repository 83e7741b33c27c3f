/*
 * Applies only the inherited clone transformation to a single flow element; the process
 * transformer calls it for each element before assigning new GUIDs.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.server.rx.services.common.ClonedDefinitionTransformer;

public class ClonedProcessFlowElementDefinitionTransformer
        extends ClonedDefinitionTransformer<ProcessFlowElementDefinition> {

    @Override
    public void transform(ProcessFlowElementDefinition flowElementDefinition) {
        super.transform(flowElementDefinition);
    }
}
