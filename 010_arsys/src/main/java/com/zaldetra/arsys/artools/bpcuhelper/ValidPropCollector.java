/*
 * Turns a list of server objects read from the CCU-generated XML into comma-separated report lines
 * about their valid properties, and writes those lines to a writer given at construction.
 * processValidObj filters the list. getValidProerties picks a per-type handler by comparing the
 * type string with ObjectInfoType names. Each handler fetches the live object from the source
 * server, and also from the destination server when the "singleServer" command reference is true.
 * Server connections and that flag come from the shared ARCommandReference instance, so it must be
 * filled in before any handler runs. Each line reads server,type,name,form,Valid,properties.
 */
package com.zaldetra.arsys.artools.bpcuhelper;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.ActiveLinkInfo;
import com.zaldetra.arsys.artools.ccu.ContainerInfo;
import com.zaldetra.arsys.artools.ccu.EscalationInfo;
import com.zaldetra.arsys.artools.ccu.FieldInfo;
import com.zaldetra.arsys.artools.ccu.FilterInfo;
import com.zaldetra.arsys.artools.ccu.FormInfo;
import com.zaldetra.arsys.artools.ccu.ImageInfo;
import com.zaldetra.arsys.artools.ccu.MenuInfo;
import com.zaldetra.arsys.artools.ccu.ObjectInfoType;
import com.zaldetra.arsys.artools.ccu.ViewInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * This class deals with collecting valid properties of valid objects present in xml file generated from CCU utility
 *         usage: validPropCollector.processValidObj(validObjList, objType)
 */
public class ValidPropCollector {
    /**
     * Static and shared by every instance; handlers log their start and end at debug level and
     * failures at error level.
     */
    static ARLogger logger = ARLogger.getLogger("artools");
    /**
     * Supplied by the caller; only writeToFile uses it, and while it is null every write attempt
     * logs an error instead of writing.
     */
    private BufferedWriter fileWriter = null;

    /**
     * Constructor
     * 
     * @throws ARToolsException
     */
    public ValidPropCollector(BufferedWriter fileWriter) throws ARToolsException {
        // No check is made here, so a null writer is accepted and only shows up later, when
        // writeToFile runs.
        this.fileWriter = fileWriter;
    }

    /**
     * This method accepts the list of valid objects of same type and initialize the process for collecting valid properties
     * 
     * @param List
     *            <ServerObject> list from xml
     * @param String
     *            objType
     * @return
     * @throws ARToolsException
     */
    public List<String> processValidObj(List<ServerObject> list, String objType) throws ARToolsException {
        logger.debug("Starting execution of method processInvalidObj() for - " + objType);
        // Collects the lines from every object in input order; an empty input list gives an empty
        // result, and no lines are written.
        List<String> validProps = new ArrayList<String>();
        List<String> objProps = null;
        for (ServerObject obj : list) {
            // A fresh empty list for each object, so a skipped object adds nothing and no lines
            // carry over from the previous pass of the loop.
            objProps = new ArrayList<String>();
            // Objects whose overlay state reads as -1 are skipped, as are dependent-change objects
            // below; String.valueOf lets the test compare text whether the getter returns a
            // primitive or a wrapper.
            if (!String.valueOf(obj.getOverlayState()).equals("-1")) {
                {
                    // if object is not dependent change then process it to get valid properties 
                    if (!obj.isDependantChange())
                        objProps = getValidProerties(obj,objType);
                }
            }
            // Handlers catch their own failures and return whatever lines they had built, so one
            // failing object does not stop the loop.
            validProps.addAll(objProps);
        }
        logger.info("Logging valid properties of valid objects - " + objType + " to file");
        // All lines are written in one batch after the loop, so nothing reaches the file if a
        // handler throws out of this method first.
        writeToFile(validProps);
        logger.debug("Finished up with execution of method processInvalidObj() for - " + objType + "...");
        // The caller gets the same lines that were meant for the file even when writing failed,
        // since writeToFile reports problems only through the log.
        return validProps;
    }

