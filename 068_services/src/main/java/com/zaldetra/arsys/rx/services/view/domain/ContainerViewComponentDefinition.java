package com.zaldetra.arsys.rx.services.view.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of a view that holds other components, laid out by its layout.
 */
public class ContainerViewComponentDefinition extends ComponentDefinition {
    private String layout;
    private List<ComponentDefinition> componentDefinitions;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    /**
     * @return the components held, in their order; never null
     */
    public List<ComponentDefinition> getComponentDefinitions() {
        if (componentDefinitions == null) {
            componentDefinitions = new ArrayList<>(1);
        }
        return componentDefinitions;
    }

    public void setComponentDefinitions(List<ComponentDefinition> componentDefinitions) {
        this.componentDefinitions = componentDefinitions;
    }
}
