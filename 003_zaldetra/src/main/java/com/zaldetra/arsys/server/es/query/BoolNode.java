/*
 * Builds an Elasticsearch bool query as a Jackson tree: a wrapper object with a single bool key.
 * Each add method appends a child Node's JSON to the array for its clause and returns this for
 * chaining. getNode hands the whole wrapper to a parent BoolNode or EsQuery.
 */
package com.zaldetra.arsys.server.es.query;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class BoolNode extends Node {

    private static final String MUST_NOT = "must_not";
    private static final String FILTER = "filter";
    private static final String SHOULD = "should";
    private static final String MUST = "must";
    private static final String BOOL = "bool";

    private ObjectMapper mapper = new ObjectMapper();
    private ObjectNode node;
    private ObjectNode boolLabelNode;

    /**
     * The inner object is attached to the wrapper here, before any clause exists, so later writes
     * to boolLabelNode show up in node.
     */
    private BoolNode() {
        boolLabelNode = mapper.createObjectNode();
        this.node = mapper.createObjectNode();
        node.set(BOOL, boolLabelNode);
    }

    public static BoolNode create() {
        return new BoolNode();
    }

    public BoolNode addMust(Node leafNode) {
        add(MUST, leafNode);
        return this;
    }

    public BoolNode addShould(Node leafNode) {
        add(SHOULD, leafNode);
        return this;
    }

    public BoolNode addFilter(Node leafNode) {
        add(FILTER, leafNode);
        return this;
    }

    public BoolNode addMustNot(Node leafNode) {
        add(MUST_NOT, leafNode);
        return this;
    }

    /**
     * Sets or overwrites a numeric option inside the bool object, e.g.
     * prop("minimum_should_match", 1) gives {"bool":{"minimum_should_match":1}}.
     */
    public BoolNode prop(String name, int value) {
        JsonNode valueNode = JsonNodeFactory.instance.numberNode(value);
        boolLabelNode.set(name, valueNode);
        return this;
    }

    /**
     * Creates a clause's array on first use and appends to it afterwards, so two addMust calls
     * give must:[a,b]; the child tree is added by reference, so later edits to it still reach this
     * query.
     */
    private void add(String label, Node leafNode) {
        JsonNode jsonNode = boolLabelNode.get(label);
        ArrayNode arrayNode = null;
        if (jsonNode == null) {
            arrayNode = mapper.createArrayNode();
            boolLabelNode.set(label, arrayNode);
        } else {
            arrayNode = (ArrayNode) jsonNode;
        }
        arrayNode.add(leafNode.getNode());
    }

    @Override
    protected JsonNode getNode() {
        return node;
    }

}
