package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.rls.RLSMigrationService;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilderFactory;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

  protected FormDataTableBuilderFactory tableBuilderFactory;
  private final ConcurrentHashMap<Integer, NextIdBlockInfo> nextIdInfoMap = new ConcurrentHashMap<>();
  private LicenseTagService licenseTagService;
  private RLSMigrationService rlsMigrationService;

  private boolean containsAttachmentField(List<Field> fields) {
    // A null list counts as having no fields.
    if (fields != null) {
      for (final Field field : fields) {
        if (field.getDataType() == DataType.ATTACHMENT) {
          return true;
        }
      }
    }

    return false;
  }

  private boolean containsLocalizedFields(List<Field> fields) {
    if (fields != null) {
      for (final Field field : fields) {
        if (field.getDataType() == DataType.LOCALIZED_CHAR) {
          return true;
        }
      }
    }
    return false;
  }

  private void populateJoinInformation(Form form) throws ARException {
    // Only join forms get base and vendor form information.
    if (form.getFormType() == Form.FormType.JOIN) {
      setJoinFormWithBaseFormInfo((JoinForm) form);
      setJoinFormWithVendorFormInfo((JoinForm) form);
    }
  }

  @Override
  protected void onNameChange(Form copy, Form in) throws ARException {
    // View names are normalized on the copy and then copied back to the incoming form, so both
    // stay in step. Nothing happens if either form is null.
    if (in != null && copy != null) {

      final FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(copy);
      normalizeSQLViewNames(copy, tableBuilder);

      in.setSQLSHViewName(copy.getSQLSHViewName());
      in.setSQLViewName(copy.getSQLViewName());
    }
  }

  //removes data stored for deleted RLS fields from the s table
  private void deleteRLSFieldDataFromSTable(
      final Form form,
      final List<Field> deletedFields)
      throws ARException {
    // Only forms whose security table is in effect keep RLS data there. Only reserved RLS field
    // ids among the deleted fields are purged, and nothing is called if none are found.
    if (form.isSecurityTableEnabledEffective()) {
      List<Integer> rlsFieldIds = new ArrayList<>(deletedFields.size());
      for (Field deletedField : deletedFields) {
        if (ReservedFieldId.isRLSField(deletedField.getId())) {
          rlsFieldIds.add(deletedField.getId());
        }
      }
      if (!rlsFieldIds.isEmpty()) {
        ((AbstractEntryServiceListenerImpl) rlsMigrationService).getEntryRepository()
            .deleteFieldDataFromSTable(form, rlsFieldIds);
      }
    }
  }

  private boolean checkFieldDbNameChange( int fieldId, Field oldField, Form form )
  {
    // Returns false when either field is missing or the new field has no name. Otherwise it
    // reports a rename.
    if(oldField != null) {
      Field newField = form.getField(fieldId);
      if(newField != null && newField.getName() != null) {
        return !newField.getName().equals(oldField.getName());
      }
    }
    return false;
  }

  /*
  * Decides whether the column of a char field needs to be altered.
  * 1. If field does not pre-exist on the base form, the old length is the one on the overlay form
  * 2. If field pre-exists, the old length is the greater one b/w 'base field' and 'Overlay field'
  */
  private boolean alterColumnInDB(FormInfo baseForm, Form overlayForm, Form form, int fieldId) {
    // Returns true when neither the base nor the overlay field is a char field, so non-char fields
    // always take the alter path.
    if(!(((Form) baseForm).getField(fieldId) instanceof CharacterField) && !(overlayForm.getField(fieldId) instanceof CharacterField)) {
      return true;
    }

    int oldBaseLength = 0;
    int oldOverlayLength = 0;
    CharacterField baseField = (CharacterField) ((Form) baseForm).getField(fieldId);
    CharacterField overLayField = null;

    if( baseField != null ) {
      baseField = (CharacterField) ((Form) baseForm).getField(fieldId);
      oldBaseLength = CharacterCountUtil.getLengthInDBCodeUnits(baseField.getLengthUnits(), baseField.getMaxLength(),
          baseField.isEncryptionAtRestEnabled());
      overLayField = (CharacterField) overlayForm.getField(fieldId);
      oldOverlayLength = CharacterCountUtil.getLengthInDBCodeUnits(overLayField.getLengthUnits(), overLayField.getMaxLength(),
          overLayField.isEncryptionAtRestEnabled());
    } else {
      // The field is not on the base form, so the overlay field stands in for both sides and both
      // old lengths are equal.
      overLayField = (CharacterField) overlayForm.getField(fieldId);
      baseField = overLayField;
      if( baseField == null ) {
        return true;
      }
      oldBaseLength = CharacterCountUtil.getLengthInDBCodeUnits( baseField.getLengthUnits(), baseField.getMaxLength(),
          baseField.isEncryptionAtRestEnabled());
      oldOverlayLength = oldBaseLength;
    }

    int maxCharSize = tableBuilderFactory.getSqlHelper().getMaxSqlVarCharSize();
    // A stored length of 0 is treated as one above the varchar limit. This makes old forms with
    // such a field count as text columns in applyCharLengthChangeRules.
    if(oldBaseLength == 0) {
      oldBaseLength = maxCharSize + 1; // to handle previously existing clob field (for old forms)
    }
    if(oldOverlayLength == 0) {
      oldOverlayLength = maxCharSize + 1; // to handle previously existing clob field (for old forms)
    }

    final CharacterField newField = (CharacterField) form.getField(fieldId);
    final int newLen = CharacterCountUtil.getLengthInDBCodeUnits(newField.getLengthUnits(), newField.getMaxLength(),
        newField.isEncryptionAtRestEnabled());
    boolean alterColumnLength = applyCharLengthChangeRules( form.getId(), fieldId, oldBaseLength, baseField.getOverlayGroupId(), oldOverlayLength,
        overLayField.getOverlayGroupId(), newLen, maxCharSize);

    return alterColumnLength;
  }

  /**
   * Decides whether a char column must be altered. The old length is the larger of the base and
   * overlay lengths. A length of 0 or one above maxCharSize counts as a text (clob) column.
   * Example with maxCharSize 100: base 80, overlay 90, new 120 gives old 90; both are varchar, so
   * the column is altered only if its actual length is below 120.
   */
  public boolean applyCharLengthChangeRules(int formId, int fieldId, int oldBaseLength, int baseGrpID, int oldOverlayLength,
      int overlayGrpID, int newLen, int maxCharSize) {
    final int oldLen = oldBaseLength > oldOverlayLength ? oldBaseLength : oldOverlayLength;
    boolean alterColumnLength = true;

    //password and encrypted string fields need a length of at least 255
    if (( ReservedFieldId.isReservedPasswordFieldId(fieldId) || (fieldId == ReservedFieldId.ENCRYPTED_STRING.id())) && (newLen < 255)) {
      newLen = 255;
    }

    if (oldLen == newLen) {
      alterColumnLength = false;
    } else {

      final boolean oldText = oldLen == 0 || oldLen > maxCharSize;
      final boolean newText = newLen == 0 || newLen > maxCharSize;

      // Moving between two text lengths never changes the column type, so nothing is altered.
      if (oldText && newText) {
        alterColumnLength = false;
      } else if (oldText && !newText) {

        // Text to varchar is skipped only when the base length was above maxCharSize, the base is
        // in group 0 and the overlay is in group 1. Every other text-to-varchar change is altered.
        if (oldBaseLength > maxCharSize && baseGrpID == 0 && overlayGrpID == 1) {
          alterColumnLength = false;
        }
      } else if (!oldText && !newText) {

        // Old is varchar new is varchar, alter column only if new length is greater than the column length
        Integer dbColumnLength = null;
        if(tableBuilderFactory.getSqlHelper() instanceof PostgreSQLSQLHelper)
        {
          dbColumnLength = oldLen;  // postgres uses the old field length instead of the column metadata
        }
        else
        {
          dbColumnLength = getDbColumnLen(formId, fieldId);
        }

        // An unknown column length (null) or a new length that fits the column skips the alter, so
        // varchar columns are only ever widened here.
        if (dbColumnLength == null || newLen <= dbColumnLength) {
          alterColumnLength = false;
        }

      }
    }
    return alterColumnLength;
  }

  /**
   * Returns null when the field has no column name or the metadata query fills nothing. Callers
   * treat null as "do not alter".
   */
  public Integer getDbColumnLen(int formId, int fieldId)
  {
    Integer dbColumnLength = null;
    final Table targetTable = MainDataTableSQLConvertor.convertToTable(formId);
    String targetTableName = targetTable.getName();

    Map<String, Integer> columnSizeMap = new HashMap<>();
    final Column col = MainDataTableSQLConvertor.convertToFieldColumn(targetTable, fieldId);
    if (col != null && col.getName() != null) {
      tableBuilderFactory.getSqlHelper().queryColumnMetadata(targetTableName, columnSizeMap);

      if (columnSizeMap != null && !columnSizeMap.isEmpty()) {
        dbColumnLength = columnSizeMap.get(col.getName());
      }
    }
    return dbColumnLength;
  }

  private void computeCreateAndDeleteIndexList(Form newForm, Form existingForm,
      Set<IndexInfo> createIndexList, Set<IndexInfo> deleteIndexList)
  {

    // The create map holds new indices not present on the existing form. The delete map holds
    // existing indices not present on the new form. Both are keyed by their field list.
    List<IndexInfo> existingIndices = existingForm.getIndexInfos();
    List<IndexInfo> newIndices  = newForm.getIndexInfos();

    // Compute a map of Indexes to be created and deleted(even unique constraints)
    Map <List<Integer>,IndexInfo> tempCreateMap = findNonIntersectingIndices(existingIndices, newIndices);
    Map<List<Integer>,IndexInfo> tempDeleteMap = findNonIntersectingIndices(newIndices, existingIndices);

    // The parent filter runs first, so indices covered by the parent are removed before child
    // overlays are compared.
    if (!tempCreateMap.isEmpty() || !tempDeleteMap.isEmpty()) {
      //Filter 1 - Compare delta against parent indices
      compareDeltaAgainstParentIndices(newForm, existingForm, tempCreateMap, tempDeleteMap);
    }

    if (!tempCreateMap.isEmpty() || !tempDeleteMap.isEmpty())
    {
      //Filter 2 - Compare delta against child indices
      compareDeltaAgainstChildIndices(existingForm, tempCreateMap, createIndexList, tempDeleteMap, deleteIndexList);
    }

    //Push the contents of the temporary create/delete index maps to create/delete index lists.
    createIndexList.addAll(tempCreateMap.values());
    deleteIndexList.addAll(tempDeleteMap.values());

  }

  private void compareDeltaAgainstChildIndices(Form existingForm, Map<List<Integer>, IndexInfo> tempCreateMap,
      Set<IndexInfo> createIndexList, Map<List<Integer>, IndexInfo> tempDeleteMap, Set<IndexInfo> deleteIndexList)
  {
    // Get a handle on all the overlay forms.
    Map<Integer,MetadataInfo> overlayObjects = existingForm.getOverlayObjects();
    if (overlayObjects != null)
    {
      for (MetadataInfo overlayObject : overlayObjects.values())
      {
        if (overlayObject instanceof Form)
        {
          Form childForm = (Form) overlayObject;
          List<IndexInfo> childIndexList = childForm.getIndexInfos();
          if (childIndexList != null)
          {
            for (IndexInfo childIndex : childIndexList)
            {

              // Compare child indices with the delta on the same index fields.

              // First lets handle child indices to be created
              IndexInfo createIndex = tempCreateMap.get (childIndex.getIndexFields());

              // If child index was marked for creation
              if (createIndex != null)
              {
                // Give it the child's index name.
                createIndex.setIndexName(childIndex.getIndexName());
                // If the uniqueness differs the child index has to be deleted; otherwise
                // it can be removed from the create list.
                if (createIndex.isUnique() != childIndex.isUnique())
                {
                  // if the tempDeleteMap doesn't contain this index as well
                  if (!tempDeleteMap.containsKey(childIndex.getIndexFields()))
                  {
                    // add the child index to the delete list so that it can be deleted later on.
                    deleteIndexList.add(childIndex);
                  }
                  // The child index is queued for deletion, and the create stays in the map so it
                  // is rebuilt with the new uniqueness. The delete-side check is skipped for this
                  // child.
                  continue;
                }
                else //same uniqueness so remove it from create list.
                {
                  tempCreateMap.remove(childIndex.getIndexFields());
                }
              }

              // Then lets handle child indices to be deleted
              IndexInfo deleteIndex = tempDeleteMap.get(childIndex.getIndexFields());
              // If child index was marked for deletion
              if (deleteIndex != null)
              {
                // A pending delete whose uniqueness differs from the child's leaves the delete in
                // place. The child is queued for recreation unless a create on the same fields is
                // already pending.
                if (deleteIndex.isUnique() != childIndex.isUnique())
                {
                  // if the tempCreateMap doesn't contain this index as well
                  if (!tempCreateMap.containsKey(childIndex.getIndexFields()))
                  {
                    // add the child index to the create list so that it can be created with the correct
                    // new constraint later on.
                    createIndexList.add(childIndex);
                  }
                  continue;
                }
                else //same uniqueness so remove it from delete list.
                {
                  tempDeleteMap.remove(childIndex.getIndexFields());
                }
              }

            }
          }
        }
      }
    }
  }

  private void compareDeltaAgainstParentIndices(Form newForm, Form existingForm,
      Map<List<Integer>, IndexInfo> tempCreateMap, Map<List<Integer>, IndexInfo> tempDeleteMap)
  {
    // If this form is a child form
    Form parentFormDef = (Form) ((FormImpl)existingForm).getParentDef();
    if (parentFormDef != null)
    {
      // Get a list of all parent indices
      List<IndexInfo> parentFullIndexList = parentFormDef.getFullIndexInfos();

      if (parentFullIndexList != null)
      {
        // Loop through all the combined parent indices
        for (IndexInfo parentIndex : parentFullIndexList)
        {

          // Compare parent indices with the delta on the same index fields.

          // First lets handle parent indices to be created
          IndexInfo createIndex =  tempCreateMap.remove (parentIndex.getIndexFields());

          // If parent index was marked for creation
          if (createIndex != null)
          {
            // Uniqueness differs from the parent's index.
            if (createIndex.isUnique() != parentIndex.isUnique())
            {
              //Add message to call context
              CallContext context = ThreadLocalStorage.getCallContext();
              if (context != null)
              {
                context.addMessage(74, createIndex.getIndexName());
              }

              // We are modifying the uniqueness of the index so remove it from the new form.
              List<IndexInfo> newIndexInfos = (List<IndexInfo>) newForm.getIndexInfos();
              if (newIndexInfos != null)
              {
                newIndexInfos.remove(createIndex);
              }
            }
            // It's safe to create the index. Give it the parent's index name.
            else
            {
              createIndex.setIndexName(parentIndex.getIndexName());
            }
          }
          // Then lets handle parent indices to be deleted
          tempDeleteMap.remove(parentIndex.getIndexFields());
          // Stop once nothing is left to compare
          if (tempCreateMap.isEmpty() && tempDeleteMap.isEmpty()){
            return;
          }
        }
      }
    }
  }

  /**
   * Returns indices not contained in compareIndices, keyed by field list. A null list to scan
   * gives an empty map. A null compare list returns every index. Two indices on the same fields
   * keep only the later one.
   */
  private Map<List<Integer>, IndexInfo> findNonIntersectingIndices(final List<IndexInfo> compareIndices,
      final List<IndexInfo> indices) {

    final Map<List<Integer>, IndexInfo> nonIntersectingIndices = new HashMap<>();

    if (indices != null) {
      for ( final IndexInfo index : indices) {

        if ((compareIndices == null) || !compareIndices.contains(index)) {
          nonIntersectingIndices.put(index.getIndexFields(), index);
        }
      }
    }
    return nonIntersectingIndices;
  }

  /**
   * Compares lengths in DB code units, so a change of length units or of encryption can count as a
   * raise. Returns false when the old field is absent or not a char field.
   */
  private boolean charFieldLenRaised(Field oldField, Field field)
  {
    if(oldField == null || !(oldField instanceof CharacterField))
    {
      return false;
    }

    int oldLength = CharacterCountUtil.getLengthInDBCodeUnits( ((CharacterField) oldField).getLengthUnits(), ((CharacterField) oldField).getMaxLength(),
        oldField.isEncryptionAtRestEnabled());
    int newLength = CharacterCountUtil.getLengthInDBCodeUnits( ((CharacterField) field).getLengthUnits(), ((CharacterField) field).getMaxLength(),
        field.isEncryptionAtRestEnabled());

    return ( newLength > oldLength);
  }


  @Override
  public void modifyTable(final Form form) throws ARException {

    final FormDataTableBuilder tableBuilder = tableBuilderFactory.getFormDataTypeBuilder(form);
    try {

      tableBuilder.modifyTable(form);
    }
    catch (ARException ex) {
      // Table errors are passed to returnError with the thread's call context instead of being
      // thrown directly.
      returnError(ThreadLocalStorage.getCallContext(), ex);
    }
  }

  //checks if status history is disabled on all other overlays
  private boolean isStatusHistoryDisabledOnOtherOverlays(Form thisForm) throws ARException
  {
    boolean isStatusHistoryDisabled = true;
    int overlayProp = thisForm.getOverlayProperty();
    // Forms with neither overlay property bit 1 nor bit 2 set have no other overlays to check, so
    // this returns true.
    if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
        !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
    {
      return isStatusHistoryDisabled;
    }
    int thisOverlayGroup;
    int overlayGroup;
    Form formToCheck;
    Form rootNode = null;

    int formId = thisForm.getId();
    thisOverlayGroup = thisForm.getOverlayGroupId();
    int[] overlayGroups = getObjectOverlayGroups(formId);

    // The first group visited is loaded directly and becomes the root. Later groups are resolved
    // as overlay versions of that root.
    for(int groupsToVisit : overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = (Form) get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      if(overlayGroup != thisOverlayGroup)
      {
        isStatusHistoryDisabled = formToCheck.isStatusHistoryDisabled();
        if(!isStatusHistoryDisabled)
        {
          return isStatusHistoryDisabled;
        }
      }
    }
    return isStatusHistoryDisabled;
  }

  private boolean doesExistOnOtherOverlays(Form thisForm, Field field) throws ARException
  {
    boolean doesExistOnOtherOverlay = false;
    int overlayProp = thisForm.getOverlayProperty();
    if(!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1) &&
        !SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 2))
    {
      return false;
    }
    int fieldId = field.getId();
    // Fields with ids above 536870911, or fields that carry an overlay property themselves, are
    // never reported as existing on another overlay.
    if(fieldId > 536870911 || field.getOverlayProperty() != 0)
    {
      return false;
    }
    int formId = thisForm.getId();
    int thisOverlayGroup = thisForm.getOverlayGroupId();
    int overlayGroup;
    Form formToCheck;
    Form rootNode = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    for(int groupsToVisit: overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = (Form) get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      if(overlayGroup != thisOverlayGroup)
      {
        // Only fields defined locally on another overlay group count. Inherited fields do not.
        if(((FormImpl)formToCheck).getLocalFields().containsKey(fieldId))
        {
          doesExistOnOtherOverlay = true;
          break;
        }
      }
    }

    return doesExistOnOtherOverlay;
  }

  @Override
  public Form getFormWithFieldsOfAllOverlayGroups(final CallContext callContext, final String formName) throws ARException {

    Form form;
    // Only callers allowed to access all fields get the merged view. Everyone else gets the plain
    // form.
    if (callContext.isAccessAllFields())
    {
      form = getFormWithFieldsOfAllOverlayGroups(formName);
    }
    else
    {
      form = get(formName);
    }
    return form;
  }

  private Form getFormWithFieldsOfAllOverlayGroups(final String formName) throws ARException {
    Form form;
    form = (Form) getModifiableCopy(formName);
    int formId = form.getId();
    int overlayGroup;
    Form rootNode = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    for(int groupsToVisit : overlayGroups)
    {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = (Form) get(formId, overlayGroup);
      }

      // Local fields of every overlay group are added to one modifiable copy, so the result holds
      // the union of fields across groups.
      Map<Integer, Field> localFields = ((FormImpl)getOverlayVersion(rootNode, overlayGroup)).getLocalFields();
      for(Map.Entry<Integer, Field> integerFieldPair: localFields.entrySet())
      {
        Field field = integerFieldPair.getValue();
        form.addField(field, field.getFieldMap(), false);
      }
    }
    return form;

  }

  @Override
  @Transactional(
      readOnly = true,
      rollbackFor = ARException.class,
      propagation = Propagation.REQUIRED) // Execute within a transaction
  public Form getArchivableForm(final Form form) throws ARException {
    // Check if this form can be archived
    return getAuditableArchivableForm(form, false);
  }

  @Override
  public Form getAuditableForm(final Form form) throws ARException {

    return getAuditableArchivableForm(form, true);
  }


  public Form getAuditableArchivableForm(final Form form, boolean getAuditable) throws ARException {


    boolean isAuditArchiveForm = false;
    int overlayProp = form.getOverlayProperty();
    // Overlay property 0 or 4 means the form is checked on its own, without walking its overlay
    // groups.
    if (overlayProp == 0
        || overlayProp == 4)  {

      if (getAuditable) {
        isAuditArchiveForm = form.isAuditEnabled()
            && (form.getAuditStyle() != AuditStyle.AUDIT_NONE);
      } else {
        isAuditArchiveForm = (form.getArchiveSourceDef() != null && form.getArchiveSourceDef().isArchiveEnabled());
      }

      return isAuditArchiveForm ? form : null;
    }
    int formId = form.getId();

    Form rootNode = null;
    Form formToCheck = null;
    int[] overlayGroups = getObjectOverlayGroups(formId);

    int overlayGroup;

    for (int groupsToVisit : overlayGroups) {
      overlayGroup = groupsToVisit;
      if (rootNode == null) {
        rootNode = (Form) get(formId, overlayGroup);
        formToCheck = rootNode;
      } else {
        formToCheck = getOverlayVersion(rootNode, overlayGroup);
      }

      // The flag is overwritten on each pass, so the result reflects only the last group visited
      // and that group's form is what gets returned. With no groups the result is null.
      if (getAuditable) {
        isAuditArchiveForm = formToCheck.isAuditEnabled() && (formToCheck.getAuditStyle() != AuditStyle.AUDIT_NONE);
      } else {
        isAuditArchiveForm = (formToCheck.getArchiveSourceDef() != null && formToCheck.getArchiveSourceDef().isArchiveEnabled());
      }
    }
    return isAuditArchiveForm ? formToCheck : null;
  }


  @Override
  protected void addToCache(final Form form, final boolean local) throws ARException {

    // The FTS flag is set before caching, so the cached form carries it.
    boolean containsFTSField = FTSUtil.containsAnyFTSField(form);
    form.setFtsEnabled(containsFTSField);
    super.addToCache(form, local);
    updateNextIdBlockInfoMap(form);
    if (licenseTagService != null) {
      licenseTagService.updateOpenLicenseSchemaTagMap(form);
    }
  }

  private void updateNextIdBlockInfoMap(final Form form) {

    int formId = form.getId();
    // A block is created only the first time a form id is seen. Re-caching a form keeps its
    // existing block instead of resetting it to the form's next entry id.
    if (!nextIdInfoMap.containsKey(formId)) {

      // Start and end both begin at the form's next entry id.
      NextIdBlockInfo blockInfo = new NextIdBlockInfo(form.getNextEntryId(), form.getNextEntryId());
      nextIdInfoMap.put(formId, blockInfo);
    }
  }

}
