/*
 * Extends the Form-typed metadata contract with several groups of operations. These cover join and
 * inheritance lookups, three getSearchMetadata overloads, and deletes of form parts. They also
 * cover next-entry and next-field id handling, display-property reads and deletes, change-id
 * updates and full-text scan time. Every method declares ARException except getNewFormId,
 * getLastFormId and isClobField. Most reads take an int[] of overlay groups. deleteVui,
 * deleteField, the permission-through-archive deletes and getFormNameToVersionMap take a single
 * overlayGroup int instead.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.persistence.FieldInheritanceEntity;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public abstract interface FormDAOManager
  extends MetadataDAOManager<Form>
{
  /**
   * getJoinUpLink and getJoinUpLinkAsLocator take the same arguments and differ only in returning
   * names or FormLocators.
   */
  public abstract List<String> getJoinUpLink(String formName, int[] overlayGroups)
    throws ARException;
  
  /**
   * The overlay groups come first and the form name second, the reverse of the neighbouring join
   * lookups.
   */
  public abstract List<String> getInheritableForms(int[] overlayGroups, String formName)
    throws ARException;
  
  public abstract List<FormLocator> getJoinUpLinkAsLocator(String formName, int[] overlayGroups)
    throws ARException;
  
  public abstract List<Integer> getJoinMemberFieldIds(int formId, int memberFormId)
    throws ARException;
  
  /**
   * The three getSearchMetadata overloads are this base form, one that adds a Qualification, and
   * one that drops formType and adds a list of field ids.
   */
  public abstract List<FormLocator> getSearchMetadata(long lastChangedTime, int formType, Set<Integer> formIds, int[] overlayGroups)
    throws ARException;
  
  public abstract List<FormLocator> getSearchMetadata(long lastChangedTime, int formType, Set<Integer> formIds, int[] overlayGroups, Qualification qualification)
    throws ARException;
  
  public abstract List<FormLocator> getSearchMetadata(long lastChangedTime, Set<Integer> formIds, int[] overlayGroups, List<Integer> fieldIds)
    throws ARException;
  
  /**
   * The result is keyed by an Integer, then by FormLocator, down to sets of Integer ids;
   * joinFormId is boxed, unlike formId, so its type admits null.
   */
  public abstract Map<Integer, Map<FormLocator, Set<Integer>>> getDependentJoinFieldIds(String formName, int formId, List<Integer> fieldIds, Integer joinFormId)
    throws ARException;
  
  public abstract List<TableField> getDependentTableFieldIds(String formName)
    throws ARException;
  
  public abstract void deleteVui(int formId, int vuiId, int overlayGroup)
    throws ARException;
  
  public abstract void deleteField(int formId, int fieldId, DataType dataType, int overlayGroup)
    throws ARException;
  
  /**
   * Declares no ARException, unlike getNextEntryId below.
   */
  public abstract int getNewFormId();
  
  /**
   * Works with updateNextEntryId: both take formId, a NextIdBlockInfo and a newTransaction flag,
   * and entry ids here are long while form ids are int.
   */
  public abstract long getNextEntryId(int formId, int maxRetries, NextIdBlockInfo nextIdBlockInfo, boolean newTransaction)
    throws ARException;
  
  /**
   * These two Set<Integer> lookups return ids, while getArchiveSources and getAuditSources return
   * sets of source definitions; all four take overlay groups.
   */
  public abstract Set<Integer> getArchiveForms(int[] overlayGroups)
    throws ARException;
  
  public abstract Set<Integer> getAuditShadowForms(int[] overlayGroups)
    throws ARException;
  
  public abstract Set<ArchiveSourceDef> getArchiveSources(int[] overlayGroups)
    throws ARException;
  
  public abstract Set<AuditSourceDef> getAuditSources(int[] overlayGroups)
    throws ARException;
  
  public abstract List<Integer> getAuditLogMainForm(int formId)
    throws ARException;
  
  public abstract List<FormLocator> getFormsContainingReferencedImage(String imageName)
    throws ARException;
  
  public abstract Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName)
    throws ARException;
  
  /**
   * Besides the new next id it takes lastEntryId, both long, matching the long returned by
   * getNextEntryId.
   */
  public abstract void updateNextEntryId(int formId, long newNextId, long lastEntryId, NextIdBlockInfo nextIdBlockInfo, boolean newTransaction)
    throws ARException;
  
  public abstract Map<String, Integer> getFormNameToVersionMap(List<String> formNames, int overlayGroup)
    throws ARException;
  
  public abstract int getFormIdByDiaryTag(String diaryTag)
    throws ARException;
  
  public abstract int getJoinByMembers(String memberA, String memberB)
    throws ARException;
  
  /**
   * These five deletes share the formId, id, overlayGroup shape; deleteAuditInfo and
   * deleteArchiveInfo below drop the id.
   */
  public abstract void deletePermission(int formId, int id, int overlayGroup)
    throws ARException;
  
  public abstract void deleteSubAdminGroup(int formId, int id, int overlayGroup)
    throws ARException;
  
  public abstract void deleteIndexInfo(int formId, int id, int overlayGroup)
    throws ARException;
  
  public abstract void deleteSortInfo(int formId, int id, int overlayGroup)
    throws ARException;
  
  public abstract void deleteEntryListFieldInfo(int formId, int id, int overlayGroup)
    throws ARException;
  
  public abstract void deleteAuditInfo(int formId, int overlayGroup)
    throws ARException;
  
  public abstract void deleteArchiveInfo(int formId, int overlayGroup)
    throws ARException;
  
  public abstract Map<String, Integer> getFormsWithMaxEntries(int maxEntries, List<FormInfo> formInfos)
    throws ARException;
  
  public abstract List<Integer> getVendorsInJoin()
    throws ARException;
  
  public abstract List<Integer> getVendorJoins()
    throws ARException;
  
	/**
	 * Each of these three takes an excludeOverlay flag; get is overloaded by name and by int id.
	 */
	public abstract List<Form> getObjects(long lastChangedTime, Set<Integer> objectsToFetch, boolean excludeOverlay) throws ARException;

	public abstract Form get(String name, boolean excludeOverlay) throws ARException;
	public abstract Form get(int id, boolean excludeOverlay) throws ARException;

  /**
   * The second overload adds a list of field ids; both return VuiFieldDisplayPropertyMap values
   * keyed by Integer.
   */
  public abstract Map<Integer, VuiFieldDisplayPropertyMap> getFieldDisplayProperties(String formName, int vuiType, int vuiId)
    throws ARException;
  
  public abstract Map<Integer, VuiFieldDisplayPropertyMap> getFieldDisplayProperties(String formName, int vuiType, int vuiId, List<Integer> fieldIds)
      throws ARException;
  
  public abstract Map<Integer, DisplayProperty[]> getVuiDisplayProperties(String formName, int vuiType, int vuiId)
      throws ARException;
  
  /**
   * Collection and single-id forms of the same delete, each scoped by vuiType and vuiId.
   */
  public abstract void deleteFieldDisplayProperty(int formId, Collection<Integer> fieldIds, int vuiType, int vuiId)
      throws ARException;
  
  public abstract void deleteFieldDisplayProperty(int formId, int fieldId, int vuiType, int vuiId)
      throws ARException;
  
  /**
   * In all three …ForChangeId updates, oldString and newString are ints, and each update takes a
   * different set of keys alongside them.
   */
  public abstract void updateMessageCatalogForChangeId(int id, String locale, int oldString, int newString, String ownerName, Date lastChangedTimestamp)
      throws ARException;
  
  public abstract void updateFlashboardForChangeId(String ownerName,  int oldString, int newString)
      throws ARException;
  
  public abstract void updateARDefnRelForChangeId(int dependentObjType, int appId,int oldString, int newString)
      throws ARException;
  
  public abstract Map<FormLocator, List<String>> getMenusForForms(List<Integer> formIds, int[] overlayGroups)
    throws ARException;

  public abstract List<Integer> getListOfFirstLevelJoinFormIds()
      throws ARException;

  /**
   * Takes the same lastChangedTime and id-set pair as the getObjects overload above, but has no
   * excludeOverlay flag.
   */
  public abstract List<Form> getFormsWithoutFilterScripts(long lastChangedTime, Set<Integer> objectsToFetch)
      throws ARException;

  public abstract int getLastFormId();

  public abstract Map<MetadataDefLocator, List<Integer>> getDataTableIdsFromMasterCopy()
    throws ARException;

  /**
   * Paired with getFtsScanTime below; both use an int scan time.
   */
  public abstract void updateFtsScanTime(int formId, int ftsScanTime)
    throws ARException;
  
  /**
   * 
   * @param formId
   * @return ftsScanTime value of the form
   * @throws ARException
   */
  public abstract int getFtsScanTime(int formId)
    throws ARException;

  public abstract void updateLastModifiedTimeAndUserForField(int fieldId, int fieldType, int formId, String user, long lastModifiedTime)
      throws ARException;
  
  public abstract void updateLastModifiedTimeAndUserForVui(int vuiId, int vuiType, int formId, String user, long lastModifiedTime)
      throws ARException;
  
  /**
   * Takes the whole Form and a vuiId; updateVuiForChangeId below adds an int oldString.
   */
  public abstract void updateVui(Form orgForm,int vuiId)
      throws ARException;
  public abstract boolean isDuplicateSQLViewName(boolean isUpdate, String viewName, String formName)
      throws ARException;
  
  public abstract void updateVuiForChangeId(Form entity,int vuiId, int oldString)
      throws ARException;
  
  /**
   * Counterpart to getDependentTableFieldIds with an extra int stringId.
   */
  public abstract List<TableField> getDependentTableFieldIdsForChangeId(String name,int stringId)
      throws ARException;
  
  /**
   * Takes a Field rather than a form or an id, and declares no checked exception.
   */
  public abstract boolean isClobField(Field field);

  public abstract void resetArchiveReferenceForJoinForm() throws ARException;

  /**
   * Returns FieldInheritanceEntity persistence entities rather than domain objects; reqProps is an
   * int array.
   */
  public abstract List<FieldInheritanceEntity> getInheritorFormInfo(int[] reqProps, Form childForm)
            throws ARException;

  /**
   * Returns an int, while both updateNextFieldId overloads take a long newNextFieldId.
   */
  public abstract int getNextId(int workflowConnectedStatus, int operation, boolean controlFormFetch) throws ARException;
  public abstract void updateNextFieldId(int workflowConnectedStatus,String formName,long newNextFieldId)throws ARException;
  /**
   * Same as the overload above, plus a list of field names placed first.
   */
  public abstract void updateNextFieldId(List<String> fieldNames, int workflowConnectedStatus, String formName,long newNextFieldId)throws ARException;

	/**
	 * Declared without modifiers; interface methods are implicitly public and abstract, so it is
	 * as visible as the rest.
	 */
	void createInitialNextEntryId(Form form, int maxRetries)
			throws ARException;

}
