/*
 * Joins container info and workflow info into one type and adds nothing else.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

public interface WorkflowContainerInfo extends ContainerInfo, WorkflowInfo {

}
