/*
 * Compares two hash snapshots of server objects, a reference file and a current file, and builds a
 * DiffReport that groups the current objects into additions and modifications, plus deletions when
 * the mode is 2. generateDiffFile drives the run. When a connection is used, it first collects
 * exclusion lists of forms and their workflow from the server, then runs the forward diff, marks
 * excluded objects as skipped, and summarises the counters in a dashboard. In mode 2 it skips the
 * connection and adds a reverse pass for deletions. Objects match by key within same-typed groups;
 * a change is found when the first valid or invalid hash of a current object is absent from the
 * hashes of its original. Forms are compared down to their fields and views, which collect in
 * shared groups. Counters, those groups and the isValid flag are shared state that the passes fill
 * in sequence.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ApplicationContainer;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.Reference;
import com.zaldetra.arsys.api.ReferenceType;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARObjectHelper;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.jaxb.Customization;
import com.zaldetra.arsys.artools.ccu.jaxb.Dashboard;
import com.zaldetra.arsys.artools.ccu.jaxb.DashboardItem;
import com.zaldetra.arsys.artools.ccu.jaxb.DiffReport;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.artools.ccu.jaxb.RunInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.jxpath.CompiledExpression;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

/**
 * Skipped and illegal counters and the four field/view groups are created only in the constructor,
 * so they keep growing if generateDiffFile runs more than once on one instance; the exclusion
 * lists and the added/modified counts are rebuilt or overwritten on each run.
 */
public class DiffCalculator {

    /**
     * Shared logger for the artools category: per-type totals are logged at info level and each
     * excluded form or workflow object at debug level.
     */
    private static ARLogger logger = ARLogger.getLogger("artools");

    /**
     * Singleton that supplies the compiled JXPath expressions selecting server objects, valid
     * hashes and invalid hashes, and the per-type totals of the current file.
     */
    private CCUJaxbHandler jaxbHandler;

    /**
     * Run settings looked up by CCUCmdReferenceKey names: mode, connection, show-skipped flag and
     * overlay-reporting flag. Mode is cast to Integer and the overlay flag to Boolean in several
     * places, so those entries must hold exactly those boxed types.
     */
    private ARCommandReference reference;

    /**
     * The original side of every key match, and in mode 2 the source of deletions.
     */
    private HashFile referenceFile = null;

    /**
     * Its ServerObject instances are changed in place (parent, name, overlay state, skip flag,
     * hash lists nulled, nested lists cleared) and placed directly into the report groups, so the
     * report and this file share objects.
     */
    private HashFile currentFile = null;

    /**
     * Set to false the first time any object receives overlay state -1 as an illegal extension or
     * customization; nothing sets it back to true.
     */
    private boolean isValid = true;

    /**
     * Per-type totals used as the dashboard denominator; assigned only on the connected path, so
     * it stays null in mode 2, where no dashboard is built.
     */
    private Map<ObjectInfoType, Integer> totalObjectCounts = null;

    /**
     * Keyed by the group's type string and written once per group by getNormalDiff;
     * addDashBoardItem reads it with ObjectInfoType.toString(), so the counts are found only when
     * a group's type string equals that enum text.
     */
    private Map<String, Integer> newlyAddedObjectCounts = null;

    /**
     * Same keying as the additions map, holding the size of each modification group.
     */
    private Map<String, Integer> modifiedObjectCounts = null;

    /**
     * Additions that markObjectsToBeSkipped flagged, per type; seeded for the eight types that
     * method can count.
     */
    private Map<ObjectInfoType, Integer> skippedExtensions = null;

    /**
     * Modifications that markObjectsToBeSkipped flagged, per type, over the same eight seeded
     * types.
     */
    private Map<ObjectInfoType, Integer> skippedCustomizations = null;

    /**
     * New objects whose key or name contains a reserved part, per type; seeded with thirteen types
     * so that increments for menus, images and other non-workflow types still find a stored zero.
     */
    private Map<ObjectInfoType, Integer> illegalExtensions = null;

    /**
     * Modifications whose invalid-property hash changed and could not be accepted, per type,
     * seeded like illegalExtensions.
     */
    private Map<ObjectInfoType, Integer> illegalCustomizations = null;

    /**
     * Type to name map, in which key and value are the same string, used as a set of objects to
     * leave out. It is built only on the connected path and stays null in mode 2, so
     * isInImplicitExclusionList must not run in that mode.
     */
    private Map<ObjectInfoType, Map<String, String>> implicitExclusionListOfObjects = null;

    /**
     * New fields of all matched forms, filled by findFormObjectDifferences and appended as a
     * single group once the Form group of the current file is done.
     */
    private Objects newFieldObjects = null;

    /**
     * Changed fields of all matched forms; same life cycle as newFieldObjects.
     */
    private Objects modifiedFieldObjects = null;

    /**
     * New views of all matched forms; same life cycle as newFieldObjects.
     */
    private Objects newViewObjects = null;

    /**
     * Changed views of all matched forms; same life cycle as newFieldObjects.
     */
    private Objects modifiedViewObjects = null;

    /**
     * Only wires the inputs and zeroed state, and no comparison happens until generateDiffFile
     * runs. JAXBException can come from obtaining the handler singleton.
     */
    public DiffCalculator(HashFile referenceFile, HashFile currentFile,
            ARCommandReference reference) throws JAXBException {
        this.jaxbHandler = CCUJaxbHandler.getInstance();
        this.reference = reference;
        this.referenceFile = referenceFile;
        this.currentFile = currentFile;
        this.newlyAddedObjectCounts = new HashMap<String, Integer>();
        this.modifiedObjectCounts = new HashMap<String, Integer>();

        // Counters must hold a zero before any increment, because the increment helpers unbox the
        // stored value without a null check.
        initializeSkippedObjectsCount();
        initializeIllegalObjectsCount();

        // The accumulators take their type text from ObjectInfoType, so getObjectTypeInfo in
        // markObjectsToBeSkipped and the dashboard lookups can map them back to FIELD and VIEW,
        // provided that text is "Field" and "View".
        newFieldObjects = new Objects();
        newFieldObjects.setType(ObjectInfoType.FIELD.toString());

        modifiedFieldObjects = new Objects();
        modifiedFieldObjects.setType(ObjectInfoType.FIELD.toString());

        newViewObjects = new Objects();
        newViewObjects.setType(ObjectInfoType.VIEW.toString());

        modifiedViewObjects = new Objects();
        modifiedViewObjects.setType(ObjectInfoType.VIEW.toString());
    }

    /**
     * Zero for the eight types that markObjectsToBeSkipped counts; any other type reads as null,
     * which addDashBoardItem treats as zero.
     */
    private void initializeSkippedObjectsCount() {
        skippedExtensions = new HashMap<ObjectInfoType, Integer>();
        skippedExtensions.put(ObjectInfoType.FORM, new Integer(0));
        skippedExtensions.put(ObjectInfoType.FIELD, new Integer(0));
        skippedExtensions.put(ObjectInfoType.VIEW, new Integer(0));
        skippedExtensions.put(ObjectInfoType.ACTIVE_LINK, new Integer(0));
        skippedExtensions.put(ObjectInfoType.FILTER, new Integer(0));
        skippedExtensions.put(ObjectInfoType.ESCALATION, new Integer(0));
        skippedExtensions.put(ObjectInfoType.ACTIVE_LINK_GUIDE, new Integer(0));
        skippedExtensions.put(ObjectInfoType.FILTER_GUIDE, new Integer(0));

        skippedCustomizations = new HashMap<ObjectInfoType, Integer>();
        skippedCustomizations.put(ObjectInfoType.FORM, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.FIELD, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.VIEW, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.ACTIVE_LINK, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.FILTER, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.ESCALATION, new Integer(0));
        skippedCustomizations.put(ObjectInfoType.ACTIVE_LINK_GUIDE,
                new Integer(0));
        skippedCustomizations.put(ObjectInfoType.FILTER_GUIDE, new Integer(0));
    }

    /**
     * Zero for thirteen types, including menu, web service, packing list, application and image;
     * VIEWFIELD is not seeded.
     */
    private void initializeIllegalObjectsCount() {
        illegalExtensions = new HashMap<ObjectInfoType, Integer>();
        illegalExtensions.put(ObjectInfoType.FORM, new Integer(0));
        illegalExtensions.put(ObjectInfoType.FIELD, new Integer(0));
        illegalExtensions.put(ObjectInfoType.VIEW, new Integer(0));
        illegalExtensions.put(ObjectInfoType.ACTIVE_LINK, new Integer(0));
        illegalExtensions.put(ObjectInfoType.FILTER, new Integer(0));
        illegalExtensions.put(ObjectInfoType.ESCALATION, new Integer(0));
        illegalExtensions.put(ObjectInfoType.ACTIVE_LINK_GUIDE,
                new Integer(0));
        illegalExtensions.put(ObjectInfoType.FILTER_GUIDE, new Integer(0));
        illegalExtensions.put(ObjectInfoType.MENU, new Integer(0));
        illegalExtensions.put(ObjectInfoType.WEB_SERVICE, new Integer(0));
        illegalExtensions.put(ObjectInfoType.PACKING_LIST, new Integer(0));
        illegalExtensions.put(ObjectInfoType.APPLICATION, new Integer(0));
        illegalExtensions.put(ObjectInfoType.IMAGE, new Integer(0));

        illegalCustomizations = new HashMap<ObjectInfoType, Integer>();
        illegalCustomizations.put(ObjectInfoType.FORM, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.FIELD, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.VIEW, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.ACTIVE_LINK, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.FILTER, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.ESCALATION, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.ACTIVE_LINK_GUIDE,
                new Integer(0));
        illegalCustomizations.put(ObjectInfoType.FILTER_GUIDE, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.MENU, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.WEB_SERVICE, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.PACKING_LIST, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.APPLICATION, new Integer(0));
        illegalCustomizations.put(ObjectInfoType.IMAGE, new Integer(0));
    }

