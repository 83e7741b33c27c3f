/*
 * Checks a group entry before it is created or changed and rewrites its computed-qualification
 * field. validate either runs the creation checks or loads the existing group by entry id. It then
 * takes the group id and category from the entry, falling back to the existing group. Dynamic
 * categories and dynamic-access ids get the field cleared and their id checked. A computed group
 * needs a non-blank qualification, which is parsed and stored encoded when it does not already
 * decode; every other category has the field cleared. The parser made during validate is kept so
 * getUserQualification can rebuild the user form afterwards.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl.Helper;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.logger.ComputedGroupLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.SortedSet;

public class GroupValidator
{
  private final Entry entry;
  private final GroupService groupService;
  /**
   * Set only by validate when a computed qualification had to be parsed; otherwise it stays null,
   * and getUserQualification then returns null.
   */
  private ComputedGroupParser computedGroupParser;
  protected boolean isCreateEntry;
  protected boolean isMergeEntry;
  private static ComputedGroupLogger cmptdLogger = new ComputedGroupLogger(GroupValidator.class);
  
  public GroupValidator(Entry entry, GroupService groupService, boolean isCreateEntry, boolean isMergeEntry)
  {
    this.entry = entry;
    this.groupService = groupService;
    this.isCreateEntry = isCreateEntry;
    this.isMergeEntry = isMergeEntry;
  }
  
  public Entry getEntry()
  {
    return this.entry;
  }
  
  /**
   * Missing name or id fields give error 307 naming the form and field, and a computed category
   * without the qualification field gives 233. A missing category skips that last check.
   */
  public void validateForCreateEntry()
    throws ARException
  {
    Value groupNameValue = this.entry.get(Integer.valueOf(ReservedFieldId.GROUP_NAME.id()));
    if (groupNameValue == null) {
      throw new ARException(2, 307, ARMessageFormatter.createFormAndFieldIdErrMsg(this.entry.getParentLocator().getFormName(), ReservedFieldId.GROUP_NAME.id()));
    }
    String groupName = groupNameValue.getStringValue();
    if ((groupName != null) && (groupName.contains(";"))) {
      throw new ARException(2, 9111, " Use of semicolon(;) is not permissible in group name ");
    }
    
    Value groupIdValue = this.entry.get(Integer.valueOf(ReservedFieldId.GROUP_ID.id()));
    if (groupIdValue == null) {
      throw new ARException(2, 307, ARMessageFormatter.createFormAndFieldIdErrMsg(this.entry.getParentLocator().getFormName(), ReservedFieldId.GROUP_ID.id()));
    }
    
    Value groupCatValue = this.entry.get(Integer.valueOf(ReservedFieldId.GROUP_CATEGORY.id()));
    if ((groupCatValue != null) && 
      (groupCatValue.getEnumValue() == GroupCategoryType.COMPUTED.getValue()))
    {
      Value value = this.entry.get(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()));
      if (value == null) {
        throw new ARException(2, 233, String.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()));
      }
    }
  }
  
  public void validate()
    throws ARException
  {
    Group existingGroup = null;
    // The create path never loads a group, so existingGroup stays null and every value below must
    // come from the entry.
    if (this.isCreateEntry) {
      validateForCreateEntry();
    } else {
      try {
        existingGroup = this.groupService.getGroupByEntryId(this.entry.getEntryId());
      }
      catch (ARException ex) {
        // On merge, a group that does not exist yet (302) is tolerated
        boolean mergeEntryError = false;
        if (this.isMergeEntry) {
          SortedSet status = ex.getLastStatus();
          // Only a merge whose first status message is 302 continues, with existingGroup left
          // null; every other failure propagates.
          mergeEntryError = (status != null) && (status.size() > 0) && (((StatusInfo)status.first()).getMessageNum() == 302);
          if (!mergeEntryError) {
            throw ex;
          }
        } else {
          throw ex;
        }
      }
    }
    // Entry values win over the stored group; when neither supplies one, the group id and category
    // stay 0.
    int groupId = 0;
    Value groupIdValue = this.entry.get(Integer.valueOf(ReservedFieldId.GROUP_ID.id()));
    if (groupIdValue != null)
      groupId = groupIdValue.getIntValue();
    else if (existingGroup != null) {
      groupId = existingGroup.getGroupId();
    }
    
    int categoryType = 0;
    Value groupCatValue = this.entry.get(Integer.valueOf(ReservedFieldId.GROUP_CATEGORY.id()));
    if (groupCatValue != null)
      categoryType = groupCatValue.getEnumValue();
    else if (existingGroup != null) {
      categoryType = existingGroup.getGroupCategory().getValue();
    }
    
    // The qualification is cleared before the dynamic checks, so even a failing check has already
    // emptied the field in the entry.
    if ((categoryType == GroupCategoryType.DYNAMIC.getValue()) || (ReservedFieldId.isDynamicAccessGroup(groupId))) {
      this.entry.put(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()), new ValueImpl());
      validateDynamicGroup(groupId, categoryType);
    }
    else if (categoryType == GroupCategoryType.COMPUTED.getValue()) {
      if (!this.entry.contains(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()))) {
        throw new ARException(2, 233, String.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()));
      }
      Value computedGroupValue = this.entry.get(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()));
      // A value that is present but null or NULL-typed gives 233 without a field id, and so does
      // blank text.
      if ((computedGroupValue == null) || (computedGroupValue.getDataType() == DataType.NULL)) {
        throw new ARException(2, 233);
      }
      String computedQual = computedGroupValue.getStringValue();
      if ((computedQual == null) || (computedQual.trim().length() == 0)) {
        throw new ARException(2, 233);
      }

      cmptdLogger.info(ThreadLocalStorage.getCallContext(), new StringBuilder().append("Computed group:").append(groupId).append("changed/created with Qualification").append(computedQual).toString());
      // A qualification that does not decode yet is parsed from its user form and stored encoded
      try {
        // A qualification that decodes is already in stored form and is left untouched. On failure
        // the group id is passed in so the parser can reject a self-reference; a group id of 0
        // skips that check.
        EncodeDecodeUtil.decodeQualificationSilent(computedQual, null);
      }
      catch (ARException e) {
    	  this.computedGroupParser = new ComputedGroupParser(computedQual, this.groupService, groupId);
        Qualification qual = this.computedGroupParser.getQualificationToStore();
        updateEntryWithEncodedString(this.computedGroupParser.encodeQualification(qual));
      }
    }
    else {
      this.entry.put(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()), new ValueImpl());
    }
  }

  private void validateDynamicGroup(int groupId, int categoryType)
    throws ARException
  {
    // A DYNAMIC category must be Assignee, Submitter or a dynamic-access id. Any other category
    // reaches this method only with a dynamic-access id, which it may not use. Both failures give
    // error 616.
    if (categoryType == GroupCategoryType.DYNAMIC.getValue())
    {
      if ((groupId != SystemGroup.Assignee.intValue()) && (groupId != SystemGroup.Submitter.intValue()) && (!ReservedFieldId.isDynamicAccessGroup(groupId)))
      {
        throw new ARException(2, 616, this.entry.getEntryId());
      }
    } else if (ReservedFieldId.isDynamicAccessGroup(groupId))
      throw new ARException(2, 616, this.entry.getEntryId());
  }
  
  private void updateEntryWithEncodedString(String encodedString)
  {
    // Replaces the field with a new CHAR value holding the encoded text.
    Value value = new ValueImpl();
    value.setDataType(DataType.CHAR);
    value.setValue(encodedString);

    this.entry.put(Integer.valueOf(ReservedFieldId.COMPUTED_GROUP_QUAL.id()), value);
  }
  
  public Qualification getUserQualification()
    throws ARException
  {
    // Reparses in the user form on each call, so it returns a result only after validate has
    // parsed a computed qualification.
    if (this.computedGroupParser != null) {
      return this.computedGroupParser.getUserQualification();
    }
    return null;
  }
}
