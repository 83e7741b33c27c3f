/*
 * Describes a workflow container that groups filter guide items, appended through add, along with
 * the filter names and a settable list of parameter names.
 */
package com.zaldetra.arsys.domain.container;

import com.zaldetra.arsys.domain.workflow.WorkflowDef;

import java.util.List;

public interface FilterGuide extends Container, WorkflowDef {

    void add(FilterGuideItem item);

    List<FilterGuideItem> getItems();

    List<String> getFilterNames();

    List<String> getParameterNames();

    void setParameterNames(List<String> parameterNames);

}