    /**
     * Meaningful only after generateDiffFile; until then it is true.
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * With a connection, totals and exclusion lists are gathered before the forward diff because
     * getNormalDiff filters against the lists; skip marking and the dashboard come last because
     * they read the groups and counters the diff produced. In mode 2, deletions from
     * getReverseDiff are appended instead. Group order in the report follows call order:
     * additions, modifications, deletions.
     */
    public DiffReport generateDiffFile() throws JAXBException, ARException, ARToolsException,
            UnsupportedEncodingException {
        DiffReport diffReport = new DiffReport();
        // The report's own list: every pass adds its Customization groups straight into it.
        List customizationList = diffReport.getCustomization();

        ARServerUser connection = null;
        boolean withConnection = true;

        // A stored mode equal to Integer 2 runs without a server connection: no totals, no
        // exclusion lists, no skip marks and no dashboard.
        if (reference.getCommandReference(CCUCmdReferenceKey.MODE.toString()).equals(2)) {
            withConnection = false;
        } else {
            // Get the total number of existing objects by type information
            totalObjectCounts = jaxbHandler.getCountOfObjects(currentFile);

            // Get the connection
            connection = (ARServerUser) reference
                    .getCommandReference(CCUCmdReferenceKey.CONNECTION
                            .toString());

            // Get the list of forms and all workflow active components that
            // should
            // be excluded during creation of customization xml file
            getImplicitExclusionListOfObjects(connection);
        }

        // Runs in both modes; in mode 2 it applies no exclusion filtering and keeps nested groups
        // on matched objects, which getReverseDiff later reads.
        getNormalDiff(customizationList);

        if (!withConnection) {
            // In mode 2 the report always states mode 2 and showSkipped false whatever the stored
            // flag says, and gets a fresh RunInfo for the time and version set below.
            diffReport.setMode(BigInteger.valueOf(2L));
            diffReport.setShowSkipped(false);
            getReverseDiff(customizationList);
            RunInfo runInfo = new RunInfo();
            diffReport.setRunInfo(runInfo);
        } else {
            // Get the mode and showSkipped information from reference
            diffReport
                    .setMode(BigInteger.valueOf(Integer.parseInt(reference
                            .getCommandReference(CCUCmdReferenceKey.MODE.toString()).toString())));
            diffReport
                    .setShowSkipped(Boolean
                            .parseBoolean(reference
                                    .getCommandReference(CCUCmdReferenceKey.SHOW_SKIPPED_DURING_CONVERSION
                                            .toString()).toString()));

            // Get info of the source environment from where the customization
            // diff file is created
            EnvInfoCollector.appendEnvInfo(diffReport, connection);

            // Mark the objects that should be skipped during conversion into
            // other actions
            markObjectsToBeSkipped(customizationList);

            // Generate dashboard data for customer to analyze about the data
            generateDashboard(diffReport);
        }

        // Set the run time and tool version of the report
        Date date = new Date();
        // Date.toString gives the JVM's default format and time zone.
        diffReport.getRunInfo().setTime(date.toString());
        diffReport.getRunInfo().setVersion("9.1.10.002 202204111020");

        return diffReport;
    }

    /**
     * Rows are added in a fixed order, workflow types first and application last; VIEWFIELD gets
     * no row.
     */
    private void generateDashboard(DiffReport diffReport) throws ARException,
            ARToolsException {
        Dashboard dashboard = new Dashboard();

        addDashBoardItem(dashboard, ObjectInfoType.FILTER);
        addDashBoardItem(dashboard, ObjectInfoType.FILTER_GUIDE);
        addDashBoardItem(dashboard, ObjectInfoType.ESCALATION);
        addDashBoardItem(dashboard, ObjectInfoType.ACTIVE_LINK);
        addDashBoardItem(dashboard, ObjectInfoType.ACTIVE_LINK_GUIDE);
        addDashBoardItem(dashboard, ObjectInfoType.FORM);
        addDashBoardItem(dashboard, ObjectInfoType.FIELD);
        addDashBoardItem(dashboard, ObjectInfoType.VIEW);
        addDashBoardItem(dashboard, ObjectInfoType.PACKING_LIST);
        addDashBoardItem(dashboard, ObjectInfoType.MENU);
        addDashBoardItem(dashboard, ObjectInfoType.IMAGE);
        addDashBoardItem(dashboard, ObjectInfoType.WEB_SERVICE);
        addDashBoardItem(dashboard, ObjectInfoType.APPLICATION);

        diffReport.setDashboard(dashboard);
    }

    /**
     * Builds one dashboard row. Skipped and illegal counts fall back to zero for types absent from
     * their maps, while a missing total makes the whole row drop out through the catch below.
     */
    private void addDashBoardItem(Dashboard dashboard, ObjectInfoType objType)
            throws ARException, ARToolsException {
        int objTotalCount = 0;
        int objNewCount = 0;
        int objModifiedCount = 0;
        int objSkippedExtCount = 0;
        int objSkippedCustCount = 0;
        int objIllegalExtCount = 0;
        int objIllegalCustCount = 0;
        float objCustPercentage = 0;

        // Get the skipped and illegal objects by type counts
        objSkippedExtCount = ((skippedExtensions.get(objType) == null) ? 0
                : Integer.valueOf(skippedExtensions.get(objType)));
        objSkippedCustCount = ((skippedCustomizations.get(objType) == null) ? 0
                : Integer.valueOf(skippedCustomizations.get(objType)));
        objIllegalExtCount = ((illegalExtensions.get(objType) == null) ? 0
                : Integer.valueOf(illegalExtensions.get(objType)));
        objIllegalCustCount = ((illegalCustomizations.get(objType) == null) ? 0
                : Integer.valueOf(illegalCustomizations.get(objType)));

        // Any failure inside, including unboxing a missing total, is logged as a warning and only
        // this type's row is left out; the remaining rows are still built.
        try {
            // Get the total number of existing objects by type information
            objTotalCount = totalObjectCounts.get(objType);

            // These maps are keyed by type text, so the lookup goes through toString; a type with
            // no group in the current file reads as zero.
            objNewCount = ((newlyAddedObjectCounts.get(objType.toString()) == null) ? 0
                    : newlyAddedObjectCounts.get(objType.toString()));
            objModifiedCount = ((modifiedObjectCounts.get(objType.toString()) == null) ? 0
                    : modifiedObjectCounts.get(objType.toString()));

            // Calculate the percentage of customization
            if (objTotalCount > 0) {
                // The integer product is formed before the float division. Example: total 200, new
                // 5, modified 15 gives (20 * 100) / 200 = 10.0, shown as "10.00%". With a total of
                // 0 the percentage stays 0 and no division happens.
                objCustPercentage = (float) ((objNewCount + objModifiedCount) * 100)
                        / objTotalCount;
            }

            // Create a dashboard item and set values
            DashboardItem dashboardItem = new DashboardItem();
            dashboardItem.setObjectType(objType.toString());
            dashboardItem.setTotal(objTotalCount);
            dashboardItem.setExtensions(objNewCount);
            dashboardItem.setCustomized(objModifiedCount);

            dashboardItem.setSkippedExtensions(objSkippedExtCount);
            dashboardItem.setSkippedCustomizations(objSkippedCustCount);

            dashboardItem.setIllegalExtensions(objIllegalExtCount);
            dashboardItem.setIllegalCustomizations(objIllegalCustCount);

            // DecimalFormat without an explicit locale uses the default locale's decimal
            // separator, so the text may contain a comma instead of a point.
            String strPercentage = (new DecimalFormat("0.00"))
                    .format(objCustPercentage);
            dashboardItem.setPercentCustomization(strPercentage + "%");

            // Add the dashboard item to the dashboard
            dashboard.getDashboardItem().add(dashboardItem);
        } catch (Exception e) {
            logger.warn("Error occured while generating Dashboard information for "
                    + objType.toString() + " objects - " + e);
        }
    }

