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
import org.w3c.dom.NodeList;

/**
 * The XMLParser is a facility class for parsing XML (wrapping 
 * W3C dom parser).
 */
public class XMLParser
{
  /**
   * Default charset used only when writing. Parsing follows the file's own encoding declaration.
   */
  public static final String ISO_8859_1 = "ISO-8859-1";

  // Stores the file name of the XML
  private String fileName_;
  
  // The XML Document Object
  private Document document_;

  // The Indentation characteristics of the XML
  private Indentation indentation_;
  
  // charset is used to encode the file when committed ..
  private String charset_;

  /**
   * Constructor that gets as input the input file name
   */
  public XMLParser(String fileName) throws Exception
  {
    // Kept as the target path for commit.
    fileName_ = fileName;
    
    // Using standard xml parser to load the input xml file
    
    // Using factory get an instance of document builder     
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    // Block external entities in the parsed XML
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
    // parse using builder to get DOM representation of the XML file
    document_ = dbf.newDocumentBuilder().parse(new File(fileName));
    
    // Start with the default Indentation..
    indentation_ = new Indentation();
    
    // Default charset..
    charset_ = ISO_8859_1;
  }

  /**
   * Constructor that gets an File instance
   */
  public XMLParser(File file) throws Exception
  {
    // Get the file's absolute path
    fileName_ = file.getAbsolutePath();

    // Using standard xml parser to load the input xml file
    
    // Using factory get an instance of document builder     
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    // Block external entities in the parsed XML
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
    // parse using builder to get DOM representation of the XML file
    document_ = dbf.newDocumentBuilder().parse(file);
    
    // Start with the default Indentation..
    indentation_ = new Indentation();
    
    // Default charset..
    charset_ = ISO_8859_1;
  }
  
  /**
   * Constructor that gets a InputStream of the xml file
   */
  public XMLParser(InputStream file) throws Exception
  {
  	// no fileName
  	fileName_ = null;
    
    // Using standard xml parser to load the input xml file
    
    // Using factory get an instance of document builder     
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    // Block external entities in the parsed XML
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    
    // parse using builder to get DOM representation of the XML file
    document_ = dbf.newDocumentBuilder().parse(file);
    
    // Start with the default Indentation..
    indentation_ = new Indentation();
    
    // Default charset..
    charset_ = ISO_8859_1;
  }

  /**
   * Gets the Indentation object of the XML
   */
  public Indentation getIndentation()
  {
    // Returns the field itself, so changes made to it take effect at the next commit.
    return indentation_;
  }

  /**
   * Sets the Indentation object of the XML - usually not needed
   */
  public void setIndentation(Indentation indentation)
  {
    indentation_ = indentation;
  }
  
  /**
   * Gets the charset object of the XML 
   */
  public String getCharset()
  {
    return charset_;
  }

  /**
   * Sets the charset object of the XML 
   */
  public void setCharset(String charset)
  {
    // Takes effect at the next commit, for both the encoding declaration and the bytes written.
    // The name must be one that OutputStreamWriter accepts.
    charset_ = charset;
  }

  /**
   * Gets the list of nodes specified by the xpathString
   * 
   * @param xpathString A valid XPAth string
   * @return The node objects that match the search
   * @exception Exception thrown in case the xpath string was written incorrectly
   */
  public List<Node> getNodeList(String xpathString) throws Exception
  {
    // temporary list
    List<Node> nodeList = XPATHHelper.getNodes(document_, xpathString);

    // A null result is reported as a malformed expression. A non-null list, even an empty one, is
    // returned as is, so callers below can iterate without a null check.
    if (nodeList==null)
    {
      // Got a NULL value , this means the string was wrong
      throw new Exception("The XPath string was written incorect - please verify...[" + xpathString + "]");
    }
    
    // return node list
    return nodeList;
  }

  /**
   * Gets a list of strings representing the values of the nodes according to
   * the first child
   * 
   * @param xpathString
   *          node path
   * 
   * @return list of multiple string
   */
  public List<String> getNodesValue(String xpathString) throws Exception
  {
    List<String> entities = new ArrayList<String>();
    
    // getNodeList throws rather than returning null, so nodeList is never null below.
    List<Node> nodeList = getNodeList(xpathString);
       
    Iterator<Node> iter = nodeList.iterator();
    
    while (iter.hasNext())
    {
      // Get node...
      Node node = iter.next();
      
      // Get child nodes (connected to a text data)
      NodeList childsNodes = node.getChildNodes();
    
      // Get the first
      Node child = childsNodes.item(0);
      
      // May be null ??
      String tagValue = "";

      // A node with no children contributes "", so the result has exactly one entry per matched
      // node. If the first child is an element, its node value is null and null is added.
      if (child != null)
      {
        // now get its value
        tagValue = child.getNodeValue();
      }
      entities.add(tagValue);
    }
    return entities;
  }

