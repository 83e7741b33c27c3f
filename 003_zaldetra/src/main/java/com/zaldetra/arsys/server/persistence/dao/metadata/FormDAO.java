/*
 * Declares form persistence on top of MetadataDAO. It covers join and inheritance lookups, locator
 * searches, and deletion of views, fields and per-form details keyed by schema id and change id.
 * It also handles display-property reads and deletes, next-entry-id and next-field-id handling,
 * change-id rewrites, and archive, audit and menu references. deleteVui, deleteField and
 * deleteFieldDisplayProperty each have an entity overload and overloads taking raw ids. Every
 * method here declares ARException except getLastFormId and isClobField.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.persistence.ArchiveEntity;
import com.zaldetra.arsys.server.persistence.AuditEntity;
import com.zaldetra.arsys.server.persistence.FieldDisppropEntity;
import com.zaldetra.arsys.server.persistence.FieldEntity;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;
import com.zaldetra.arsys.server.persistence.TableFieldEntity;
import com.zaldetra.arsys.server.persistence.VUIEntity;
import com.zaldetra.arsys.server.persistence.VUIEntityForUpdate;
import com.zaldetra.arsys.server.persistence.VuiDisppropEntity;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public interface FormDAO extends MetadataDAO {
    
    List<String> getJoinUpLink(String srcformName, int[] excludedConfigs) throws ARException;
    
    List<String> getInheritableForms(int[] excludedConfigs, String formName) throws ARException;
    
    /**
     * Takes the same argument types as getJoinUpLink but returns FormLocator values instead of
     * names.
     */
    List<FormLocator> getJoinUpLinkAsLocator(String srcSchemaName, int[] excludedConfigs) throws ARException;
    
    List<Integer> getJoinMemberFieldIds(int joinViewId, int memberNumber) throws ARException;
    
    /**
     * There are four search overloads. One pair takes a clientType and the other pair takes a list
     * of objectTypes, and each pair has a variant with a Qualification. All four also take change
     * time, field ids and excludedConfigs.
     */
    List<FormLocator> getSearchMetadata(long lastChangedTime, int clientType, Set<Integer> fieldIds, int[] excludedConfigs) throws ARException;
    
    List<FormLocator> getSearchMetadata(long lastChangedTime, int clientType, Set<Integer> fieldIds, int[] excludedConfigs, Qualification qual) throws ARException;

    List<FormLocator> getSearchMetadata(long lastChangedTime, Set<Integer> fieldIds, int[] excludedConfigs, List<Integer> objectTypes) throws ARException;

    List<FormLocator> getSearchMetadata(long lastChangedTime, Set<Integer> fieldIds, int[] excludedConfigs, List<Integer> objectTypes, Qualification qual) throws ARException;
    
    void deleteVui(VUIEntity vuiEntity)  throws ARException;
    
    /**
     * This overload identifies the view by vuiId, viewId and changeId rather than by a VUIEntity.
     */
    void deleteVui(int vuiId, int viewId, int changeId) throws ARException;
    
    void deleteField(FieldEntity fieldEntity)  throws ARException;
    
    /**
     * The raw-id overload also needs the field's DataType, besides the form, field and change ids.
     */
    void deleteField(int formId, int fieldId, DataType fieldType, int changeId)  throws ARException;
    
    /**
     * The result is a nested map: an Integer key leads to FormLocator keys, each holding a Set of
     * Integer ids.
     */
    Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int memberNumber, List<Integer> selectedFields, Integer comboJionSecondForm) throws ARException;
    
    List<TableFieldEntity> getDependentTableFieldIds(String schemaName)  throws ARException;
    
    List<ArchiveEntity> getArchiveEntities(int[] excludedConfigs) throws ARException;
    
    List<AuditEntity> getAuditEntities(int[] excludedConfigs) throws ARException;
    
    List<Integer> getAuditLogMainForm(int auditLogId)  throws ARException;
    
    List<FormLocator> getFormsContainingReferencedImage(String imageName) throws ARException;
    
    Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName) throws ARException;
    
    /**
     * getNextEntryId and updateNextEntryId share a NextIdBlockInfo argument and a performUpdate
     * flag. The getter returns a long, and the updater takes the block start and block size as
     * longs.
     */
    long getNextEntryId(int schemaId, int nextIdType, NextIdBlockInfo nextIdInfo, boolean performUpdate) throws ARException;
    
    void updateNextEntryId(int nextId, long nextIdBlockStartEntry, long nextIdBlockSize, NextIdBlockInfo nextIdInfo, boolean performUpdate) throws ARException;
    
    Map<String, Integer> getFormNameToVersionMap(List<String> formNames, int type) throws ARException;

    int getFormIdByDiaryTag(String formDiaryTag)  throws ARException;
    
    int getJoinFormIdByMembers(String memberName1, String memberName2) throws ARException;
    
    /**
     * These five deletes take an item id first, then schemaId and changeId. deleteAuditInfo and
     * deleteArchiveInfo instead take schemaId first and no changeId.
     */
    void deleteEntryListFieldInfo(int entryListFieldId , int schemaId , int changeId) throws ARException;
    
    void deleteIndexInfo(int indexId , int schemaId , int changeId) throws ARException;
    
    void deletePermission(int permissionId , int schemaId , int changeId) throws ARException;
    
    void deleteSortInfo(int sortId , int schemaId , int changeId) throws ARException ;
    
    void deleteSubAdminGroup(int subadminGroup , int schemaId , int changeId) throws ARException;
    
    Map<String, Integer> getFormNamesWithRowCount(int type, List<FormInfo> forms) throws ARException;
    
    List<Integer> getVendorsInJoin() throws ARException;
    
    List<Integer> getVendorJoins() throws ARException;
    
    /**
     * The three getFieldDisplayProperties overloads take (vuiId, schemaId, fieldId), (schemaId,
     * vuiId) and (vuiId, schemaId, fieldIds). The two-int form swaps the order, so swapped
     * arguments still compile.
     */
    List<FieldDisppropEntity> getFieldDisplayProperties(int vuiId, int schemaId, int fieldId) throws ARException;
    
    /**
     * Returns one entity chosen with an extra hiddenFlag. The list overload below takes only vuiId
     * and schemaId.
     */
    VuiDisppropEntity getVuiDisplayProperties(int vuiId, int schemaId ,int hiddenFlag) throws ARException;
    
    List<FieldDisppropEntity> getFieldDisplayProperties(int schemaId, int vuiId) throws ARException;
    
    FieldDisppropEntity getFieldDisplayProperty(int viewId, int schemaId, int fieldID, int hiddenFlag, int changeId) throws ARException;
    
    List<FieldDisppropEntity> getFieldDisplayProperties(int vuiId, int schemaId, List<Integer> fieldIds) throws ARException;
    
    List<VuiDisppropEntity> getVuiDisplayProperties(int vuiId, int schemaId) throws ARException;

    /**
     * The three overloads delete many field ids at once, one field selected with a hiddenFlag, or
     * one given entity.
     */
    void deleteFieldDisplayProperty(int vuiId , Collection<Integer> fieldIds , int schemaId , int changeId) throws ARException;
    
    void deleteFieldDisplayProperty(int vuiId , int schemaId , int fieldId , int hiddenFlag, int changeId) throws ARException;
    
    void deleteFieldDisplayProperty(FieldDisppropEntity fieldDisppropEntity) throws ARException;

    Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy() throws ARException;

    void deleteAuditInfo(int schemaId, int auditInfoId) throws ARException;

    void deleteArchiveInfo(int schemaId, int archiveId) throws ARException;
    
    Map<FormLocator, List<String>> getMenuNamesForForms(List<Integer> formIds, int[] excludedConfigs) throws ARException;
    
    List<Integer> getListOfFirstLevelJoinFormIds()  throws ARException;
    
    int getLastFormId();
    
    void updateFtsScanTime(int formId, int time) throws ARException;
    
    int getFtsScanTime(int formId)  throws ARException;
    
    /**
     * Both updaters take the modification time as an int and lastChangedTime as a long.
     */
    void updateLastModifiedTimeAndUserForField(int schemaId, int fieldId, int timeMod, String modifiedBy, long lastChangedTime) throws ARException;
    
    void updateLastModifiedTimeAndUserForVui(int schemaId, int viewId, int timeMod, String modifiedBy, long lastChangedTime) throws ARException;
    
    void updateVui(VUIEntityForUpdate vuiEntityForUpdate) throws ARException;
    
    boolean isDuplicateSQLViewName(boolean isJoin , String sqlTableName , String formName) throws ARException;
    
    /**
     * The ...ForChangeId methods take an old and a new change id in different orders.
     * updateARDefnRelForChangeId puts the old id before the new one. The message catalog,
     * flashboard and vui variants put changeId before oldChangeId.
     */
    void updateARDefnRelForChangeId(int referenceId, int referenceType, int oldChangeId, int newChangeId) throws ARException;
    
    void resetArchiveReferenceForJoinForm() throws ARException;
    
    void updateMessageCatalogForChangeId(int messageType, String messageId, int changeId, int oldChangeId, String locale, Date timeStamp) throws ARException;
    
    void updateFlashboardForChangeId(String newFormName, int changeId, int oldChangeId) throws ARException;
    
    void updateVuiForChangeId(Form form, int changeId, int oldChangeId) throws ARException;
    
    List<TableFieldEntity> getDependentTableFieldIdsForChangeId(String formName, int changeId)  throws ARException;
    
    /**
     * Declares no ARException, so callers need no checked-exception handling.
     */
    boolean isClobField(Field fieldEntity);

	List<FieldInheritanceEntity> getInheritorFormInfo(int[] excludedConfigs, Form targetForm) throws ARException;

    /**
     * One overload targets a single form by schemaId and name. The other takes a list of form
     * names plus an int and a severity string. Both pass the id as a long.
     */
    void updateNextFieldId(int schemaId, String formName, long nextFieldId) throws ARException;

    void updateNextFieldId(List<String> formNames, int param, String severity, long id) throws ARException;

    void createInitialNextEntryId(Form virtualFormDef, int changeId)
            throws ARException;

    /**
     * Returns an int, not the long of getNextEntryId, and takes a length and a persist flag.
     */
    int getNextId(int schemaId, int length, boolean persist) throws ARException;
}
