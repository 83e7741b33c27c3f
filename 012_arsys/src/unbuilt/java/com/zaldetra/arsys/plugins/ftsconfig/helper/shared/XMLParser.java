package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * The parser parses an XML file and gives XPath based access to its nodes.
 * </p>
 *
 */
public class XMLParser
{
	// public static members

	public static final String ISO_8859_1 = "ISO-8859-1";


	// private members

	private String fileName;
	/**
	 * Every read and update works on this in-memory tree. Nothing reaches the file until commit is
	 * called.
	 */
	private Document document;
	private Indentation indentation;
	/**
	 * This value is used both as the declared XML encoding and as the writer's encoding, which
	 * keeps the declared encoding and the written bytes in step.
	 */
	private String charset;


	public XMLParser(String fileName)
			throws Exception
	{
		this.fileName = fileName;
		DocumentBuilderFactory dbf = newSafeFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();

		document = db.parse(new File(fileName));
		indentation = new Indentation();
		charset = ISO_8859_1; // default property
	}

	public XMLParser(InputStream inputStream)
			throws Exception
	{
		// With no file name, commit() and commitWithDTD have no target path.
		this.fileName = null;
		DocumentBuilderFactory dbf = newSafeFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();

		document = db.parse(inputStream);
		indentation = new Indentation();
		charset = ISO_8859_1; // default property
	}

	// external entities are not resolved, DOCTYPE declarations are still allowed
	private static DocumentBuilderFactory newSafeFactory()
			throws Exception
	{
		// External general and parameter entities are switched off and XInclude is not processed.
		// Because entity references are not expanded, they stay in the tree as reference nodes.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		return dbf;
	}

	public Indentation getIndentation()
	{
		return indentation;
	}

	public void setIndentation(Indentation indentation)
	{
		this.indentation = indentation;
	}

