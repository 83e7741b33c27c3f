/*
 * Rewrites a JSON document by replacing a literal substring inside its scalar values, leaving keys
 * untouched. handle parses the text into a Jackson tree and deals with a bare top-level scalar
 * itself. Otherwise it passes the root to change, which walks arrays and objects recursively and
 * swaps matching values in place on their parent container. handle then serializes the tree back
 * to text.
 */
package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;

public class JsonContentHandler implements ContentHandler {

	private static Logger log = PlatformLogFactory.getCommonLogger(JsonContentHandler.class);

	@Override
	public String handle(String latestFieldContents, String searchString, String replaceString) throws ARException{

		String replacedContent = latestFieldContents;

		ObjectMapper mapper = new ObjectMapper();

		try{

			ObjectReader reader = mapper.reader();
			JsonNode node = reader.readTree(latestFieldContents);
			JsonNode parent = null;
			String keyForTextNode = null;

			// A top-level scalar has no parent container for change to write into, so it is
			// replaced here, and the result serializes as a quoted JSON string.
			if (node.isValueNode()) {
				if (node.asText().contains(searchString)) {
					node = new TextNode(node.asText().replace(searchString, replaceString));
				}
			} else {
				change(parent, node, keyForTextNode, searchString, replaceString);
			}
			replacedContent =  node.toString();

		} catch (IOException e) {
			log.error("Json processing exception", e);
			// Unparseable input surfaces as an ARException carrying the parser's message instead
			// of returning the original text.
			throw new ARException(2, 8960, e.getMessage());
		}

		return replacedContent;
    }

	/**
	 * Any scalar whose text contains oldValue becomes a string, so with oldValue "23" and newValue
	 * "xx" the array [123] turns into ["1xx"]. Array items are replaced by position, and object
	 * fields by key on parentNode.
	 */
	private void change(JsonNode parentNode, JsonNode node, String keyForTextNode, String oldValue, String newValue) {

		/**
		 * This will do a recursive call to cover all level of arrays & objects being nested
		 */
	    if (node.isArray()) {

	    	 Iterator<JsonNode> iter = node.elements();
	    	 int index = 0;

	    	 while (iter.hasNext()) {
		         JsonNode child = iter.next();
		         if (child.isValueNode()) {
		        	 if (child.asText().contains(oldValue)) {
		        		 ((ArrayNode) node).set(index, new TextNode(child.asText().replace(oldValue, newValue)));
		        	 }
		         } else {
		        	 change(node, child, null, oldValue, newValue);
		         }
		         index++;
		     }

	         return;
	    }

	    if (node.isObject()) {
	          Iterator<Map.Entry<String, JsonNode>> iter = node.fields();
	          while (iter.hasNext()) {
	        	 Map.Entry<String, JsonNode> field = iter.next();
		         String key = field.getKey();
		         JsonNode child = field.getValue();
		         change(node, child, key, oldValue, newValue);
	          }

	          return;
	    }

		/**
		 * Node is direct text
		 * In that case parent is expected to be a Json Object
		 */
	    if(node.asText().contains(oldValue)) {
	    	((ObjectNode) parentNode).put(keyForTextNode, node.asText().replace(oldValue, newValue));
	    }
	}
}
