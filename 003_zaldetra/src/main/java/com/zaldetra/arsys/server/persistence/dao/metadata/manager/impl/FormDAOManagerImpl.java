package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.utils.MetadataIdentifier;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.persistence.ArchiveEntity;
import com.zaldetra.arsys.server.persistence.AuditEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.FormInfoEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.VUIEntityForUpdate;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.FormDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.FormDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.FieldConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.FormInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * This class is an implementation of FormDAOManager
 *
 */
public class FormDAOManagerImpl extends MetadataDAOManagerImpl<Form> implements FormDAOManager {

  /**
   * Info entities are converted by this locally created converter, not by the injected form
   * converter.
   */
  private final FormInfoConverter formInfoConverter = new FormInfoConverter();
  private final FieldConverter    fieldConverter;
  /**
   * Upper bound on the number of ids sent in one updateLastModifiedTimeAndUser call from
   * executeUpdate. Lowering it only produces more calls and does not change the result.
   */
  private static final int        MAX_BATCH_SIZE = 900;

  public FormDAOManagerImpl(final FormDAO metadataDAO,
                            final FormDefConverter<Form, ObjectEntity> converter,
                            final FieldConverter fieldConverter) {
    // Methods below that need FormDAO-specific calls cast metadataDAO back to FormDAO, relying on
    // the instance passed here.
    super(metadataDAO, converter);
    this.fieldConverter = fieldConverter;
  }

