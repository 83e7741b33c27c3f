/*
 * Builds single Elasticsearch query clauses as Jackson JSON trees. Each static factory creates an
 * instance through the private constructor and calls one create method, which sets `node`, the
 * outer object returned by getNode, and `fieldNode`, the inner object that prop and propArray
 * edit. Chained calls after a factory therefore change the same clause in place. For example,
 * match("title", "foo") yields {"match":{"title":{"query":"foo"}}}, and range("age", GTE,
 * 18).prop(LT, 65) yields {"range":{"age":{"gte":18,"lt":65}}}.
 */
package com.zaldetra.arsys.server.es.query;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;
import java.util.Set;

public class LeafNode extends Node {

	/**
	 * Maps each bound to the key that an Elasticsearch range clause expects under the field name.
	 */
	public enum RangeType {
		GT("gt"), GTE("gte"), LT("lt"), LTE("lte");
		
		private String type;
		
		private RangeType(String val) {
			type = val;
		}
		
		public String type() {
			return type;
		}
	}
	
	private static final String RANGE = "range";
	
	/**
	 * Produces {"ids":{"values":[...]}} in list order, keeping duplicates; an empty list gives an
	 * empty array.
	 */
	public static LeafNode ids(List<String> values) {
		LeafNode leafNode = new LeafNode();
		leafNode.createIdsNode(values);
		
		return leafNode;
	}
	
	public static LeafNode match(String field, String value) {
		LeafNode leafNode = new LeafNode();
		leafNode.createMatchNode(field, value);
		
		return leafNode;
	}

	/**
	 * The field goes into a one-element "fields" array next to "query".
	 */
	public static LeafNode queryString(String field, String value) {
		LeafNode lf = new LeafNode();
		lf.createQueryStringNode(value);
		lf.propArray(FIELDS, field);
		
		return lf;
	}
	
	/**
	 * Unlike query_string, only analyze_wildcard is set here, not allow_leading_wildcard.
	 */
	public static Node simpleQueryString(String fieldName, String value) {
		LeafNode lf = new LeafNode();
		lf.createSimpleQueryStringNode(value);
		lf.propArray(FIELDS, fieldName);
		
		return lf;
	}

	/**
	 * The order of the "fields" array follows the iteration order of the given Set, and
	 * default_operator is always written, as "AND" when operatorAnd is true and "OR" otherwise.
	 */
	public static LeafNode queryString(Set<String> fields, String value, boolean operatorAnd) {
		LeafNode lf = new LeafNode();
		lf.createQueryStringNode(value);
		lf.propArray(FIELDS, fields);
		if (operatorAnd)
			lf.prop("default_operator", "AND");
		else
			lf.prop("default_operator", "OR");
		
		return lf;
	}
	
	/**
	 * No "fields" array is added, so the clause names no fields of its own.
	 */
	public static LeafNode queryString(String value) {
		LeafNode leafNode = new LeafNode();
		leafNode.createQueryStringNode(value);
		
		return leafNode;
	}
	
	public static LeafNode range(String field, RangeType rt, long value) {
		LeafNode leafNode = new LeafNode();
		leafNode.createRangeNode(field, rt, value);
		
		return leafNode;
	}

	/**
	 * Overwrites any value already stored under propName in fieldNode and returns this so calls
	 * can be chained.
	 */
	public LeafNode prop(String propName, String value) {
		fieldNode.set(propName, new TextNode(value));
		return this;
	}

	/**
	 * The assertion is checked only when the JVM runs with assertions enabled; it requires that
	 * the clause was built by range.
	 */
	public LeafNode prop(RangeType rt, long value) {
		assert(node.get(RANGE) != null);
		fieldNode.set(rt.type(), JsonNodeFactory.instance.numberNode(value));
		return this;
	}

	/**
	 * Appends to the existing array, or creates one on first use, so calling it with "a" and then
	 * "b" gives ["a","b"]. A value already present under propName must be an array for the cast to
	 * succeed.
	 */
	public LeafNode propArray(String propName, String value) {
		JsonNode jsonNode = fieldNode.get(propName);
		if (jsonNode == null)
			jsonNode = JsonNodeFactory.instance.arrayNode();
		
		((ArrayNode)jsonNode).add(value);
		fieldNode.set(propName, jsonNode);
		return this;
	}
	
