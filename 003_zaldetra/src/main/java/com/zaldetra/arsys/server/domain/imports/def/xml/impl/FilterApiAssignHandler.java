/*
 * Builds one FilterApiResult from a filter API element. The service name and output index come
 * from end tags, while each INPUT_VALUE subtree is parsed by a nested AssignmentHandler whose
 * result arrives through setReturnValue and is added to a list. On stop the list is stored in the
 * result, which is then passed to the parent handler before the superclass stops.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.impl.FilterApiResultImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FilterApiAssignHandler extends
        AbstractContentHandler {
	/**
	 * Starts with null values and index 0; fields whose tags are absent keep these values.
	 */
	private FilterApiResult result = new FilterApiResultImpl(null, null, 0);
	private List<Assignment> listAssign = new ArrayList<Assignment>();
	
    public FilterApiAssignHandler(XMLTags tag,
            AbstractContentHandler parent, Attributes attributes) {
        super(tag, parent, attributes);
    }

    @Override
    public void setReturnValue(Object object) throws SAXException
    {
        // Each returned object is cast to Assignment and appended, so inputs keep document order.
        listAssign.add((Assignment) object);
    }
    
    @Override
    public void stopHandling() throws SAXException
    {
    	// The list must be attached before the result goes to the parent, since the parent gets
    	// the result only here.
    	result.setInputAssignList(listAssign);
    	getParent().setReturnValue(result);
    	super.stopHandling();
    }

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException 
	{
        if (getPrimaryElement().getName().equals(qName)) {
            stopHandling();
        }
        else if (XMLTags.SERVICE_NAME.getName().equals(qName)) {   
            result.setServiceName(getBuffer().toString());          
        }
        else if (XMLTags.VALUE_INDEX.getName().equals(qName)) {    
            // The text of the index tag is parsed as an integer to give the output index.
            result.setOutputIndex(parseInteger(getBuffer().toString()));         
        }         
        super.endElement(namespaceURI, localName, qName);
        setBuffer(null);		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException 
	{
        // Each INPUT_VALUE gets its own nested handler with this handler as parent, which is how
        // its assignment reaches setReturnValue.
        if (XMLTags.INPUT_VALUE.getName().equals(qName)) {
            AbstractContentHandler handler =
                new AssignmentHandler(XMLTags.INPUT_VALUE, this, atts);
            handler.startHandling();
        }
        super.startElement(namespaceURI, localName, qName, atts);		
	}
    
}
