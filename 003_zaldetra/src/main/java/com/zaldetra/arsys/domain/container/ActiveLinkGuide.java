/*
 * Describes a workflow container holding a list of guide items, with entry-point flag and order
 * and an optional starting active link name.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.List;

public interface ActiveLinkGuide extends Container, WorkflowDef {

    List<ActiveLinkGuideItem> getItems();

    boolean isEntryPoint();

    int getEntryPointOrder();

    boolean hasStartingActiveLink();

    String getStartingActiveLinkName();
}