	public LeafNode propArray(String propName, Set<String> values) {
		JsonNode jsonNode = fieldNode.get(propName);
		if (jsonNode == null)
			jsonNode = JsonNodeFactory.instance.arrayNode();

		for (String value : values)
			((ArrayNode)jsonNode).add(value);

		fieldNode.set(propName, jsonNode);
		return this;
	}

	/**
	 * Returns the live tree rather than a snapshot, so later prop calls also show up in a tree
	 * already obtained.
	 */
	@Override
	public JsonNode getNode() {
		return node;
	}
	
	/**
	 * fieldNode is nested two levels deep, under "range" and then under the field name, so later
	 * prop(RangeType, long) calls add bounds beside the first one.
	 */
	private void createRangeNode(String field, RangeType rt, long value) {
		node = mapper.createObjectNode();
		
		ObjectNode rangeNode = mapper.createObjectNode();
		node.set(RANGE, rangeNode);
		
		fieldNode = mapper.createObjectNode();
		rangeNode.set(field, fieldNode);
		
		fieldNode.set(rt.type(), JsonNodeFactory.instance.numberNode(value));
	}

	/**
	 * The query text sits under the field name, so prop calls add match options such as "operator"
	 * next to "query".
	 */
	private void createMatchNode(String field, String value) {
		node = mapper.createObjectNode();

		fieldNode = createQueryNode(value);
		
		ObjectNode objectNode = mapper.createObjectNode();
		objectNode.set(field, fieldNode);

		node.set(MATCH, objectNode);
	}
	
	private void createSimpleQueryStringNode(String value) {
		node = mapper.createObjectNode();

		fieldNode = createQueryNode(value);
		
		node.set(SIMPLE_QUERY_STRING, fieldNode);
		BooleanNode trueNode = JsonNodeFactory.instance.booleanNode(true);
		fieldNode.set(ANALYZE_WILDCARD, trueNode);
	}
	
	
	/**
	 * Both wildcard flags are set to true, so patterns such as "*abc" are accepted and analyzed.
	 */
	private void createQueryStringNode(String value) {
		node = mapper.createObjectNode();

		fieldNode = createQueryNode(value);
		
		node.set(QUERY_STRING, fieldNode);
		BooleanNode trueNode = JsonNodeFactory.instance.booleanNode(true);
		fieldNode.set(ANALYZE_WILDCARD, trueNode);
		fieldNode.set(ALLOW_LEADING_WILDCARD, trueNode);
	}

	/**
	 * This local fieldNode hides the field of the same name; callers store the result themselves.
	 */
	private ObjectNode createQueryNode(String value) {
		ObjectNode fieldNode = mapper.createObjectNode();
		
		TextNode textNode = new TextNode(value);
		fieldNode.set(QUERY, textNode);
		
		return fieldNode;
	}
	
	/**
	 * Here fieldNode is the object under "ids" itself, so prop calls add keys beside "values".
	 */
	private void createIdsNode(List<String> values) {
		node = mapper.createObjectNode();
		
		fieldNode = mapper.createObjectNode();
		node.set(IDS, fieldNode);
		
		ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
		values.forEach(v -> arrayNode.add(v));
		
		fieldNode.set(VALUES, arrayNode);
	}
	
	/**
	 * Only the factories can create instances, so node and fieldNode are set before any prop call
	 * uses them.
	 */
	private LeafNode() {}
	
	private static String MATCH = "match";
	private static String QUERY_STRING = "query_string";
	private static final String SIMPLE_QUERY_STRING = "simple_query_string";
	private static final String IDS = "ids";
	private static final String FIELDS = "fields";
	private static final String ANALYZE_WILDCARD = "analyze_wildcard";
	private static final String ALLOW_LEADING_WILDCARD = "allow_leading_wildcard";
	private static final String VALUES = "values";
	
	/**
	 * Each instance keeps its own mapper and uses it only to create empty object nodes.
	 */
	private ObjectMapper mapper = new ObjectMapper();
	private ObjectNode node;
	private ObjectNode fieldNode;

}