    /**
   * collect join forms in join up link
   *
   * @param formName    The name of the join form.
   * @param objectIDs   OverlayGroup fo the schema.
   * @return List of joined forms.
   * @throws ARException exception during retrieval.
   */
  @Override
  public List<String> getJoinUpLink(final String formName, final int[] objectIDs) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getJoinUpLink(formName, objectIDs);
  }

  /**
   * Collects all the inheritable object ids from the database for the given overlay group ids and user defined object scope
   *
   * @param overlayGroups This defines an array of overlay group ids to be used
   * @param objectScope   A String representation of the user defined object scope
   * @return The list of inheritable schema ids
   * @throws ARException exception during retrieval
   */
  @Override
  public List<String> getInheritableForms(final int[] overlayGroups, final String objectScope) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getInheritableForms(overlayGroups, objectScope);
  }

  /**
   * Retrieve IDs of join member fields from Join form with ID joinFormId based
   * on member A or member B indicated by mIndex
   *
   * @param joinFormId    The ID of the Join form
   * @param mIndex       Indicates the member whose fields are to be retrieved
   * @return IDs    A {@code List<Integer>} of the retrieved field IDs.
   * @throws ARException exception during retrieval.
   */
  @Override
  public List<Integer> getJoinMemberFieldIds(final int joinFormId, final int mIndex) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getJoinMemberFieldIds(joinFormId, mIndex);
  }

  @Override
  public void resetArchiveReferenceForJoinForm() throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.resetArchiveReferenceForJoinForm();
  }

  /**
   *
   * retrieve Form locators.
   *
   * @param changedSince Utc date to be used. UTC date represented in seconds.
   *
   * @param searchType     Used to retrieve Forms with particular types.
   * @param fieldIds     Used to retrieve specific Fields.
   * @param objectIDs
   *
   * @return List of {@link FormLocator}.
   */
  @Override
  public List<FormLocator> getSearchMetadata(final long changedSince, final int searchType, final Set<Integer> fieldIds, final int[] objectIDs) throws ARException {
    // Delegates with no qualification.
    return getSearchMetadata(changedSince, searchType, fieldIds, objectIDs, null);
  }

  /**
   *
   * retrieve Form locators.
   *
   * @param changedSince Utc date to be used. UTC date represented in seconds.
   *
   * @param searchType     Used to retrieve Forms with particular types.
   * @param fieldIds     Used to retrieve specific Fields.
   * @param objectIDs
   * @param queryQualification the qualification Object
   * @return List of {@link FormLocator}.
   */
  @Override
  public List<FormLocator> getSearchMetadata(final long changedSince, final int searchType, final Set<Integer> fieldIds, final int[] objectIDs, final Qualification queryQualification) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getSearchMetadata(changedSince, searchType, fieldIds, objectIDs, queryQualification);
  }

  @Override
  public List<FormLocator> getSearchMetadata(long changedSince, Set<Integer> fieldIds,
          int[] overlayGroups, List<Integer> formTypes) throws ARException {
      FormDAO formDAO = (FormDAO) metadataDAO;
      return formDAO.getSearchMetadata(changedSince, fieldIds, overlayGroups, formTypes);
  }

  /**
   * Folds every info entity for the id into one overlay tree in the DAO's sorted order. An empty
   * result gives null.
   */
  @Override
  public MetadataInfo getInfoById(final int id) throws ARException {
    MetadataInfo rootNode = null;
    // Every read in this class asks the DAO for read-only entities.
    boolean readOnly = true;
    final SortedSet<MetadataInfoEntity> infoEntities = metadataDAO.getInfoById(id, readOnly);
    for (final MetadataInfoEntity infoEntity : infoEntities) {
      final MetadataInfo newInfoNode = formInfoConverter.entityToDomain((FormInfoEntity) infoEntity);
      rootNode = buildOverlayTree(rootNode, newInfoNode);
    }
    return rootNode;
  }

  /**
   * Retrieves the list of {@link MetadataInfo} of all forms
   * @return list of {@link MetadataInfo}
   * @throws ARException in case of error
   */
  @Override
  public Collection<MetadataInfo> getInfos() throws ARException {
    // Entities arrive in the DAO's sorted order. The first accepted entity for an id becomes that
    // id's root, and any later entity with the same id is passed to buildOverlayTree with the
    // stored root.
    final SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
    // The map contains the default metadata info with custom ones, if any
    final Map<Integer, MetadataInfo> metadataInfos = new TreeMap<Integer, MetadataInfo>();
    for (final MetadataInfoEntity item : infoEntity) {
      final int id = item.getId();
      final MetadataInfo metadataInfo = formInfoConverter.entityToDomain((FormInfoEntity) item);
      final MetadataInfo ex = metadataInfos.get(id);
      if (ex != null) {
        // The return value of buildOverlayTree is not stored here, unlike in getInfoById. The map
        // keeps the first entity as the entry for the id.
        buildOverlayTree(ex, metadataInfo);
      } else if ((metadataInfo.getOverlayProperty() & 2) == 2) {
        continue;
      } else {
        metadataInfos.put(id, metadataInfo);
      }
    }
    return metadataInfos.values();
  }

  /**
   * Retrieves all join field IDs which contain data from
   * both members of the join form.
   *
   * Map returned contains pairs of form IDs and IDs of
   * Join fields which have data from the form specified
   * as key in the pair.
   *
   * @param formName - name of form to be deleted.
   * @param formId - id of the form to be deleted
   * @param fieldIds - list of field ids to be deleted.
   * @param overlayGroup
   * @return Map containing join member form IDs as key
   *   and field IDs of dependent join fields as value
   * @throws ARException
   *
   */

  @Override
  public Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(final String formName,
          final int formId, final List<Integer> fieldIds, final Integer overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getDependentJoinFieldIds(
            formName, formId, fieldIds, overlayGroup);
  }

  /**
   * @param formName - name of form to be deleted.
   * @return List<TableField> dependent tableFields should be deleted first
   * @throws ARException in case of error
   */
  @Override
  public List<TableField> getDependentTableFieldIds(final String formName) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<TableFieldEntity> entities = formDAO.getDependentTableFieldIds(formName);
    return convertToTableFields(entities);
  }

  /**
   * A null list gives null, not an empty list, and callers must allow for that. Converted fields
   * that are not TableFields are dropped. Each kept field gets its form id from the entity's
   * schema id.
   */
  private List<TableField> convertToTableFields(List<TableFieldEntity> entities) throws ARException{
    if (entities != null){
      List<TableField> ret = new ArrayList<TableField>();
      for (TableFieldEntity e : entities) {
          FieldImpl f = ((FieldImpl)fieldConverter.entityToDomain(e));
          if (f instanceof TableField){
              f.setFormId(e.getSchemaId());
              ret.add((TableField)f);
          }
      }
      return ret;
    }
    return null;
  }

  /**
   * Delete VUI according to formId and VUI id
   * @param formId - Form id
   * @param vuiId - vui id to be deleted
   * @param overlayGroup - the overlay group
   * @throws ARException
   */
  @Override
  public void deleteVui(final int formId, final int vuiId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteVui(formId, vuiId, overlayGroup);
  }

  @Override
  public void deleteField(final int formId, final int fieldId, final DataType dataType, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteField(formId, fieldId, dataType, overlayGroup);
  }

  @Override
  public int getNewFormId() {
    FormDAO formDAO = (FormDAO) metadataDAO;
    // The new id comes from the DAO's generic getNewId.
    return formDAO.getNewId();
  }

  @Override
  public int getLastFormId() {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getLastFormId();
  }

  @Override
  public long getNextEntryId(final int formId, final int blockSize, final NextIdBlockInfo blockInfo, final boolean nextIdCommit) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getNextEntryId(formId, blockSize, blockInfo, nextIdCommit);
  }

  @Override
  public void createInitialNextEntryId(final Form form, final int entryIdRangeType) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.createInitialNextEntryId(form, entryIdRangeType);
  }

  @Override
  public void updateNextEntryId(final int formId, final long inEntryId, final long blockSize, final NextIdBlockInfo blockInfo, final boolean nextIdCommit) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.updateNextEntryId(formId, inEntryId, blockSize, blockInfo, nextIdCommit);
  }

  @Override
  public void updateFtsScanTime(int schemaId, int time) throws ARException {
    FormDAO dao = (FormDAO) this.metadataDAO;
    dao.updateFtsScanTime(schemaId, time);
  }

  @Override
  public int getFtsScanTime(int schemaId) throws ARException {
    FormDAO dao = (FormDAO) this.metadataDAO;
    return dao.getFtsScanTime(schemaId);
  }

  @Override
  public int getNextId(final int formId, final int idRangeType, final boolean nextIdCommit) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getNextId(formId, idRangeType, nextIdCommit);
  }

  /**
   * @param objectIDs
   * @return set of schema IDs referenced by archive
   * @throws ARException
   */
  @Override
  public Set<Integer> getArchiveForms(final int[] objectIDs) throws ARException {
    // A null entity list gives an empty set. Archive targets equal to 0 are left out, and
    // duplicate targets collapse into one entry.
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<ArchiveEntity> entities = formDAO.getArchiveEntities(objectIDs);
    Set<Integer> archiveFormIds = new HashSet<Integer>();
    if (entities != null) {
      for (ArchiveEntity entity : entities) {
        final int archiveFormId = entity.getArchiveToForm();
        if (archiveFormId != 0) {
          archiveFormIds.add(archiveFormId);
        }
      }
      return archiveFormIds;
    } else {
      return archiveFormIds;
    }
  }

  /**
   * @param objectIDs
   * @return set of schema IDs that are auditing via form
   * @throws ARException
   */
  @Override
  public Set<Integer> getAuditShadowForms(final int[] objectIDs) throws ARException {
    // A null entity list gives an empty set, not null.
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<AuditEntity> entities = formDAO.getAuditEntities(objectIDs);
    Set<Integer> auditFormIds = new HashSet<Integer>();
    if (entities != null) {
      for (AuditEntity entity : entities) {
        // Only audits of the AUDIT_FORM style contribute. Their audit form ids are collected
        // without duplicates.
        if (entity.getStyle() == AuditStyle.AUDIT_FORM.value()) {
          auditFormIds.add(entity.getAuditForm());
        }
      }
      return auditFormIds;
    } else {
      return auditFormIds;
    }
  }

  /**
   * returns source form names for existing audits
   *
   * @param objectIDs
   * @return set of AuditSourceDef objects
   * @throws ARException
   */
  @Override
  public Set<AuditSourceDef> getAuditSources(final int[] objectIDs) throws ARException {
    // Any exception while resolving the name or converting one entity skips only that entity. Null
    // conversion results are dropped, and the HashSet gives no order.
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<AuditEntity> entities = formDAO.getAuditEntities(objectIDs);
    Set<AuditSourceDef> auditInfo = new HashSet<AuditSourceDef>();
    if (entities != null) {
      for (AuditEntity entity : entities) {
        final int schemaId = entity.getSchemaId();
        try {
          String formName = getNameById(schemaId);
          AuditSourceDef info = ((FormDefConverter<Form, ObjectEntity>) converter).toDomainAuditSourceDef(entity, formName);
          if (info != null) {
            auditInfo.add(info);
          }
        } catch (Exception e) {
          // sources that cannot be resolved are skipped
        }
      }
      return auditInfo;
    } else {
      return auditInfo;
    }
  }

  /**
   * returns schema info for every archive
   *
   * @param objectIDs
   * @return set of ArchiveSourceDef objects
   * @throws ARException
   */
  @Override
  public Set<ArchiveSourceDef> getArchiveSources(final int[] objectIDs) throws ARException {
    // Same skip-on-exception rule as for audit sources. The LinkedHashSet keeps the DAO's entity
    // order, and every source is converted with GranularOverlayType.NONE.
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<ArchiveEntity> entities = formDAO.getArchiveEntities(objectIDs);
    Set<ArchiveSourceDef> archiveInfo = new LinkedHashSet<ArchiveSourceDef>();
    if (entities != null) {
      for (ArchiveEntity entity : entities) {
        final int schemaId = entity.getSchemaId();
        try {
          String formName = getNameById(schemaId);
          ArchiveSourceDef info = ((FormDefConverter<Form, ObjectEntity>) converter).toDomainArchiveSourceDef(entity, formName, GranularOverlayType.NONE);
          if (info != null) {
            archiveInfo.add(info);
          }
        } catch (Exception e) {
          // sources that cannot be resolved are skipped
        }
      }
      return archiveInfo;
    } else {
      return archiveInfo;
    }
  }

  @Override
  public Map<String, Integer> getFormNameToVersionMap(final List<String> formNames, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getFormNameToVersionMap(formNames, overlayGroup);
  }

  /**
   * based on a provided form id it searches and provides a list of forms ids representing the audit form with relations to the given form id
   * @return primitive list of audit form ids based on a provided form id
   * @throws ARException in case of error
   *
   */
  @Override
  public List<Integer> getAuditLogMainForm(int objId) throws ARException {
    FormDAO dao = (FormDAO)metadataDAO;
    return dao.getAuditLogMainForm(objId);
  }

  /**
   * Get Form names which reference an image
   * @param imageName the image in use
   * @return returns a list of the names of the forms which reference an image
   * @throws ARException in case of error
   *
   */
  @Override
  public List<FormLocator> getFormsContainingReferencedImage(String imageName) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getFormsContainingReferencedImage(imageName);
  }

  /**
   * Get Field Names and ids which reference a menu
   * @param externalName of the menu
   * @return returns list of all Field ids which reference a menu
   * @throws ARException in case of error
   *
   */
  @Override
  public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String externalName) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getFieldsContainingReferencedMenu(externalName);
  }

  /**
   * When given a diary name returns the Form Id for that diary name
   * @param tag - the diary field name
   * @return returns an integer(Form Id) value for the diary referenced
   * @throws ARException in case of error
   */
  @Override
  public int getFormIdByDiaryTag(String tag) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getFormIdByDiaryTag(tag);
  }

  /**
   * When given two table names this returns the Join id
   * requested
   *
   * @param memberA - Table name of member a
   * @param memberB - Table name of member b
   * @return a primitive indicating the Join id requested
   * @throws ARException in case of error
   */
  @Override
  public int getJoinByMembers(String memberA, String memberB) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    // Resolves the join form id from the two member names through the DAO's join lookup.
    return formDAO.getJoinFormIdByMembers(memberA, memberB);
  }

  /**
   * This method is used to delete the element field info leveraging the schema id and field id parameters
   * @param schemaId the schema id
   * @param fieldId the field id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the entry list field info entries
   */
  @Override
  public void deleteEntryListFieldInfo(final int schemaId, final int fieldId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteEntryListFieldInfo(schemaId, fieldId, overlayGroup);
  }

  /**
   * This method is used to delete the index info leveraging the schema id and index id parameters
   * @param schemaId the schema id
   * @param indexId the index id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the index info entries
   */
  @Override
  public void deleteIndexInfo(final int schemaId, final int indexId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteIndexInfo(schemaId, indexId, overlayGroup);
  }

  /**
   * This method is used to delete the permission info leveraging the schema id and group id parameters
   * @param schemaId the schema id
   * @param groupId the group id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the permission entries
   */
  @Override
  public void deletePermission(final int schemaId, final int groupId, final int overlayGroup) throws ARException{
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deletePermission(schemaId, groupId, overlayGroup);
  }

  /**
   * This method is used to delete the sort info leveraging the schema id and sort order parameters
   * @param schemaId the schema id
   * @param sortOrder the sort order
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the sort info entries
   */
  @Override
  public void deleteSortInfo(final int schemaId, final int sortOrder, final int overlayGroup) throws ARException{
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteSortInfo(schemaId, sortOrder, overlayGroup);
  }

  /**
   * This method is used to delete the subadmin group entries leveraging the schema id and group id parameters
   * @param schemaId the schema id
   * @param groupId the group id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the subadmin group entries
   */
  @Override
  public void deleteSubAdminGroup(final int schemaId, final int groupId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteSubAdminGroup(schemaId, groupId, overlayGroup);
  }

  /**
   * This method is used to delete the audit info leveraging the schema id parameter
   * @param schemaId the schema id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the audit info entries
   */
  @Override
  public void deleteAuditInfo(final int schemaId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteAuditInfo(schemaId, overlayGroup);
  }

  /**
   * This method is used to delete the archive info leveraging the schema id parameter
   * @param schemaId the schema id
   * @param overlayGroup the overlay group id
   * @throws ARException if an error occurs while trying to delete the archive info entries
   */
  @Override
  public void deleteArchiveInfo(final int schemaId, final int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    formDAO.deleteArchiveInfo(schemaId, overlayGroup);
  }

  @Override
  public Map<String, Integer> getFormsWithMaxEntries(int formLimit, List<FormInfo> listFormInfo) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    // The DAO method takes the limit and the form infos and returns form names mapped to counts.
    Map<String, Integer> map = formDAO.getFormNamesWithRowCount(formLimit, listFormInfo);
    return map;
  }

  /**
   * Returns the vendor form ids that are members of a join
   * @return - returns a {@code List<Integer>} of form ids
   * @throws ARException in case of error
   */
  @Override
  public List<Integer> getVendorsInJoin() throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getVendorsInJoin();
  }

  /**
   * Returns the join form ids that have vendor forms as members
   * @return - returns a {@code List<Integer>} of form ids
   * @throws ARException in case of error
   */
  @Override
  public List<Integer> getVendorJoins() throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    return formDAO.getVendorJoins();
  }

    @Override
    public List<Form> getObjects(long lastRequestTime, Set<Integer> ids, boolean fetchDispProps) throws ARException {
        boolean readOnly = true;
        Collection<ManagedObjectEntity> entities = metadataDAO.getObjects(lastRequestTime, ids, readOnly);
        return convertToDomainWithDisplayPropsOption(entities, fetchDispProps);
    }

    /**
     * Every entity is cast to FormEntity, so the DAO must return only form entities. The
     * display-property flag is passed through unchanged for each entity.
     */
    private List<Form> convertToDomainWithDisplayPropsOption(Collection<ManagedObjectEntity> entities,  boolean shouldFetchDisplayProperties) throws ARException {
        List<Form> metadataObjects = new ArrayList<Form>();
        for (ManagedObjectEntity entity : entities) {
            // convert all entities and return the result to the callee
            metadataObjects.add(((FormDefConverter) converter).entityToDomain((FormEntity) entity, shouldFetchDisplayProperties));
        }
        return metadataObjects;
    }

    @Override
  public Form get(final String name, final boolean fetchDispProps) throws ARException {
    boolean readOnly = true;
    SortedSet<ManagedObjectEntity> entities = metadataDAO.get(name, readOnly);
    if (entities == null)
      return null;
    Form rootNode = null;
    for (ManagedObjectEntity entity : entities) {
      Form newObjNode = ((FormDefConverter) converter).entityToDomain((FormEntity) entity, fetchDispProps);
      rootNode = (Form) buildOverlayTree(rootNode, newObjNode);
      // References are fixed after each merge, so each newly converted node is reconciled against
      // the tree that now includes it.
      fixTableFieldReferences(rootNode, newObjNode);
    }
    return rootNode;
  }

  @Override
  public Form get(final int id, final boolean fetchDispProps) throws ARException {
    boolean readOnly = true;
    SortedSet<ManagedObjectEntity> entities = metadataDAO.get(id, readOnly);
    if (entities == null)
      return null;
    Form rootNode = null;
    for (ManagedObjectEntity entity : entities) {
      Form newObjNode = ((FormDefConverter) converter).entityToDomain((FormEntity) entity, fetchDispProps);
      rootNode = (Form) buildOverlayTree(rootNode, newObjNode);
      fixTableFieldReferences(rootNode, newObjNode);
    }
    return rootNode;
  }

  @Override
  public Map<Integer, VuiFieldDisplayPropertyMap> getFieldDisplayProperties(final String formName, final int formId, final int overlayGroup)
    throws ARException {
    // Delegates with null field ids.
    return getFieldDisplayProperties(formName, formId, overlayGroup, null);
  }

  @Override
  public Map<Integer, VuiFieldDisplayPropertyMap> getFieldDisplayProperties(final String formName,
                                                                                   final int formId,
                                                                                   final int overlayGroup,
                                                                                   final List<Integer> fieldIds)
                                                                                   throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<FieldDisppropEntity> fieldDispProp = formDAO.getFieldDisplayProperties(formId, overlayGroup, fieldIds);
    Map<Integer, VuiFieldDisplayPropertyMap> map = ((FormDefConverter) converter).entityToDomainFieldDisplayProperties(formName, fieldDispProp);
    return map;
  }

  @Override
  public Map<Integer, DisplayProperty[]> getVuiDisplayProperties(String formName, int formId, int overlayGroup) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    List<VuiDisppropEntity> entities = formDAO.getVuiDisplayProperties(formId, overlayGroup);
    Map<Integer, DisplayProperty[]> map = ((FormDefConverter) converter)
            .entityToDomainVuiDisplayProperties(formName, entities);
    return map;
  }

  @Override
  public void deleteFieldDisplayProperty(int formId, Collection<Integer> fieldId, int overlayGroup, int vuiId)
          throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    // The DAO takes vuiId before overlayGroup, the reverse of this method's parameter order.
    formDAO.deleteFieldDisplayProperty(formId, fieldId, vuiId, overlayGroup);
  }

  @Override
  public void deleteFieldDisplayProperty(int formId, int fieldId, int overlayGroup, int vuiId) throws ARException {
    FormDAO formDAO = (FormDAO) metadataDAO;
    // Same parameter swap as the collection overload. This single-id DAO variant also takes an
    // extra trailing argument, fixed at 0 here.
    formDAO.deleteFieldDisplayProperty(formId, fieldId, vuiId, overlayGroup, 0);
  }

  /**
   * @return returns a map with keys being formLocators for which the form has reference to menu and values being the menu names
   *         with which a Form has a reference
   *         The form locators has  form id  for the form which references a menu and its name
   */
  @Override
  public Map<FormLocator, List<String>> getMenusForForms(List<Integer> formIds, int[] overlayGroup) throws ARException {
      return ((FormDAO) metadataDAO).getMenuNamesForForms(formIds, overlayGroup);
  }

  @Override
  public List<Integer> getListOfFirstLevelJoinFormIds() throws ARException {
      return ((FormDAO) metadataDAO).getListOfFirstLevelJoinFormIds();
  }

  /**
   * This method returns a list of all the forms without any form filter api arcode details
   * @param lastRequestTime
   * @param sysFields
   * @return - returns a list of all the forms without filter-api arcode details
   * @throws ARException in case of any error
   */
  @Override
  public List<Form> getFormsWithoutFilterScripts(long lastRequestTime, Set<Integer> sysFields) throws ARException {
      boolean readOnly = true;
      // The sysFields set is passed as the DAO's id filter.
      Collection<ManagedObjectEntity> entities = metadataDAO.getObjects(lastRequestTime, sysFields, readOnly);
      // Passes true through to convertToDomain, whose entity conversion is the override below.
      return convertToDomain(entities, true);
  }

    @Override
    protected Form entityToDomain(ManagedObjectEntity entity, boolean skipPostProcessing) throws ARException {
        Form newObjNode = ((FormDefConverter) converter).entityToDomainNoFilterScripts((FormEntity) entity);
        return newObjNode;
    }
    
    @Override
    public void updateLastModifiedTimeAndUserForField(int schemaId, int overlayGroup, int fieldId, String lastChangedBy, long timestamp)
            throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateLastModifiedTimeAndUserForField(schemaId, overlayGroup, fieldId, lastChangedBy, timestamp);
    }

    @Override
    public void updateLastModifiedTimeAndUserForVui(int schemaId, int overlayGroup, int vuiId, String lastChangedBy, long timestamp)
            throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateLastModifiedTimeAndUserForVui(schemaId, overlayGroup, vuiId, lastChangedBy, timestamp);
    }

    /**
     * Updates the VUI using the id as the identifier
     * @param form where the VUI is contained
     * @param vuiId the id of the vui to update
     * @throws ARException in case of exception updating the VUI
     */
    @Override
    public void updateVui(final Form form, final int vuiId) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        final VUIEntityForUpdate vui = 
                ((FormDefConverter) this.converter).getVuiConverter().domainToVUIEntityForUpdate(form.getVui(vuiId));
        formDAO.updateVui(vui);
    }
    
    @Override
    public boolean isDuplicateSQLViewName(boolean isStatusHistoryView, String viewName, String formId) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        return formDAO.isDuplicateSQLViewName(isStatusHistoryView, viewName, formId);
    }

    @Override
    public List<FormLocator> getJoinUpLinkAsLocator(String name, int[] overlayType) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        return formDAO.getJoinUpLinkAsLocator(name, overlayType);
    }
    
    @Override
    public Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException {
      FormDAO formDAO = (FormDAO) metadataDAO;
      return formDAO.getDataTableIdsFromMasterCopy();
    }

    @Override
    public void updateARDefnRelForChangeId(int fieldId, int schemaId, int newFieldId, int overlayGroup) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateARDefnRelForChangeId(fieldId, schemaId, newFieldId, overlayGroup);
    }

    @Override
    public void updateMessageCatalogForChangeId(int formId, String formName, int oldFieldId, int newFieldId, String lastChangedByARUser, Date date) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateMessageCatalogForChangeId(formId, formName, oldFieldId, newFieldId, lastChangedByARUser, date);
    }

    @Override
    public void updateFlashboardForChangeId(String formName, int oldFieldId, int newFieldId) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateFlashboardForChangeId(formName, oldFieldId, newFieldId);
    }

    @Override
    public void updateVuiForChangeId(Form form, int oldVUIId, int newVUIId) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateVuiForChangeId(form, oldVUIId, newVUIId);
    }

    @Override
    public List<TableField> getDependentTableFieldIdsForChangeId(String formName, int schemaId) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        return convertToTableFields(formDAO.getDependentTableFieldIdsForChangeId(formName, schemaId));
    }

    @Override
    public boolean isClobField(Field field) {
        FormDAO formDAO = (FormDAO) metadataDAO;
        return formDAO.isClobField(field);
    }
    
    @Override
    public void updateNextFieldId(int nextFieldId, String lastChangedBy, long timestamp) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateNextFieldId(nextFieldId, lastChangedBy, timestamp);
    }

    @Override
    public void updateNextFieldId(List<String> schemaIds, int nextFieldId, String lastChangedBy, long timestamp) throws ARException {
        FormDAO formDAO = (FormDAO) metadataDAO;
        formDAO.updateNextFieldId(schemaIds, nextFieldId, lastChangedBy, timestamp);
    }


  /**
   * Picks the work from two holder flags. Root changed but nothing else changed: update the form
   * row, then its fields and VUIs, then populate. Root changed and changed: update fields and VUIs
   * and populate, but leave the form row alone. Only changed: populate. Neither flag set: the
   * holder is cleared. A null holder does nothing.
   */
  @Override
  protected void executeCommandsForChangeableAttributes(Form in) throws ARException {
    ChangeableAttributeHolder changeableAttributeHolder = in.getChangeableAttributeHolder();
    if (changeableAttributeHolder != null) {
      if (changeableAttributeHolder.isRootChanged()) {
        if (!changeableAttributeHolder.isChanged()) {
          // First Save with Root and ancestors
          updateForm(in, changeableAttributeHolder);
          updateFieldsAndVuis(in, changeableAttributeHolder);
          populateChangeableAttributes(in, changeableAttributeHolder);
        } else {
          // Saved with root, ancestors and descendants updated
          // Update LastChangedBy and LastUpdateTime for ancestors
          updateFieldsAndVuis(in, changeableAttributeHolder);
          populateChangeableAttributes(in, changeableAttributeHolder);
        }
      } else if (changeableAttributeHolder.isChanged()) {
        populateChangeableAttributes(in, changeableAttributeHolder);
      } else {
        // Root, Ancestors, Descendants aren't updated
        // Nulling the changeableAttributeHolder
        in.setChangeableAttributeHolder(null);
      }
    }
  }

  /**
   * Writes the holder's user and timestamp onto the form's own row for the form's overlay group.
   * The holder's fields and VUIs are handled separately by updateFieldsAndVuis.
   */
  protected void updateForm(Form in, final ChangeableAttributeHolder changeableAttributeHolder) throws ARException{
    metadataDAO.updateLastModifiedTimeAndUser(in.getId(),
                             Integer.valueOf(in.getOverlayGroupId()).intValue(),
                             changeableAttributeHolder.getLastChangedBy(),
                             changeableAttributeHolder.getTimestamp());
  }

  /**
   * Fields are always handled before VUIs. An empty ancestor map returns early, and a missing or
   * empty set for either type is skipped, so executeUpdate never receives an empty set.
   */
  protected void updateFieldsAndVuis(Form in, final ChangeableAttributeHolder changeableAttributeHolder) throws ARException {
    final Map<MetadataType, LinkedHashSet<MetadataIdentifier>> ancestors = changeableAttributeHolder.getAncestors();
    if (ancestors.isEmpty()) {
      return;
    }
    final LinkedHashSet<MetadataIdentifier> fieldIds = ancestors.get(MetadataType.FIELD);
    final LinkedHashSet<MetadataIdentifier> VuiIds = ancestors.get(MetadataType.VUI);
    if (!(fieldIds == null || fieldIds.isEmpty())) {
      executeUpdate(fieldIds, MetadataType.FIELD, changeableAttributeHolder, in);
    }
    if (!(VuiIds == null || VuiIds.isEmpty())) {
      executeUpdate(VuiIds, MetadataType.VUI, changeableAttributeHolder, in);
    }
  }

  /**
   * Pushes the last-changed user and timestamp to storage for the given field or VUI identifiers
   * in batches, then copies the same values onto the matching local fields or VUIs of the
   * in-memory form. The identifiers are walked twice, so the set must not change between the
   * storage pass and the in-memory pass.
   */
  protected void executeUpdate(LinkedHashSet<MetadataIdentifier> identifiers, MetadataType field, final ChangeableAttributeHolder changeableAttributeHolder, Form in) throws NumberFormatException, ARException {
    List<Integer> ids = new ArrayList<Integer>();
    int count = 0;
    for (MetadataIdentifier identifier : identifiers) {
      // A full batch is flushed before the next id is added, so a batch never holds more than
      // MAX_BATCH_SIZE ids. For example, 2000 identifiers produce calls with 900, 900 and 200 ids.
      if (count == MAX_BATCH_SIZE) {
        updateLastModifiedTimeAndUser(field, changeableAttributeHolder, in, ids);
        ids.clear();
        count = 0;
      }
      ids.add(Integer.valueOf(identifier.getfieldOrVuiIdId()));
      count++;
    }
    // Sends the remainder. Because a batch is only flushed when the next id arrives, exactly 900
    // identifiers give one call here and no call inside the loop. An empty identifier set makes no
    // storage call at all.
    if (!ids.isEmpty()) {
      updateLastModifiedTimeAndUser(field, changeableAttributeHolder, in, ids);
    }
    // Only a FormImpl exposes local field and VUI maps. For any other Form the storage update has
    // already happened, but the in-memory objects keep their old values.
    final FormImpl form = in instanceof FormImpl ? (FormImpl) in : null;
    if (form == null) {
      return;
    }
    final Map<Integer, Field> localFields = form.getLocalFields();
    final Map<Integer, Vui> localVuis = form.getLocalVuis();
    for (MetadataIdentifier identifier : identifiers) {
      if (field == MetadataType.FIELD) {
        // Only ids found in the form's local field map are updated. An identifier with no local
        // entry is skipped without error.
        Field individualField = localFields.get(identifier.getfieldOrVuiIdId());
        if (individualField != null) {
          // A null user or a zero timestamp leaves the existing value on the field unchanged, so
          // each attribute is copied on its own.
          if (changeableAttributeHolder.getLastChangedBy() != null) individualField.setLastChangedBy(changeableAttributeHolder.getLastChangedBy());
          // The holder's timestamp is in seconds and Date takes milliseconds. The long literal
          // keeps the product in long arithmetic, so a holder value of 90 becomes a Date of 90000
          // ms.
          if (changeableAttributeHolder.getTimestamp() != 0)
            individualField.setLastUpdateTime(new Date(changeableAttributeHolder.getTimestamp() * 1000L)); // From second to millisecond
        }
      } else if (field == MetadataType.VUI) {
        Vui individualVui = localVuis.get(identifier.getfieldOrVuiIdId());
        if (individualVui != null) {
          if (changeableAttributeHolder.getLastChangedBy() != null) individualVui.setLastChangedBy(changeableAttributeHolder.getLastChangedBy());
          // Same seconds-to-milliseconds rule as for fields. A zero timestamp means the VUI's last
          // update time is left as it is.
          if (changeableAttributeHolder.getTimestamp() != 0)
            individualVui.setLastUpdateTime(new Date(changeableAttributeHolder.getTimestamp() * 1000L)); // From second to millisecond
        }
      }
    }
  }

  /**
   * Every type other than FIELD is written with the VUI entity name. Passing any other
   * MetadataType would therefore update VUI rows.
   */
  private void updateLastModifiedTimeAndUser(MetadataType field, final ChangeableAttributeHolder changeableAttributeHolder, Form in, List<Integer> ids) throws ARException {
    metadataDAO.updateLastModifiedTimeAndUser(ids, 
            in.getOverlayGroupId(),
            changeableAttributeHolder.getLastChangedBy(),
            changeableAttributeHolder.getTimestamp(),
            in.getId(),
            field == MetadataType.FIELD ? FieldEntity.class.getSimpleName(): VUIEntity.class.getSimpleName());
  }

    @Override
    public List<FieldInheritanceEntity> getInheritorFormInfo(int[] overlayNumbers, Form form) throws ARException {
      FormDAO formDAO = (FormDAO) metadataDAO;
      return formDAO.getInheritorFormInfo(overlayNumbers, form);
    }
    
}
