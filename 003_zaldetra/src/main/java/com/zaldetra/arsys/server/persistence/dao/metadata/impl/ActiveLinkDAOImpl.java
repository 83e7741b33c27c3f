/*
 * Reads and rewrites active-link workflow metadata through JPA queries, extending a shared
 * workflow DAO that is set up here with the control DAO, hint provider, SQL helper and entity
 * class. Most methods run one JPQL select or bulk update against an active-link action entity and
 * pass any failure to ExceptionUtil with code 552. Renaming a form walks push, set, service, macro
 * and open actions in turn and gathers the names of every active link it changed into one set, so
 * each link is reported once. The rename borrows a fields decoder and encoder from their pools and
 * returns them in a finally block.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.InputOutputFields;
import com.zaldetra.arsys.server.domain.util.decode.FieldsDecoder;
import com.zaldetra.arsys.server.domain.util.decode.pool.FieldsDecoderPool;
import com.zaldetra.arsys.server.domain.util.encode.FieldsEncoder;
import com.zaldetra.arsys.server.domain.util.encode.pool.FieldsEncoderPool;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkInfoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkPermissionEntity;
import com.zaldetra.arsys.server.persistence.AssignedValueEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.ActiveLinkDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

public class ActiveLinkDAOImpl extends WorkflowDAOImpl implements ActiveLinkDAO {


    public ActiveLinkDAOImpl(ControlDAO controlDAO, JPAQueryHintProvider hintProvider, SQLHelper sqlHelper) {
        this.controlDAO = controlDAO;
        this.hintProvider = hintProvider;
        // Stores the entity type in the inherited field, so this DAO works on ActiveLinkEntity
        // rows.
        clazz = ActiveLinkEntity.class;
        this.sqlHelper = sqlHelper;
    }

    @Override
    public int getNewId() {
        // New ids come from the control DAO rather than from the entity table.
        return controlDAO.getActiveLinkNextID();
    }

    @Override
    protected int getObjectNotExistError() {
        // Supplies the fixed code 346 that this DAO hands to the base class for the
        // object-not-exist case.
        return 346;
    }

    @Override
    protected MetadataDefLocator createMetadataDefLocator(int metadataId, String metadataName, int overlayGroup) {
        // The locator constructor takes the name before the id, the reverse of this method's
        // parameter order.
        return new ActiveLinkLocatorImpl(metadataName, metadataId, overlayGroup);
    }

    @Override
    protected String getInfoEntityClassName() {
        // Only the simple class name is returned, which is how JPQL refers to entity names by
        // default.
        return ActiveLinkInfoEntity.class.getSimpleName();
    }

    @Override
    public List<String> getActiveLinksWithCallGuideAction(String guideName) throws ARException {
        List<String> ret = null;
        try {
            // DISTINCT makes an active link with several call-guide actions for the same guide
            // appear once; if handleException returns instead of throwing, the method returns
            // null.
            String queryStr = "SELECT DISTINCT ce.activeLink.name FROM ActiveLinkActionCallEntity ce WHERE ce.guideName = :guideName";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("guideName", guideName);
            ret = (List<String>) query.getResultList();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
        return ret;
    }


    @Override
    public void renameCallGuideName(String oldName, String newName) throws ARException {
        try {
            // A JPQL bulk update runs straight against the database and does not refresh entities
            // already loaded in the persistence context.
            String queryStr = "UPDATE ActiveLinkActionCallEntity ce SET ce.guideName = :newName WHERE ce.guideName = :oldName";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("newName", newName);
            query.setParameter("oldName", oldName);
            query.executeUpdate();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
    }

    @Override
    public List<String> renameFormInActlinkActions(String oldName, String newName) throws ARException {
        // A set is used because one active link can be touched by several action kinds and must be
        // listed once.
        Set<String> actlinksToBeInvalid = new HashSet<String>();

        // Each helper gets the shared set, the action entity name and the attribute linking the
        // action to its active link, and adds the names of the links it changed.
        renameFormInPushAction(oldName, newName, actlinksToBeInvalid, "ActiveLinkActionPushAssignmentEntity", "activeLink");
        renameFormInSetAction(oldName, newName, actlinksToBeInvalid, "ActiveLinkActionSetAssignmentEntity", "activeLink");
        renameFormInServiceAction(oldName, newName, actlinksToBeInvalid, "ActiveLinkActionServiceActionEntity", "activeLink");

        FieldsDecoder fieldsDecoder = null;
        FieldsEncoder fieldsEncoder = null;
        try {
            fieldsDecoder = FieldsDecoderPool.getPool().checkOut();
            fieldsEncoder = FieldsEncoderPool.getPool().checkOut();

            String queryStr = "SELECT A.workflowObjectId, A.shorttext, A.activeLink.name, A.actionIndex, A.overlayGroup FROM ActiveLinkActionMacroEntity A";
            Query query = entityManager.createQuery(queryStr);
            List<Object[]> objects = (List<Object[]>) query.getResultList();
            for (Object[] obj : objects) {
                int actlinkId = (Integer) obj[0];
                String oldShortText = (String) obj[1];
                String actlinkName = (String) obj[2];
                int actionIndex = (Integer) obj[3];
                String overlayGroup = (String) obj[4];
                // The contains test only preselects rows; the replace below rewrites just the
                // "Set-schema: " form, so "Set-schema: HR" becomes "Set-schema: HR2" when renaming
                // HR to HR2.
                if (oldShortText != null && oldShortText.contains(oldName)) {
                    String newShortText = oldShortText.replace("Set-schema: " + oldName, "Set-schema: " + newName);
                    // workflowObjectId, actionIndex and overlayGroup together pick out the single
                    // action row read above.
                    queryStr = "UPDATE ActiveLinkActionMacroEntity ce SET ce.shorttext =:newShortText where ce.workflowObjectId =:actlinkId and ce.actionIndex=:actionIndex and ce.overlayGroup=:overlayGroup";
                    query = entityManager.createQuery(queryStr);
                    query.setParameter("newShortText", newShortText);
                    query.setParameter("actlinkId", actlinkId);
                    query.setParameter("actionIndex", actionIndex);
                    query.setParameter("overlayGroup", overlayGroup);
                    query.executeUpdate();
                    actlinksToBeInvalid.add(actlinkName);
                }
            }

            queryStr = "SELECT A.workflowObjectId, A.actionIndex, A.overlayGroup, A.activeLink.name, A.schemaName, A.assignedValue FROM ActiveLinkActionOpenEntity A";
            query = entityManager.createQuery(queryStr);
            objects = (List<Object[]>) query.getResultList();
            for (Object[] obj : objects) {
                int actlinkId = (Integer) obj[0];
                int actionIndex = (Integer) obj[1];
                String overlayGroup = (String) obj[2];
                String actlinkName = (String) obj[3];
                String schemaName = (String) obj[4];
                AssignedValueEntity assignedEntity = (AssignedValueEntity) obj[5];

                // The open action's target schema is compared by exact equality, so only a full
                // match is renamed.
                boolean updateSchema = schemaName.equals(oldName);
                // The assignment is stored in either the short or the long column, so the short
                // one is read first and the long one is the fallback.
                String assignStr = assignedEntity.getAssignShort();
                if (assignStr == null) {
                    assignStr = assignedEntity.getAssignLong();
                }
                InputOutputFields inputOutputFields = fieldsDecoder.decode(assignStr);

                boolean updateAssignment = false;
                List<FieldAssignmentPair> inputAssignment = inputOutputFields.getInputFieldPairs();

                // The non-short-circuit |= makes sure the output pairs are still rewritten even
                // when the input pairs already changed.
                updateAssignment |= updateFieldAssignments(oldName, newName, inputAssignment);
                List<FieldAssignmentPair> outputAssignment = inputOutputFields.getOutputFieldPairs();
                updateAssignment |= updateFieldAssignments(oldName, newName, outputAssignment);

                if (updateSchema || updateAssignment) {
                    // The comma flag adds a separator only when both SET clauses are present,
                    // giving "SET ce.schemaName =:newSchemaName,ce.assignedValue.assignShort ..."
                    // in that case.
                    boolean comma = false;
                    StringBuilder strBuilder = new StringBuilder("UPDATE ActiveLinkActionOpenEntity ce SET ");
                    if (updateSchema) {
                        strBuilder.append("ce.schemaName =:newSchemaName");
                        comma = true;
                    }
                    if (updateAssignment) {
                        if (comma) {
                            strBuilder.append(',');
                        }
                        strBuilder.append("ce.assignedValue.assignShort =:newAssignShort, ce.assignedValue.assignLong =:newAssignLong");
                    }
                    strBuilder.append(" WHERE ce.workflowObjectId =:workflowObjectId and ce.actionIndex=:actionIndex and ce.overlayGroup=:overlayGroup");
                    query = entityManager.createQuery(strBuilder.toString());
                    // Parameters are bound only when their placeholder was written into the query,
                    // since JPA rejects binding a name the query does not contain.
                    if (updateSchema) {
                        query.setParameter("newSchemaName", newName);
                    }
                    if (updateAssignment) {
                        // Encoded maps too long for the short column go to the long column
                        String newFieldMap = fieldsEncoder.encode(inputAssignment, outputAssignment);
                        // Exactly one column is filled: a map of 300 bytes goes to assignLong with
                        // assignShort cleared, while one of 200 bytes goes to assignShort with
                        // assignLong cleared.
                        if (EncodeDecodeUtil.getStringByteLen(newFieldMap, null) > 254) {
                            query.setParameter("newAssignShort", null);
                            query.setParameter("newAssignLong", newFieldMap);
                        } else {
                            query.setParameter("newAssignShort", newFieldMap);
                            query.setParameter("newAssignLong", null);
                        }
                    }

                    query.setParameter("workflowObjectId", actlinkId);
                    query.setParameter("actionIndex", actionIndex);
                    query.setParameter("overlayGroup", overlayGroup);
                    query.executeUpdate();
                    // The link is recorded whether the schema, the assignment or both changed.
                    actlinksToBeInvalid.add(actlinkName);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        } finally {
            // Either checkout can fail before its variable is assigned, so only the objects
            // actually borrowed are returned to their pools.
            if (fieldsDecoder != null) {
                FieldsDecoderPool.getPool().checkIn(fieldsDecoder);
            }
            if (fieldsEncoder != null) {
                FieldsEncoderPool.getPool().checkIn(fieldsEncoder);
            }
        }
        // The set is copied into a list; its order is not defined because it comes from a HashSet.
        return new ArrayList<String>(actlinksToBeInvalid);
    }

    @Override
    public List<String> getActiveLinksWithChangeFieldMenu(String menuName) throws ARException {
        List<String> results = null;
        try {
            // DISTINCT lists each active link once even if several of its change-field actions use
            // the same menu.
            String queryStr = "SELECT DISTINCT ce.activeLink.name FROM ActiveLinkActionSetCharAssignmentEntity ce WHERE ce.charMenu = :menuName";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("menuName", menuName);
            results = (List<String>) query.getResultList();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
        return results;
    }

    @Override
    public void renameChangeFieldMenuName(String oldName, String newName) throws ARException {
        try {
            // Every change-field action that names the old menu is switched in one bulk update,
            // whichever active link it belongs to.
            String queryStr = "UPDATE ActiveLinkActionSetCharAssignmentEntity ce SET ce.charMenu = :newName WHERE ce.charMenu = :oldName";
            Query query = entityManager.createQuery(queryStr);
            query.setParameter("newName", newName);
            query.setParameter("oldName", oldName);
            query.executeUpdate();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, Integer.valueOf(552), e.getMessage(), LogLevel.NOLOGERROR, LogType.SQL, null);
        }
    }

    @Override
    public Map<MetadataDefLocator, List<String>> getMenuNamesForActiveLinks(List<Integer> activeLinkIds, int[] overlayGroups)
            throws ARException {

        // performMenuSearch fills this map, keyed by active-link locator, with the menu names
        // found.
        Map<MetadataDefLocator, List<String>> locators = new HashMap<MetadataDefLocator, List<String>>();

        // Only actions that actually name a menu are selected; the :idList parameter is bound
        // inside performMenuSearch from activeLinkIds.
        String queryStr = "SELECT e.workflowObjectId, e.overlayGroup, e.charMenu " +
                "FROM ActiveLinkActionSetCharAssignmentEntity e " +
                "WHERE e.charMenu IS NOT NULL " +
                "AND e.workflowObjectId IN :idList";

        // With null overlay groups the query is not narrowed by overlay group, and
        // performMenuSearch receives the null array.
        if (overlayGroups != null) {
            queryStr += " AND e.overlayGroup IN :overlayGroups";
        }

        performMenuSearch(queryStr, activeLinkIds, overlayGroups, locators);
        return locators;

    }

    @Override
    public void updateCofo(int id, int oldOverlayGroup, int newOverlayGroup, int overlayProp, String lastChanged, long timestamp) throws ARException {
        // The base update runs first, and then the active link's permission rows, keyed by
        // actlinkId, are moved from the old overlay group to the new one too.
        super.updateCofo(id, oldOverlayGroup, newOverlayGroup, overlayProp, lastChanged, timestamp);
        changeOverlayGroup(ActiveLinkPermissionEntity.class.getSimpleName(), "actlinkId", id, oldOverlayGroup, newOverlayGroup);
    }
    
    @Override
    public int getLastActiveLinkId() {
        //controlDAO.getLastActiveLinkID returns the next active link id to be created.
        return controlDAO.getLastActiveLinkID() - 1;
    }
}
