package com.zaldetra.arsys.rx.services.process.domain;

import java.util.List;

/**
 * Something that runs a flow of its own, drawn with its own layout: a process definition or a sub
 * process inside one.
 */
public interface Process {

    List<ProcessFlowElementDefinition> getFlowElements();

    void setFlowElements(List<ProcessFlowElementDefinition> flowElements);

    String getLayout();

    void setLayout(String layout);
}