    /**
     * Forward pass. Walks each group of the current file and matches every object by key against
     * the same-typed group of the reference file: a match becomes a modification candidate, and no
     * match makes it an addition. Forms hand their field and view comparison to
     * findFormObjectDifferences, whose shared groups are appended right after the Form group.
     * Objects are changed in place as they are sorted.
     */
    private void getNormalDiff(List<Customization> customizationList) throws ARToolsException,
            UnsupportedEncodingException {
        // Cast requires the stored mode to be an Integer.
        int mode = (Integer) reference
                .getCommandReference(CCUCmdReferenceKey.MODE.toString());

        boolean showSkipped = Boolean
                .parseBoolean(reference
                        .getCommandReference(CCUCmdReferenceKey.SHOW_SKIPPED_DURING_CONVERSION
                                .toString()).toString());

        // Unboxing cast: the overlay flag must be stored as a Boolean in every mode, including
        // mode 2.
        boolean reportOverlayObjs = (Boolean) reference
                .getCommandReference(CCUCmdReferenceKey.REPORTOVERLAYOBJS
                        .toString());
        // Overlay filtering applies only in modes 1 and 3 with overlay reporting off. Example:
        // mode 1 with reportOverlayObjs false gives ignoreOverlays false, so new objects with
        // overlay state 2 or 3 are dropped; mode 2, or any mode with reportOverlayObjs true, keeps
        // them.
        boolean ignoreOverlays = false;
        if (!(mode == 1 || mode == 3)
                || reportOverlayObjs) {
            ignoreOverlays = true;
        }

        Customization newObjLst = new Customization();
        newObjLst.setType("addition");
        Customization modifiedObjLst = new Customization();
        modifiedObjLst.setType("modification");

        // Compiled once by the handler and reused for every JXPath context built below.
        CompiledExpression allSObjLstExpr = jaxbHandler.getAllServerObjectExpr();
        CompiledExpression allValidHashCodeExpr = jaxbHandler
                .getAllValidHashExpr();
        CompiledExpression allInvalidHashCodeExpr = jaxbHandler
                .getAllInvalidHashExpr();

        // Type text to reference group; if the reference file held two groups with the same type,
        // only the last one would be compared against.
        Map<String, Objects> origObjects = new HashMap<String, Objects>();

        Objects originalObjects = null;
        Objects newObjects = null;
        Objects modifiedObjects = null;
        for (Iterator lstIterator = referenceFile.getObjects().iterator(); lstIterator
                .hasNext();) {
            originalObjects = (Objects) lstIterator.next();
            origObjects.put(originalObjects.getType(), originalObjects);
        }

        for (Iterator curLstIterator = currentFile.getObjects().iterator(); curLstIterator
                .hasNext();) {
            Objects currentObjects = (Objects) curLstIterator.next();
            String objectsType = currentObjects.getType();
            // Enum form of the group type, used below for exclusion checks and the illegal
            // counters.
            ObjectInfoType objectInfoType = getObjectTypeInfo(objectsType);

            List serverObjectList = currentObjects.getServerObject();

            newObjects = new Objects();
            newObjects.setType(objectsType);
            modifiedObjects = new Objects();
            modifiedObjects.setType(objectsType);

            // Reset for each group, so a group type missing from the reference file makes every
            // one of its objects an addition.
            originalObjects = null;
            Map<String, ServerObject> allOrigSObjLst = null;
            if (origObjects.containsKey(objectsType)) {
                originalObjects = origObjects.get(objectsType);
                // Key to object for the reference group, built through the compiled expression; if
                // two objects share a key, the later one wins.
                JXPathContext allOrigSObjCtx = JXPathContext
                        .newContext(originalObjects);
                allOrigSObjLst = new LinkedHashMap<String, ServerObject>();
                Iterator allOrigSObjItr = allSObjLstExpr
                        .iteratePointers(allOrigSObjCtx);
                while (allOrigSObjItr.hasNext()) {
                    ServerObject so = (ServerObject) ((Pointer) allOrigSObjItr
                            .next()).getValue();
                    allOrigSObjLst.put(so.getKey(), so);
                }
            }

            // Find all additions and modifications for the Forms in this file
            for (Iterator sObjIterator = serverObjectList.iterator(); sObjIterator
                    .hasNext();) {
                ServerObject serverObject = (ServerObject) sObjIterator.next();

                // If show skipped during conversion is false and mode is not 2
                // then
                // check if this needs to be excluded from export or not
                if (mode != 2 && !showSkipped
                        && isInImplicitExclusionList(objectInfoType, serverObject)) {
                    continue;
                }

                ServerObject origSObj = null;
                // allOrigSObjLst is non-null whenever originalObjects is, since both are set
                // together above.
                if (originalObjects != null
                        && allOrigSObjLst.containsKey(serverObject.getKey())) {
                    origSObj = allOrigSObjLst.get(serverObject.getKey());
                    // Forms are compared at form level and through their fields and views; only a
                    // true result puts the form into the modification group.
                    if (objectsType.equals(ObjectInfoType.FORM.toString())) {
                        if (findFormObjectDifferences(origSObj, serverObject)) {
                            // Form level difference is found
                            modifiedObjects.getServerObject().add(serverObject);
                        }
                    } else {
                        // Compare all other valid and invalid property values
                        JXPathContext origSObjCtx = JXPathContext
                                .newContext(origSObj);
                        Map<String, Object> origSObjValidHashCodeLstMap = new LinkedHashMap<String, Object>();
                        Map<String, Object> origSObjInvalidHashCodeLstMap = new LinkedHashMap<String, Object>();
                        Iterator allValidHashCodeItr = allValidHashCodeExpr
                                .iteratePointers(origSObjCtx);
                        while (allValidHashCodeItr.hasNext()) {
                            origSObjValidHashCodeLstMap.put(
                                    (String) ((Pointer) allValidHashCodeItr
                                            .next()).getValue(), null);
                        }
                        Iterator allInvalidHashCodeItr = allInvalidHashCodeExpr
                                .iteratePointers(origSObjCtx);
                        while (allInvalidHashCodeItr.hasNext()) {
                            origSObjInvalidHashCodeLstMap.put(
                                    (String) ((Pointer) allInvalidHashCodeItr
                                            .next()).getValue(), null);
                        }

                        // Only the first hash of each current list is tested against all original
                        // hashes. "View Field" groups skip the invalid-hash test and count as
                        // matched, so they can only show a valid-hash change and never turn
                        // illegal here.
                        boolean isInVMap = true;
                        if (!currentObjects.getType().equalsIgnoreCase(
                                "View Field")) {
                            isInVMap = origSObjInvalidHashCodeLstMap
                                    .containsKey(serverObject
                                            .getInvalidHashList().getHash()
                                            .get(0));
                        }
                        boolean isInCMap = origSObjValidHashCodeLstMap
                                .containsKey(serverObject.getValidHashList()
                                        .getHash().get(0));

                        // The maps are local and rebuilt for each object; clearing only drops
                        // their contents early.
                        origSObjValidHashCodeLstMap.clear();
                        origSObjInvalidHashCodeLstMap.clear();
                        // Changed when either first hash is unknown to the original. Overlay state
                        // is set only when the hash file carried none. Example: invalid hash found
                        // but valid hash missing gives state 0; a missing invalid hash gives state
                        // -1, an illegal-customization count and isValid false.
                        if (!isInVMap || !isInCMap) {
                            if (serverObject.getOverlayState() == null) {
                                if (isInVMap) {
                                    serverObject.setOverlayState(BigInteger
                                            .valueOf(0));
                                } else {
                                    serverObject.setOverlayState(BigInteger
                                            .valueOf(-1));
                                    incrementCountOfIllegalCustomizations(objectInfoType);
                                    isValid = false;
                                }
                            }
                            modifiedObjects.getServerObject().add(serverObject);
                        }
                    }
                    // Properties must be removed from this element as we don't
                    // need it now; only who got modified and what are their
                    // hash
                    // codes
                    if (mode != 2) {
                        serverObject.getObjects().clear();
                    }
                } else {
                    // New objects left out: a Form whose key equals "BPCU-Log" ignoring case,
                    // every View Field object, and, when overlay filtering applies, objects with
                    // overlay state 2 or 3. Like excluded objects, these keep their hash lists.
                    if ((objectsType.equals(ObjectInfoType.FORM.toString()) && serverObject
                            .getKey().equalsIgnoreCase("BPCU-Log"))
                            || (objectsType.equals(ObjectInfoType.VIEWFIELD
                                    .toString()))
                            || (!ignoreOverlays
                                    && serverObject.getOverlayState() != null && (serverObject
                                    .getOverlayState().intValue() == 2
                                    || serverObject.getOverlayState()
                                            .intValue() == 3))) {
                        continue;
                    } else {
                        // New objects are reported without nested properties; the fields and views
                        // of a brand-new form do not appear in the shared field/view groups.
                        serverObject.getObjects().clear();
                    }
                    // The object is not in the snapshot file; either it is a
                    // new
                    // product object or a custom object
                    // Objects with reserved name parts are marked as illegal
                    // extensions
                    if (containsReservedString(serverObject.getKey())) {
                        serverObject.setOverlayState(BigInteger.valueOf(-1));
                        incrementCountOfIllegalExtensions(objectInfoType);
                        isValid = false;
                    }
                    newObjects.getServerObject().add(serverObject);
                }
                // Every object that reaches this point loses its hash lists, reported or not, so
                // nothing in the report carries them.
                serverObject.setInvalidHashList(null);
                serverObject.setValidHashList(null);
            }
            // All additions and modifications are collected for each form in
            // this
            // file; these collections are added to corresponding lists
            int totalNewObjs = newObjects.getServerObject().size();
            int totalModifications = modifiedObjects.getServerObject().size();
            int totalAddAndModify = totalNewObjs + totalModifications;
            newlyAddedObjectCounts
                    .put(newObjects.getType(), new Integer(totalNewObjs));
            modifiedObjectCounts.put(modifiedObjects.getType(), new Integer(
                    totalModifications));

            // Only the additions and modifications that are not empty are
            // included
            if (!newObjects.getServerObject().isEmpty()) {
                newObjLst.getObjects().add(newObjects);
            }
            if (!modifiedObjects.getServerObject().isEmpty()) {
                modifiedObjLst.getObjects().add(modifiedObjects);
            }
            logger.info(MessageFormat.format("Found {0} additions and modifications in {1}",
                    totalAddAndModify,
                    objectsType + 's'));

            // The shared view and field groups are appended right after the Form group's own
            // groups, views before fields. VIEW and FIELD counts are written only here, so a
            // current file with no Form group leaves them absent and the dashboard shows zero.
            if (objectsType.equals(ObjectInfoType.FORM.toString())) {
                // Get all view and field additions and modifications, and
                // include
                // them as a separate group
                totalNewObjs = newViewObjects.getServerObject().size();
                totalModifications = modifiedViewObjects.getServerObject()
                        .size();
                totalAddAndModify = totalNewObjs + totalModifications;

                // Only the additions and modifications that are not empty are
                // included
                if (!newViewObjects.getServerObject().isEmpty()) {
                    newObjLst.getObjects().add(newViewObjects);
                }
                if (!modifiedViewObjects.getServerObject().isEmpty()) {
                    modifiedObjLst.getObjects().add(modifiedViewObjects);
                }
                newlyAddedObjectCounts.put(ObjectInfoType.VIEW.toString(),
                        new Integer(totalNewObjs));
                modifiedObjectCounts.put(ObjectInfoType.VIEW.toString(),
                        new Integer(totalModifications));
                logger.info(MessageFormat
                    .format("Found {0} additions and modifications in Views",
                                        totalAddAndModify));

                totalNewObjs = newFieldObjects.getServerObject().size();
                totalModifications = modifiedFieldObjects.getServerObject()
                        .size();
                totalAddAndModify = totalNewObjs + totalModifications;

                // Only the additions and modifications that are not empty are
                // included
                if (!newFieldObjects.getServerObject().isEmpty()) {
                    newObjLst.getObjects().add(newFieldObjects);
                }
                if (!modifiedFieldObjects.getServerObject().isEmpty()) {
                    modifiedObjLst.getObjects().add(modifiedFieldObjects);
                }
                newlyAddedObjectCounts.put(ObjectInfoType.FIELD.toString(),
                        new Integer(totalNewObjs));
                modifiedObjectCounts.put(ObjectInfoType.FIELD.toString(),
                        new Integer(totalModifications));
                logger.info(MessageFormat
                    .format("Found {0} additions and modifications in Fields",
                                        totalAddAndModify));
            }
        }

        // An empty customization type is left out, so a run with no changes adds nothing to the
        // list.
        if (!newObjLst.getObjects().isEmpty()) {
            customizationList.add(newObjLst);
        }
        if (!modifiedObjLst.getObjects().isEmpty()) {
            customizationList.add(modifiedObjLst);
        }
    }

