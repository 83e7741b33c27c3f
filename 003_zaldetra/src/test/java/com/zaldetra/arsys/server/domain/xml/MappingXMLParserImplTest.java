/*
 * Parses a mapping document declared as ISO-8859-1 in which an element with a nested child is
 * followed by a sibling whose name holds an accented letter. It checks that this sibling, the
 * root's second element, keeps its name intact.
 */
package com.zaldetra.arsys.server.domain.xml;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.domain.xml.data.mapping.ElementTag;

import org.junit.Test;

/**
 * A mapping document through the parser.
 */
public class MappingXMLParserImplTest {

	@Test
	public void siblingAfterANestedElementKeepsItsNameInTheDeclaredEncoding() throws Exception {
		ElementTag root = new MappingXMLParserImpl().parse("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><arDocMapping>"
				+ "<element name=\"a\"><element name=\"a1\"/></element><element name=\"caf\u00e9\"/></arDocMapping>");

		assertEquals("caf\u00e9", root.getElements().get(1).getName());
	}
}
