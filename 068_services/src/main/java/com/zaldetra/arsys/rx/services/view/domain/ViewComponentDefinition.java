package com.zaldetra.arsys.rx.services.view.domain;

/**
 * A component of a view that holds no other components, such as a field, a button or a menu
 * item. Components that hold others are {@link ContainerViewComponentDefinition}s.
 */
public class ViewComponentDefinition extends ComponentDefinition {

    public ViewComponentDefinition() {
        super();
    }
}