  /**
   * Gets the values of a named attribute for a list of nodes that matched the
   * query path
   * 
   * @param xpathString
   *          node path
   * @param attributeName
   *          attribute name
   * 
   * @return list of multiple attribute strings
   */
  public List<String> getNodesAttributes(String xpathString, String attributeName)
      throws Exception
  {
    // Build empty list
    List<String> attributes = new ArrayList<String>();
    
    // Get all nodes
    List<Node> nodeList = getNodeList(xpathString);
       
    Iterator<Node> iter = nodeList.iterator();
    
    while (iter.hasNext())
    {
      // for every node
      Node node = iter.next();
      
      // Get Attribute
      Node attribute = node.getAttributes().getNamedItem(attributeName);
      String attributeValue = (attribute == null) ? null : attribute.getNodeValue();
      
      // add attribute to the list
      attributes.add(attributeValue);
    }

    return attributes;
  }

  /**
   * Gets the value of the node
   * 
   * @param xpathString
   *          node path
   * 
   * @return value
   */
  public String getNodeValue(String xpathString) throws Exception
  {
    // Get the first child
    Node child = getChild(xpathString);
    
    // Init to "" 
    String initalValue = new String("");

    if (child != null)
    {
      initalValue = child.getNodeValue();
    } 
    else
    {
      // The path must resolve to an element here, or the cast throws ClassCastException. Under DOM
      // an element's own node value is null, so a childless element returns null, not "".
      Element parent = (Element) XPATHHelper.getNode(document_, xpathString);
      initalValue = parent.getNodeValue();
    }
    return initalValue;
  }
  
  /**
   * Updates the nodes's value using a list of strings according to the first 
   * child as the text data. If the text data does not exist then it will create it  
   * using the strings list.
   * 
   * @param xpathString node path
   * @param values representing the new values
   */
  public void updateNodesValue(String xpathString, List<String> values)
      throws Exception
  {
    List<Node> nodeList = getNodeList(xpathString);
    
    Iterator<Node> iter = nodeList.iterator();
    
    int i=0;
    
    while (iter.hasNext())
    {
      // next node obj
      Node node = iter.next();
      
      // fetch value to modify
      String value = values.get(i);

      // Get its child nodes (link to the text data
      NodeList childsNodes = node.getChildNodes();
      
      // Take first
      Node child = childsNodes.item(0);
      
      // Only the first child is rewritten; any later text or element children stay as they are.
      if (child != null)
      {
        // Just modify the text data
        child.setNodeValue(value);
      } 
      else
      {
        // We have to set the text data for this node !!
        Element parent = (Element) node;

        // get the text data - may be null
        child = parent.getFirstChild();
        
        // set the new text
        parent.appendChild(document_.createTextNode(value));
      }
      // i advances once per node so each value stays paired with the node in the same list
      // position.
      i++;
    }
  }

  /**
   * Updates the node's value using a string according to the first 
   * child as the text data. If the text data does not exist then it will create it  
   * using the string.
   * 
   * @param xpathString list of node path e.g. custom_lm / custom_lm[@a=z] / custom_lm@abc
   * @param value new value
   */
  public void updateNodeValue(String xpathString, String value) throws Exception
  {
    // get the current child nodes
    Node child = getChild(xpathString);
    
    if (child != null)
    {
      // we can just overwrite the update value - just modifying the text
      child.setNodeValue(value);
    } 
    else
    {
      // we don't have any first child
      
      // Get the parent
      Node node = XPATHHelper.getNode(document_, xpathString);
      
      // Element and attribute matches are written. A match of any other node type is left
      // unchanged.
      if ( node.getNodeType() == Node.ELEMENT_NODE )
      {
        // Get its child nodes (link to the text data
        Element parent = (Element) node;

        // get the text data - may be null
        child = parent.getFirstChild();
        
        if ( child == null )
        {
          // append to the parent
          parent.appendChild(document_.createTextNode(value));
        }
        else
        {
          // just set the value
          child.setNodeValue(value);
        }
      }
      else if ( node.getNodeType() == Node.ATTRIBUTE_NODE )
      {
        // just overwrite the attribute..
        node.setNodeValue(value);
      }
    }
  }
  
