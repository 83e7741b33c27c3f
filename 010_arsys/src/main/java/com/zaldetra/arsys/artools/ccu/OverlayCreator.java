/*
 * Applies a diff report to the server: added objects become custom objects (or, in prefix/suffix
 * mode, overlays of their base objects without the prefix or suffix), and modified objects get
 * overlays. createOverlayOrCustom first moves field and view groups out of the first addition
 * entry into their own entries and records the names of added active links, filters and
 * escalations. It then walks every customization and sends each object group to markAsCustom or
 * createOverlay. Both record each failed object in one shared DOM document, which
 * writeInclusionList saves only when some step failed. View field entries are gathered into a
 * per-form, per-view map and written last by updateViewOverlay as each view overlay's field list.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ArchiveInfo;
import com.zaldetra.arsys.api.AuditInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OverlaidInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.jaxb.Customization;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.Level;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OverlayCreator {
        
    private static ARLogger logger = ARLogger.getLogger("artools");

    /**
     * Its customization list is edited in place by createOverlayOrCustom, which removes field and
     * view groups from the first addition entry and appends them as new entries.
     */
    private DiffReport diffReport;
    /**
     * Asked only in prefix/suffix mode, for the prefix or suffix of an added object's name.
     */
    private ObjectNameChecker objNameChecker = null;

    /**
     * Holds the failed-object tree, obj-list > inclusion-list > objs (type) > obj (key). It
     * accepts a single root element, so a second call to createOverlayOrCustom on the same
     * instance would throw at doc.appendChild.
     */
    private Document doc = null;
          
    // Names of added objects keyed by overlay type
    private Map<Integer, Map<String, Object>> extensionMap = new LinkedHashMap<Integer, Map<String, Object>>();
    /**
     * Form name, then view id, then the field ids to list on that view overlay, in the order they
     * were read.
     */
    private Map<String, Map<Integer, List<Integer>>> viewFieldOverlayMap = new LinkedHashMap<String, Map<Integer, List<Integer>>>();
    
    
    /**
     * Never null after construction; a missing command reference entry becomes false.
     */
    private Boolean prefixSuffixMode;
    
    private static final String ELEM_OBJ_LIST = "obj-list";
    private static final String ELEM_INCL_LIST = "inclusion-list";
    private static final String ELEM_OBJS = "objs";
    private static final String ELEM_OBJ = "obj";
    private static final String ATTRIB_TYPE = "type";
    private static final String ATTRIB_KEY = "key";
    
    /**
     * Reads the prefix/suffix flag from cmdRef and creates the empty DOM document for failures.
     * ParserConfigurationException can only come from building that document.
     */
    public OverlayCreator(ARCommandReference cmdRef, DiffReport diffReport) 
                                                throws ParserConfigurationException {
        
        this.diffReport = diffReport;
        
        objNameChecker = new ObjectNameChecker();    
        
        prefixSuffixMode = (Boolean)cmdRef.getCommandReference(CCUCmdReferenceKey.PREFIXSUFFIXMODE.toString());
        if(prefixSuffixMode == null) {
            prefixSuffixMode = Boolean.FALSE; 
        }
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        doc = docBuilder.newDocument();
    }   
    
    /**
     * This method creates custom objects/overlay according to the diff report, and 
     * writes an inclusion file with the objects that failed when any operation failed. 
     * 
     * NOTE - View Fields are also applied through the field lists of the view overlays.
     * @return - true on success, false otherwise.
     * @throws IOException
     * @throws ARException
     * @throws ARToolsException
     */
    public boolean createOverlayOrCustom() throws IOException, ARException, ARToolsException {
        // The connection comes from the command reference singleton. All work below runs on the
        // admin RPC queue, and the default queue is restored only once updateViewOverlay has
        // returned normally.
        ARServerUser user = (ARServerUser) ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CONNECTION.toString());
        user.useAdminRpcQueue();
        
        List<Customization> customsList = diffReport.getCustomization();
        // Preprocessing to take out field and view objects from 'addition'
        for (Customization customization:customsList) {
            // Only the first customization of type "addition" is preprocessed. The break below
            // ends this loop right after that entry, so the Customization entries appended to
            // customsList are picked up by the main loop.
            if(customization.getType().equals("addition")) {
                int objsCount = customization.getObjects().size();
                for(int i=0; i<objsCount; i++) {
                    Objects objs = customization.getObjects().get(i);
                    List<ServerObject> serverObjects = objs.getServerObject();
                    if(objs.getType().equals(ObjectInfoType.FIELD.toString()) ||
                        objs.getType().equals(ObjectInfoType.VIEW.toString())) {
                                                
                        // Removing index i shifts the next group down into slot i, so i and
                        // objsCount are both lowered. For example, with [Form, Field, Filter],
                        // removing Field at 1 moves Filter to 1, and i returns to 1 on the next
                        // pass.
                        customization.getObjects().remove(i);
                        --i;
                        --objsCount;
                        Customization addition = new Customization();
                        // The new type is the object type name followed by "addition", so the
                        // later type.contains("addition") test still routes it to markAsCustom.
                        addition.setType(objs.getType() + "addition");
                        addition.getObjects().add(objs);
                        customsList.add(addition);
                        continue;
                    } else if (objs.getType().equals(ObjectInfoType.ACTIVE_LINK.toString())) {
                        // Prepare Active Link directory
                        extensionMap.put(new Integer(6), new LinkedHashMap<String, Object>());
                        Map<String, Object> alInfoMap = extensionMap.get(new Integer(6));
                        for (ServerObject serverObject:serverObjects) {
                            alInfoMap.put(serverObject.getKey(), null);
                        }
                    } else if (objs.getType().equals(ObjectInfoType.FILTER.toString()) ) {
                        // Prepare Filter directory
                        extensionMap.put(new Integer(5), new LinkedHashMap<String, Object>());
                        Map<String, Object> filterInfoMap = extensionMap.get(new Integer(5));
                        for (ServerObject serverObject:serverObjects) {
                            filterInfoMap.put(serverObject.getKey(), null);
                        }
                    } else if (objs.getType().equals(ObjectInfoType.ESCALATION.toString()) ) {
                        // Prepare Escalation directory
                        extensionMap.put(new Integer(9), new LinkedHashMap<String, Object>());
                        Map<String, Object> escInfoMap = extensionMap.get(new Integer(9));
                        for (ServerObject serverObject:serverObjects) {
                            escInfoMap.put(serverObject.getKey(), null);
                        }
                    }
                }
                // Stops after the first addition entry, so any later addition entries are not
                // split or recorded in extensionMap.
                break;
            } 
        }
        
        // Combined with &= over all groups, so one failed group makes the matching flag false for
        // the rest of the run.
        boolean customOk = true;
        boolean overlayOk = true;
        
        Element objListElem = doc.createElement(ELEM_OBJ_LIST);
        doc.appendChild(objListElem);

        Element inclusionListElem = doc.createElement(ELEM_INCL_LIST);
        objListElem.appendChild(inclusionListElem);
        Element objsElem = null;
        for (Iterator<Customization> customizationItr = customsList.iterator(); customizationItr.hasNext();) {
            Customization customization = customizationItr.next();
            String type = customization.getType();
            int overlayType = 0;
            // In prefix/suffix mode, modification entries are skipped whole, so no overlays are
            // created; only additions are handled.
            if(prefixSuffixMode && type.equals("modification")) {
                continue;
            }
            List<Objects> objectsList = customization.getObjects();
            for (int i=0; i<objectsList.size(); i++) {
                Objects objects = objectsList.get(i);
                overlayType = 0;
                // A fresh objs element per group. It is attached to the inclusion list only if
                // markAsCustom or createOverlay appended failed objects to it.
                objsElem = doc.createElement(ELEM_OBJS);
                // Each object type maps to the overlay type code sent to the server: form 1, field
                // 15, view 14, active link 6, filter 5, escalation 9, menu 8, guides, web
                // services, packing lists and applications 12, image 17. In prefix/suffix mode,
                // forms, fields, views, menus, the type-12 group and images are skipped.
                if (objects.getType().equals(ObjectInfoType.FORM.toString()) ) {
                    if(prefixSuffixMode) {
                        // Form overlay cant be created at present in prefix/suffix mode
                        continue;
                    }
                    overlayType = 1;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.FORM.toString());
                } else if (objects.getType().equals(ObjectInfoType.FIELD.toString())) {
                    if(prefixSuffixMode) {
                        // Field operation cant be created at present in prefix/suffix mode
                        continue;
                    }
                    overlayType = 15;
                    // Field and view groups are labelled FORM because markAsCustom and
                    // createOverlay nest their failures under an obj element keyed by the form
                    // name.
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.FORM.toString());
                } else if (objects.getType().equals(ObjectInfoType.VIEW.toString())) {
                    if(prefixSuffixMode) {
                        // View operation cant be created at present in prefix/suffix mode
                        continue;
                    }
                    overlayType = 14;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.FORM.toString());
                } else if (objects.getType().equals(ObjectInfoType.ACTIVE_LINK.toString()) ) {
                    overlayType = 6;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.ACTIVE_LINK.toString());
                } else if (objects.getType().equals(ObjectInfoType.FILTER.toString()) ) {
                    overlayType = 5;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.FILTER.toString());
                } else if (objects.getType().equals(ObjectInfoType.ESCALATION.toString()) ) {
                    overlayType = 9;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.ESCALATION.toString());
                } else if (objects.getType().equals(ObjectInfoType.MENU.toString()) ) {
                    if(prefixSuffixMode) {
                        // Menu operation cant be created at present in prefix/suffix mode
                        continue;
                    }
                    overlayType = 8;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.MENU.toString());
                } else if (objects.getType().equals(ObjectInfoType.ACTIVE_LINK_GUIDE.toString()) ||
                            objects.getType().equals(ObjectInfoType.FILTER_GUIDE.toString()) ||
                            objects.getType().equals(ObjectInfoType.WEB_SERVICE.toString()) || 
                            objects.getType().equals(ObjectInfoType.PACKING_LIST.toString()) || 
                            objects.getType().equals(ObjectInfoType.APPLICATION.toString())) {
                    if(prefixSuffixMode) {
                        continue;
                    }
                    overlayType = 12;
                    objsElem.setAttribute(ATTRIB_TYPE, objects.getType());
                } else if (objects.getType().equals(ObjectInfoType.IMAGE.toString()) ) {
                    if(prefixSuffixMode) {
                        continue;
                    }
                    overlayType = 17;
                    objsElem.setAttribute(ATTRIB_TYPE, ObjectInfoType.IMAGE.toString());
                } else if (objects.getType().equals(ObjectInfoType.VIEWFIELD.toString()) ) {
                    // View field groups are only collected here. overlayType stays 0 and their
                    // objs element gets no type attribute, as with any type not matched above.
                    addViewFieldOverlay(objects);
                }
                
                List<ServerObject> serverObjects = objects.getServerObject();
                // Both overlay groups are reset to "1" before every group is processed.
                user.setDesignOverlayGroup("1");
                user.setOverlayGroup("1");
                // Matches both the original "addition" entry and the entries split off during
                // preprocessing, whose types end in "addition".
                if (type.contains("addition") && !objects.getType().equals(ObjectInfoType.VIEWFIELD.toString())) {
                    logger.info(MessageFormat.format("Started custom object creation for {0}.", objects.getType()+'s'));
                    customOk &= markAsCustom(user, serverObjects, overlayType, objsElem);
                    if(objsElem.hasChildNodes()) {
                        inclusionListElem.appendChild(objsElem);
                    }
                    logger.info(MessageFormat.format("Completed custom object creation for {0}.", objects.getType()+'s'));
                } else if (type.equals("modification") && !objects.getType().equals("View Field")) {
                    logger.info(MessageFormat.format("Started overlay object creation for {0}.", objects.getType()+'s'));
                    overlayOk &= createOverlay(user, serverObjects, overlayType, objsElem);
                    if(objsElem.hasChildNodes()) {
                        inclusionListElem.appendChild(objsElem);
                    }
                    logger.info(MessageFormat.format("Completed overlay object creation for {0}.", objects.getType()+'s'));
                }
            }
        }
        
        // Update view Overlays
        updateViewOverlay(user);
        user.useDefaultRpcQueue();
        // Failures inside updateViewOverlay are only logged and do not change this result. The
        // inclusion file is written only when a custom or overlay step failed.
        if(customOk && overlayOk) {
            return true;
        } 
        logger.info("Overlay mode operation completed with error(s)");
        writeInclusionList();
        return false;
    }
    
    /**
     * Runs once after all groups, so each view overlay gets the full list gathered from every view
     * field group. For each form and view id it reads the view, stores the ids as property 60067
     * and saves the view. An ARException for one view is logged and the loop goes on to the next.
     */
    private void updateViewOverlay(ARServerUser user) {
        // Set the collected field ids as the field list property (60067) of each view overlay.
        user.setOverlayGroup("1");
        user.setDesignOverlayGroup("1");
        View viewOverlay = null;
        List<Integer> fieldIds = null;
        Map<Integer, List<Integer>> viewFieldMap = null;
        if(viewFieldOverlayMap != null && !viewFieldOverlayMap.isEmpty()) {
            Set<String> formList = viewFieldOverlayMap.keySet();
            for (String forName:formList) {
                viewFieldMap = viewFieldOverlayMap.get(forName);
                if(viewFieldMap == null || viewFieldMap.isEmpty()) {
                    continue;
                }
                Set<Integer> vuiList = viewFieldMap.keySet();
                for (Integer vui:vuiList) {
                    try {
                        viewOverlay = user.getView(forName, vui);
                        logger.info("Before setting viewOverlay - " + forName + " : " + vui);
                        fieldIds = viewFieldMap.get(vui);
                        // Turns the list's toString into a semicolon list with a trailing
                        // semicolon. For example, [536870913, 536870914] becomes "536870913,
                        // 536870914", then "536870913; 536870914", then "536870913;536870914",
                        // then "536870913;536870914;".
                        String fieldList = fieldIds.toString().replaceAll("\\[", "").replaceAll("\\]", "").replaceAll(",", ";").replaceAll(" ", "").concat(";");
                        
                        ObjectPropertyMap objPropMap = viewOverlay.getObjectProperties();
                        Value value = new Value(fieldList);
                        // Replaces any value already held under 60067 with only the ids collected
                        // in this run.
                        objPropMap.put(60067, value);
                        viewOverlay.setObjectProperties(objPropMap);
                        
                        user.setView(viewOverlay);
                        logger.info("Set view object property - " +  60067 + " to - " + fieldList);
                    } catch (ARException arEx) {
                        // Log exception
                        logger.info("Could not set field list on view overlay - " + forName + " : " + vui + " " + arEx);
                    }
                }
            }
        }
    }
        
    
    /**
     * Adds each unskipped view field entry's field id to viewFieldOverlayMap under its form and
     * view id, creating the inner map and list on first use.
     */
    private void addViewFieldOverlay(Objects viewFlds) {
        StringTokenizer st = null;
        List<ServerObject> objList = viewFlds.getServerObject();
        String viewFldKey = null;
        String formName = null;
        Integer vId = null;
        Integer fldId = null;
        
        Map<Integer, List<Integer>> viewFieldMap = null;
        List<Integer> fieldList = null;
        for(ServerObject servObj : objList) {
            if(servObj.isSkip()) {
                continue;
            }
            viewFldKey = servObj.getKey();  
            // Formname|+|vuiId|+|fieldId
            st = new StringTokenizer(viewFldKey, "+|+");
            
            // A key that does not split into exactly three tokens is ignored, including a form
            // name that itself contains '+' or '|'.
            if(st.countTokens() != 3) {
                continue;
            }
            
            formName = st.nextToken();
            // A non-numeric view or field id throws NumberFormatException, which is not caught in
            // this method.
            vId = new Integer(st.nextToken());
            fldId = new Integer(st.nextToken());
            logger.info("ViewOverlay will be updated with Field - " + formName + " : " + vId + " : " + fldId);
            
            viewFieldMap = null;
            if(viewFieldOverlayMap.containsKey(formName)) {
                viewFieldMap = viewFieldOverlayMap.get(formName);
            } else {
                viewFieldMap = new LinkedHashMap<Integer, List<Integer>>();
                viewFieldOverlayMap.put(formName, viewFieldMap);
            }
            
            fieldList = null;
            if(viewFieldMap.containsKey(vId)) {
                fieldList = viewFieldMap.get(vId);
            } else {
                fieldList = new LinkedList<Integer>();
                viewFieldMap.put(vId, fieldList);
            }
            
            // Duplicate field ids are kept, and the insertion order is the order written to the
            // view.
            fieldList.add(fldId);
        }
    }
    
    /**
     * This method marks the given serverobjects as custom objects, or in prefix/suffix mode
     * converts them into overlays of the objects without prefix/suffix.
     * @param user
     * @param serverObjects
     * @param overLayType
     * @param objsElem
     * @return
     */
    private boolean markAsCustom(ARServerUser user, 
                                    List<ServerObject> serverObjects, 
                                    int overLayType, 
                                    Element objsElem) {
        boolean custOk = true;
        
        OverlaidInfo overlaidInfo = null;
        // One OverlaidInfo is reused for every object in the group. The type is set once, and the
        // name or the form and id are overwritten for each object.
        overlaidInfo = new OverlaidInfo();
        overlaidInfo.setObjType(overLayType);
        Element inclListElem = null;
        Element formObjsElem = null;
        String existingFldListForm = null;
        for (ServerObject serverObject: serverObjects) {            
            // The overlay state is copied into a nullable Integer; null means no state was
            // reported and the object is processed.
            Integer state = serverObject.getOverlayState() == null ? null : Integer.valueOf(serverObject.getOverlayState().intValue());
            // Objects in overlay state 2 or 3, or marked to skip, are not processed.
            if(state != null && (state.intValue() == 2 || state.intValue() == 3) || serverObject.isSkip()) {
                continue;
            }
            // 15 = field, 14 = view
            if(overLayType == 15 || overLayType == 14) {
                // Fields and views are identified by parent form and numeric id. A non-numeric key
                // throws NumberFormatException, which is not caught here.
                overlaidInfo.setFormName(serverObject.getParent());
                overlaidInfo.setId(Integer.parseInt(serverObject.getKey()));
            } else {
                overlaidInfo.setName(serverObject.getKey());
            }
            OverlaidInfo existingOvrlInfo = null;
            boolean allowOperation = true; // false when the name without prefix/suffix is itself an added object
            if(prefixSuffixMode) {
                // Only applicable for Extension Objects (AL = 6 / Filter = 5 / Esc = 9)
                if( overLayType != 6 &&
                    overLayType != 5 &&
                    overLayType != 9 
                ) {
                    // Any other type returns at its first unskipped object, with nothing created
                    // and true returned.
                    return custOk;
                }
                // The prefix is checked first; the suffix is used only when there is no prefix.
                String prefix = objNameChecker.hasPrefix(serverObject.getKey());
                String suffix = objNameChecker.hasSuffix(serverObject.getKey());
                
                if(prefix != null && prefix.length()>0) {
                    existingOvrlInfo = new OverlaidInfo();
                    existingOvrlInfo.setObjType(overLayType);
                    // Strips the prefix from the front. For example, the key "XX_Approve" with
                    // prefix "XX_" gives the base name "Approve".
                    existingOvrlInfo.setName(serverObject.getKey().substring(prefix.length()));
                } else if(suffix != null && suffix.length()>0) {
                    existingOvrlInfo = new OverlaidInfo();
                    existingOvrlInfo.setObjType(overLayType);
                    // Strips the suffix from the end. For example, the key "Approve_XX" with
                    // suffix "_XX" gives "Approve" (10 minus 3 characters).
                    existingOvrlInfo.setName(serverObject.getKey().substring(0, serverObject.getKey().length()-suffix.length()));
                } else {
                    // A name with neither a prefix nor a suffix is passed over entirely in this
                    // mode, so it is not even made a custom object.
                    continue;
                }
                // Convert to an overlay of the base object only if that object is disabled,
                // has no value in property 90015 and is not itself an added object.
                if(existingOvrlInfo != null) {
                    // basicOp is whether the base object is enabled; omt is its property 90015
                    // value, 0 if absent.
                    boolean basicOp = false;
                    int omt = 0;
                    try {
                        switch(overLayType) {
                            case 5:
                                Filter filter = ARObjectHelper.getFilterOnServer(user, existingOvrlInfo.getName());
                                basicOp = filter.isEnable();
                                ObjectPropertyMap propMap = filter.getProperties();
                                if(propMap != null && propMap.containsKey(90015)) {
                                    omt = propMap.get(90015).getIntValue();
                                }
                                // Base names that are themselves in this diff's added list were
                                // stored in extensionMap during preprocessing.
                                if(extensionMap.get(new Integer(5)).containsKey(existingOvrlInfo.getName())) {
                                    allowOperation = false;
                                }
                                break;
                            case 6:
                                ActiveLink al = ARObjectHelper.getActivelinkOnServer(user, existingOvrlInfo.getName());
                                basicOp = al.isEnable();
                                ObjectPropertyMap propMap2 = al.getProperties();
                                if(propMap2 != null && propMap2.containsKey(90015)) {
                                    omt = propMap2.get(90015).getIntValue();
                                }
                                if(extensionMap.get(new Integer(6)).containsKey(existingOvrlInfo.getName())) {
                                    allowOperation = false;
                                }
                                break;
                            case 9:
                                Escalation esc = ARObjectHelper.getEscalationOnServer(user, existingOvrlInfo.getName());
                                basicOp = esc.isEnable();
                                ObjectPropertyMap propMap3 = esc.getProperties();
                                if(propMap3 != null && propMap3.containsKey(90015)) {
                                    omt = propMap3.get(90015).getIntValue();
                                }
                                if(extensionMap.get(new Integer(9)).containsKey(existingOvrlInfo.getName())) {
                                    allowOperation = false;
                                }
                                break;
                            default:
                                basicOp = true;
                                break;
                        }
                        // Any disqualifier drops the base, so the object is created as a plain
                        // custom object instead.
                        if(basicOp || (omt > 0) || !allowOperation)
                            existingOvrlInfo = null;
                    } catch (ARException ae) {
                        // If the base cannot be read (for example, it does not exist), the object
                        // also falls back to a plain custom object.
                        existingOvrlInfo = null;
                    }
                }                            
            }
            logger.info("Processing added object : " + overlaidInfo);
            try {
                inclListElem = null;
                // With existingOvrlInfo null this creates a custom object; otherwise the added
                // object becomes an overlay of the named base object.
                user.createOverlayFromObject(existingOvrlInfo, overlaidInfo);
                if(existingOvrlInfo == null) {
                    logger.info("Created custom object : " + overlaidInfo.getName());
                }else {
                    logger.info("In this run with prefix/suffix option " + serverObject.getKey() + " is converted as an overlay of - " + existingOvrlInfo.getName() + " after removing prefix/suffix");
                }
            } catch (ARException ae) {
                custOk = false;
                StringBuilder objNameWithParent  = new StringBuilder();
                objNameWithParent.append("'"+ serverObject.getKey()+"'");
                // Other object types get one obj element per failure, directly under the group's
                // objs element.
                if(overLayType != 15 && overLayType != 14) {
                    inclListElem = doc.createElement(ELEM_OBJ);
                    inclListElem.setAttribute(ATTRIB_KEY, serverObject.getKey());
                    objsElem.appendChild(inclListElem);
                } else {
                    objNameWithParent.append(" on form '" +serverObject.getParent()+ "'");
                    // Field and view failures are grouped by form. Consecutive failures on the
                    // same form share one obj/objs pair, but a form that reappears after another
                    // form starts a new pair. For example, failures on A, A, B, A give three form
                    // groups.
                    if(existingFldListForm == null || 
                        !existingFldListForm.equals(serverObject.getParent())) {
                        // Insert next obj-list Elem
                        inclListElem = doc.createElement(ELEM_OBJ);
                        inclListElem.setAttribute(ATTRIB_KEY, serverObject.getParent());
                        objsElem.appendChild(inclListElem);
                        
                        formObjsElem = doc.createElement(ELEM_OBJS);
                        formObjsElem.setAttribute(ATTRIB_TYPE, overLayType==15?ObjectInfoType.FIELD.toString():ObjectInfoType.VIEW.toString());
                        inclListElem.appendChild(formObjsElem);
                        
                        existingFldListForm = serverObject.getParent();
                    }
                    inclListElem = doc.createElement(ELEM_OBJ);
                    inclListElem.setAttribute(ATTRIB_KEY, serverObject.getKey());
                    formObjsElem.appendChild(inclListElem);
                }
                logger.error(MessageFormat.format("Error occurred in converting custom object for {0} : ", objNameWithParent.toString()) , ae);
            }            
        }
                
        return custOk;
    }
    
    /**
     * This method creates the overlays for given serverobjects.
     * @param user
     * @param serverObjects
     * @param overLayType
     * @param objsElem
     * @return
     */
    private boolean createOverlay(ARServerUser user, 
                                    List<ServerObject> serverObjects, 
                                    int overLayType, 
                                    Element objsElem) {
        // Same reuse of a single OverlaidInfo and the same failure-recording layout as
        // markAsCustom, but the server call is createOverlay and the masks depend on the object.
        boolean ovrlOk = true;
        OverlaidInfo overlaidInfo = null;
        overlaidInfo = new OverlaidInfo();
        overlaidInfo.setObjType(overLayType);
        Element inclListElem = null;
        Element formObjsElem = null;
        String existingFldListForm = null;
        for (ServerObject serverObject:serverObjects) {            
            if(serverObject.isSkip()) {
                continue;
            }
            // States 1 and -1 are skipped; a null state and all other values are processed.
            if(serverObject.getOverlayState()!= null) {
                int state = serverObject.getOverlayState().intValue();
                if(state == 1 || state==-1) {
                    continue;
                }
            }        
            try {
                switch(overLayType) {
                    case 1:
                        overlaidInfo.setName(serverObject.getKey());
                        // The form is read from the server to pick masks by form type: type 1
                        // inherits nothing and appends 4, and types 2 to 5 inherit 4 and append
                        // nothing.
                        Form form = user.getForm(serverObject.getKey());
                        int formType = form.getFormType();
                        // Granular overlay masks depend on the form type
                        switch(formType) {
                            case 1:
                                overlaidInfo.setInheritMask(0);
                                overlaidInfo.setAppendMask(4);
                                logger.info("Granular overlay masks set for Form : Type - " + formType + " , Name - " + serverObject.getName());
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                overlaidInfo.setInheritMask(4);
                                overlaidInfo.setAppendMask(0);
                                logger.info("Granular overlay masks set for Form : Type - " + formType + " , Name - " + serverObject.getName());
                                break;
                        }
                        logger.info("Creating overlay of - " + serverObject.getKey());
                        break;
                    case 14:
                        overlaidInfo.setFormName(serverObject.getParent());
                        overlaidInfo.setId(Integer.parseInt(serverObject.getKey()));
                        logger.info("Creating overlay of View - " + serverObject.getName() + " : " + serverObject.getKey());
                        break;
                    case 15:
                        overlaidInfo.setFormName(serverObject.getParent());
                        overlaidInfo.setId(Integer.parseInt(serverObject.getKey()));
                        
                        // For fields, the masks depend on the parent form's type, which is refined
                        // below from its audit and archive settings.
                        Form formObj = user.getForm(serverObject.getParent());
                        int formObjType = formObj.getFormType();
                        AuditInfo auInfo = formObj.getAuditInfo();
                        ArchiveInfo arInfo = formObj.getArchiveInfo();
                        // A non-blank audit form name with audit style 0 or 3 marks the form as
                        // type 6.
                        if(auInfo != null && auInfo.getAuditForm() != null && auInfo.getAuditForm().trim().length() > 0) {
                            // AuditForm (audit styles 0 and 3)
                            if(auInfo.getAuditStyle() == 0 || auInfo.getAuditStyle() == 3) {
                                formObjType = 6;
                            }
                        }
                        // Checked after the audit test, so archiving wins. A form with audit style
                        // 0 and an archive source ends up as type 7.
                        if(arInfo != null && arInfo.getArchiveFrom() != null && arInfo.getArchiveFrom().trim().length() > 0) {
                            // ArchiveForm
                            formObjType = 7;
                        }
                        // Inherit masks by form kind: regular 0, join 1, audit 9, archive 8; the
                        // append mask is always 0 for fields.
                        switch(formObjType) {
                            case 1:
                                overlaidInfo.setInheritMask(0);
                                overlaidInfo.setAppendMask(0);
                                logger.info("Granular overlay masks set for Field on Regular Form - " + overlaidInfo.getFormName() + " , Field - " + overlaidInfo.getId());
                                break;
                            case 2:
                                overlaidInfo.setInheritMask(1);
                                overlaidInfo.setAppendMask(0);
                                logger.info("Granular overlay masks set for Field on Join Form - " + overlaidInfo.getFormName() + " , Field - " + overlaidInfo.getId());
                                break;
                            case 6:
                                overlaidInfo.setInheritMask(9);
                                overlaidInfo.setAppendMask(0);
                                logger.info("Granular overlay masks set for Field on Audit Form - " + overlaidInfo.getFormName() + " , Field - " + overlaidInfo.getId());
                                break;
                            case 7:
                                overlaidInfo.setInheritMask(8);
                                overlaidInfo.setAppendMask(0);
                                logger.info("Granular overlay masks set for Field on Archive Form - " + overlaidInfo.getFormName() + " , Field - " + overlaidInfo.getId());
                                break;
                            default:
                                overlaidInfo.setInheritMask(0);
                                overlaidInfo.setAppendMask(0);
                                break;
                        }
                        
                        logger.info("Creating overlay of Field - " + serverObject.getName() + " : " + serverObject.getKey());
                        break;
                    default:
                        // Other types, views aside, are named by key with both masks 0.
                        overlaidInfo.setName(serverObject.getKey());
                        overlaidInfo.setInheritMask(0);
                        overlaidInfo.setAppendMask(0);
                        logger.info("Creating overlay of Object Type - " + overLayType + ", Name - " + serverObject.getKey());
                        break;
                }
            
                user.createOverlay(overlaidInfo);
            } catch (ARException arEx) {
                StringBuilder objNameWithParent  = new StringBuilder();
                objNameWithParent.append("'"+ serverObject.getKey()+"'");
                
                if( overLayType == 15 || 
                    overLayType == 14) {
                    objNameWithParent.append(" on form '" +serverObject.getParent()+ "'");
                }
                
                // 8856: overlay already exists
                if( arEx.getLastStatus().get(0).getMessageNum() == 8856L) {
                    // log message for same.
                    if(logger.isEnabledFor(Level.WARN)) {
                        logger.warn(
                                    MessageFormat.format(
                                        "Skipping the object as overlay already exists : {0}" , objNameWithParent.toString()
                                    )
                                ); 
                    }
                    // An existing overlay is skipped with a warning. It does not clear ovrlOk and
                    // is not written to the inclusion file.
                    continue;
                }
                ovrlOk = false;
                if(overLayType != 15 && overLayType != 14) {
                    inclListElem = doc.createElement(ELEM_OBJ);
                    inclListElem.setAttribute(ATTRIB_KEY, serverObject.getKey());
                    objsElem.appendChild(inclListElem);
                } else {
                    if(existingFldListForm == null || !existingFldListForm.equals(serverObject.getParent())) {
                        // Insert next obj-list Elem
                        inclListElem = doc.createElement(ELEM_OBJ);
                        inclListElem.setAttribute(ATTRIB_KEY, serverObject.getParent());
                        objsElem.appendChild(inclListElem);
                        
                        formObjsElem = doc.createElement(ELEM_OBJS);
                        formObjsElem.setAttribute(ATTRIB_TYPE, overLayType==15?ObjectInfoType.FIELD.toString():ObjectInfoType.VIEW.toString());
                        inclListElem.appendChild(formObjsElem);
                        
                        existingFldListForm = serverObject.getParent();
                    }
                    inclListElem = doc.createElement(ELEM_OBJ);
                    inclListElem.setAttribute(ATTRIB_KEY, serverObject.getKey());
                    formObjsElem.appendChild(inclListElem);
                }
                logger.error(MessageFormat.format("Error occurred in creating overlay object for {0} : ",objNameWithParent.toString()), arEx);
            }            
        }
        
        return ovrlOk;
    }
    
    /**
     * If any of the object operation is failed we create a file for that mentioning the objecttype and objectname.
     * So that user may use that file as inclusionlist and filter out the failed objects and run in object mode.
     * @throws IOException 
     */
    private void writeInclusionList() throws IOException {
        // Writes doc to failed-overlayObj-list.xml in the configured output path. For example, an
        // output path of "out" gives "out/failed-overlayObj-list.xml".
        FileOutputStream fos = null;
        String outPath = (String)ARCommandReference.getInstance().getCommandReference(CCUCmdReferenceKey.CCUOUTPATH.toString());           
        String outputFile = outPath + '/' + "failed-overlayObj-list.xml";
        
        // write the content into xml file
        try {
            DOMSource source = new DOMSource(doc);
            File file = new File(outputFile);
            fos = new FileOutputStream(file);
            StreamResult result = new StreamResult(fos);
            
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
            transformer.transform(source, result);
            logger.info("Inclusion-list file created for the failed objects and saved as : " + file.getCanonicalPath());
        } catch (Exception pce) {
            if (logger.isEnabledFor(Level.WARN)) {
                logger.warn("Failed to create inclusion-list file for the failed objects : " + pce.getMessage());
            }
        } finally {
            if(fos != null) {
                // Only closing the stream can throw the declared IOException.
                fos.close(); 
            }
        }    
    }
}