	public String getCharset()
	{
		return charset;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	/**
	 * Obtains all the nodes from the input string that represents the XPath
	 *
	 * @param node - the input string that represents the XPath
	 * @return The found nodes
	 */
	public List<Node> getNodeList(String node)
			throws Exception
	{
		// Generating a list of the found objects from the XML depending on the
		// input node
		List<Node> nodeList = null;

		// Verifying the input node incasing of not being found in the file
		if ((nodeList = XPATHHelper.getNodes(document, node)) == null)
			throw new Exception("The XPath string was written incorect - please verify..." + "[" + node + "]");
		return nodeList;
	}

	/**
	 * Obtains all the nodesValue from the input string that represents the
	 * XPath
	 *
	 * @param node - the input string that represents the XPath
	 * @return The found nodesValue, an empty string for nodes without a child
	 */
	public List<String> getNodesValue(String node)
			throws Exception
	{
		// Generating a list of the found objects from the XML depending on the
		// input node
		List<Node> nodeList = getNodeList(node);
		List<String> nodes = new ArrayList<String>();

		Iterator<Node> iterator = nodeList.iterator();

		while (iterator.hasNext())
		{
			Node object = (Node)iterator.next();
			// Only the first child is read. For text content that gives the text. If the first
			// child is an element, the value added is null, since DOM elements carry no node
			// value.
			Node nodeChild = object.getChildNodes().item(0);
			String nodeChildValue = "";
			if (nodeChild != null)
				nodeChildValue = nodeChild.getNodeValue();
			nodes.add(nodeChildValue);
		}
		return nodes;
	}

	/**
	 * Obtains the attributeValue of the attribute name from the input nodes
	 *
	 * @param node - The input node that represents the XPath
	 * @param attribute - The input attribute name
	 * @return The found attribute values
	 */
	public List<String> getNodesAttributes(String node, String attribute)
			throws Exception
	{
		// Generating a list of the found objects from the XML depending on the
		// input node
		List<Node> nodeList = getNodeList(node);
		List<String> nodeAttributes = new ArrayList<String>();

		Iterator<Node> iterator = nodeList.iterator();

		while (iterator.hasNext())
		{
			Node object = (Node)iterator.next();
			// A matched node without the attribute adds null.
			Node named = object.getAttributes().getNamedItem(attribute);
			nodeAttributes.add(named == null ? null : named.getNodeValue());
		}
		return nodeAttributes;
	}

	/**
	 * Obtains the node value of an XPath string
	 *
	 * @param node - the Node in string format representing the XPath
	 * @return The value of the node
	 */
	public String getNodeValue(String node)
			throws Exception
	{
		// Obtaining the child value of the input node
		Node returnNode = getChild(node);
		String returnElement = new String("");

		// Checking to see if the child is not the parent's node
		if (returnNode != null)
			returnElement = returnNode.getNodeValue();
		else
		{
			// If the child is the parent's node, we get the node value of the
			// parent
			returnElement = ((Element)XPATHHelper.getNode(document, node)).getNodeValue();
		}

		return returnElement;
	}

	/**
	 * Updates the list of the values of the input nodes
	 *
	 * @param node - the input string that represents the XPath
	 * @param values - a list that contains the new values of the nodes from
	 *        XPath
	 */
	public void updateNodesValue(String node, List<String> values)
			throws Exception
	{
		// Assigning node list
		List<Node> nodeList = getNodeList(node);

		Iterator<Node> iterator = nodeList.iterator();

		int index = 0;
		while (iterator.hasNext())
		{
			Node object = (Node)iterator.next();
			// Getting the next value
			String newNodeValue = (String)values.get(index);
			Node nodeChild = object.getChildNodes().item(0);
			if (nodeChild != null)
			{
				// Overwrites the first child only. Any later text or element children are kept.
				nodeChild.setNodeValue(newNodeValue);
			}
			else
			{
				// Case where nodeChild is the parent
				((Element)object).getFirstChild();
				((Element)object).appendChild(document.createTextNode(newNodeValue));
			}
			index++;
		}
	}

	/**
	 * Updates the value of the input node
	 *
	 * @param node - the input string that represents the XPath
	 * @param value - the new value of the node from XPath
	 */
	public void updateNodeValue(String node, String value)
			throws Exception
	{
		// Getting the node value given from the node string from XPath or by
		// checking if it is in a child of node
		Node nodeChild = getChild(node);
		if (nodeChild != null)
		{
			nodeChild.setNodeValue(value);
		}
		else
		{
			// Case where nodeChild is the parent
			Node nodeParent = XPATHHelper.getNode(document, node);
			// An element without children gets a new text node. An attribute node is set directly.
			// Any other node type is left unchanged without an error.
			if (nodeParent.getNodeType() == Node.ELEMENT_NODE)
			{
				Element nodeElement = (Element)nodeParent;
				nodeChild = nodeElement.getFirstChild();
				if (nodeChild == null)
					nodeElement.appendChild(document.createTextNode(value));
				else
					nodeChild.setNodeValue(value);
			}
			else
			{
				if (nodeParent.getNodeType() == Node.ATTRIBUTE_NODE)
				{
					nodeParent.setNodeValue(value);
				}
			}
		}
	}

	/**
	 * Adds an attribute to a node
	 *
	 * @param nodeString - the input string that represents the XPath
	 * @param attributeName - the Name of the attribute that needs to be added
	 * @param attributeValue - the value of the new attribute
	 */
	public void addAttributeToElement(String nodeString, String attributeName,
			String attributeValue)
			throws Exception
	{
		Node node = XPATHHelper.getNode(document, nodeString);
		if (node == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (node.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input xpath should be an element");
		}
		else
		{
			((Element)node).setAttribute(attributeName, attributeValue);
		}
	}

	/**
	 * Adds an element to a node
	 *
	 * @param node - the input string that represents the XPATH
	 * @param newNodeName - the name of the new node
	 */
	public void addElementToElement(String node, String newNodeName)
			throws Exception
	{
		addElementToElement(node, newNodeName, null);
	}

	/**
	 * Adds an element to a node
	 *
	 * @param node - the input string that represents the XPATH
	 * @param newNodeName - the name of the new node
	 * @param newNodeValue - the value of the new node
	 */
	public void addElementToElement(String node, String newNodeName, String newNodeValue)
			throws Exception
	{
		// Checking to see if the node that we want to add to exists, if not
		// throw an exception
		Node nodeAux = XPATHHelper.getNode(document, node);
		if (nodeAux == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (nodeAux.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
		{
			// Creating and adding the new node
			Element newNode = document.createElement(newNodeName);
			if (newNodeValue != null)
				newNode.appendChild(document.createTextNode(newNodeValue));
			nodeAux.appendChild(newNode);
		}
	}

	/**
	 * Adds an element with an attribute to a node
	 *
	 * @param node - the input string that represents the XPath
	 * @param newNodeName - the name of the new node
	 * @param newNodeValue - the value of the new node
	 * @param attributeName - The name of the newNode attribute
	 * @param attributeValue - The value of the attributeName
	 */
	public void addElementToElement(String node, String newNodeName, String newNodeValue,
			String attributeName, String attributeValue)
			throws Exception
	{
		// Checking to see if the node that we want to add to exists, if not
		// throw an exception
		Node nodeAux = XPATHHelper.getNode(document, node);
		if (nodeAux == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (nodeAux.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
		{
			// Creating the new node; adding the attribute of the new node
			Element newNode = document.createElement(newNodeName);
			newNode.setAttribute(attributeName, attributeValue);
			if (newNodeValue != null)
				newNode.appendChild(document.createTextNode(newNodeValue));
			nodeAux.appendChild(newNode);
		}
	}

	/**
	 * adds an element after the node specified by the XPath string node
	 *
	 * @param node - the element
	 * @param newNodeName - the name of the new node
	 * @param newNodeValue - the value of the new node
	 */
	public void addElementAfterElement(String node, String newNodeName, String newNodeValue)
			throws Exception
	{
		// Checking to see if the node that we want to add to exists, if not
		// throw an exception
		Node nodeAux = XPATHHelper.getNode(document, node);
		if (nodeAux == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (nodeAux.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
		{
			// creating the new node
			Element newNode = document.createElement(newNodeName);
			if (newNodeValue != null)
				newNode.appendChild(document.createTextNode(newNodeValue));
			// adding the new node - with respect to its parent
			nodeAux.getParentNode().insertBefore(newNode, nodeAux.getNextSibling());
		}
	}

	/**
	 * adds an element with an attribute to the sibling of the node specified by
	 * the XPath node
	 *
	 * @param node - the element
	 * @param newNodeName - the name of the new node
	 * @param newNodeValue - the value of the new node
	 * @param attributeName -The name of the newNode attribute
	 * @param attributeValue - The value of the attributeName
	 */
	public void addElementAfterElement(String node, String newNodeName, String newNodeValue,
			String attributeName, String attributeValue)
			throws Exception
	{
		// Checking to see if the node that we want to add to exists, if not
		// throw an exception
		Node nodeAux = XPATHHelper.getNode(document, node);
		if (nodeAux == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (nodeAux.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
		{
			// creating the new node and adding the new attribute
			Element newNode = document.createElement(newNodeName);
			newNode.setAttribute(attributeName, attributeValue);
			if (newNodeValue != null)
				newNode.appendChild(document.createTextNode(newNodeValue));
			// adding the new node - with respect to its parent
			nodeAux.getParentNode().insertBefore(newNode, nodeAux.getNextSibling());
		}
	}

	/**
	 * Appends a node at the end of the XPath string element
	 *
	 * @param node - the input string that represents the XPath
	 * @param appendNode - the node to import and append
	 */
	public void appendNode(String node, Node appendNode)
			throws Exception
	{
		Node nodeAux = XPATHHelper.getNode(document, node);
		if (nodeAux == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (nodeAux.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
		{
			// A node that belongs to another document cannot be appended directly under DOM rules,
			// so a deep copy is imported into this document first.
			Node importNode = document.importNode(appendNode, true);
			nodeAux.appendChild(importNode);
		}
	}

	/**
	 * Get a node
	 */
	public Node getNode(String node)
			throws Exception
	{
		Node element = XPATHHelper.getNode(document, node);
		if (element == null)
		{
			throw new Exception("The XPath string was written incorect - please verify...");
		}
		else if (element.getNodeType() != Node.ELEMENT_NODE)
		{
			throw new Exception("The input XPath should be an element");
		}
		else
			return element;
	}

	public void removeNode(String nodeString)
			throws Exception
	{
		Node node = XPATHHelper.getNode(document, nodeString);
		// The path must match a node that has a parent. Otherwise this throws a
		// NullPointerException.
		Node parent = node.getParentNode();
		parent.removeChild(node);
	}

	/**
	 * writes the updated XML file to the same file location loaded
	 */
	public void commit()
	{
		commit(fileName, null);
	}

	/**
	 * writes the updated XML file to the same file location loaded with the
	 * DOCTYPE given
	 */
	public void commitWithDTD(String doctypeSystem)
	{
		commit(fileName, doctypeSystem);
	}

	private void commit(String fileName, String doctypeSystem)
	{
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = null;

		try
		{
			// Configuration failures are caught and ignored; write failures are thrown as
			// RuntimeException.
			transformer = tFactory.newTransformer();
			if (doctypeSystem != null)
			{
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
			}

			transformer.setOutputProperty(OutputKeys.METHOD, "xml");

			// incorporate the charset into the output
			transformer.setOutputProperty(OutputKeys.ENCODING, getCharset());

			// incorporate indents
			String increment = getIndentation().getIndentationIncrement();
			// Indentation width comes from the length of the increment string. For example, an
			// increment of four spaces gives "4", and a null increment gives "2".
			String amount = "2"; // default
			if (increment != null)
				amount = Integer.toString(increment.length());

			// This output property is specific to the Apache/Xalan transformer. Other transformers
			// may ignore it.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", amount);

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		}
		catch (TransformerConfigurationException e)
		{
		}

		DOMSource source = new DOMSource(document);

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		FileOutputStream fileOutput = null;
		OutputStreamWriter osWriter = null;
		StreamResult result = null;

		try
		{
			try
			{
				// The output is built in memory first; the file is truncated only after the
				// transform has run.
				osWriter = new OutputStreamWriter(buffer, getCharset());
				result = new StreamResult(osWriter);
			}
			catch (UnsupportedEncodingException uee)
			{
				throw new RuntimeException("Unsupported charset: " + getCharset(), uee);
			}

			try
			{
				// If the transformer could not be created, the file is still opened and truncated,
				// but nothing is written to it.
				if (transformer != null)
					transformer.transform(source, result);
				osWriter.flush();
				fileOutput = new FileOutputStream(fileName);
				buffer.writeTo(fileOutput);
			}
			catch (TransformerException e)
			{
				throw new RuntimeException("Failed to save document: " + fileName, e);
			}
			catch (FileNotFoundException fnfe)
			{
				throw new RuntimeException("Cannot open file for writing: " + fileName, fnfe);
			}
			catch (IOException ioe)
			{
				throw new RuntimeException("Failed to save document: " + fileName, ioe);
			}
		}
		finally
		{
			// The in-memory writer is closed first, then the file stream.
			if (osWriter != null)
				try
				{
					osWriter.close();
				}
				catch (Throwable t)
				{
				}
			if (fileOutput != null)
				try
				{
					fileOutput.close();
				}
				catch (Throwable t)
				{
				}
		}
	}

	/**
	 * Returns the first child of a node, if it is found
	 *
	 * @param item - the input item/string of node
	 * @return The first child, or null if the node has none
	 */
	private Node getChild(String item)
			throws Exception
	{
		Node node = null;
		Node nodeAux = XPATHHelper.getNode(document, item);

		if (nodeAux == null)
			throw new Exception("The XPath string was written incorect - please verify..." + "[" + item + "]");
		else
		{
			// A matched node with no children returns null here rather than throwing. Callers then
			// fall back to handling the node itself.
			node = nodeAux.getFirstChild();
		}
		return node;
	}


}
