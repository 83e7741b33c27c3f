/*
 * Parses an operation with input and output mappings, writes it under a new webservice element
 * through generateXML, and checks that the written outputMapping keeps the namespace "urn:out".
 */
package com.zaldetra.arsys.ws.mapping;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.ws.util.WsdlUtil;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** An operation of the mapping XML read and written back. */
public class ARSOperationTest {

    @Test
    public void writtenOperationKeepsItsOutputNamespace() {
        Document in = WsdlUtil.newDocument(new InputSource(new StringReader("<operation name=\"Create\">"
                + "<inputMapping name=\"In\" namespace=\"urn:in\" topLevelElement=\"Order\"/>"
                + "<outputMapping name=\"Out\" namespace=\"urn:out\" topLevelElement=\"OrderResponse\"/></operation>")));
        Document out = WsdlUtil.newDocument();
        // A null namespace makes webservice an unqualified element; it serves as the parent that
        // generateXML writes into.
        Element ws = out.createElementNS(null, "webservice");
        out.appendChild(ws);
        new ARSOperation(in.getDocumentElement()).generateXML(ws);
        // item(0) is the first outputMapping in document order, or null if none was written.
        assertEquals("urn:out", ((Element) out.getElementsByTagName("outputMapping").item(0)).getAttribute("namespace"));
    }
}
