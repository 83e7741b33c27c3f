/*
 * Keeps a flashboard definition's JAXB model P in step with its XML, which is stored either as
 * small definition text or as a big attachment. getDefinitionProperties parses that XML into P on
 * first use, taking the small text first and the attachment otherwise.
 * updateDefinitionForPropertiesChanges goes the other way: it marshals P under the subclass's root
 * element back into the small text. setName and setGUID load the model before passing the new
 * value into it, so the model and the entry fields agree. Permissions are stored as a string of
 * group ids separated by semicolons. A flag records whether the last parse or marshal succeeded,
 * and all instances share one JAXBContext that is built lazily.
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.PermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.server.domain.ebo.dvd.impl.DataVisualizationDefinitionImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 *
 * BaseFlashboard is the fundamental component in creating Flashboards/Alarms/Variables server side.
 *
 * BaseFlashboard has a field (properties) containing the JAXB object which acts as the underlying definition for the Flashboard/Alarm/Variable.
 * This property is created using the method definitionPropertiesFromData.
 *
 */
abstract public class BaseFlashboard<P> extends DataVisualizationDefinitionImpl {

    private static final long serialVersionUID = 5418325272905719058L;
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseFlashboard.class);
    /* The properties associated with this (default) class.
     */
    public final static String FB_DVD_DESCRIP = "Flashboard Module Definition";
    public final static String FB_DVM_NAME = "Flashboard";
    public final static String FB_SUBTYPE_FLASHBOARD = "FLASHBOARD";
    public final static String FB_SUBTYPE_ALARM = "ALARM";
    public final static String FB_SUBTYPE_VARIABLE = "VARIABLE";
    /**
     * The JAXB context is built from this package path, and the same context is used for both
     * parsing and marshalling.
     */
    private static final String JAXB_CONTEXT_URI = "com.zaldetra.arsys.server.domain.ebo";
    /**
     * Created by whichever parse or marshal first finds it null, then reused by every instance.
     */
    private static JAXBContext jxbContext;
    /**
     * Set by every successful parse or marshal and cleared by a failed one; the constructor starts
     * it as true.
     */
    private boolean xmlValid;
    /**
     * Not serialized. After deserialization it is null and gets rebuilt from the stored definition
     * on first access.
     */
    protected transient P properties;


    /**
     * The class encapsulating properties for the specific implementation
     */
    abstract protected Class<P> getPropertiesClass();
    
    /**
     * The name of the root element for the specific implementation
     */
    abstract protected String getPropertiesRootElementName();

    /**
     * Adds any optional properties to the definition data model to
     * avoid NPEs.
     */
    abstract protected void bulletProofDefinitionProperties(P model);

    /**
     * Prepares the data model for storage
     */
    abstract protected void cleanDefinitionProperties(P model);

    abstract protected void setNameInProperties(String name);

    abstract protected void setGUIDInProperties(String guid);

    /**
     * A new definition has no XML yet, so it counts as valid until a parse or marshal fails.
     */
    public BaseFlashboard() {
        setContainsValidXMLData(true);
    }

    /**
     * Writes all changes made to the properties back into the small definition as XML.
     */
    public void updateDefinitionForPropertiesChanges() {
        // The subclass cleans the model before marshalling, so the stored XML is the cleaned form.
        cleanDefinitionProperties(properties);
        String xml = getXMLFromDataModel(properties);
        // Only the small definition is written; because definitionPropertiesFromData reads the
        // small text first, this XML wins over any older attachment.
        this.setDefintionSmall(xml );
    }
    
    /**
     * Returns the properties associated with this definition, parsing them from the
     * stored definition data first if they have not been loaded yet.
     */
    public P getDefinitionProperties() {
        // Lazy loading happens when a small definition or a non-empty big attachment exists.
        // Without either, properties stays null here, and bulletProofDefinitionProperties is
        // called with null.
        if ((properties == null) && propertiesDataAvailable()) {
             properties = definitionPropertiesFromData(this);
        }
        // This runs on every call, including when properties were already loaded, so subclasses
        // can fill in optional parts each time.
        bulletProofDefinitionProperties(properties);
        return properties;
    }


    public void setGUIDForSavingOnServer() {
        // %S upper-cases the random UUID and the braces wrap it, so "3f2a…" becomes "{3F2A…}".
        String newGUID = getNewGUID();
        // Goes through the overridden setGUID, so the new GUID also reaches the loaded model.
        setGUID(newGUID);

    }


    /**
     * Returns all permissions as a Collection of PermissionItem objects holding the group ids. Returns
     * an empty Collection if not found.
     */
    public Collection<PermissionItem<PermissionLevel>> getPermissions() {
        String groupsAndRoles = this.getGroupsRoles();
        return parseGroupsAndRolesIntoPermissions(groupsAndRoles);
    }


    @Override
    public void setName(String name) {
        super.setName(name);
        // The model is loaded first so the name is not lost: subclasses ignore setNameInProperties
        // while properties is null, and a later lazy load would bring back the stored name.
        if (properties == null && propertiesDataAvailable()) {
             properties = definitionPropertiesFromData(this);
        }
        setNameInProperties(name);
    }

    @Override
    public void setGUID(String guid) {
        super.setGUID(guid);
        // Loads the stored model before the GUID is written into it, for the same reason as in
        // setName.
        if (properties == null && propertiesDataAvailable()) {
             properties = definitionPropertiesFromData(this);
        }
        setGUIDInProperties(guid);
    }


    public void setPermissions(Collection<PermissionItem<PermissionLevel>> permissions)  {
        String groupsAndRoles = mapPermissionsIntoGroupAndRoles(permissions);
        this.setGroupsRoles(groupsAndRoles );
    }

    protected P definitionPropertiesFromData(DataVisualizationDefinitionImpl definitionData) throws RuntimeException {
        P dataModel = null;
        String xml = definitionData.getDefintionSmall();
        // A null or empty small definition falls back to the big attachment decoded as text.
        if ((xml == null) || (xml.length() == 0)) {
            AttachmentValue attachment = definitionData.getDefinitionBig();
            xml = getStringAttachmentData(attachment);
            // Neither source has text; callers that check propertiesDataAvailable first avoid
            // this, because that check needs content in one of them.
            if ((xml == null) || (xml.length() == 0)) 
                throw new RuntimeException("No Flashboard definition data!");
        }
        dataModel = getDataModelFromXML(xml);
        return dataModel;
    }

    protected void definitionDataFromModel(P dataModel) {
        // This does the same as updateDefinitionForPropertiesChanges but for a model passed in; it
        // leaves the properties field untouched.
        cleanDefinitionProperties(dataModel);
        String xml = getXMLFromDataModel(dataModel);
        this.setDefintionSmall(xml);
    }

    protected String getNewGUID() {
        return String.format("{%S}", UUID.randomUUID().toString());
    }

    protected Source getXMLSource(String xmlDoc) throws SAXException, ParserConfigurationException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        XmlSecurityUtil.addXXEFlags(factory);
        //prevents XXE
        SAXParser saxParser = factory.newSAXParser();
        XMLReader xmlReader = saxParser.getXMLReader();
        // Parsing through a SAXSource makes JAXB read with this configured reader instead of
        // building its own parser.
        Source src = new SAXSource(xmlReader, new InputSource(new StringReader(xmlDoc)));
        return src;
    }
    
    private boolean propertiesDataAvailable() {
        String xml = getDefintionSmall();
        AttachmentValue big = getDefinitionBig();
        // Example: small "" with a 0-byte attachment gives false; small null with a 10-byte
        // attachment gives true.
        return ((xml != null) && (xml.length() > 0))
                || ((big != null) && (big.getValue() != null) && (big.getValue().length > 0));
    }

    private P getDataModelFromXML(String xmlDoc) throws RuntimeException {
        P dataModel = null;
        try {
             if (jxbContext == null) jxbContext = JAXBContext.newInstance(JAXB_CONTEXT_URI);
             Unmarshaller parser = jxbContext.createUnmarshaller();
             Source src = getXMLSource(xmlDoc);
             // Any exception, including an unmarshal result that is not a JAXBElement, clears the
             // valid flag and is rethrown as InvalidDataException.
             dataModel = ((JAXBElement<P>)parser.unmarshal(src)).getValue();
             this.setContainsValidXMLData(true);
        } catch (Exception e) {
            this.setContainsValidXMLData(false);
            throw new InvalidDataException("Can not parse XML definition, may contain invalid data.", e);
        }
        return dataModel;
    }

    private String getXMLFromDataModel(P dataModel){
        StringWriter writer = new StringWriter();
        try {
            if (jxbContext == null) jxbContext = JAXBContext.newInstance(JAXB_CONTEXT_URI);
            Marshaller generator  = jxbContext.createMarshaller();
            // The model type has no XML root annotation of its own, so it is wrapped in a
            // JAXBElement under the subclass's root name, with no namespace.
            QName name = new QName(getPropertiesRootElementName());
            Class<P> type = getPropertiesClass();
            JAXBElement<P> root = new JAXBElement<P>(name, type, dataModel);
            generator.marshal(root, writer);
            this.setContainsValidXMLData(true);
         } catch (JAXBException e) {
             this.setContainsValidXMLData(false);
             throw new InvalidDataException("Can not map object into its XML definition, may contain invalid data.", e);
         }
        return writer.toString();
    }

    private Collection<PermissionItem<PermissionLevel>> parseGroupsAndRolesIntoPermissions(String groupsAndRoles) {
        Collection<PermissionItem<PermissionLevel>> permissions = new ArrayList<>();
        if (groupsAndRoles == null) return permissions;
        String[] tokens;
        // Example: "12;;abc;7" yields ids 12 and 7; the empty token is skipped by the length check
        // and "abc" by the ignored NumberFormatException.
        tokens = groupsAndRoles.split(";");
        for (String token : tokens) {
            if ((token == null) || (token.length() == 0)) continue;
            try {
                int id = Integer.parseInt(token);
                PermissionItemImpl<PermissionLevel> permission = new PermissionItemImpl<>();
                permission.setGroupId(id);
                permissions.add(permission);
            } catch (NumberFormatException e) {
            }
        }
        return permissions;
    }

    private String mapPermissionsIntoGroupAndRoles(Collection<PermissionItem<PermissionLevel>> permissions) {
        // A null collection maps to "", which parses back to an empty collection.
        if (permissions == null) return "";
        StringBuilder groupAndRoles = new StringBuilder();
        for (PermissionItem<PermissionLevel> permission : permissions) {
            // Example: groups 12 and 7 give "12;7;". Only group ids are stored, so permission
            // levels do not survive a round trip.
            groupAndRoles.append(permission.getGroupId());
            groupAndRoles.append(";");
        }
        return groupAndRoles.toString();
    }
    
    private String getStringAttachmentData(AttachmentValue attachment){
        if (attachment == null) return null;
        StringBuilder builder = new StringBuilder();
        ByteArrayInputStream is = new ByteArrayInputStream(attachment.getValue());
        // No charset is given, so the bytes are decoded with the platform's default charset.
        InputStreamReader reader = new InputStreamReader(is);

        try {
            char[] buf = new char[1024];
            int count;
            while ((count = reader.read(buf)) > -1) {
                builder.append(buf, 0, count);
            }
            reader.close();
        } catch (IOException e) {
            // A read failure is logged and null is returned, which definitionPropertiesFromData
            // reports as "No Flashboard definition data!".
            LOGGER.error(e.getMessage());
            return null;
        }

        return builder.toString();
    }
    
    public boolean getContainsValidXMLData(){
        return xmlValid;
    }

    public void setContainsValidXMLData(boolean state){
        xmlValid = state;
    }

    /**
     * Unchecked, so parse and marshal failures pass up through getters and setters without being
     * declared.
     */
    public static class InvalidDataException extends  RuntimeException {
        private static final long serialVersionUID = 0L;

        public InvalidDataException(String message) {
             super (message);
        }

        public InvalidDataException(String message, Throwable cause) {
             super (message,cause);
        }
    }
}
