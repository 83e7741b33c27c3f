package com.zaldetra.arsys.artools.arobjectremover;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Class to parse xml file to get object names and types.
 * 
 */
public class XMLDataReader implements IDataReader{

	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Shared by every instance. Each call resets it and SaxHandler appends to it, so the list
	 * returned belongs to the latest call.
	 */
	public static List<ARServerObject> objectList = null;

	/**
	 * SaxHandler reads this when it is constructed, so it must be set before the handler is
	 * created.
	 */
	public static String state;	
	
	@Override
	public List<ARServerObject> parseInput(String inputFile, String dState) throws ARToolsException {

		objectList = null;
		// An empty state means "all". An unknown state is only logged, and null is returned.
		if(dState.equals(""))
			dState = "all";

		// Parse the input only if the state type is valid
		if (dState.equalsIgnoreCase("different") || dState.equalsIgnoreCase("same") || 
				dState.equalsIgnoreCase("missing") || dState.equalsIgnoreCase("all")) {
			try {
				XMLDataReader.state = dState;
				SAXParserFactory spf;
				spf = SAXParserFactory.newInstance();
				// Do not resolve external entities or DTDs
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser sp = spf.newSAXParser();
				DefaultHandler xr = new SaxHandler();				
				// Allocated before parsing because endElement adds to it directly.
				objectList = new ArrayList<ARServerObject>();
				sp.parse(inputFile, xr);

			} catch (Exception e) {
				logger.error("File not found or wrong file format :" + inputFile);	
				throw new ARToolsException(e.getMessage());
			}
		}else
			logger.info("No such state in XML input file. Try 'different, same, missing or all'");
		
		return objectList;
	}
	
	@Override
	public List<ARServerObject> parseInput(String inputText) throws ARToolsException{
		throw new UnsupportedOperationException("This operation is not supported for XMLInput");
	}
	
	
	/*
	 *  
	 *  Private class SaxHandler to handle all the xml interactions.
	 */
	private final static class SaxHandler extends DefaultHandler {
		
		private String objectName = "";
		private String objectType = "";
		private String objectParent = "";
		/**
		 * Captured once per handler from the static state.
		 */
		String diffState = XMLDataReader.state;		
		
		/**
		 * An object is taken when its state attribute equals the requested state, and any object
		 * is taken when the state is "all". Fields and VUIs are identified by id, other types by
		 * name. Under "different", fields and VUIs get no name and so are skipped.
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			
			// An "objects" element sets the type, and for fields and VUIs the parent form, used by
			// each following "object" child.
			if (qName.equals("objects")) {				
				objectType = attrs.getValue("type");
				if(objectType.equalsIgnoreCase("active link guide") ||
						objectType.equalsIgnoreCase("filter guide") ||
						objectType.equalsIgnoreCase("application") ||
						objectType.equalsIgnoreCase("packing list")	||
						objectType.equalsIgnoreCase("web service")	){					
					objectType = ARObjectType.AR_OBJECT_CONTAINER.toObjectName();
				}

				if(objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||
						objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName())){
					objectParent = attrs.getValue("source-parent");
				}				
    			
			} else if (qName.equals("object") 
					&& attrs.getValue("state").equalsIgnoreCase(diffState) ){
				// Check for the right state type as specified by the user 
				if(objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||
						objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName())){ 
					//object type field & vui id hold the field id
					if(diffState.equalsIgnoreCase("different")){
						// object name will not be retrieved for this case
						objectName = "";
					}else{
						objectName = attrs.getValue("id");
						
					}
				} else{
					//to get all other object types 
					objectName = attrs.getValue("name");
				}
					
			}else if(qName.equals("object") && diffState.equalsIgnoreCase("all")) {
				// Check for the right state type as specified by the user 								
				if(objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||
						objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName())){ 
					//object type field & vui id hold the field id
					objectName = attrs.getValue("id");
				}				
				else{
					//to get all other object types 
					objectName = attrs.getValue("name");
				}				
			}					
		}

		/**
		 * Given an object name, add it to the global variable list
		 */		
		@Override
		public void endElement(String uri, String localName, String qName) {
				
			// Closing a field or VUI group switches the current type to form.
			if (qName.equals("objects") && 
					(objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||
							objectType.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName()))){ 				
				objectType = ARObjectType.AR_OBJECT_FORM.toObjectName();
			}
			else if (qName.equals("object") && !objectName.equals("") )    {
				// Only objects whose name was set in startElement are added.
				ARServerObject sObject = new ARServerObject();			
				sObject.setObjectName(objectName);
				sObject.setObjectType(objectType);			
				sObject.setParentName(objectParent);
				objectList.add(sObject);
				
				logger.info("Object="+sObject.objectName+" "+sObject.objectType);
				// Clearing the name stops a following object whose state does not match from being
				// added under this name.
				objectName = "";
			}
		} // end endElement()
		
	} //end class SaxHandler 

} //end class XMLDataReader