    /**
     * Mode 2 only: reverse pass from the reference file to the current file. A reference object is
     * a deletion when its key is missing from the same-typed current group, or when that whole
     * group is missing. For forms present in both files, fields and views are compared one level
     * down, and missing ones go into shared field and view deletion groups tagged with the parent
     * form key.
     */
    private void getReverseDiff(List<Customization> customizationList) {
        Objects fieldDeletions = new Objects();
        fieldDeletions.setType(ObjectInfoType.FIELD.toString());
        Objects viewDeletions = new Objects();
        viewDeletions.setType(ObjectInfoType.VIEW.toString());
        Customization deletedObjLst = new Customization();
        deletedObjLst.setType("deletion");

        CompiledExpression allSObjLstExpr = jaxbHandler.getAllServerObjectExpr();

        // Type text to current group; duplicate types keep the last one.
        Map<String, Objects> currObjects = new HashMap<String, Objects>();

        Objects currentObjects = null;
        for (Iterator lstIterator = currentFile.getObjects().iterator(); lstIterator
                .hasNext();) {
            currentObjects = (Objects) lstIterator.next();
            currObjects.put(currentObjects.getType(), currentObjects);
        }

        for (Iterator curLstIterator = referenceFile.getObjects().iterator(); curLstIterator
                .hasNext();) {
            Objects refObjects = (Objects) curLstIterator.next();
            String objectsType = refObjects.getType();

            List serverObjectList = refObjects.getServerObject();

            Objects deletedObjects = new Objects();
            deletedObjects.setType(objectsType);

            currentObjects = null;
            Map<String, ServerObject> allCurrSObjLst = null;
            ServerObject currSObj = null;
            // Built only when the current file has this type; otherwise currentObjects stays null
            // and the else branch below treats every object as deleted.
            if (currObjects.containsKey(objectsType)) {
                currentObjects = currObjects.get(objectsType);
                JXPathContext allCurrSObjCtx = JXPathContext
                        .newContext(currentObjects);
                allCurrSObjLst = new LinkedHashMap<String, ServerObject>();
                Iterator allCurrSObjItr = allSObjLstExpr
                        .iteratePointers(allCurrSObjCtx);
                while (allCurrSObjItr.hasNext()) {
                    ServerObject so = (ServerObject) ((Pointer) allCurrSObjItr
                            .next()).getValue();
                    allCurrSObjLst.put(so.getKey(), so);
                }
            }

            // Find all deletions for the current Form in this file
            for (Iterator sObjIterator = serverObjectList.iterator(); sObjIterator
                    .hasNext();) {
                ServerObject serverObject = (ServerObject) sObjIterator.next();
                // Whole group missing in the current file: every reference object of this type is
                // reported as deleted.
                if (currentObjects != null) {
                    if (!allCurrSObjLst.containsKey(serverObject.getKey())) {
                        // The Object is not present in the current snapshot
                        deletedObjects.getServerObject().add(serverObject);
                    } else {
                        currSObj = allCurrSObjLst.get(serverObject.getKey());
                        // Sub-level comparison only for forms found in both files. A deleted form
                        // is reported alone, its nested list cleared, and its fields and views are
                        // not listed separately.
                        if (objectsType
                                .equals(ObjectInfoType.FORM.toString())) {
                            // Find any Deletions at sub levels of this Form
                            Map<String, Objects> currObjectsOfCurrSObj = new HashMap<String, Objects>();
                            for (Iterator currSObjObjLst = currSObj
                                    .getObjects().iterator(); currSObjObjLst
                                    .hasNext();) {
                                Objects currSObjObj = (Objects) currSObjObjLst
                                        .next();
                                currObjectsOfCurrSObj.put(
                                        currSObjObj.getType(), currSObjObj);
                            }

                            Objects origSObjObjects = null;
                            for (Iterator origSObjLst = serverObject
                                    .getObjects().iterator(); origSObjLst
                                    .hasNext();) {
                                origSObjObjects = (Objects) origSObjLst.next();
                                String origSObjObjectsType = origSObjObjects
                                        .getType();
                                List origSObjObjList = origSObjObjects
                                        .getServerObject();
                                Objects currSObjObjects = null;
                                Map<String, ServerObject> allCurrSObjObjLst = null;

                                if (currObjectsOfCurrSObj
                                        .containsKey(origSObjObjectsType)) {
                                    currSObjObjects = currObjectsOfCurrSObj
                                            .get(origSObjObjectsType);
                                    JXPathContext allCurrSObjObjCtx = JXPathContext
                                            .newContext(currSObjObjects);
                                    allCurrSObjObjLst = new LinkedHashMap<String, ServerObject>();
                                    Iterator allCurrSObjObjItr = allSObjLstExpr
                                            .iteratePointers(allCurrSObjObjCtx);
                                    while (allCurrSObjObjItr.hasNext()) {
                                        ServerObject so = (ServerObject) ((Pointer) allCurrSObjObjItr
                                                .next()).getValue();
                                        allCurrSObjObjLst.put(so.getKey(), so);
                                    }
                                }

                                // Find all Field and View deletions of this Form
                                for (Iterator sechObjIterator = origSObjObjList
                                        .iterator(); sechObjIterator.hasNext();) {
                                    ServerObject secServerObject = (ServerObject) sechObjIterator
                                            .next();
                                    // Add the reference about Parent Form to
                                    // report
                                    // deletion for Field/View grouped by
                                    secServerObject.setParent(serverObject
                                            .getKey());
                                    if (currSObjObjects != null) {
                                        if (!allCurrSObjObjLst
                                                .containsKey(secServerObject
                                                        .getKey())) {
                                            // The Object is not present in the
                                            // current snapshot
                                            if (origSObjObjectsType
                                                    .equals(ObjectInfoType.FIELD
                                                            .toString())) {
                                                fieldDeletions
                                                        .getServerObject().add(
                                                                secServerObject);
                                            } else {
                                                viewDeletions
                                                        .getServerObject().add(
                                                                secServerObject);
                                            }
                                        }
                                    } else {
                                        if (origSObjObjectsType
                                                .equals(ObjectInfoType.FIELD
                                                        .toString())) {
                                            fieldDeletions.getServerObject()
                                                    .add(secServerObject);
                                        } else {
                                            viewDeletions.getServerObject()
                                                    .add(secServerObject);
                                        }
                                    }
                                    secServerObject.setInvalidHashList(null);
                                    secServerObject.setValidHashList(null);
                                }
                            }
                        }
                        // This is the same current-file instance that getNormalDiff may have
                        // placed in the modification group, so its nested properties leave the
                        // report here as well.
                        currSObj.getObjects().clear();
                    }
                } else {
                    deletedObjects.getServerObject().add(serverObject);
                }
                // Deletion entries keep their key and attributes but no nested list or hashes;
                // sub-objects already moved into deletion groups stay there because only the list
                // is cleared.
                serverObject.getObjects().clear();
                serverObject.setInvalidHashList(null);
                serverObject.setValidHashList(null);
            }
            // All deletions are collected for each form in this file; these
            // collections are
            // added to corresponding lists
            int totalDeletions = deletedObjects.getServerObject().size();
            // Only the deletions that are not empty are included
            if (!deletedObjects.getServerObject().isEmpty()) {
                deletedObjLst.getObjects().add(deletedObjects);
            }
            logger.info(MessageFormat.format("Found {0} deletions in {1}", 
                    totalDeletions, 
                    objectsType + 's'));

            // Field deletions, then view deletions, follow the Form group's own deletions; this is
            // the reverse of getNormalDiff, which appends views before fields.
            if (objectsType.equals(ObjectInfoType.FORM.toString())) {
                // Get all view and field deletions, and include them as a
                // separate
                // group
                totalDeletions = fieldDeletions.getServerObject().size();
                if (!fieldDeletions.getServerObject().isEmpty()) {
                    deletedObjLst.getObjects().add(fieldDeletions);
                }
                logger.info(MessageFormat.format("Found {0} deletions in Fields", totalDeletions));

                totalDeletions = viewDeletions.getServerObject().size();
                if (!viewDeletions.getServerObject().isEmpty()) {
                    deletedObjLst.getObjects().add(viewDeletions);
                }
                logger.info(MessageFormat.format("Found {0} deletions in Views", totalDeletions));
            }
        }

        if (!deletedObjLst.getObjects().isEmpty()) {
            customizationList.add(deletedObjLst);
        }
    }