  /**
   * Add an attribute name and value to the element found by the xpath string
   * 
   * @param xpathString Element path
   * @param name Attribute Name
   * @param value Attribute Value 
   * @exception Exception in case of incorrect input
   */
  public void addAttributeToElement(String xpathString, String name, String value)
      throws Exception
  {
    // Get the root
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    // A null match and a non-element are both rejected before the cast, so setAttribute only ever
    // runs on an Element.
    if (root == null)
    {
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // make sure this is an element
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input xpath should be an element");
    }

    // allowed - set the attribute
    ((Element) root).setAttribute(name, value);
  }

  /**
   * Adds an element to another element, where the new element has no value
   * and no attributes
   * 
   * @param xpathString The parent path
   * @param element The name of the element to add
   * @exception Exception in case incorrect input
   */
  public void addElementToElement(String xpathString, String element) throws Exception
  {
    // A null value means no text node is created, so the new element is empty.
    addElementToElement(xpathString, element, null);
  }
  
  /**
   * Adds an element to another element
   * 
   * @param xpathString The parent path
   * @param element The name of the element to add
   * @param value The text data of the new element
   * @exception Exception in case incorrect input
   */
  public void addElementToElement(String xpathString, String element, String value) throws Exception
  {
    // Get root by path
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    if (root == null)
    {
      // this is a parsing error in the xpath string
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // This must be an element
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    // Now create a new element
    Element item = document_.createElement(element);
    
    if (value != null)
    {
      // create text data for this new element
      item.appendChild(document_.createTextNode(value));
    }

    // append the new element to its parent.
    root.appendChild(item);   
  }

  /**
   * Adds an element to another element , also adds an attribute to the new element 
   * 
   * @param xpathString The parent path
   * @param element The name of the element to add
   * @param value The text data of the new element
   * @param attributeName
   * @param attributeValue
   * @exception Exception
   */
  public void addElementToElement(String xpathString, String element, String value, String attributeName, String attributeValue) throws Exception
  {
    // Get root by path
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    if (root == null)
    {
      // this is a parsing error in the xpath string
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // This must be an element
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    // Now create a new element
    Element item = document_.createElement(element);
    // The attribute and text are attached while the element is still detached; it enters the tree
    // only at the final appendChild.
    item.setAttribute(attributeName, attributeValue);
    
    if (value != null)
    {
      // create text data for this new element
      item.appendChild(document_.createTextNode(value));
    }

    // append the new element to its parent.
    root.appendChild(item);   
  }
  
  /**
   * Adds an element after the element
   * 
   * @param xpathString The path of the element to insert after
   * @param element The name of the element to add
   * @param value The text data of the new element
   * @exception Exception in case incorrect input
   */
  public void addElementAfterElement(String xpathString, String element, String value) throws Exception
  {
    // Get root by path
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    if (root == null)
    {
      // this is a parsing error in the xpath string
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // This must be an element
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    // Now create a new element
    Element item = document_.createElement(element);
    
    if (value != null)
    {
      // create text data for this new element
      item.appendChild(document_.createTextNode(value));
    }

    // insert the new element right after the found element.
    root.getParentNode().insertBefore(item,root.getNextSibling());
  }

  /**
   * Adds an element after the element , also adds an attribute to the new element 
   * 
   * @param xpathString The path of the element to insert after
   * @param element The name of the element to add
   * @param value The text data of the new element
   * @param attributeName
   * @param attributeValue
   * @exception Exception
   */
  public void addElementAfterElement(String xpathString, String element, String value, String attributeName, String attributeValue) throws Exception
  {
    // Get root by path
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    if (root == null)
    {
      // this is a parsing error in the xpath string
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // This must be an element
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    // Now create a new element
    Element item = document_.createElement(element);
    item.setAttribute(attributeName, attributeValue);

    if (value != null)
    {
      // create text data for this new element
      item.appendChild(document_.createTextNode(value));
    }

    // insert the new element right after the found element.
    root.getParentNode().insertBefore(item,root.getNextSibling());
  }
  /**
   * Add Node as a child to another node
   * 
   * @param xpathString
   * @param pnode
   *            to be added
   */
  public void appendNode(String xpathString, Node pnode) throws Exception
  {
    Node root = XPATHHelper.getNode(document_, xpathString);
    
    if (root == null)
    {
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // accept only nodes as elements
    if (root.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    // importNode with deep set to true copies pnode and its whole subtree into this document. A
    // node from another document cannot be appended directly; appendChild would throw
    // WRONG_DOCUMENT_ERR. pnode itself is left in its own document.
    Node tempNode = document_.importNode(pnode, true);

    root.appendChild(tempNode);
  }

  /**
   * Get Node according to provided xpath.
   * 
   * @param xpathString
   * @return Node -
   */
  public Node getNode(String xpathString) throws Exception
  {
    Node node = XPATHHelper.getNode(document_, xpathString);
    
    if (node == null)
    {
      throw new Exception("The XPath string was written incorect - please verify...");
    }

    // accept only elements
    if (node.getNodeType() != Node.ELEMENT_NODE)
    {
      throw new Exception("The input XPath should be an element");
    }

    return node;
  }

  /**
   * Remove Node according to provided xpath.
   * 
   * @param xpathString
   */
  public void removeNode(String xpathString) throws Exception
  {
    Node node = XPATHHelper.getNode(document_, xpathString);

    // The path must resolve to a node that has a parent. A null match makes this line throw
    // NullPointerException.
    node.getParentNode().removeChild(node);
  }

  /**
   * Commit - save the document back to its source ( use input file )
   */
  public void commit()
  {
    // Writes to the file name recorded at construction.
    commit(fileName_, null);
  }

  /**
   * Commit - save the document back to its source ( use input file ) with the given DTD
   */
  public void commitWithDTD(String dtdFile)
  {
    commit(fileName_, dtdFile);
  }
  
  /**
   * @param fileName - The file name to save
   * @param dtdFile - a valid dtd file name
   */
  private void commit(String fileName, String dtdFile)
  {
    // Now save it to disk
    TransformerFactory transformerFactory = TransformerFactory.newInstance();

    // Get Transformer
    Transformer transformer = null;
    
    try
    {
      // Try getting transformer..
      transformer = transformerFactory.newTransformer();
    
      if ( dtdFile != null )
      {
        // DOCTYPE_SYSTEM makes the transformer emit a DOCTYPE declaration naming dtdFile as its
        // system identifier. Without a dtdFile, no DOCTYPE is written.
        transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdFile);
      }
      
      // This is an xml file
      transformer.setOutputProperty(OutputKeys.METHOD, "xml");

      // Supported Charset
      transformer.setOutputProperty(OutputKeys.ENCODING, getCharset());
      
      // Indentation length
      String increment = getIndentation().getIndentationIncrement();
      
      // Default indentation is 2
      String indentAmount = "2";
      if (increment != null)
      {
        // The indent width is the length of the increment string. An increment of four spaces
        // gives "4", and a single tab gives "1". A null increment keeps the default of "2".
        indentAmount = Integer.toString(increment.length());
      }
      
      // Set indentation property
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", indentAmount);

      // Turn indentation on
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    
    }
    catch (TransformerConfigurationException tce)
    {
      // silently ignore this
    }

    // Build the document source
    DOMSource source = new DOMSource(document_);
    
    // Init file stream; the output is built in memory first
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    FileOutputStream fos = null;

    // Init new result stream 
    OutputStreamWriter osw = null;
    
    StreamResult result = null;
    
    try
    {
      try
      {
        // The writer uses the same charset that the ENCODING property declares, so the encoding
        // named in the written declaration matches the bytes on disk. A later setCharset changes
        // both together.
        osw = new OutputStreamWriter(buffer, getCharset());
        
        
        // use it as the source
        result = new StreamResult(osw);
      
      }
      catch (UnsupportedEncodingException uee)
      {
        throw new RuntimeException("Unsupported charset: " + getCharset(), uee);
      }
      
      try
      {
        // A null transformer means configuration failed above, so nothing is transformed.
        if (transformer != null)
        {
          // Now actually try and save it !!
          transformer.transform(source, result);
        }
        osw.flush();
        // The file is opened, and so truncated, only once the transform has run.
        fos = new FileOutputStream(fileName);
        buffer.writeTo(fos);
      }
      catch (TransformerException te)
      {
        throw new RuntimeException("Failed to save document: " + fileName, te);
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
      if ( osw != null )
      {
        try
        {
          // Close outputstream writer
          osw.close();
        }
        catch( Throwable t)
        {
          // No action / No worries
        }
      }
      
      if ( fos != null )
      {
        try
        {
          // Close filestream
          fos.close();
        }
        catch( Throwable t)
        {
          // No action / No worries
        }
      }
    }
  }

  // Get first Child
  private Node getChild(String xpathString) throws Exception
  {
    // A path that matches nothing throws with the path in the message. A match with no children
    // returns null, which callers take as "no text yet".
    Node child = null;
    Node node = null;
    
    node = XPATHHelper.getNode(document_, xpathString);
    
    if (node == null)
    {
      throw new Exception("The XPath string was written incorect - please verify...[" + xpathString + "]");
    }
    
    // get first child
    child = node.getFirstChild();
    
    return child;
  }
}
