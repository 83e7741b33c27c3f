package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups on a DOM tree for {@link XMLParser}. A malformed expression gives null, which
 * the parser reports as a wrongly written path; an expression that matches nothing gives an
 * empty list ({@link #getNodes}) or null ({@link #getNode}).
 */
public final class XPATHHelper {

    private XPATHHelper() {
    }

    /**
     * Evaluates xpathString against context (a document or any node under it) and returns the
     * matching nodes in document order, or null when the expression does not compile or does
     * not select nodes.
     */
    public static List<Node> getNodes(Node context, String xpathString) {
        if (context == null || xpathString == null) {
            return null;
        }
        NodeList nodes;
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            nodes = (NodeList) xpath.evaluate(xpathString, context, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            return null;
        }
        if (nodes == null) {
            return null;
        }
        List<Node> result = new ArrayList<Node>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }

    /**
     * Returns the first node that xpathString selects under context, or null when it selects
     * none or the expression does not compile.
     */
    public static Node getNode(Node context, String xpathString) {
        List<Node> nodes = getNodes(context, xpathString);
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        return nodes.get(0);
    }
}
