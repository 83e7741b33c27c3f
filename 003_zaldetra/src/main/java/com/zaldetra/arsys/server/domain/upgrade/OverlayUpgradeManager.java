/*
 * Upgrades overlay metadata rows in place over one JDBC connection that is opened with auto-commit
 * off and read-committed isolation. For each object table it pairs custom rows (overlayProp 2)
 * with the base row whose name equals the custom row's resolvedName. It moves the custom row onto
 * the base row's id and name, fills in missing overlay extend and inherit masks in its serialized
 * object properties, and rewrites the old id in the ardefnrel relationship table and in the child
 * tables. upgradeOverlayObjects commits or rolls back that pass as one unit, the index-mask and
 * default-dropping methods run on the same connection, and closeConnection turns auto-commit back
 * on before closing it. deleteMeatadataSystemForms works instead through the transaction manager
 * and the form repository.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.MetadataDefConverterHelper;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;

public class OverlayUpgradeManager {
/*
 *  Common to all metadata objects
 */
    private static final String[] METADATA_TABLES = {"actlink", "arcontainer", "arschema", "char_menu", "field", "image", "vui", "filter", "escalation", "support_file"};
/*
 * Active Link
 */
    private static final String[] ACTLINK_ACTION_TABLES = {"actlink_auto", "actlink_call", "actlink_close", "actlink_commit", "actlink_dde", "actlink_exit", "actlink_goto",
        "actlink_gotoaction", "actlink_group_ids", "actlink_macro", "actlink_macro_parm", "actlink_message",
        "actlink_open", "actlink_process", "actlink_push", "actlink_serviceaction", "actlink_set", "actlink_set_char",
        "actlink_sql", "actlink_wait"};
/*
 * Filter
 */
    private static final String[] FILTER_ACTION_TABLES =  {"filter_call", "filter_exit", "filter_goto", "filter_gotoaction", "filter_log", "filter_message", "filter_notify",
        "filter_notify_ids", "filter_process", "filter_push", "filter_serviceaction", "filter_set", "filter_sql"};
/*
 * Container
 */
    private static final String[] ARCONTAINER_CHILD_TABLES = {"arctr_group_ids", "arctr_subadmin", "arreference", "arref_group_ids", "cntnr_ownr_obj"};
/*
 * Schema
 */
    private static final String[] ARSCHEMA_CHILD_TABLES = {"schema_archive", "schema_audit", "schema_group_ids",
        "schema_index", "schema_list_fields", "schema_sort", "subadmin_group"};
/*
 * Char Menu
 */
    private static final String[] CHAR_MENU_CHILD_TABLES = {"char_menu_dd", "char_menu_file", "char_menu_list", "char_menu_query", "char_menu_sql"};
