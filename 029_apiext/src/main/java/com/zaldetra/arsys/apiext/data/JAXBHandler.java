package com.zaldetra.arsys.apiext.data;

import java.io.File;
import java.io.PrintStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * General Purpose JAXB Handler
 */
public class JAXBHandler {
    
    // JAXBContext reference
    private JAXBContext jaxbContext = null;     
    // Unmarshaller reference
    private Unmarshaller unmarshaller = null;   
    // Marshaller reference
    private Marshaller marshaller = null;   
    // Target File
    private File targetFile = null;
    
    /**
     * Constructor
     */
    public JAXBHandler(String contextPath) throws Exception {
        // contextPath is a colon-separated list of packages, as JAXB expects. One marshaller and
        // one unmarshaller serve every call on this handler, and JAXB does not make them
        // thread-safe.
        try {
            jaxbContext = JAXBContext.newInstance(contextPath);
            // unmarshaller allows JAXB to consume XML to Objects
            unmarshaller = jaxbContext.createUnmarshaller();
            
            // marshaller allows JAXB to  produce XML from Objects
            marshaller = jaxbContext.createMarshaller();
            	            
        } catch (Exception e) {
            throw e;
        }
    }
    
    public Marshaller getMarshaller() {
    	return this.marshaller;
    }
    
    public Unmarshaller getUnMarshaller() {
    	return this.unmarshaller;
    }
    
    public JAXBContext getJAXBContext() {
    	return  this.jaxbContext;
    }
    
    public File getTargetFile() {
    	return this.targetFile;
    }
    
    public void setTargetFile(File f) {
    	this.targetFile = f;
    }
    
    /**
     *  Write Object to XML file
     * 
     * @param obj  Object
     * @throws Exception Exceptions
     */
    public void writeXML(Object obj) throws Exception {
        // targetFile must be set first. The stream is closed even when marshalling fails, which
        // can leave a partly written file.
        PrintStream console = null;
        try {
        	marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);               
            
            console = new PrintStream(targetFile);
            marshaller.marshal(obj, console);
  
        } catch (Exception e) {
            throw e;
        } finally {
            if (console != null) {
                console.close();
            }
        }
    }

    /**
     *  Return an Object from XML file
     * 
     * @param f XML Source
     * @return Object or Null
     * @throws Exception Exceptions    
     */
    public Object readXML(File f) throws Exception {
        // Reads through a SAX reader with external general entities, parameter entities and
        // external DTD loading turned off, so referenced files or URLs are not fetched. Namespace
        // awareness lets JAXB match elements to their bound classes.
        try {
        	// parse without resolving external entities
        	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        	parserFactory.setNamespaceAware(true);
        	parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
        	return unmarshaller.unmarshal(new SAXSource(xmlReader, new InputSource(f.toURI().toString())));
        } catch (Exception e) {
            throw e;
        }
    }
}