    /**
     * Compares a form found in both files: form-level hashes first, then each current field and
     * view against the original form's same-typed sub-group. Returns true when a form hash differs
     * or any sub-object is new or changed. Side effects: fills the four shared groups, sets
     * parent, name and overlay states, bumps counters and may clear isValid.
     */
    private boolean findFormObjectDifferences(ServerObject origSObj,
            ServerObject currSObj) throws ARToolsException {
        boolean isCustomized = false;
        int mode = (Integer) reference
                .getCommandReference(CCUCmdReferenceKey.MODE.toString());

        boolean reportOverlayObjs = (Boolean) reference
                .getCommandReference(CCUCmdReferenceKey.REPORTOVERLAYOBJS
                        .toString());

        // Holds the original form here; further down it is reassigned to each matched original
        // sub-object.
        JXPathContext currentFormObjectCtx = JXPathContext.newContext(origSObj);

        CompiledExpression allSObjLstExpr = jaxbHandler.getAllServerObjectExpr();
        CompiledExpression allValidHashCodeExpr = jaxbHandler
                .getAllValidHashExpr();
        CompiledExpression allInvalidHashCodeExpr = jaxbHandler
                .getAllInvalidHashExpr();

        Map<String, Object> origSObjValidHashCodeLstMap = new LinkedHashMap<String, Object>();
        Map<String, Object> origSObjInvalidHashCodeLstMap = new LinkedHashMap<String, Object>();
        Iterator allValidHashCodeItr = allValidHashCodeExpr
                .iteratePointers(currentFormObjectCtx);
        while (allValidHashCodeItr.hasNext()) {
            origSObjValidHashCodeLstMap.put((String) ((Pointer) allValidHashCodeItr
                    .next()).getValue(), null);
        }
        Iterator allInvalidHashCodeItr = allInvalidHashCodeExpr
                .iteratePointers(currentFormObjectCtx);
        while (allInvalidHashCodeItr.hasNext()) {
            origSObjInvalidHashCodeLstMap.put((String) ((Pointer) allInvalidHashCodeItr
                    .next()).getValue(), null);
        }

        // The form is already in the reference file; so it is a modification
        // The checksum of the 'invalid' properties of this form must match for
        // it
        // to be an improvement
        boolean isInVMap = origSObjInvalidHashCodeLstMap.containsKey(currSObj
                .getInvalidHashList().getHash().get(0));
        boolean isInCMap = origSObjValidHashCodeLstMap.containsKey(currSObj
                .getValidHashList().getHash().get(0));

        // Cleared here because both maps are refilled for every matched sub-object below.
        origSObjValidHashCodeLstMap.clear();
        origSObjInvalidHashCodeLstMap.clear();

        Objects curSeObjObjects = null;
        // Original sub-groups by type; with duplicate types the last one wins.
        Map<String, Objects> origObjectsOfCurrSObj = new HashMap<String, Objects>();
        for (Iterator origSObjLst = origSObj.getObjects().iterator(); origSObjLst
                .hasNext();) {
            curSeObjObjects = (Objects) origSObjLst.next();
            origObjectsOfCurrSObj.put(curSeObjObjects.getType(),
                    curSeObjObjects);
        }

        boolean matchingInfoChanged = false;
        Objects currentObjects = null;
        for (Iterator curSObjLst = currSObj.getObjects().iterator(); curSObjLst
                .hasNext();) {
            currentObjects = (Objects) curSObjLst.next();

            String objectsType = currentObjects.getType();
            ObjectInfoType objectInfoType = getObjectTypeInfo(objectsType);

            List serverObjectList = currentObjects.getServerObject();

            Objects origSObjObjects = null;
            Map<String, ServerObject> allOrigSObjObjLst = null;
            if (origObjectsOfCurrSObj.containsKey(objectsType)) {
                origSObjObjects = origObjectsOfCurrSObj.get(objectsType);
                JXPathContext allOrigSObjObjCtx = JXPathContext
                        .newContext(origSObjObjects);
                allOrigSObjObjLst = new LinkedHashMap<String, ServerObject>();
                Iterator allOrigSObjObjItr = allSObjLstExpr
                        .iteratePointers(allOrigSObjObjCtx);
                while (allOrigSObjObjItr.hasNext()) {
                    ServerObject so = (ServerObject) ((Pointer) allOrigSObjObjItr
                            .next()).getValue();
                    allOrigSObjObjLst.put(so.getKey(), so);
                }
            }

            // Find all additions and modifications for the Fields and
            // Views in this file
            for (Iterator sObjIterator = serverObjectList.iterator(); sObjIterator
                    .hasNext();) {
                ServerObject serverObject = (ServerObject) sObjIterator.next();
                // Add the reference about Parent Form to report
                // modifications 
                // for Field/View grouped by Parent Form key
                serverObject.setParent(currSObj.getKey());
                ServerObject origSObjObj = null;
                // Matched sub-object: both sets are cleared and refilled from this original
                // sub-object alone.
                if (origSObjObjects != null && allOrigSObjObjLst.containsKey(serverObject.getKey())) {
                    origSObjValidHashCodeLstMap.clear();
                    origSObjInvalidHashCodeLstMap.clear();
                    origSObjObj = allOrigSObjObjLst.get(serverObject.getKey());
                    currentFormObjectCtx = 
                            JXPathContext.newContext(origSObjObj);
                    allValidHashCodeItr = allValidHashCodeExpr.iteratePointers(
                            currentFormObjectCtx);
                    while (allValidHashCodeItr.hasNext()) {
                        origSObjValidHashCodeLstMap.put(
                            (String) 
                            ((Pointer) allValidHashCodeItr.next()).getValue(),
                                    null);
                    }
                    allInvalidHashCodeItr = allInvalidHashCodeExpr
                            .iteratePointers(currentFormObjectCtx);
                    while (allInvalidHashCodeItr.hasNext()) {
                        origSObjInvalidHashCodeLstMap
                                .put((String) ((Pointer) allInvalidHashCodeItr
                                        .next()).getValue(), null);
                    }

                    boolean isSubInVMap = origSObjInvalidHashCodeLstMap.containsKey(serverObject.getInvalidHashList().getHash().get(0));
                    boolean isSubInCMap = origSObjValidHashCodeLstMap.containsKey(serverObject.getValidHashList().getHash().get(0));
                    // Either first hash unknown to the original makes this a change candidate. The
                    // connection is used only in the branches gated by mode not being 2.
                    if (!isSubInVMap || !isSubInCMap) {
                        ARServerUser connection = (ARServerUser) reference
                                .getCommandReference(CCUCmdReferenceKey.CONNECTION
                                        .toString());
                        // Overlay state is set only when the hash file left it null: a valid-only
                        // change gets 0; an invalid-property change is re-examined below for
                        // fields outside mode 2, and otherwise gets -1.
                        if (serverObject.getOverlayState() == null) {
                            if (isSubInVMap) {
                                serverObject.setOverlayState(BigInteger.valueOf(0));
                            } else {
                                if (objectsType.equals(ObjectInfoType.FIELD.toString()) && mode != 2) {
                                    // The key is parsed as an integer field id, so a non-numeric
                                    // key throws NumberFormatException out of the diff.
                                    Field currField = ARObjectHelper.getField(connection, serverObject.getParent(), Integer.parseInt(serverObject.getKey()));
                                    // Re-examined fields: data type outside 2..14, or inside it
                                    // with field option 4. Example: data type 1 is re-hashed; data
                                    // type 5 with option 4 is re-hashed; data type 5 with option 2
                                    // goes straight to -1.
                                    if ((currField.getDataType() >= 2 && currField.getDataType() <= 14 && currField.getFieldOption() == 4)
                                            || (currField.getDataType() < 2 || currField.getDataType() > 14)) {
                                        // Recomputes the invalid-property hash from the live field
                                        // definition; if it matches any original invalid hash, the
                                        // recorded mismatch is disregarded.
                                        FieldInfo fieldInfo = new FieldInfo(currField, true);
                                        try {
                                            HashGenerator Hash = new HashGenerator();
                                            if (origSObjInvalidHashCodeLstMap.containsKey(Hash
                                                    .computeHash(fieldInfo.getInvalidProps()))) {
                                                // Both the valid hash and the recomputed invalid
                                                // hash match, so the field counts as unchanged:
                                                // continue skips adding it, skips
                                                // matchingInfoChanged and skips the hash cleanup at
                                                // the end of the loop.
                                                if (isSubInCMap) {
                                                    continue;
                                                } else {
                                                    serverObject.setOverlayState(BigInteger.valueOf(0));
                                                }                    
                                            } else {
                                                serverObject.setOverlayState(BigInteger.valueOf(-1));
                                                incrementCountOfIllegalCustomizations(objectInfoType);
                                                isValid = false;
                                            }
                                        } catch (Exception e) {
                                            serverObject.setOverlayState(BigInteger.valueOf(-1));
                                            incrementCountOfIllegalCustomizations(objectInfoType);
                                            isValid = false;
                                        }
                                    } else {
                                        serverObject.setOverlayState(BigInteger.valueOf(-1));
                                        incrementCountOfIllegalCustomizations(objectInfoType);
                                        isValid = false;
                                    }
                                } else {
                                    serverObject.setOverlayState(BigInteger.valueOf(-1));
                                    incrementCountOfIllegalCustomizations(objectInfoType);
                                    isValid = false;
                                }
                            }
                        }

                        // Fields go to the changed-field group and every other sub-type to the
                        // changed-view group. Outside mode 2 the name is refreshed from the server
                        // with one more lookup; in mode 2 it stays as in the file.
                        if (objectsType.equals(ObjectInfoType.FIELD.toString())) {
                            if (mode != 2) {
                                Field currField = ARObjectHelper.getField(connection, serverObject.getParent(),
                                        Integer.parseInt(serverObject.getKey()));
                                serverObject.setName(currField.getName());
                            }
                            modifiedFieldObjects.getServerObject()
                                            .add(serverObject);
                        } else {
                            if (mode != 2) {
                                serverObject.setName(ARObjectHelper.getView(connection, 
                                        serverObject.getParent(), 
                                        Integer.parseInt(serverObject.getKey())).getName());
                            }                        
                            modifiedViewObjects.getServerObject().add(serverObject);
                        }
                        matchingInfoChanged = true;
                    }
                } else {
                    // A new sub-object with overlay state 2 or 3 is dropped unless overlay
                    // reporting is on, whatever the mode, unlike getNormalDiff's ignoreOverlays.
                    if (!reportOverlayObjs
                            && (serverObject.getOverlayState() != null)
                            && ((serverObject.getOverlayState()
                                    .intValue() == 2) || serverObject
                                    .getOverlayState().intValue() == 3)) {
                        continue;
                    }
                    // Fields and Views that are not present in the original
                    // form are
                    // added as new objects
                    matchingInfoChanged = true;
                    // Tests the name as carried in the hash file, because for fields and views the
                    // key is a numeric id; the check runs before the name is refreshed from the
                    // server below.
                    if (containsReservedString(serverObject.getName())) {
                        serverObject.setOverlayState(BigInteger.valueOf(-1));
                        incrementCountOfIllegalExtensions(objectInfoType);
                        isValid = false;
                    }
                    ARServerUser connection = (ARServerUser) reference
                            .getCommandReference(CCUCmdReferenceKey.CONNECTION
                                    .toString());
                    if (objectsType.equals(ObjectInfoType.FIELD.toString())) {
                        if (mode != 2) {
                            Field currField = ARObjectHelper.getField(connection, 
                                    serverObject.getParent(),
                                    Integer.parseInt(serverObject.getKey()));
                            serverObject.setName(currField.getName());
                        }
                        newFieldObjects.getServerObject().add(serverObject);
                    } else {
                        if (mode != 2) {
                            serverObject.setName(ARObjectHelper.getView(connection,
                                    serverObject.getParent(),
                                    Integer.parseInt(serverObject.getKey())).getName());
                        }                        
                        newViewObjects.getServerObject().add(serverObject);
                    }
                }
                // Hash lists are dropped once a sub-object is processed; sub-objects left out by
                // continue keep theirs.
                serverObject.setInvalidHashList(null);
                serverObject.setValidHashList(null);
            }
        }

        // Form overlay state, set only if none was carried. Example: only sub-levels changed, so
        // isInVMap is true and the state is 0; the form's invalid hash changed, so the state is
        // -1, FORM gets an illegal count and isValid turns false.
        if (!isInVMap || !isInCMap || matchingInfoChanged) {
            // Modifications are found in the Form level Or in sub-levels
            if (currSObj.getOverlayState() == null) {
                if (isInVMap) {
                    currSObj.setOverlayState(BigInteger.valueOf(0));
                } else {
                    currSObj.setOverlayState(BigInteger.valueOf(-1));
                    incrementCountOfIllegalCustomizations(ObjectInfoType.FORM);
                    isValid = false;
                }
            }
            // dependantChange marks a form whose own hashes match while some field or view
            // changed.
            if (matchingInfoChanged && isInVMap && isInCMap) {
                // Only the sub-levels of the form changed
                currSObj.setDependantChange(true);
            }
            isCustomized = true;
        }

        return isCustomized;
    }

