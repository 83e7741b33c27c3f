/*
 * Assembles the JSON body of an Elasticsearch search request around one root object node. The
 * create factories put a Node's tree under query and set paging. The chained methods then add
 * _source, highlight or a function_score wrapper in place, and build serializes the root as it
 * stands. createDummyHighlightQuery instead yields a body with no query, zero size and only a
 * highlight offset limit.
 */
package com.zaldetra.arsys.server.es.query;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NumericNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Set;

public class EsQuery {

    private static final String SIZE = "size";
    private static final String FROM = "from";
    private static final String QUERY = "query";

    /**
     * Page size used by create(Node), which also starts at offset 0.
     */
    private static long DEFAULT_SIZE = 10;
    private ObjectMapper mapper = new ObjectMapper();
    private ObjectNode rootNode;
    private Node queryNode;

    private EsQuery(Node node) {
        this(node, 0, DEFAULT_SIZE);
    }

    /**
     * A from below 0 leaves out the from key, e.g. create(q, -1, 20) gives {"query":…,"size":20};
     * size is always written.
     */
    private EsQuery(Node query, long from, long size) {
        queryNode = query;
        rootNode = mapper.createObjectNode();
        rootNode.set(QUERY, query.getNode());

        NumericNode fromNode = null;
        if (from > -1) {
            fromNode = JsonNodeFactory.instance.numberNode(from);
        }
        NumericNode sizeNode = JsonNodeFactory.instance.numberNode(size);
        if (fromNode != null) {
            rootNode.set(FROM, fromNode);
        }
        rootNode.set(SIZE, sizeNode);
    }

    /**
     * Leaves queryNode null, so functionScoreFieldValue needs an instance from create; highlight
     * would replace this highlight object wholesale.
     */
    private EsQuery() {
        rootNode = mapper.createObjectNode();
        NumericNode fromNode = JsonNodeFactory.instance.numberNode(0);
        rootNode.set(FROM, fromNode);

        NumericNode sizeNode = JsonNodeFactory.instance.numberNode(0);
        rootNode.set(SIZE, sizeNode);

        ObjectNode highlightNode = mapper.createObjectNode();
        rootNode.set("highlight", highlightNode);
        highlightNode.set("max_analyzed_offset", JsonNodeFactory.instance.numberNode(1000));
    }

    public static EsQuery create(Node node) {
        return new EsQuery(node);
    }

    public static EsQuery create(Node node, long from, long size) {
        return new EsQuery(node, from, size);
    }

    /**
     * Same paging rule as the constructor, but a negative from keeps whatever from value was
     * already set, e.g. size(-1, 50) changes only size.
     */
    public EsQuery size(long from, long size) {
        NumericNode fromNode = null;
        if (from > -1) {
            fromNode = JsonNodeFactory.instance.numberNode(from);
        }
        NumericNode sizeNode = JsonNodeFactory.instance.numberNode(size);
        if (fromNode != null) {
            rootNode.set(FROM, fromNode);
        }
        rootNode.set(SIZE, sizeNode);
        return this;
    }

    /**
     * Replaces any earlier _source list; entries follow the set's iteration order.
     */
    public EsQuery sourceFields(Set<String> fields) {
        ArrayNode sourceFields = JsonNodeFactory.instance.arrayNode(fields.size());
        rootNode.set("_source", sourceFields);
        fields.forEach(f -> sourceFields.add(f));
        return this;
    }

    /**
     * Replaces the whole highlight object, dropping earlier settings such as the dummy query's
     * offset limit. Every listed field gets an empty options object, and one fragment is returned
     * per field, falling back to 255 characters when nothing matches.
     */
    public EsQuery highlight(Set<String> fields, String preTagLabel, String postTagLabel, int maxCharLengthForHighlight, boolean highlightQueryLimitSupported) {
        ObjectNode highlightNode = mapper.createObjectNode();
        rootNode.set("highlight", highlightNode);
        ArrayNode preTag = JsonNodeFactory.instance.arrayNode(1);
        preTag.add(preTagLabel);

        ArrayNode postTag = JsonNodeFactory.instance.arrayNode(1);
        postTag.add(postTagLabel);

        highlightNode.set("pre_tags", preTag);
        highlightNode.set("post_tags", postTag);

        ObjectNode fieldsNode = mapper.createObjectNode();
        fields.forEach(f -> fieldsNode.set(f, mapper.createObjectNode()));

        highlightNode.set("fields", fieldsNode);

        highlightNode.set("type", new TextNode("plain"));
        highlightNode.set("order", new TextNode("score"));
        highlightNode.set("number_of_fragments", JsonNodeFactory.instance.numberNode(1));
        highlightNode.set("no_match_size", JsonNodeFactory.instance.numberNode(255));
        highlightNode.set("require_field_match", JsonNodeFactory.instance.booleanNode(false));

        // When false, no max_analyzed_offset key is written and maxCharLengthForHighlight is
        // ignored.
        if (highlightQueryLimitSupported) {
            highlightNode.set("max_analyzed_offset", JsonNodeFactory.instance.numberNode(maxCharLengthForHighlight));
        }

        return this;
    }

    public static EsQuery createDummyHighlightQuery() {
        return new EsQuery();
    }

    /**
     * Wraps the original query node under function_score and replaces the root query, e.g. field
     * "rank" gives
     * {"function_score":{"query":q,"field_value_factor":{"field":"rank","missing":1},"boost_mode":"multiply"}};
     * documents lacking the field count as 1. A second call wraps queryNode again rather than the
     * first wrapper.
     */
    public EsQuery functionScoreFieldValue(String fieldName) {
        ObjectNode functionScoreNode = mapper.createObjectNode();
        functionScoreNode.set("query", queryNode.getNode());

        ObjectNode fvfNode = mapper.createObjectNode();
        fvfNode.set("field", new TextNode(fieldName));
        fvfNode.set("missing", JsonNodeFactory.instance.numberNode(1));
        functionScoreNode.set("field_value_factor", fvfNode);
        functionScoreNode.set("boost_mode", new TextNode("multiply"));

        ObjectNode functionScoreHolderNode = mapper.createObjectNode();
        functionScoreHolderNode.set("function_score", functionScoreNode);

        rootNode.set("query", functionScoreHolderNode);

        return this;
    }

    /**
     * Serializes the current tree, so later builder calls show up in the next build.
     */
    public String build() throws JsonProcessingException {
        return mapper.writeValueAsString(rootNode);
    }

    protected ObjectNode getRootNode() {
        return rootNode;
    }

    public Node getQueryNode() {
        return queryNode;
    }

}