    /**
     * This method is responsible for calling managers to process specific object type
     * 
     * @param ServerObject
     *            object
     * @param String
     *            objType
     * @return
     * @throws ARToolsException
     */
    public List<String> getValidProerties(ServerObject object, String objType) throws ARToolsException {
        logger.debug("Starting execution of method getValidProerties() for - " + objType);
        // Stays empty when objType matches none of the branches below, so an unknown type produces
        // no lines rather than an error.
        List<String> list = new ArrayList<String>();

        // Matching uses exact, case-sensitive equality with each enum constant's toString, tried
        // in order until one matches.
        if (objType.equals(ObjectInfoType.ACTIVE_LINK.toString())) {
            list = processActiveLink(object);
        } else if (objType.equals(ObjectInfoType.ESCALATION.toString())) {
            list = processEscalation(object);
        } else if (objType.equals(ObjectInfoType.FILTER.toString())) {
            list = processFilter(object);
        } else if (objType.equals(ObjectInfoType.FORM.toString())) {
            list = processForm(object);
        } else if (objType.equals(ObjectInfoType.FIELD.toString())) {
            list = processField(object);
        } else if (objType.equals(ObjectInfoType.VIEW.toString())) {
            list = processView(object);
        } else if (objType.equals(ObjectInfoType.ACTIVE_LINK_GUIDE.toString())) {
            // Active link guides, filter guides, web services and packing lists are all fetched as
            // containers; the type string is passed through so each line still names its specific
            // kind.
            list = processContainer(object, objType);
        } else if (objType.equals(ObjectInfoType.FILTER_GUIDE.toString())) {
            list = processContainer(object, objType);
        } else if (objType.equals(ObjectInfoType.WEB_SERVICE.toString())) {
            list = processContainer(object, objType);
        } else if (objType.equals(ObjectInfoType.PACKING_LIST.toString())) {
            list = processContainer(object, objType);
        } else if (objType.equals(ObjectInfoType.MENU.toString())) {
            list = processMenu(object);
        } else if (objType.equals(ObjectInfoType.IMAGE.toString())) {
            list = processImage(object);
        }

        logger.debug("Finished up with execution of method getValidProerties() for - " + objType + "...");
        return list;
    }

    /**
     * This method logs valid properties to file
     * 
     * @param List
     *            <String> list - Valid properties of valid objects
     */
    public void writeToFile(List<String> list) {
        logger.debug("Starting execution of writeToFile()");
        try {
            // The null check runs once, before the loop, so with no writer the whole list is
            // dropped with a single error log.
            if (fileWriter != null) {
                for (String line : list) {
                    fileWriter.write(line);
                    // Line breaks inside a property value were already escaped by
                    // removeInvalidChar, so each record stays on one physical line of the file.
                    fileWriter.newLine();
                }
            } else {
                logger.error("Failed to log properties - file connection not available");
            }
        } catch (Exception e) {
            // An I/O failure stops writing at the failing line, and lines already handed to the
            // writer stay there; the exception is not passed on. Flushing and closing are left to
            // whoever supplied the writer.
            logger.error("Unable to write data to file - " + e);
        }
        logger.debug("Finished up with execution of writeToFile()");
    }

