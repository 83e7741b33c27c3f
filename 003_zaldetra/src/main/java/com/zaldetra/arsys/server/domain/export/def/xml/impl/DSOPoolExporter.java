/*
 * Turns one DSOPool into an XML element in a DOM Document and appends it under a parent element
 * the caller supplies. exportDSOPool builds the pool element, then adds its children in a fixed
 * order: the name, the optional metadata from addCommonNodes, any parsed object properties, then
 * enabled, thread count, connection, default pool, polling and polling interval. Each small
 * create*Node helper returns a detached tag holding one text child, so exportDSOPool decides where
 * it goes. The finished element joins the parent only after every child has been added.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DSOPoolExporter extends EBOExporter
{
    public DSOPoolExporter(Document document)
    {
		super(document);
	}
    
    /**
     * Generate a DSOPool node in the document and add to the parent Element.
     * @param parentElement Element to contain this DSOPool node
     * @param dsoPool DSOPool to generate document node for
     * @throws ARException if the object properties cannot be converted
     */
    public void exportDSOPool(Element parentElement, DSOPool dsoPool) throws ARException   {
        // The pool element is fully built before it is attached at the end, so an ARException from
        // the object properties leaves parentElement untouched.
        Element poolElement = createObjectNode(XMLTags.DISTRIBUTED_POOL.getName(), null, XMLTags.DSO_SCHEMA_FILE.getName());

        Element name = createElement(XMLTags.DISTRIBUTED_POOL_NAME);
        // The name is written without any check, unlike the owner and help text in addCommonNodes,
        // which are skipped when blank.
        name.appendChild(createTextNode(dsoPool.getName()));
        poolElement.appendChild(name);

        addCommonNodes(poolElement, dsoPool);
        // The encoded properties string is parsed by EBOExporter; a null or empty string, or one
        // that parses to an empty map, adds no node.
        addObjectPropertiesNode(poolElement, dsoPool.getObjectProperties());

        // These six settings are written for every pool whatever their values; booleans become the
        // text true or false, and numbers become decimal text, so a polling interval of 30 gives
        // the text 30.
        poolElement.appendChild(createEnabledNode(dsoPool.isEnabled()));
        poolElement.appendChild(createThreadCountNode(dsoPool.getThreadCount()));
        poolElement.appendChild(createConnectionNode(dsoPool.getConnection()));
        poolElement.appendChild(createDefaultPoolNode(dsoPool.isDefaultPool()));
        poolElement.appendChild(createPollingNode(dsoPool.isPolling()));
        poolElement.appendChild(createPollingIntervalNode(dsoPool.getPollingInterval()));

        parentElement.appendChild(poolElement);
    }

    /**
     * Each create*Node helper below returns a detached element with a single text child and leaves
     * its placement to exportDSOPool.
     */
    private Element createPollingIntervalNode(int pollingInterval) {
        Element result = createElement(XMLTags.POLLING_INTERVAL);
        result.appendChild(createTextNode(Integer.toString(pollingInterval)));
        return result;
    }

    private Element createPollingNode(boolean polling) {
        Element result = createElement(XMLTags.POLLING);
        result.appendChild(createTextNode((polling ? "true" : "false")));
        return result;
    }

    private Element createDefaultPoolNode(boolean defaultPool) {
        Element result = createElement(XMLTags.DEFAULT_POOL);
        result.appendChild(createTextNode((defaultPool ? "true" : "false")));
        return result;
    }

    /**
     * The connection string is written as given, with no empty check.
     */
    private Element createConnectionNode(String connection) {
        Element result = createElement(XMLTags.CONNECTION);
        result.appendChild(createTextNode(connection));
        return result;
    }
    
    private Element createThreadCountNode(int threadCount) {
        Element result = createElement(XMLTags.THREAD_COUNT);
        result.appendChild(createTextNode(Integer.toString(threadCount)));
        return result;
    }
    
    /**
     * Add the common nodes from the Distributed Pool to the node.
     * @param parentElement Distributed Pool node
     * @param dsoPool Distributed Pool being exported
     */
    protected void addCommonNodes(Element parentElement, DSOPool dsoPool) {
        // Owner and last-changed-by are written only when they are non-null and non-empty, so an
        // owner of "" adds no OWNER tag at all.
        if ((dsoPool.getOwner() != null) && (dsoPool.getOwner().length() > 0)) {
            Element owner = createElement(XMLTags.OWNER);
            owner.appendChild(createTextNode(dsoPool.getOwner()));
            parentElement.appendChild(owner);
        }

        if ((dsoPool.getLastChangedBy() != null) && (dsoPool.getLastChangedBy().length() > 0)) {
            Element lastModifiedBy = createElement(XMLTags.LAST_MODIFIED_BY);
            lastModifiedBy.appendChild(createTextNode(dsoPool.getLastChangedBy()));
            parentElement.appendChild(lastModifiedBy);
        }

        // The update time only has to be non-null, and dateToString formats it into text.
        if (dsoPool.getLastUpdateTime() != null) {
            Element modifiedDate = createElement(XMLTags.MODIFIED_DATE);
            modifiedDate.appendChild(createTextNode(dateToString(dsoPool.getLastUpdateTime())));
            parentElement.appendChild(modifiedDate);   
        }

        // Diary entries are handed to addDiaryNode only when the list has at least one entry.
        if ((dsoPool.getDiary() != null) && (dsoPool.getDiary().size() > 0)) {
            addDiaryNode(parentElement, dsoPool.getDiary());
        }

        // Help text is added last, under HELP_TEXT, and again only when it is non-empty.
        if ((dsoPool.getHelpText() != null) && (dsoPool.getHelpText().length() > 0)) {
            Element modifiedDate = createElement(XMLTags.HELP_TEXT);
            modifiedDate.appendChild(createTextNode(dsoPool.getHelpText()));
            parentElement.appendChild(modifiedDate);   
        }
    }
}