    /**
     * Case-insensitive substring test for "__o" or "__c". Example: "abc__Other" lowers to
     * "abc__other", which contains "__o", so it returns true. Null, empty and blank names return
     * false.
     */
    private boolean containsReservedString(String name) {
        if (name != null && name.trim().length() > 0) {
            String lName = name.toLowerCase();
            if (lName.indexOf("__o") > -1 || lName.indexOf("__c") > -1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /*
     * Builds the implicit exclusion lists: forms of the BMC:Atrium CMDB
     * application, forms listed in OBJSTR:Class, a fixed set of CMDB forms,
     * SLM forms, the workflow and guides on these forms, and self join forms
     * on top of CMDB forms.
     * 
     * @param user: server connection
     * 
     * @throws ARException
     */
    private void getImplicitExclusionListOfObjects(ARServerUser user)
            throws ARException, ARToolsException {
        // Rebuilt on every run; LinkedHashMap keeps insertion order for the form scan below.
        implicitExclusionListOfObjects = new LinkedHashMap<ObjectInfoType, Map<String, String>>();
        // Get all forms list that should be skipped
        // Identify CMDB, SLM and Application forms
        // Create a common map for keeping all forms that are
        // identified based on
        // above criterion. This map will be used in later stage
        // of the program
        // for identifying objects that are marked to be skipped
        // from conversion
        Map<String, String> allForms = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.FORM, allForms);

        // Create a common [workflow active components] map for keeping all
        // workflow active
        // components that are related to CMDB, SLM and Application forms. It is
        // to be
        // used in later stage of the program for identifying workflow active
        // components that are
        // marked to be skipped from conversion
        Map<String, String> allFilter = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.FILTER, allFilter);
        Map<String, String> allActLnk = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.ACTIVE_LINK,
                allActLnk);
        Map<String, String> allEscl = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.ESCALATION, allEscl);
        Map<String, String> allActLnkGuide = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.ACTIVE_LINK_GUIDE,
                allActLnkGuide);
        Map<String, String> allFilterGuide = new LinkedHashMap<String, String>();
        implicitExclusionListOfObjects.put(ObjectInfoType.FILTER_GUIDE,
                allFilterGuide);

        // Prepare Applications map for later use
        Map<String, String> allApps = new LinkedHashMap<String, String>();
        // Holds the single application whose forms are read next; only isInImplicitExclusionList
        // reads this map, and only for APPLICATION objects.
        allApps.put("BMC:Atrium CMDB",
                "BMC:Atrium CMDB");
        implicitExclusionListOfObjects.put(ObjectInfoType.APPLICATION, allApps);

        // CMDB
        // Get the form names of the BMC:Atrium CMDB application
         Map<String, String> cmdbForms_sub = getApplicationFormNames(user,
                "BMC:Atrium CMDB");

        // Forms listed in OBJSTR:Class
        Map<String, String> cmdbForms2 = getFormsListFromOBJSTRClass(user);
        // getFormsListFromOBJSTRClass ran while the FORM map was still empty, so its duplicate
        // check could not filter anything; this merge with the application forms removes
        // duplicates by key. The merged map is also the candidate list for self-join detection.
        cmdbForms_sub.putAll(cmdbForms2);

        allForms.putAll(cmdbForms_sub);

        // Fixed CMDB forms that are always skipped
        allForms.put("CMDB:Relationship_BaseRelation_BaseElement_Join",
                "CMDB:Relationship_BaseRelation_BaseElement_Join");
        // Fixed names are added whether or not such forms exist on the server.
        allForms.put(
                "CMDB:Relationship_BaseRelation_BaseElement_Objstr:Class_Join",
                "CMDB:Relationship_BaseRelation_BaseElement_Objstr:Class_Join");
        allForms.put("BMC.CORE:BMC_Offering_", "BMC.CORE:BMC_Offering_");

        // SLM
        // Get the Forms specific to SLM
        Map<String, String> slmForms = getDynamicallyAddedSLMForms(user);
        // Forms whose name ends in "_SLA" join the same map.
        allForms.putAll(slmForms);

        // Find and mark workflow objects that belong to CMDB, SLM and
        // Application
        // forms (list of all such objects is also added as a criterion while
        // creating diff XML)
        String key = null;
        // Workflow is collected for every form gathered so far; a failure for one form is ignored
        // and the loop moves on. Self-join forms are added only after this loop, so their workflow
        // is not collected.
        Iterator iterator = allForms.keySet().iterator();
        while (iterator.hasNext()) {
            key = String.valueOf(iterator.next());
            try {
                getImplicitExclusionWorkflowsOnSchema(user, key);
            } catch (Exception e) {
            }
        }

        // Find more forms that should be included for the list of forms to skip
        // (Self Join forms on top of CMDB forms)
        Map<String, String> subForms = getCMDBSelfJoinForms(user, cmdbForms_sub);
        // Self-join forms are found only among forms built on the application and class forms, not
        // on the fixed or "_SLA" forms.
        allForms.putAll(subForms);

        // The summary is logged only when skipped objects are to be shown.
        if (Boolean.parseBoolean(reference
                .getCommandReference(
                        CCUCmdReferenceKey.SHOW_SKIPPED_DURING_CONVERSION
                                .toString()).toString())) {
            // Print some information in log
            logger.info("Number of CMDB forms = " + cmdbForms_sub.size());
            logger.info("Number of dynamically added SLM forms = "
                    + slmForms.size());
            logger.info("Number of Self Join forms on top of CMDB forms = "
                    + subForms.size());
            logger.info("Total number of forms that will be skipped during conversion = "
                    + allForms.size());
        }
    }

    /**
     * Runs only on the connected path. For addition and modification groups it sets the skip flag
     * on every object: true when a rule excludes it, false otherwise. Each skip is counted per
     * type, additions in skippedExtensions and modifications in skippedCustomizations.
     * Customization groups of any other type are left untouched.
     */
    private void markObjectsToBeSkipped(List<Customization> customizationList) {
        for (Iterator custLstIterator = customizationList.iterator(); custLstIterator
                .hasNext();) {
            Customization cstLst = (Customization) custLstIterator.next();
            if (cstLst.getType().equalsIgnoreCase("addition")) {
                // New object additions
                for (Iterator objLstInfo = cstLst.getObjects().iterator(); objLstInfo
                        .hasNext();) {
                    Objects objects = (Objects) objLstInfo.next();
                    ObjectInfoType objectInfoType = getObjectTypeInfo(objects
                            .getType());
                    // The enum comes from the group's type text, which is how the shared field and
                    // view groups reach the FIELD and VIEW cases.
                    switch (objectInfoType) {
                    case ACTIVE_LINK:
                    case ACTIVE_LINK_GUIDE:
                    case FORM: {
                        // Skip all objects that are in the implicit exclusion
                        // list of their type
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            if (isInImplicitExclusionList(objectInfoType, serObj)) {
                                String formName = serObj.getKey();
                                serObj.setSkip(true);
                                logger.warn(objectInfoType.toString()
                                        + " skipped from marking it as a Custom Object - "
                                        + formName);
                                incrementCountOfSkippedExtensions(objectInfoType);
                            } else {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    case FILTER:
                    case FILTER_GUIDE:
                    case ESCALATION: {
                        // Skip all objects with reserved name prefixes or in
                        // the implicit exclusion list of their type
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            boolean toSkip = false;
                            String alName = serObj.getKey();
                            // Filters are also skipped by the name prefixes "AP:Notify-0", "zAPR:"
                            // or "zSLMGen:"; filter guides and escalations only by "zSLMGen:". The
                            // prefix test is case-sensitive. Example: a filter keyed "zAPR:Check"
                            // is skipped even when not excluded, while an escalation with the same
                            // key is not.
                            if ((objectInfoType.equals(ObjectInfoType.FILTER)
                                    ? (alName.startsWith("AP:Notify-0") || 
                                            alName.startsWith("zAPR:") ||
                                            alName.startsWith("zSLMGen:")) :
                                    (alName.startsWith("zSLMGen:"))
                                )
                                    ||
                                    isInImplicitExclusionList(objectInfoType, serObj)) {
                                serObj.setSkip(true);
                                toSkip = true;
                                logger.warn((objectInfoType.equals(ObjectInfoType.FILTER) ? "Filter"
                                        : objectInfoType.toString()) + " skipped from marking it as a Custom Object - "
                                        + alName);
                                incrementCountOfSkippedExtensions(objectInfoType);
                            }
                            if (!toSkip) {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    case FIELD:
                    case VIEW: {
                        // Skip all objects whose parent form is in the
                        // implicit exclusion list of Forms
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            // A field or view is excluded when its parent form key, set in
                            // findFormObjectDifferences, is in the FORM exclusion list.
                            if (isInImplicitExclusionList(objectInfoType, serObj)) {
                                String fieldName = serObj.getName() + "("
                                        + serObj.getKey() + ")";
                                String parentFormName = serObj.getParent();
                                serObj.setSkip(true);
                                logger.warn(objectInfoType.toString()
                                        + " skipped from marking it as a Custom Object - "
                                        + fieldName + " of Form "
                                        + parentFormName);
                                incrementCountOfSkippedExtensions(objectInfoType);
                            } else {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    // Types with no rule, such as menus, images and web services, always get skip
                    // false; any VIEWFIELD group among additions also lands here.
                    default: {
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            serObj.setSkip(false);
                        }
                    }
                    }
                }
            } else if (cstLst.getType().equalsIgnoreCase(
                    "modification")) {
                // Customizations
                for (Iterator objLstInfo = cstLst.getObjects().iterator(); objLstInfo
                        .hasNext();) {
                    Objects objects = (Objects) objLstInfo.next();
                    ObjectInfoType objectInfoType = getObjectTypeInfo(objects
                            .getType());
                    switch (objectInfoType) {
                    case ACTIVE_LINK:
                    case ACTIVE_LINK_GUIDE:
                    case FORM: {
                        // Skip all objects that are in the implicit exclusion
                        // list of their type
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            if (isInImplicitExclusionList(objectInfoType, serObj)) {
                                String formName = serObj.getKey();
                                serObj.setSkip(true);
                                logger.warn(objectInfoType.toString()
                                        + " skipped from creating it's Overlay Object - "
                                        + formName);
                                incrementCountOfSkippedCustomizations(objectInfoType);
                            } else {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    case FILTER:
                    case FILTER_GUIDE:
                    case ESCALATION: {
                        // Skip all objects with reserved name prefixes or in
                        // the implicit exclusion list of their type
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            boolean toSkip = false;
                            String alName = serObj.getKey();
                            if ((objectInfoType.equals(ObjectInfoType.FILTER)
                                    ? (alName.startsWith("AP:Notify-0") 
                                            || alName.startsWith("zAPR:")
                                            || alName.startsWith("zSLMGen:")
                                            ) :
                                    (alName.startsWith("zSLMGen:"))
                                )
                                    ||
                                    isInImplicitExclusionList(objectInfoType, serObj)) {
                                serObj.setSkip(true);
                                toSkip = true;
                                logger.warn((objectInfoType.equals(ObjectInfoType.FILTER) ? "Filter"
                                        : objectInfoType.toString())
                                        + " skipped from marking it as an Overlay Object - "
                                        + alName);
                                incrementCountOfSkippedCustomizations(objectInfoType);
                            }
                            if (!toSkip) {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    case FIELD:
                    case VIEW: {
                        // Skip all objects whose parent form is in the
                        // implicit exclusion list of Forms
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            if (isInImplicitExclusionList(objectInfoType, serObj)) {
                                String fieldName = serObj.getName() + "("
                                        + serObj.getKey() + ")";
                                String parentFormName = serObj.getParent();
                                serObj.setSkip(true);
                                logger.warn(objectInfoType.toString()
                                        + " skipped from marking it as a Custom Object - "
                                        + fieldName + " of Form "
                                        + parentFormName);
                                incrementCountOfSkippedCustomizations(objectInfoType);
                            } else {
                                // Not skipped during conversion
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    // View Field groups appear only among modifications, because getNormalDiff
                    // drops new View Field objects. The form part is the text before the first
                    // literal "+|+": key "FormA+|+Extra" gives "FormA". These skips are not
                    // counted.
                    case VIEWFIELD: {
                        // Skip all objects whose form (first part of the key)
                        // is in the implicit exclusion list of Forms
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            String objFormKey = serObj.getKey()
                                    .split("\\+\\|\\+")[0];
                            if (implicitExclusionListOfObjects.get(
                                    ObjectInfoType.FORM).containsKey(objFormKey)) {
                                serObj.setSkip(true);
                            } else {
                                serObj.setSkip(false);
                            }
                        }
                        break;
                    }
                    default: {
                        for (Iterator sObjItr = objects.getServerObject()
                                .iterator(); sObjItr.hasNext();) {
                            ServerObject serObj = (ServerObject) sObjItr.next();
                            serObj.setSkip(false);
                        }
                    }
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match on the group type text; anything else, "form" in lower case
     * included, logs an error and returns null.
     */
    private ObjectInfoType getObjectTypeInfo(String typeVal) {
        ObjectInfoType returnObj = null;

        if (typeVal.equals("Form")) {
            returnObj = ObjectInfoType.FORM;
        } else if (typeVal.equals("Field")) {
            returnObj = ObjectInfoType.FIELD;
        } else if (typeVal.equals("View")) {
            returnObj = ObjectInfoType.VIEW;
        } else if (typeVal.equals("View Field")) {
            returnObj = ObjectInfoType.VIEWFIELD;
        } else if (typeVal.equals("Active Link")) {
            returnObj = ObjectInfoType.ACTIVE_LINK;
        } else if (typeVal.equals("Filter")) {
            returnObj = ObjectInfoType.FILTER;
        } else if (typeVal.equals("Escalation")) {
            returnObj = ObjectInfoType.ESCALATION;
        } else if (typeVal.equals("Active Link Guide")) {
            returnObj = ObjectInfoType.ACTIVE_LINK_GUIDE;
        } else if (typeVal.equals("Filter Guide")) {
            returnObj = ObjectInfoType.FILTER_GUIDE;
        } else if (typeVal.equals("Web Service")) {
            returnObj = ObjectInfoType.WEB_SERVICE;
        } else if (typeVal.equals("Packing List")) {
            returnObj = ObjectInfoType.PACKING_LIST;
        } else if (typeVal.equals("Application")) {
            returnObj = ObjectInfoType.APPLICATION;
        } else if (typeVal.equals("Menu")) {
            returnObj = ObjectInfoType.MENU;
        } else if (typeVal.equals("Image")) {
            returnObj = ObjectInfoType.IMAGE;
        } else {
            logger.error("Error: No such object type defined - " + typeVal);
        }
        return returnObj;
    }

    /**
     * Adds the filters, active links, escalations and guides of the given
     * form to the implicit exclusion lists
     * 
     * @throws ARException
     */
    private void getImplicitExclusionWorkflowsOnSchema(ARServerUser user,
            String cmdbFormName) throws ARException {
        // Filter
        List allFilters = user.getListFilter(cmdbFormName);
        for (Iterator fltItr = allFilters.iterator(); fltItr.hasNext();) {
            String objName = (String) fltItr.next();
            // The containsKey test only avoids a second debug line for a name already listed;
            // putting the same key again would not change the map.
            if (!implicitExclusionListOfObjects.get(ObjectInfoType.FILTER)
                    .containsKey(objName)) {
                implicitExclusionListOfObjects.get(ObjectInfoType.FILTER).put(
                        objName, objName);
                logger.debug("Added Filter - "
                        + objName
                        + " in the list of filters to be skipped during conversion");
            }
        }

        // ActiveLinks
        List allActiveLinks = user.getListActiveLink(cmdbFormName);
        for (Iterator actItr = allActiveLinks.iterator(); actItr.hasNext();) {
            String objName = (String) actItr.next();
            if (!implicitExclusionListOfObjects
                    .get(ObjectInfoType.ACTIVE_LINK).containsKey(objName)) {
                implicitExclusionListOfObjects.get(ObjectInfoType.ACTIVE_LINK)
                        .put(objName, objName);
                logger.debug("Added ActiveLink - "
                        + objName
                        + " in the list of active links to be skipped during conversion");
            }
        }

        // Escalations
        List allEscalations = user.getListEscalation(cmdbFormName);
        for (Iterator eslItr = allEscalations.iterator(); eslItr.hasNext();) {
            String objName = (String) eslItr.next();
            if (!implicitExclusionListOfObjects.get(ObjectInfoType.ESCALATION)
                    .containsKey(objName)) {
                implicitExclusionListOfObjects.get(ObjectInfoType.ESCALATION)
                        .put(objName, objName);
                logger.debug("Added Escalation - "
                        + objName
                        + " in the list of escalations to be skipped during conversion");
            }
        }

        // Active Link Guide
        List cntrObjects = new ArrayList();
        // The same owner list, with the form as owner under code 2, serves both guide queries:
        // container-type code 1 fills the active link guide list and code 4 the filter guide list.
        cntrObjects.add(new ContainerOwner(2,
                cmdbFormName));
        List allAlGuide = user.getListContainer(0L, new int[] { 1 }, true,
                cntrObjects, null);
        for (Iterator alGuideItr = allAlGuide.iterator(); alGuideItr.hasNext();) {
            String objName = (String) alGuideItr.next();
            if (!implicitExclusionListOfObjects.get(
                    ObjectInfoType.ACTIVE_LINK_GUIDE).containsKey(objName)) {
                implicitExclusionListOfObjects
                        .get(ObjectInfoType.ACTIVE_LINK_GUIDE)
                        .put(objName, objName);
                logger.debug("Added Active Link Guide - "
                        + objName
                        + " in the list of guides to be skipped during conversion");
            }
        }

        // Filter Guide
        allAlGuide = user.getListContainer(0L, new int[] { 4 }, true,
                cntrObjects, null);
        for (Iterator alGuideItr = allAlGuide.iterator(); alGuideItr.hasNext();) {
            String objName = (String) alGuideItr.next();
            if (!implicitExclusionListOfObjects.get(
                    ObjectInfoType.FILTER_GUIDE).containsKey(objName)) {
                implicitExclusionListOfObjects
                        .get(ObjectInfoType.FILTER_GUIDE).put(objName, objName);
                logger.debug("Added Filter Guide - "
                        + objName
                        + " in the list of guides to be skipped during conversion");
            }
        }
    }

    /**
     * Names are looked up for workflow types, FORM and APPLICATION; fields and views go by their
     * parent form name; every other type, VIEWFIELD included, is never excluded. Must run only
     * after getImplicitExclusionListOfObjects has built the lists.
     */
    private boolean isInImplicitExclusionList(ObjectInfoType objType,
            ServerObject objectInfo) {
        boolean returnVal = false;

        switch (objType) {
        case FILTER: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.FILTER).containsKey(objectInfo.getKey());
        } break;

        case FILTER_GUIDE: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.FILTER_GUIDE).containsKey(objectInfo.getKey());
        } break;

        case ESCALATION: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.ESCALATION).containsKey(objectInfo.getKey());
        } break;

        case ACTIVE_LINK: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.ACTIVE_LINK).containsKey(objectInfo.getKey());
        } break;

        case ACTIVE_LINK_GUIDE: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.ACTIVE_LINK_GUIDE).containsKey(objectInfo.getKey());
        } break;

        case FORM: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.FORM).containsKey(objectInfo.getKey());            
        }
        break;

        case FIELD:
        case VIEW: {
            String parentFormName = objectInfo.getParent();
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.FORM).containsKey(parentFormName);            

        }
        break;

        case APPLICATION: {
            returnVal = implicitExclusionListOfObjects.get(
                    ObjectInfoType.APPLICATION).containsKey(objectInfo.getKey());
        }
        break;

        default: {
            returnVal = false;
        }
        }
        return returnVal;
    }

    /**
     * The type must be seeded, since unboxing a null would throw. Example: FILTER at 3 becomes 4.
     */
    private void incrementCountOfSkippedExtensions(ObjectInfoType objType) {
        Integer oldVal = skippedExtensions.get(objType);
        Integer newVal = new Integer(oldVal.intValue() + 1);
        skippedExtensions.put(objType, newVal);
    }

    /**
     * Same precondition as the skipped-extension helper, applied to the modification counters.
     */
    private void incrementCountOfSkippedCustomizations(ObjectInfoType objType) {
        Integer oldVal = skippedCustomizations.get(objType);
        Integer newVal = new Integer(oldVal.intValue() + 1);
        skippedCustomizations.put(objType, newVal);
    }

    /**
     * Seeded for thirteen types, so any of those can be counted here.
     */
    private void incrementCountOfIllegalExtensions(ObjectInfoType objType) {
        Integer oldVal = illegalExtensions.get(objType);
        Integer newVal = new Integer(oldVal.intValue() + 1);
        illegalExtensions.put(objType, newVal);
    }

    /**
     * Called from both comparison paths; the type must be one of the thirteen seeded ones.
     */
    private void incrementCountOfIllegalCustomizations(ObjectInfoType objType) {
        Integer oldVal = illegalCustomizations.get(objType);
        Integer newVal = new Integer(oldVal.intValue() + 1);
        illegalCustomizations.put(objType, newVal);
    }

    /**
     * Gets the forms named by the class entries of OBJSTR:Class that exist on
     * the server
     * 
     * @param user
     * @return
     */
    private Map<String, String> getFormsListFromOBJSTRClass(ARServerUser user) {
        // The two field ids from which the form-name parts are read; the query fetches only these
        // fields.
        int cmdbClassFormFieldId1 = 400109900;
        int cmdbClassFormFieldId2 = 490001100;
        Map<String, String> formsList = new HashMap<String, String>();
        try {
            // The qualification "1=1" selects every entry of the class form.
            List<?> list = user.getListEntryObjects(
                    "OBJSTR:Class",
                    user.parseQualification("OBJSTR:Class",
                            "1=1"), 0, 0, null, new int[] {
                            cmdbClassFormFieldId1, cmdbClassFormFieldId2 },
                    false, new OutputInteger());
            Iterator<?> iterator = list.iterator();
            while (iterator.hasNext()) {
                Entry val = (Entry) iterator.next();
                String formPart1 = val.get(
                        new Integer(cmdbClassFormFieldId1)).toString();
                String formPart2 = val.get(
                        new Integer(cmdbClassFormFieldId2)).toString();
                // Name is the trimmed first part, ":", and the trimmed second part; for example "
                // Sample " and "Item" give "Sample:Item".
                if (formPart1 != null && formPart2 != null) {
                    String formName = formPart1.trim() + ":"
                            + formPart2.trim();
                    if (!implicitExclusionListOfObjects.get(
                            ObjectInfoType.FORM).containsKey(formName)) {
                        try {
                            // Only forms that exist on the server are added
                            user.getForm(formName);
                            formsList.put(formName, formName);
                            logger.debug("Added CMDB form - "
                                    + formName
                                    + " - in the list of forms to be skipped during conversion. This form is listed in OBJSTR:Class.");
                        } catch (ARException arException) {
                        }
                    }
                }
            }
        } catch (ARException e) {
            // A failed query is logged at info level, and whatever was collected so far is
            // returned.
            logger.info("Not able to query CMDB form - OBJSTR:Class - "
                    + e.getMessage());
        }
        return formsList;
    }

    /**
     * Gets the names of the forms referenced by the given application
     * 
     * 
     * @throws ARException
     */
    private Map<String, String> getApplicationFormNames(ARServerUser user,
            String appName) {

        // Walks the references in order; a form name is taken only from a SCHEMA reference that
        // immediately follows an APPLICATION_FORMS reference.
        Map<String, String> formList = new HashMap<String, String>();
        try {
            ApplicationContainer container = (ApplicationContainer) user
                    .getContainer(appName);

            List references = container.getReferences();
            int refSize = references.size();
            for (int i = 0; i < refSize; i++) {
                Reference curRef = (Reference) references.get(i);
                if (curRef.getReferenceType().equals(
                        ReferenceType.APPLICATION_FORMS)) {
                    // Form list is found; get the name
                    if (refSize > i + 1) {
                        String formName = null;
                        // The pre-increment consumes the following reference so the loop does not
                        // examine it again. Example: [APPLICATION_FORMS, SCHEMA "A",
                        // APPLICATION_FORMS, SCHEMA "B"] gives {A, B}; an APPLICATION_FORMS
                        // reference in last position yields nothing.
                        Reference subRef = (Reference) references.get(++i);
                        if (subRef.getReferenceType()
                                .equals(ReferenceType.SCHEMA)) {
                            formName = subRef.getName();
                        }
                        if (formName != null) {
                            formList.put(formName, formName);
                            logger.debug("Added CMDB form - "
                                    + formName
                                    + " - in the list of forms to be skipped during conversion");
                        }
                    }
                }
            }
        } catch (ARException e) {
            // A failure is logged at info level and the forms found before it are returned.
            logger.info("Not able to retrieve list of forms in application - "
                    + appName + " - " + e.getMessage());
        }
        return formList;
    }

    /**
     * Get Self Join forms on CMDB forms identified
     * 
     * @param user
     * @param cmdbFormList
     * @throws ARException
     */
    private Map<String, String> getCMDBSelfJoinForms(ARServerUser user,
            Map<String, String> cmdbFormList) {
        Map<String, String> subFormList = new HashMap<String, String>();
        try {
            // Candidates are join forms not already listed whose two members name the same form,
            // ignoring case, and are both in the list.
            List allJoinForms = user.getListJoinForm(0L);
            int formSize = allJoinForms.size();
            for (int i = 0; i < formSize; i++) {
                String formName = String.valueOf(allJoinForms.get(i));
                if (!cmdbFormList.containsKey(formName)) {
                    // Not yet added to CMDB list
                    JoinForm joinForm = (JoinForm) user.getForm(formName);
                    String member1 = joinForm.getMemberA();
                    String member2 = joinForm.getMemberB();
                    // Members are compared ignoring case, but the list lookup is exact, so each
                    // member is checked on its own.
                    if (member1.equalsIgnoreCase(member2)) {
                        // Self joins should be considered only
                        if (cmdbFormList.containsKey(member1)
                                && cmdbFormList.containsKey(member2)) {
                            // Sub form on top of CMDB forms is found.
                            subFormList.put(formName, formName);
                            logger.debug("Added Self Join Form - "
                                    + formName + " - on CMDB form - "
                                    + member1
                                    + " in the list of forms to be skipped during conversion");
                        }
                    }
                }
            }
        } catch (ARException arException) {
            // A failure on any single form lookup ends the whole scan; self-join forms found
            // before it are returned.
            logger.warn("Failed while finding CMDB Self Join Forms - "
                    + arException.getMessage());
        }
        return subFormList;
    }

    /**
     * Finds the SLM forms, identified by the _SLA suffix of their name
     * 
     * @param user
     */
    private Map<String, String> getDynamicallyAddedSLMForms(ARServerUser user) {
        Map<String, String> formList = new HashMap<String, String>();
        try {
            List<?> allForms = user.getListForm();
            int size = allForms.size();
            for (int j = 0; j < size; j++) {
                String formName = String.valueOf(allForms.get(j));
                // Case-sensitive suffix test: "Incident_SLA" is included, "Incident_sla" is not.
                if (formName.endsWith("_SLA")) {
                    formList.put(formName, formName);
                    logger.debug("Added dynamically added SLM Form - "
                            + formName + " - in the list of forms to be skipped during conversion");
                }
            }
        } catch (ARException e) {
            // A failed listing is logged as a warning and the forms found before it are returned.
            logger.warn("Failed while finding dynamically added SLM Forms - "
                    + e.getMessage());
        }
        return formList;
    }
}