    /**
     * This method processes Active Link to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processActiveLink(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processActiveLink()");
        List<String> list = new ArrayList<String>();
        // Shared registry. The lookups and casts below sit outside the try block, so a reference
        // that is not an ARServerUser throws to the caller instead of being logged.
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());

            // The ServerObject key is used as the active link name on both servers.
            ActiveLink activeLink = srcServerUser.getActiveLink(obj.getKey());
            ActiveLinkInfo info = new ActiveLinkInfo(activeLink);
            // Builds type,name,form,Valid with an empty form column, plus a trailing comma that
            // separates it from the property text; a key of SampleLink gives
            // "<type>,SampleLink,,Valid," where <type> is ObjectInfoType.ACTIVE_LINK.toString().
            singleLine = getObjInfo(ObjectInfoType.ACTIVE_LINK.toString(), "", obj.getKey()).append(",");
            // The source line always comes first; commas inside the property text become pipes, so
            // the column count stays fixed.
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            // Unboxing the flag throws NullPointerException if it was never set; the catch below
            // handles it, and only the source line is left in the result.
            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                activeLink = dstServerUser.getActiveLink(obj.getKey());
                info = new ActiveLinkInfo(activeLink);
                // Reuses the prefix built for the source, so the destination line differs only in
                // its server column and property text.
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                             + removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            // Because any Exception is caught, a missing object, a lost connection or a property
            // error gives a partial or empty list for this object, and processing moves on to the
            // next one.
            logger.error("Failed to get valid properties for active Link - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processActiveLink()...");
        return list;
    }

    /**
     * This method processes Escalation to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processEscalation(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processEscalation()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            // Escalations, like active links, filters, forms, containers, menus and images, are
            // looked up by name alone and get an empty form column; only fields and views carry a
            // form name.
            Escalation escalation = srcServerUser.getEscalation(obj.getKey());
            EscalationInfo info = new EscalationInfo(escalation);
            singleLine = getObjInfo(ObjectInfoType.ESCALATION.toString(), "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));
            // If the destination fetch fails after the source line was added, the catch leaves
            // just that source line in the returned list.
            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                escalation = dstServerUser.getEscalation(obj.getKey());
                info = new EscalationInfo(escalation);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }

        } catch (Exception ex) {
            logger.error("Failed to get valid properties for Escalation - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processEscalation()...");
        return list;
    }

    /**
     * This method processes Filter to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processFilter(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processFilter()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());

            Filter filter = srcServerUser.getFilter(obj.getKey());
            FilterInfo info = new FilterInfo(filter);
            singleLine = getObjInfo(ObjectInfoType.FILTER.toString(), "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));
            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                filter = dstServerUser.getFilter(obj.getKey());
                info = new FilterInfo(filter);
                // Both lines share the type, name and form columns, so only the leading server
                // column tells them apart.
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            // Only the exception message is logged, not the stack trace.
            logger.error("Failed to get valid properties for Filter - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processFilter()...");
        return list;
    }

    /**
     * This method processes Form to get valid properties
     * 
     * @param Object
     * @return List
     */
    private List<String> processForm(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processForm()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            Form form = srcServerUser.getForm(obj.getKey());
            // The second FormInfo argument is null here and again for the destination form.
            FormInfo info = new FormInfo(form, null);
            singleLine = getObjInfo(ObjectInfoType.FORM.toString(), "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                form = dstServerUser.getForm(obj.getKey());
                info = new FormInfo(form, null);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            logger.error("Failed to get valid properties for Form - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processForm()...");
        return list;
    }

    /**
     * This method processes Field to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processField(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processField()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            // The parent holds the form name and the key holds the numeric field ID; a non-numeric
            // key throws NumberFormatException, which the catch below logs, and the list comes
            // back empty.
            Field field = srcServerUser.getField(obj.getParent(), Integer.parseInt(obj.getKey()));
            FieldInfo info = new FieldInfo(field, null);
            // The form column comes from the fetched source field; key 536870913 on form
            // SampleForm gives "<type>,536870913,SampleForm,Valid,", and the destination line
            // reuses that form name.
            singleLine = getObjInfo(ObjectInfoType.FIELD.toString(), field.getForm(), obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                // The destination lookup uses the same parent form and field ID as the source one.
                field = dstServerUser.getField(obj.getParent(), Integer.parseInt(obj.getKey()));
                info = new FieldInfo(field, null);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }

        } catch (Exception ex) {
            logger.error("Failed to get valid properties for field - " + obj.getKey() + ", " + ex.getMessage());
        }

        logger.debug("Finished up with execution of method processField()...");
        return list;
    }

    /**
     * This method processes View to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processView(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processView()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");
        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            View view = null;
            // Views are addressed the same way as fields: parent form name plus a numeric ID
            // parsed from the key.
            view = srcServerUser.getView(obj.getParent(), Integer.parseInt(obj.getKey()));
            // Lists the fields of the view's form on the same server, so ViewInfo gets fields from
            // the server the view came from; the destination view gets its own list below.
            List<Field> fields = ARObjectHelper.getFieldsOnSchema(srcServerUser, view.getFormName(), 0L);
            ViewInfo info = new ViewInfo(view, fields);
            singleLine = getObjInfo(ObjectInfoType.VIEW.toString(), view.getFormName(), obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                view = dstServerUser.getView(obj.getParent(), Integer.parseInt(obj.getKey()));
                fields = ARObjectHelper.getFieldsOnSchema(dstServerUser, view.getFormName(), 0L);
                info = new ViewInfo(view, fields);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            logger.error("Failed to get valid properties for view - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processView()...");
        return list;
    }

    /**
     * This method processes Guide to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processContainer(ServerObject obj, String type) throws ARToolsException {
        logger.debug("Starting execution of method processContainer()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            Container container = srcServerUser.getContainer(obj.getKey());
            ContainerInfo info = new ContainerInfo(container, null);

            // The type column is the caller's type string rather than a fixed constant, which lets
            // this one handler serve four object kinds.
            singleLine = getObjInfo(type, "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                container = dstServerUser.getContainer(obj.getKey());
                info = new ContainerInfo(container, null);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            // The type is included so failures can be told apart among the four container kinds.
            logger.error("Failed to get valid properties for container[" + type + "] - " + obj.getKey() + ", "
                             + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processContainer()...");
        return list;
    }

    /**
     * This method processes Menu to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processMenu(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processMenu()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            Menu menu = srcServerUser.getMenu(obj.getKey(), null);
            MenuInfo info = new MenuInfo(menu);
            singleLine = getObjInfo(ObjectInfoType.MENU.toString(), "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                // The destination menu is fetched with the same key and the same null second
                // argument, so both lines describe menus of the same name.
                menu = dstServerUser.getMenu(obj.getKey(), null);
                info = new MenuInfo(menu);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            logger.error("Failed to get valid properties for menu - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processMenu()...");
        return list;
    }

    /**
     * This method processes Image to get valid properties
     * 
     * @param Object
     * @return List
     * @throws ARToolsException
     */
    private List<String> processImage(ServerObject obj) throws ARToolsException {
        logger.debug("Starting execution of method processImage()");
        List<String> list = new ArrayList<String>();
        ARCommandReference cmdRef = ARCommandReference.getInstance();
        ARServerUser srcServerUser = (ARServerUser)cmdRef.getCommandReference("srcServer");
        ARServerUser dstServerUser = (ARServerUser)cmdRef.getCommandReference("dstServer");

        try {
            StringBuilder singleLine = new StringBuilder();
            logger.info("Gathering valid properties for object - " + obj.getKey());
            logger.debug("Gathering valid properties from source server");
            Image image = srcServerUser.getImage(obj.getKey());
            ImageInfo info = new ImageInfo(image);
            singleLine = getObjInfo(ObjectInfoType.IMAGE.toString(), "", obj.getKey()).append(",");
            list.add(srcServerUser.getServer() + "," + singleLine.toString()
            		+ removeInvalidChar(info.getValidProps()));

            if ((Boolean)cmdRef.getCommandReference("singleServer")) {
                logger.debug("Gathering valid properties from destination server");
                // If this call throws, the catch logs it and only the source line is returned.
                image = dstServerUser.getImage(obj.getKey());
                info = new ImageInfo(image);
                list.add(dstServerUser.getServer() + "," + singleLine.toString()
                		+ removeInvalidChar(info.getValidProps()));
            }
        } catch (Exception ex) {
            logger.error("Failed to get valid properties for image - " + obj.getKey() + ", " + ex.getMessage());
        }
        logger.debug("Finished up with execution of method processImage()...");
        return list;
    }

    /**
     * This method creates object name string
     * 
     * @param objType
     * @param formName
     * @param objName
     * @return
     */
    private StringBuilder getObjInfo(String objType, String formName, String objName) {
        // Returns a new builder on each call; callers append the separating comma themselves.
        // Column order is type, name, form, then the literal Valid, so getObjInfo("T", "", "N")
        // gives "T,N,,Valid": the name comes before the form even though the parameters list the
        // form first.
        StringBuilder singleLine = new StringBuilder();
        singleLine.append(objType + ",");
        singleLine.append(objName + ",");
        singleLine.append(formName + ",");
        singleLine.append("Valid");
        return singleLine;
    }
    
     /**
      * Escapes a value so it fits on one comma-separated line. CRLF is replaced before a lone LF,
      * so a CRLF break becomes a single \n marker; double quotes get a backslash, and commas
      * become pipes. For example a,b then CRLF then say "hi" becomes a|b\nsay \"hi\". A null input
      * is returned unchanged, and string concatenation in the callers then writes the text null.
      */
     private String removeInvalidChar(String info) {
    	 if(info != null)
    		 info = info.replace("\r\n","\\n").replace("\n","\\n").replace("\"","\\\"").replaceAll(",","|");
    	 return info;
     }

}
