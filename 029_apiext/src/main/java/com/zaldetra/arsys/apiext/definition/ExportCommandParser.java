/*
 * Converts a DefinitionOptions selection of definition items to and from XML files. Writing builds
 * a DOM tree with an exportset root, one group element per item type and item or view children,
 * then serializes it indented to a file. Reading runs a SAX parse with this object as the handler,
 * so startElement and endElement add DefinitionItemData entries to the same options object. Two
 * input shapes are recognised, an export set and a packing list, chosen by flags that the root
 * element sets. currentType is shared between the two callbacks, and isExport must be set by
 * populateFromFile before parsing starts.
 */
package com.zaldetra.arsys.apiext.definition;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ExportCommandParser extends DefaultHandler {
	/**
	 * Used only to warn, during import, about related objects that are added as stand-alone items.
	 */
	private static Logger logger = Logger.getLogger("com.zaldetra.arsys.api.definition");
	/**
	 * Element and attribute names for the export-set format; the reader matches the exportset root
	 * and reads the name and related attributes.
	 */
	private static final String ELEM_EXPORT_SET = "exportset";
	private static final String ATTRIB_TYPE = "type";
	private static final String ELEM_VIEW = "view";
	private static final String ELEM_SUB_ITEM = "subItem";
	private static final String ELEM_ITEM = "item";
	private static final String ATTRIB_VIEW_TYPE = "viewType";
	private static final String ATTRIB_VIEW_ID = "viewId";
	private static final String ATTRIB_FORM = "form";
	private static final String ATTRIB_LABEL = "label";
	private static final String ATTRIB_LOCALE = "locale";
	private static final String ATTRIB_LOCKED = "locked";
	private static final String ATTRIB_RELATED = "related";
	private static final String ATTRIB_NAME = "name";
	private static final String ATTRIB_ID = "id";
	private static final String ELEM_ITEMTYPE = "itemTtype";
	// Packing List file constants
	
	private static final String ELEM_PL_PACKINGLIST_ROOT = "packinglist";
	/**
	 * In each pair, the "-list" name is a container and the other is the per-object element;
	 * startElement matches only some per-object names and passes over containers without adding
	 * anything.
	 */
	private static final String ELEM_PL_FORMSLIST = "forms-list";
	private static final String ELEM_PL_FORMS = "forms";
	private static final String ELEM_PL_ACTIVELINKSLIST = "active-links-list";
	private static final String ELEM_PL_ACTIVELINKS = "active-links";
	private static final String ELEM_PL_FILTERSLIST = "filters-list";
	private static final String ELEM_PL_FILTERS = "filters";
	private static final String ELEM_PL_ESCALATIONSLIST = "esclations-list";
	private static final String ELEM_PL_ESCALATIONS = "esclations";
	private static final String ELEM_PL_ACTIVELINKGUIDESLIST = "active-link-guides-list";
	private static final String ELEM_PL_ACTIVELINKGUIDES = "active-link-guides";
	private static final String ELEM_PL_FILTERGUIDESLIST = "filter-guides-list";
	private static final String ELEM_PL_FILTERGUIDES = "filter-guides";
	private static final String ELEM_PL_APPLICATIONSLIST = "applications-list";
	private static final String ELEM_PL_APPLICATIONS = "applications";
	private static final String ELEM_PL_PACKINGLISTSLIST = "packing-lists-list";
	private static final String ELEM_PL_PACKINGLISTS = "packing-lists";
	private static final String ELEM_PL_MENUSLIST = "menus-list";
	private static final String ELEM_PL_MENUS = "menus";
	private static final String ELEM_PL_GROUPSLIST = "groups-list";
	private static final String ELEM_PL_GROUPS = "groups";
	private static final String ELEM_PL_DSOMAPSLIST = "distributed-mappings-list";
	private static final String ELEM_PL_DSOMAPS = "distributed-mappings";
	private static final String ELEM_PL_DSOPOOLSLIST = "distributed-pools-list";
	private static final String ELEM_PL_DSOPOOLS = "distributed-pools";
	private static final String ELEM_PL_WEBSERVICESLIST = "web-services-list";
	private static final String ELEM_PL_WEBSERVICES = "web-services";
	
	/**
	 * Closing this element ends the current type scope in endElement.
	 */
	private static final String ELEM_TYPE = "type";
	
	/**
	 * Written as the version attribute on the exportset root.
	 */
	private static final String VERSION_NUMBER = "1";
	private static final String ATTRIB_VERSION = "version";
	/**
	 * Read by exportDataToXML and filled by startElement, so one instance serves both directions.
	 */
	private DefinitionOptions options = null;
	/**
	 * Non-null only between a type start tag and its end tag; object elements count only while it
	 * is set.
	 */
	private DefinitionItemType currentType = null;
	/**
	 * These two flags are set by the root element name and are not cleared anywhere in this class.
	 */
	private boolean packingList = false;
	private boolean exportSet = false;;
	/**
	 * Set per parse; when false, related objects trigger a warning.
	 */
	private boolean isExport = false;;
	public ExportCommandParser(DefinitionOptions options){
		this.options = options;
	}
	/**
	 * Returns null when there are no options. Otherwise, for example, a FORM entry holding one
	 * item "X" with sub-items a and b gives an exportset root with version 1, one group with the
	 * FORM constant as its id, and inside it an item element with two subItem children.
	 */
	public Document exportDataToXML() throws ParserConfigurationException{
		if (options == null)
			return null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder = factory.newDocumentBuilder();
	    Document doc = builder.newDocument();
	
	    Element root = doc.createElement(ELEM_EXPORT_SET);
	    root.setAttribute(ATTRIB_VERSION, VERSION_NUMBER);
	    doc.appendChild(root);
	    Map<DefinitionItemType,List<BaseItemData>> items = options.getItems();
	    // Group order follows the key iteration order of the returned map.
	    for (DefinitionItemType type : items.keySet()){
	    	Element typeElement = doc.createElement(ELEM_ITEMTYPE);
	    	typeElement.setAttribute(ATTRIB_ID, Integer.toString(type.getConstant()));
	    	root.appendChild(typeElement);
	    	List<BaseItemData> list = items.get(type);
	    	for (BaseItemData baseItemData : list){
	    		// Only these two subclasses are written; other BaseItemData entries add nothing to
	    		// their group.
	    		if (baseItemData instanceof DefinitionItemData){
	    		   DefinitionItemData item = (DefinitionItemData) baseItemData;
	    		   Element itemElement = doc.createElement(ELEM_ITEM);
	    		   itemElement.setAttribute(ATTRIB_TYPE, Integer.toString(item.getType().getConstant()));
	    		   itemElement.setAttribute(ATTRIB_NAME, item.getName());
	    		   itemElement.setAttribute(ATTRIB_RELATED, item.getRelated().toString());
	    		   itemElement.setAttribute(ATTRIB_LOCKED, Boolean.toString(item.isLocked()));
	    		   // A null or empty sub-item list yields an item element with no children.
	    		   if ((item.getSubItems() != null) && (item.getSubItems().size() > 0)){
	    			   for (String subItemName : item.getSubItems()){
	    				   Element subItem = doc.createElement(ELEM_SUB_ITEM);
	    				   subItem.setAttribute(ATTRIB_NAME, subItemName);
	    				   itemElement.appendChild(subItem);
	    			   }
	    		   }
	    		   typeElement.appendChild(itemElement);
	    		}else if (baseItemData instanceof ViewItemData){
	    			ViewItemData view = (ViewItemData) baseItemData;
	    			Element viewElement = doc.createElement(ELEM_VIEW);
		    		   viewElement.setAttribute(ATTRIB_NAME, view.getName());
		    		   viewElement.setAttribute(ATTRIB_LOCALE, view.getLocale());
		    		   viewElement.setAttribute(ATTRIB_LABEL, view.getLabel());
		    		   viewElement.setAttribute(ATTRIB_FORM, view.getForm());
		    		   viewElement.setAttribute(ATTRIB_VIEW_ID, Integer.toString(view.getViewId()));
		    		   viewElement.setAttribute(ATTRIB_VIEW_TYPE, Integer.toString(view.getVuiType()));
		    		   typeElement.appendChild(viewElement);
	    		}
	    	}
	    }
	    return doc;
   }
	
	/**
	 * Parse, configuration and I/O errors are printed and swallowed, so the method returns
	 * normally and any items added before the failure stay in options.
	 */
	public void populateFromFile( File file, boolean isExport){
		this.isExport = isExport;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			// Do not resolve external entities or DTDs from the parsed file
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The parser is created after the features are set so that it picks them up.
			parser = factory.newSAXParser();
			// Passing this as the handler routes every element to startElement and endElement
			// below.
			parser.parse(file, this);
		} catch (SAXException se){
			 se.printStackTrace();
		} catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
	}
   
	
    @Override
    public void startElement(String uri, String localName,String qName, 
                Attributes attributes) throws SAXException {
    	// The root name decides the format; once a flag is set, every later element is checked
    	// against it.
    	if (qName.equals(ELEM_PL_PACKINGLIST_ROOT))
    		packingList = true;
    	else if (qName.equals(ELEM_EXPORT_SET))
    		exportSet = true;
    	if (exportSet){
    		if (qName.equals("type"))
    			currentType = DefinitionItemType.valueOf(attributes.getValue(ATTRIB_NAME));
    		// Object elements outside a type element are ignored.
    		if ((currentType != null) && (qName.equals("object"))){
    			RelatedType related = RelatedType.valueOf(attributes.getValue(ATTRIB_RELATED));
    			String name = attributes.getValue(ATTRIB_NAME);
    			options.add(new DefinitionItemData(currentType,name, related));
    			// On import the object is still added with its related value; only the warning is
    			// skipped for exports and for NONE.
    			if (! isExport){
    				if ((!related.equals(RelatedType.NONE)) && (logger.isEnabledFor(Level.WARN)))
        				logger.warn(MessageFormat.format("Importing related objects is not supported. {0} {1} will be imported as a stand alone object.", currentType.getTypeName(), name));
    			}
    		}
    	}
    	// Each matched element adds one item with RelatedType.NONE, named by its name attribute.
    	// For example, a forms element named F1 adds a FORM item F1. If the attribute is absent,
    	// getValue returns null and that null becomes the name.
    	if (packingList){
    		String name = attributes.getValue(ATTRIB_NAME);
    		if (qName.equals(ELEM_PL_ACTIVELINKGUIDES))
    			options.add(new DefinitionItemData(DefinitionItemType.ACTIVE_LINK_GUIDE, name, RelatedType.NONE));
    		if (qName.equals(ELEM_PL_ACTIVELINKS))
    			options.add(new DefinitionItemData(DefinitionItemType.ACTIVE_LINK, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_APPLICATIONS))
    			options.add(new DefinitionItemData(DefinitionItemType.APPLICATION, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_DSOMAPS))
    			options.add(new DefinitionItemData(DefinitionItemType.DISTRIBUTED_MAPPING, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_DSOPOOLS))
    			options.add(new DefinitionItemData(DefinitionItemType.DISTRIBUTED_POOL, name, RelatedType.NONE));
            if (qName.equals(ELEM_PL_ESCALATIONS))
    			options.add(new DefinitionItemData(DefinitionItemType.ESCALATION, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_FILTERGUIDES))
   			   options.add(new DefinitionItemData(DefinitionItemType.FILTER_GUIDE, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_FILTERS))
   			   options.add(new DefinitionItemData(DefinitionItemType.FILTER, name, RelatedType.NONE));
        	if (qName.equals(ELEM_PL_FORMS))
   			   options.add(new DefinitionItemData(DefinitionItemType.FORM, name, RelatedType.NONE));
            if (qName.equals(ELEM_PL_MENUS))
        	   options.add(new DefinitionItemData(DefinitionItemType.MENU, name, RelatedType.NONE));
            if (qName.equals(ELEM_PL_PACKINGLISTS))
            	options.add(new DefinitionItemData(DefinitionItemType.PACKING_LIST, name, RelatedType.NONE));
            if (qName.equals(ELEM_PL_WEBSERVICES))
            	options.add(new DefinitionItemData(DefinitionItemType.WEB_SERVICE, name, RelatedType.NONE));
    	}
	}
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing here stops objects after the closing tag from being filed under the previous
        // type.
        if (qName.equals( ELEM_TYPE))
        	currentType = null;
    }	
	/**
	 * Returns early when the argument is null; the document itself is built from the options
	 * passed to the constructor.
	 */
	public void exportDataToFile(String fileLocation, DefinitionOptions options){
		if (options == null)
			return;
        try {
			Document doc = exportDataToXML();
			// A null document writes nothing and does not create the file.
			if (doc != null){
	            // Indenting puts each nested element on its own line.
	            OutputFormat format = new OutputFormat(doc);
	            format.setIndenting(true);
	            FileOutputStream out = new FileOutputStream(new File(fileLocation));
	            try {
	                XMLSerializer serializer = new XMLSerializer(out, format);
	                serializer.serialize(doc);
	            } finally {
	                // Closed in finally so the file handle is released even when serialization
	                // throws.
	                out.close();
	            }
			}
		} catch (Exception e) {
			// Any failure is printed to standard output and not rethrown, so the caller cannot
			// tell whether the file was written.
			System.out.println(e);
		}
	
	}
}
