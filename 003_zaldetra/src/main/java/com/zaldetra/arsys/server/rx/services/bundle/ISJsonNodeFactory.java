/*
 * Jackson node factory whose two array-creating methods return ISJsonArrayNode, whose equality
 * ignores element order, so trees built with it compare arrays as unordered.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

public class ISJsonNodeFactory extends JsonNodeFactory {

    private static final long serialVersionUID = 1867744454249362059L;

    @Override
    public ArrayNode arrayNode() {
        return new ISJsonArrayNode(this);
    }

    @Override
    public ArrayNode arrayNode(int capacity) {
        return new ISJsonArrayNode(this, capacity);
    }
}
