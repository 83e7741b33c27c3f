package com.zaldetra.arsys.server.rx.services.bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Array node whose comparison ignores element order; it compares arrays of objects or of plain values (String, Integer...).
 * A null or NullNode counts as equal to an empty array.
 */
public class ISJsonArrayNode extends ArrayNode
{
	
	public ISJsonArrayNode(JsonNodeFactory nf) {
        super(nf);
    }

    public ISJsonArrayNode(JsonNodeFactory nf, int capacity) {
        super(nf, capacity);
    }

	@Override
	public boolean equals(Comparator<JsonNode> comparator, JsonNode o) {
		// Ordered equality is checked first, so arrays already in the same order skip the
		// quadratic matching below.
		if (super.equals(comparator, o)) {
			return true;
		}
		// Only this side is relaxed: an empty array equals null or NullNode here, but NullNode's
		// own comparison is not affected.
		if ((o instanceof NullNode || o == null) && this.size() == 0) {
			return true;
		}
		if (o instanceof ArrayNode) {
			final int len = this.size();
			if (o.size() != len) {
				return false;
			}
			ArrayNode other = (ArrayNode) o;
			// match against a copy so the compared node is left untouched
			List<JsonNode> remainingOther = new ArrayList<>();
			other.elements().forEachRemaining(remainingOther::add);
			Iterator<JsonNode> itrChildren = this.elements();
			while (itrChildren.hasNext()) {
				boolean equal = false;
				JsonNode node = itrChildren.next();
				Iterator<JsonNode> itrChildrenOther = remainingOther.iterator();
				while (itrChildrenOther.hasNext()) {
					// Elements compare through the same comparator, so nested ISJsonArrayNode
					// children also ignore order.
					if (node.equals(comparator, itrChildrenOther.next())) {
						equal = true;
						// Removing each matched element makes duplicates count: [1, 1, 2] does not
						// equal [1, 2, 2].
						itrChildrenOther.remove();
						break;
					}
				}
				if (!equal) {
					return false;
				}
			}
			if (remainingOther.isEmpty()) {
				return true;
			}
			return false;
		}
		return false;
	}
}