/*
 * Field
 */
    private static final String[] FIELD_CHILD_TABLES = {"field_attach", "field_char", "field_column", "field_curr", "field_date", "field_dec", "field_diary", "field_display", "field_enum",
        "field_enum_values", "field_int", "field_permissions", "field_real", "field_table", "field_view", "join_mapping", "vendor_mapping",
        "view_mapping"};
    /**
     * The masks below are bit values stored as BITMASK object properties, and the schema and field
     * defaults only fill in a mask property that a row does not have yet. The join-form inherit
     * default 20 is 16 plus 4, and 16 is the bit that isArchiveAssociationBitSet tests.
     */
    private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_UPGRADE = 0L;
    private static final long DEFAULT_OVERLAY_EXTEND_MASK_FOR_UPGRADE = 0L;
    private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN_FORM_FOR_UPGRADE = 20L;
    private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_NON_JOIN_FORM_FOR_UPGRADE = 16L;
    private static final long DEFAULT_OVERLAY_EXTEND_MASK_FOR_REGULAR_FORM_UPGRADE = 4L;
    private static final long DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN_FORM_FIELD_UPGRADE = 1L;
    /**
     * Schema child tables whose rows are copied with overlayGroup 1 by insertOverlayChildTable,
     * rather than re-keyed from the old id like the ARSCHEMA_CHILD_TABLES.
     */
    private static final String[] ARSCHEMA_CHILD_TABLES_FOR_INSERT = {"schema_join", "schema_vendor", "schema_view"};
    private static final Logger LOGGER = PlatformLogFactory.getLogger(OverlayUpgradeManager.class);
    private static final int MIN_OVERLAY_GROUP_PK_DB_VERSION = 32;
    private static final int DB_VER_81 = 30;
    /**
     * One connection is shared by every method here. With auto-commit off, writes stay pending
     * until upgradeOverlayObjects commits or closeConnection turns auto-commit back on.
     */
    private final Connection connection;
    private final MetadataDefConverterHelper converterHelper;
    /**
     * Value of the connect.database.type property, or null when no properties were given.
     * dropDefaultOverlayValue picks its SQL dialect from it and does nothing when it is null or
     * empty.
     */
    private final String dbType;
    private final FormRepository formRepository;
    private final ARTransactionalManager arTransactionManager;
    /**
     * These gate one-off steps: deleteMeatadataSystemForms runs only while dbVersion is below 32,
     * and updateGranularOverlayExtendedMaskForIndex runs only while previousDbVersion is below 30.
     */
    private final int dbVersion;
    private final int previousDbVersion;

    /**
     * The connection comes from the dataSource Spring bean; jdbcProperties only supplies the
     * database type and may be null. A SQLException while opening or configuring the connection
     * propagates to the caller.
     */
    public OverlayUpgradeManager(Properties jdbcProperties, FormRepository formRepository, ARTransactionalManager arTransactionManager, int dbVersion, int previousDbVersion) throws SQLException {
        DataSource dataSource = (DataSource)ContextFactory.createSpringBean("dataSource");
        this.connection = dataSource.getConnection();
        // Auto-commit is off so that every update below belongs to one transaction, which
        // upgradeOverlayObjects can commit or roll back as a whole.
        this.connection.setAutoCommit(false);
        // Isolation level 2 is Connection.TRANSACTION_READ_COMMITTED. It is set only when the
        // connection reports a different level.
        if (this.connection.getTransactionIsolation() != 2)
            this.connection.setTransactionIsolation(2);
            // Runs unconditionally; only the preceding line belongs to the if.
            this.converterHelper = new MetadataDefConverterHelper();
        if (jdbcProperties != null) {
            this.dbType = ((String)jdbcProperties.get("connect.database.type"));
        } else {
            this.dbType = null;
        }
        this.formRepository = formRepository;
        this.arTransactionManager = arTransactionManager;
        this.dbVersion = dbVersion;
        this.previousDbVersion = previousDbVersion;
    }

    /**
     * Tables are processed in a fixed order: actlink, arcontainer, arschema, char_menu, image,
     * filter, escalation, with the field_dispprop cleanup placed before arschema. Every result set
     * comes from the one shared Statement and is closed before the next query runs on it. The
     * single commit at the end makes the whole pass atomic. Any SQLException or ARException is
     * logged, rolls everything back and is rethrown.
     */
    public void upgradeOverlayObjects() throws SQLException, ARException {
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            LOGGER.info("Start upgrading overlay objects");
            stmt = this.connection.createStatement();
            String newName;
                    // Columns returned: 1 is the custom row's id, 2 its resolved name, 3 its
                    // serialized object properties, and 4 the id of the base row with that name.
                    resultSet = queryForOverlayObject(stmt, "actlink", "actlinkId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating actlink, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.ActiveLink, properties);
                // The row is rewritten when it must move to the base id or when mask defaults were
                // added. The helper returns the original string when nothing changed, so a
                // case-insensitive match means no property update is needed.
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("actlink", "actlinkId", newId, newName, newObjectProperties, oldId);
                }

                // Dependent rows are re-keyed only when the id actually changes; a change to the
                // properties alone touches just the object row.
                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.ACTIVE_LINK }, oldId, newId, newName);

                    for (String actionTable : ACTLINK_ACTION_TABLES) {
                        updateOverlayChildTable(actionTable, "actlinkId", newId, oldId);
                    }
                    updateOverlayChildTable("actlink_mapping", "actlinkId", newId, oldId);
                }
            }
            // Closing each result set here frees it before the shared Statement runs the next
            // query.
            resultSet.close();

            resultSet = queryForOverlayObject(stmt, "arcontainer", "containerId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating arcontainer, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Container, properties);
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("arcontainer", "containerId", newId, newName, newObjectProperties, oldId);
                }

                if (newId != oldId) {
                    // Each of the five container metadata types gets its own ardefnrel update pass
                    // with the same old and new id.
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.FILTER_GUIDE, MetadataType.ACTIVE_LINK_GUIDE,
                                    MetadataType.WEB_SERVICE, MetadataType.PACKING_LIST, MetadataType.APPLICATION }, oldId,
                            newId, newName);
                    for (String childTable : ARCONTAINER_CHILD_TABLES) {
                        updateOverlayChildTable(childTable, "containerId", newId, oldId);
                    }
                }
            }
            resultSet.close();

            // Logs and then deletes the field_dispprop rows whose vuiId is 0 before any schema is
            // processed. As a result, those rows are never carried to a new schemaId by the
            // field_dispprop update in the schema loop.
            deleteInvalidEntries("field_dispprop", "vuiId", 0);

            resultSet = queryForOverlayObject(stmt, "arschema", "schemaId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);
                // This fifth column exists only in the arschema query, and it selects the default
                // masks below.
                int schemaType = resultSet.getInt(5);

                LOGGER.info("Updating arschema, changing ID and name for the overlay version of " + newName);
                String newObjectProperties;
                // Defaults by schemaType: 1 gets extend 4 and inherit 16, 2 gets extend 0 and
                // inherit 20, and any other type gets extend 0 and inherit 16. For example, a
                // type-2 schema whose properties lack both masks ends up with extend 0 and inherit
                // 20.
                if (schemaType == 1) {
                    newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Schema, properties,
                            DEFAULT_OVERLAY_EXTEND_MASK_FOR_REGULAR_FORM_UPGRADE,
                            DEFAULT_OVERLAY_INHERIT_MASK_FOR_NON_JOIN_FORM_FOR_UPGRADE);
                } else {
                    if (schemaType == 2) {
                        newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Schema, properties, 0L,
                                DEFAULT_OVERLAY_INHERIT_MASK_FOR_JOIN_FORM_FOR_UPGRADE);
                    } else
                        newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Schema, properties, 0L,
                                DEFAULT_OVERLAY_INHERIT_MASK_FOR_NON_JOIN_FORM_FOR_UPGRADE);
                }
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("arschema", "schemaId", newId, newName, newObjectProperties, oldId);
                }
                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.FORM }, oldId, newId, newName);
                    for (String childTable : ARSCHEMA_CHILD_TABLES) {
                        updateOverlayChildTable(childTable, "schemaId", newId, oldId);
                        // schema_audit and schema_archive also refer to forms through extra
                        // columns, which are re-keyed in addition to schemaId.
                        if (childTable.equals("schema_audit"))
                            updateOverlayChildTable(childTable, "form", newId, oldId);
                        if (childTable.equals("schema_archive")) {
                            updateOverlayChildTable(childTable, "archiveToForm", newId, oldId);
                            updateOverlayChildTable(childTable, "archiveFromForm", newId, oldId);
                        }
                    }
                    // Copies the rows of these tables that are keyed by the new, base id into
                    // additional rows with overlayGroup 1.
                    for (String childTable : ARSCHEMA_CHILD_TABLES_FOR_INSERT) {
                        insertOverlayChildTable(childTable, "schemaId", newId);
                    }
                    // Works on every overlay-group-1 schema, not only the current one. Its NOT IN
                    // guard stops schemas that already have an overlay-group-1 audit row from
                    // being copied again on later iterations.
                    insertSchemaAuditTable();
                    LOGGER.info("Updating field, changing schema ID for fields on the overlay version of schema " + newName);
                    // Fields must be moved to the new schema id first, because
                    // updateFieldObjectProperties selects the overlay fields by that id.
                    updateOverlayChildTable("field", "schemaId", newId, oldId);
                    // Passes the schema ids together with the FIELD type, so ardefnrel entries of
                    // that type that carry the old schema id are re-keyed.
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.FIELD }, oldId, newId, newName);
                    updateFieldObjectProperties(newId, schemaType);
                    for (String childTable : FIELD_CHILD_TABLES) {
                        updateOverlayChildTable(childTable, "schemaId", newId, oldId);
                    }
                    LOGGER.info("Updating vui, changing schema ID for vuis on the overlay version of schema " + newName);
                    // Views and their display properties follow the schema to its new id;
                    // field_dispprop rows with vuiId 0 were already removed above.
                    updateOverlayChildTable("vui", "schemaId", newId, oldId);
                    updateOverlayChildTable("field_dispprop", "schemaId", newId, oldId);
                }
            }
            resultSet.close();

            resultSet = queryForOverlayObject(stmt, "char_menu", "charMenuId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating char_menu, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Menu, properties);
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("char_menu", "charMenuId", newId, newName, newObjectProperties, oldId);
                }
                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.MENU }, oldId, newId, newName);
                    for (String childTable : CHAR_MENU_CHILD_TABLES) {
                        updateOverlayChildTable(childTable, "charMenuId", newId, oldId);
                    }
                }
            }
            resultSet.close();

            resultSet = queryForOverlayObject(stmt, "image", "imageId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating image, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Image, properties);
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("image", "imageId", newId, newName, newObjectProperties, oldId);
                }
                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.IMAGE }, oldId, newId, newName);
                }
            }
            resultSet.close();

            resultSet = queryForOverlayObject(stmt, "filter", "filterId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating filter, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Filter, properties);
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("filter", "filterId", newId, newName, newObjectProperties, oldId);
                }

                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.FILTER }, oldId, newId, newName);
                    for (String actionTable : FILTER_ACTION_TABLES) {
                        updateOverlayChildTable(actionTable, "filterId", newId, oldId);
                    }
                    updateOverlayChildTable("filter_mapping", "filterId", newId, oldId);
                }
            }
            resultSet.close();

            resultSet = queryForOverlayObject(stmt, "escalation", "escalationId");
            while (resultSet.next()) {
                int oldId = resultSet.getInt(1);
                newName = resultSet.getString(2);
                String properties = resultSet.getString(3);
                int newId = resultSet.getInt(4);

                LOGGER.info("Updating escalation, changing ID and name for the overlay version of " + newName);

                String newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Escalation, properties);
                if ((newId != oldId) || ((newObjectProperties != null) && (!newObjectProperties.equalsIgnoreCase(properties)))) {
                    updateOverlayObject("escalation", "escalationId", newId, newName, newObjectProperties, oldId);
                }
                if (newId != oldId) {
                    updateOverlayObjectInRelationshipTable(new MetadataType[] { MetadataType.ESCALATION }, oldId, newId, newName);
                    // For escalations, the old id is rewritten in the filterId column of the
                    // filter action tables and in the escalationId column of escal_mapping.
                    for (String actionTable : FILTER_ACTION_TABLES) {
                        updateOverlayChildTable(actionTable, "filterId", newId, oldId);
                    }
                    updateOverlayChildTable("escal_mapping", "escalationId", newId, oldId);
                }
            }
            resultSet.close();

            // This is the only explicit commit on this connection. Everything done on it since it
            // was opened becomes durable here.
            this.connection.commit();

            LOGGER.info("Completed upgrading overlay objects");
        } catch (SQLException e) {
            LOGGER.error("Error while upgrading overlay objects", e);
            // Rollback discards the whole pass, including object rows already re-keyed for earlier
            // tables.
            this.connection.rollback();
            throw e;
        } catch (ARException e) {
            LOGGER.error("Error while upgrading overlay objects", e);
            this.connection.rollback();
            throw e;
        } finally {
            // The nested finally closes the Statement even if closing the result set throws.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } finally {
                if (stmt != null)
                    stmt.close();
            }
        }
    }

    /**
     * Sets overlayExtended to 1 on overlay-group-1 index rows that still have 0, unless a row of
     * the same schema in another overlay group has the same index name. The method does not
     * commit: updates stay in the connection's open transaction, and a SQLException rolls back all
     * pending work and is rethrown.
     */
    public void updateGranularOverlayExtendedMaskForIndex() throws SQLException {
        if (this.previousDbVersion >= 30) {
            LOGGER.info("Skipping update granular overlay extended mask for indexes as the previous databse version " + this.previousDbVersion + " already supports it");
            return;
        }

        Statement queryStmt = null;
        ResultSet resultSet = null;
        PreparedStatement updateStmt = null;
        try {
            updateStmt = this.connection.prepareStatement("UPDATE schema_index set overlayExtended = ? WHERE schemaId = ? and overlayGroup = ? and listIndex = ?");
            queryStmt = this.connection.createStatement();
            // Rows are ordered by schemaId and then overlayGroup. For each schema, rows whose
            // group sorts before 1 are therefore read first and have already filled indexSet when
            // the group-1 rows are checked.
            resultSet = queryStmt.executeQuery("SELECT si.schemaId, si.overlayGroup, si.indexName, si.listIndex, si.overlayExtended FROM schema_index si, arschema ash WHERE ash.overlayGroup = 1 and ash.schemaId = si.schemaId order by si.schemaId, si.overlayGroup");
            Set<String> indexSet = null;
            int currentSchemaId = 0;
            while (resultSet.next()) {
                // index walks the five select-list columns in order.
                int index = 1;
                int schemaId = resultSet.getInt(index++);
                // A fresh name set starts at each new schema id, so index names from one schema
                // never block updates in another.
                if (schemaId != currentSchemaId) {
                    indexSet = new HashSet<>();
                    currentSchemaId = schemaId;
                }
                String overlayGroup = resultSet.getString(index++);
                String indexName = resultSet.getString(index++);
                int listIndex = resultSet.getInt(index++);
                int overlayExtended = resultSet.getInt(index++);
                //only consider custom/overlaid intermediary overlaid layers       
                if ("1".equals(overlayGroup)) {
                    // Example: a schema has a group 0 index IDX_A and group 1 rows IDX_A and
                    // IDX_B, both with overlayExtended 0. Only the IDX_B row is updated.
                    if (!indexSet.contains(indexName) && (overlayExtended == 0)) {                        
                        // index is reset so it can count the update statement's four parameters.
                        index = 1;
                        updateStmt.setInt(index++, 1); // update the default
                        updateStmt.setInt(index++, schemaId);
                        updateStmt.setString(index++, overlayGroup);
                        updateStmt.setInt(index++, listIndex);
                        updateStmt.executeUpdate();
                    }
                } else {
                    // Rows outside group 1 only record their index name for the check above.
                    indexSet.add(indexName);
                }
            }
        } catch (SQLException e) {
            LOGGER.error("Error while updating granular overlay extended mask for indexes", e);
            this.connection.rollback();
            throw e;
        } finally {
            // Each resource is closed in its own try, so a failure closing one does not skip the
            // others; such errors are only logged.
            if (queryStmt != null) {
                try {
                    queryStmt.close();
                } catch (SQLException ex) {
                    LOGGER.error(ex.getMessage());
                }
            }
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException ex) {
                    LOGGER.error(ex.getMessage());
                }
            }
            if (updateStmt != null) {
                try {
                    updateStmt.close();
                } catch (SQLException ex) {
                    LOGGER.error(ex.getMessage());
                }
            }
        }
    }

    private String updateObjectPropertiesForGranularOverlay(ARObjectType type, String properties) throws ARException {
        // With both defaults 0, any mask that is added is 0.
        return updateObjectPropertiesForGranularOverlay(type, properties, 0L, 0L);
    }

    /**
     * Parses the property string and adds any missing OVERLAY_EXTEND_MASK or OVERLAY_INHERIT_MASK
     * with the given default. It reserializes only when something changed; otherwise it returns
     * the very string it was given.
     */
    private String updateObjectPropertiesForGranularOverlay(ARObjectType type, String properties, long defaultExtendMask, long defaultInheritMask) throws ARException {
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        ObjectPropertyMap objProps = objPropConverter.destringify(properties);
        boolean objectPropertyUpdated = false;

        Value overlayExtendMask = objProps.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (overlayExtendMask == null) {
            objProps.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, new ValueImpl(Long.toString(defaultExtendMask), DataType.BITMASK));
            objectPropertyUpdated = true;
        }
        Value overlayInheritMask = objProps.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        if (overlayInheritMask == null) {
            objProps.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(Long.toString(defaultInheritMask), DataType.BITMASK));
            objectPropertyUpdated = true;
        }
        // This step runs only when both masks were already present. A schema whose two masks both
        // lack bit 16 gets 16 added to its inherit mask. Because the bit is clear, the addition
        // just sets it: inherit 4 becomes 20. A schema that received a default above skips this
        // step, so its inherit mask is exactly the default.
        if (!objectPropertyUpdated) {
            if ((type == ARObjectType.Schema) && (!isArchiveAssociationBitSet(overlayExtendMask)) && (!isArchiveAssociationBitSet(overlayInheritMask))) {
                objProps.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, new ValueImpl(
                        Long.toString(overlayInheritMask.getLongValue() + 16L), DataType.BITMASK));
                objectPropertyUpdated = true;
            }
        }

        if (objectPropertyUpdated) {
            return objPropConverter.stringify(objProps);
        }
        return properties;
    }

    /**
     * Tests bit 0x10, which is 16. A mask of 20 returns true and a mask of 4 returns false.
     */
    private boolean isArchiveAssociationBitSet(Value mask) {
        if ((mask.getLongValue() & 0x10) == 16)
            return true;
        return false;
    }

    /**
     * Pairs each custom row (overlayProp 2) with the base row whose name equals its resolvedName;
     * a custom row with no such base row is not returned. The table and id column are formatted
     * straight into the SQL text, and callers here pass only literal names.
     */
    private ResultSet queryForOverlayObject(Statement stmt, String tableName, String idColumn) throws SQLException {
        String query;
        if (tableName.equalsIgnoreCase("arschema"))
            query = "SELECT custom.%s, custom.resolvedName, custom.objProp, base.%s ,custom.schemaType FROM %s custom INNER JOIN %s base ON (custom.resolvedName = base.name) WHERE custom.overlayProp = 2";
        else {
            query = "SELECT custom.%s, custom.resolvedName, custom.objProp, base.%s FROM %s custom INNER JOIN %s base ON (custom.resolvedName = base.name) WHERE custom.overlayProp = 2";
        }
        String sql = String.format(query, new Object[] { idColumn, idColumn, tableName, tableName });
        return stmt.executeQuery(sql);
    }

    /**
     * Rewrites the id, name and properties of the custom row (overlayProp 2) found by its old id.
     * Afterwards that row carries the base row's id.
     */
    private void updateOverlayObject(String tableName, String idColumn, int newId, String newName, String newObjectProperties, int oldId) throws SQLException {
        String sql = String.format("UPDATE %s SET %s = ?, name = ?, objProp = ? WHERE %s = ? and overlayProp=2", new Object[] { tableName, idColumn, idColumn });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, newId);
            stmt.setString(2, newName);
            stmt.setString(3, newObjectProperties);
            stmt.setInt(4, oldId);
            stmt.execute();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * For each type, re-keys ardefnrel entries from oldId to newId on both the object side and the
     * related-object side, storing the new name and setting the overlay group to 1. Forms also
     * have a second set of related-object columns, which is matched on id alone with no type
     * filter.
     */
    private void updateOverlayObjectInRelationshipTable(MetadataType[] objectTypes, int oldId, int newId, String newName) throws SQLException {
        PreparedStatement stmt = null;
        try {
            for (MetadataType objectType : objectTypes) {
                String sql = "UPDATE ardefnrel SET objectId = ?, objectName = ?, objectOverlayGroup=? WHERE  objectId = ? and objectType = ?";
                stmt = this.connection.prepareStatement(sql);
                stmt.setInt(1, newId);
                stmt.setString(2, newName);
                stmt.setString(3, "1");
                stmt.setInt(4, oldId);
                stmt.setInt(5, objectType.getValue());
                stmt.executeUpdate();
                // Each statement is closed before stmt is reassigned, so the finally block only
                // has to close the last one. Per JDBC, closing an already closed statement has no
                // effect.
                stmt.close();

                sql = "UPDATE ardefnrel SET relatedObjId = ?, relatedObjName = ?, relatedObjOverlayGroup = ? WHERE  relatedObjId = ? and relatedObjType = ?";
                stmt = this.connection.prepareStatement(sql);
                stmt.setInt(1, newId);
                stmt.setString(2, newName);
                stmt.setString(3, "1");
                stmt.setInt(4, oldId);
                stmt.setInt(5, objectType.getValue());
                stmt.executeUpdate();
                stmt.close();

                if (objectType == MetadataType.FORM) {
                    sql = "UPDATE ardefnrel SET relatedObjId2 = ?, relatedObjName2 = ?, relatedObjOverlayGroup2=? WHERE  relatedObjId2 = ? ";
                    stmt = this.connection.prepareStatement(sql);
                    stmt.setInt(1, newId);
                    stmt.setString(2, newName);
                    stmt.setString(3, "1");
                    stmt.setInt(4, oldId);
                    stmt.executeUpdate();
                    stmt.close();
                }
            }
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Re-derives properties for every overlay field (overlayProp 2) of the schema and writes them
     * back in one batch, whether or not they changed. Fields of join schemas (type 2) default to
     * inherit mask 1, and other fields default both masks to 0. Because the type is
     * ARObjectType.Field, the schema-only bit-16 step never applies.
     */
    private void updateFieldObjectProperties(int schemaId, int schemaType) throws SQLException, ARException {
        String newObjectProperties;

        ResultSet resultSet = null;
        PreparedStatement queryStmt = null;
        // Prepared before the try, so a failure here propagates with nothing to close. A schema
        // with no overlay fields leaves an empty batch.
        PreparedStatement updateStmt = this.connection.prepareStatement("UPDATE field set objProp = ? WHERE schemaId = ? and fieldId = ? and overlayProp = 2");
        try {
            queryStmt = this.connection.prepareStatement("SELECT fieldId, objProp FROM field WHERE schemaId = ? and overlayProp = 2");
            queryStmt.setInt(1, schemaId);
            resultSet = queryStmt.executeQuery();
            while (resultSet.next()) {
                int fieldId = resultSet.getInt(1);
                String properties = resultSet.getString(2);
                if (schemaType == 2)
                    newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Field, properties, 0L, 1L);
                else {
                    newObjectProperties = updateObjectPropertiesForGranularOverlay(ARObjectType.Field, properties);
                }
                updateStmt.setString(1, newObjectProperties);
                updateStmt.setInt(2, schemaId);
                updateStmt.setInt(3, fieldId);
                updateStmt.addBatch();
            }
            updateStmt.executeBatch();
        } finally {
            if (queryStmt != null) {
                try {
                    queryStmt.close();
                } catch (SQLException e) {
                    LOGGER.error("Error closing connection", e);
                }
            }
            if (updateStmt != null) {
                try {
                    updateStmt.close();
                } catch (SQLException e) {
                    LOGGER.error("Error closing connection", e);
                }
            }
            if (resultSet != null)
                resultSet.close();
        }
    }

    /**
     * Writes every row whose column equals the value to the info log, one column name and value
     * per line, with a separator line after each row.
     */
    private void logInvalidEntries(String tableName, String idColumn, int colValue) throws SQLException {
        ResultSet resultSet = null;
        String sql = String.format("SELECT * FROM %s WHERE %s = ?", new Object[] { tableName, idColumn });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, colValue);
            resultSet = stmt.executeQuery();
            if ((resultSet != null)) {
                LOGGER.info("Logging invalid records from table " + tableName);
                ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                if (resultSetMetaData != null) {
                    int columnsNumber = resultSetMetaData.getColumnCount();
                    while (resultSet.next()) {
                        for (int i = 1; i <= columnsNumber; i++) {
                            LOGGER.info(resultSetMetaData.getColumnName(i) + " : " + resultSet.getString(i));
                        }
                        LOGGER.info("_____________________________________________________________________");
                    }
                }
            }
        } finally {
            if (resultSet != null)
                resultSet.close();
            if (stmt != null)
                stmt.close();
        }
    }

    private void deleteInvalidEntries(String tableName, String idColumn, int colValue) throws SQLException {
        // Logging runs first so that the rows are recorded before the DELETE removes them.
        logInvalidEntries(tableName, idColumn, colValue);

        String sql = String.format("DELETE FROM %s WHERE %s = ?", new Object[] { tableName, idColumn });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, colValue);
            stmt.execute();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Re-keys every row whose id column equals oldId, with no filter on the overlay columns.
     */
    private void updateOverlayChildTable(String tableName, String idColumn, int newId, int oldId) throws SQLException {
        String sql = String.format("UPDATE %s SET %s = ? WHERE %s = ?", new Object[] { tableName, idColumn, idColumn });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, newId);
            stmt.setInt(2, oldId);
            stmt.execute();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Duplicates each row keyed by newId, with overlayGroup forced to 1. For a table with columns
     * schemaId, a and overlayGroup, the SQL becomes INSERT INTO t (schemaId,a,overlayGroup) SELECT
     * schemaId,a,1 FROM t WHERE schemaId = ?.
     */
    private void insertOverlayChildTable(String tableName, String idColumn, int newId) throws SQLException {
        String overlayGroupColumnName = "overlayGroup";
        String overlayGroupColumnValue = "1";
        String columnList = getAllColumns(tableName, overlayGroupColumnName);
        String sql = String.format("INSERT INTO %s (%s,%s) SELECT %s,%s FROM %s WHERE %s = ?", new Object[] { tableName, columnList, overlayGroupColumnName, columnList, overlayGroupColumnValue, tableName, idColumn });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, newId);
            stmt.execute();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Copies, with overlayGroup 1, the schema_audit rows of every schema that has an
     * overlay-group-1 arschema row but no overlay-group-1 audit row yet. The statement has no
     * placeholders.
     */
    private void insertSchemaAuditTable() throws SQLException {
        String tableName = "schema_audit";
        String overlayGroupColumnName = "overlayGroup";
        String overlayGroupColumnValue = "1";

        String columnList = getAllColumns(tableName, overlayGroupColumnName);
        String sql = String.format("INSERT INTO %s (%s,%s) SELECT %s,%s FROM %s WHERE " + " ( schemaId not in (select schemaId from schema_audit where overlayGroup = 1 ) ) "
                + " and " + " ( schemaId  in (select schemaId from arschema where overlayGroup = 1 ) ) ", new Object[] { tableName, columnList,
                                overlayGroupColumnName, columnList, overlayGroupColumnValue, tableName });
        PreparedStatement stmt = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.execute();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Builds a comma-separated list of the table's column names, skipping the excluded name
     * without regard to case; a null exclusion keeps every column. The list is empty only when
     * every column was excluded.
     */
    private String getAllColumns(String tableName, String columnNameToExclude) throws SQLException {
        StringBuilder columnList = new StringBuilder();
        Statement st = this.connection.createStatement();
        ResultSet columnsResultSet = null;

        if ((st != null)) {
            try {
                // The always-false condition returns no rows, but the result metadata still lists
                // the columns.
                columnsResultSet = st.executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 2");
                ResultSetMetaData md = columnsResultSet.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String columnName = md.getColumnName(i);
                    if ((columnNameToExclude == null) || (!columnNameToExclude.equalsIgnoreCase(columnName))) {
                        if (columnList.length() != 0) {
                            columnList.append(",");
                        }
                        columnList.append(columnName);
                    }
                }
            } finally {
                try {
                    if (columnsResultSet != null)
                        columnsResultSet.close();
                } catch (SQLException e) {
                    LOGGER.warn("error while trying to close a ResultSet", e);
                } finally {
                    if (st != null) {
                        st.close();
                    }
                }
            }
        }
        return columnList.toString();
    }

    /**
     * Drops the default on overlayGroup for each group of tables listed. Failures are logged per
     * table by dropDefaultOverlayValue and do not stop the loop. The
     * ARSCHEMA_CHILD_TABLES_FOR_INSERT tables are not among these groups.
     */
    public void dropDefaultOverlayValues() {
        LOGGER.info("Removing default values from overlayGroup columns of metadata object tables");
        for (String table : METADATA_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of arschema tables");
        for (String table : ARSCHEMA_CHILD_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of field tables");
        for (String table : FIELD_CHILD_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of filter action tables");
        for (String table : FILTER_ACTION_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of active link action tables");
        for (String table : ACTLINK_ACTION_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of container tables");
        for (String table : ARCONTAINER_CHILD_TABLES) {
            dropDefaultOverlayValue(table);
        }
        LOGGER.info("Removing default values from overlayGroup columns of menu tables");
        for (String table : CHAR_MENU_CHILD_TABLES)
            dropDefaultOverlayValue(table);
    }

    /**
     * Chooses the DDL by dbType. For sqlserver it looks up the column's default constraint name
     * and drops it through dynamic SQL. For oracle it resets the default to NULL, for mysql it
     * uses ALTER overlayGroup DROP DEFAULT, and for any other value ALTER COLUMN overlayGroup DROP
     * DEFAULT. A SQLException is logged and swallowed, and an error on close is ignored.
     */
    public void dropDefaultOverlayValue(String tableName)
    {
        if ((this.dbType == null) || (this.dbType.length() == 0))
        {
            return;
        }
        PreparedStatement stmt = null;
        try {
            String sql;
            if (this.dbType.equals("sqlserver"))
                sql = String.format("DECLARE @DEF_CONS_NAME VARCHAR(100);SELECT @DEF_CONS_NAME = NAME FROM SYS.DEFAULT_CONSTRAINTS WHERE OBJECT_NAME(PARENT_OBJECT_ID) = '%s' AND upper(COL_NAME(PARENT_OBJECT_ID,PARENT_COLUMN_ID)) = 'overlayGroup' exec('ALTER TABLE %s DROP ' + @DEF_CONS_NAME)", new Object[]{tableName, tableName});
            else if (this.dbType.equals("oracle")) {
                sql = String.format("ALTER TABLE %s MODIFY overlayGroup DEFAULT NULL", new Object[]{tableName});
            }
            else {
                if (this.dbType.equals("mysql")) {
                    sql = String.format("ALTER TABLE %s ALTER overlayGroup DROP DEFAULT", new Object[]{tableName});
                } else
                    sql = String.format("ALTER TABLE %s ALTER COLUMN overlayGroup DROP DEFAULT", new Object[]{tableName});
            }
            LOGGER.debug(sql);
            stmt = this.connection.prepareStatement(sql);
            stmt.execute();
        } catch (SQLException e) {
            LOGGER.error(String.format("Fail to drop the default overlayGroup value on table %s. Exception: %s",
                    tableName, e));
        } finally {
            if (stmt != null)
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                }
        }
    }

    /**
     * Per JDBC, switching auto-commit back on while a transaction is open commits it. Pending
     * updates, such as those from updateGranularOverlayExtendedMaskForIndex, are therefore
     * committed before the close. A failure is only logged.
     */
    public void closeConnection() {
        try {
            this.connection.setAutoCommit(true);
            this.connection.close();
        } catch (SQLException e) {
            LOGGER.warn("Cannot close the connection ", e);
        }
    }

    /**
     * Runs only while dbVersion is below 32, in its own transaction opened through the transaction
     * manager rather than on this class's connection. It deletes the default-named form of each
     * METADATA system form type that has more than one primary key field.
     */
    public void deleteMeatadataSystemForms() {
        if (this.dbVersion >= 32) {
            return;
        }

        this.arTransactionManager.startDBTransaction("deleteMetadataSystemForms");
        String sysForm = null;
        try {
            SystemFormType[] systemFormTypes = SystemFormType.values();
            for (SystemFormType systemFormType : systemFormTypes) {
                if (systemFormType.getCategory() == SystemFormType.SystemFormCategory.METADATA) {
                    if ((systemFormType.getPrimaryKeyFields() != null) && (systemFormType.getPrimaryKeyFields().length > 1)) {
                        // sysForm keeps the name of the last form attempted, so the error log can
                        // name it.
                        sysForm = systemFormType.getDefaultName();
                        this.formRepository.delete(sysForm, 0);
                    }
                }
            }

            this.arTransactionManager.commitDBTransaction();
        } catch (Exception ex) {
            LOGGER.error("Error during delete of metadata system form : " + sysForm, ex);
            this.arTransactionManager.rollbackDBTransaction(ex);
        }
    }
}
