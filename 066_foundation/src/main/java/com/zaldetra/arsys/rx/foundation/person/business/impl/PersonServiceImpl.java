/*
 * Exposes two actions that edit one field of a person record: one adds or removes an
 * organization's group numbers in the permission-groups field, and the other adds or removes a
 * functional role ID in a semicolon-separated roles field. Both actions read the person through
 * the RecordService, rebuild the field as a string, drop every other field instance from the
 * record, and write the record back. Organization groups come from a query on the Group record
 * definition. The operation text is compared case-insensitively with Add and Remove, and any other
 * value throws RxException.
 */
package com.zaldetra.arsys.rx.foundation.person.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.foundation.util.FoundationUtil;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PersonServiceImpl implements Service{

  /**
   * Filled on first use by getRecordService unless setRecordService injected one earlier.
   */
  private RecordService                         recordService;

  public static final String QUERY_EXPRESSION = "queryExpression";
  final String PERSON_RECORD_DEFINITION_NAME = "com.zaldetra.arsys.rx.foundation:Person";

  /**
   * The text is only read through toString for equalsIgnoreCase checks, so inputs such as "add" or
   * "REMOVE" also match.
   */
  private enum Opearation {
    Add("Add"),
    Remove("Remove");

    private final String text;

    Opearation(final String text) {
      this.text = text;
    }

    @Override
    public String toString() {
      return text;
    }
  }

  @Action(name = "UpdateOrganization")
  public void updateOrganizationGroups(@ActionParameter(name = "personId") @Valid @NotNull String personId,
                                       @ActionParameter(name = "organizationId") @Valid @NotNull String organizationId,
                                       @ActionParameter(name = "operation") @Valid @NotNull String operation) {

    // With an empty group set the person record is neither read nor updated.
    Set<Integer> orgGroups = getOrganizationGroups(organizationId);
    if(!orgGroups.isEmpty()) {

      updatePersonPermission (personId, orgGroups, operation);
    }
  }

  @Action(name = "AddRemoveFunctionalRole")
  public void addRemoveFunctionalRole (@ActionParameter(name = "operation") @Valid @NotNull String operation,
                                       @ActionParameter(name = "functionalRoleName") @Valid @NotNull String functionalRoleName,
                                       @ActionParameter(name = "PersonID") @Valid @NotNull String personId) {

    //Search for the functionalRoleName (embedded quotes are doubled so they stay inside the string literal)
    String quotedRoleName = StringUtils.replace(functionalRoleName, "\"", "\"\"");
    // Matches the role name against field 1721 or field 379; for the name a"b the expression is
    // ('1721' = "a""b" OR '379' = "a""b").
    StringBuffer expression= new StringBuffer();
    expression.append("('1721' = \"");
    expression.append(quotedRoleName);
    expression.append("\" OR ");
    expression.append("'379' = \"");
    expression.append(quotedRoleName);
    expression.append("\")");
        
    DataPageQueryParameters functionalRoleSearchQueryParams = FoundationUtil.getDataPageQueryParameters(new HashMap<String, List<String>>(), "Functional Roles", expression.toString());      
    DataPage searchResultDataPage = getRecordService().getRecordInstancesByIdDataPage(functionalRoleSearchQueryParams);

    String functionalRoleId = null;
    if (searchResultDataPage != null) {
            @SuppressWarnings("unchecked")
            List<Map<String, String>> dataList = (List<Map<String, String>>) searchResultDataPage.getData();
        if (CollectionUtils.isNotEmpty(dataList)) {
                    // With several matching rows the value from the last row is kept; with none,
                    // functionalRoleId stays null.
                    for (Map<String, String> data : dataList) {
                            functionalRoleId = data.get(String.valueOf(379));
                    }
        } 				
    }      

    // If the person record comes back null, nothing is changed.
    RecordInstance personRecordInstance = getRecordService().getRecordInstance(PERSON_RECORD_DEFINITION_NAME, personId);
 
    if (personRecordInstance != null) {
      String functionalRolesString = personRecordInstance.getFieldValue(430000002); 
      // A missing value is treated as an empty list so the contains and concatenation below
      // operate on a string.
      if (functionalRolesString == null) {
        functionalRolesString = "";
      }
      if (Opearation.Add.toString().equalsIgnoreCase(operation)) {
        // Adding puts a separator before each ID, so starting from "" adding R1 gives ";R1", and
        // then adding R2 gives ";R1;R2".
        if (!functionalRolesString.contains(functionalRoleId)) {
          functionalRolesString+=";"+functionalRoleId;
        }

      } else if (Opearation.Remove.toString().equalsIgnoreCase(operation)) {
        if (functionalRolesString.contains(functionalRoleId)) {
            // replaceAll reads the ID as a regular expression and removes every occurrence, so
            // removing R1 from ";R1;R2" leaves ";;R2".
            functionalRolesString = functionalRolesString.replaceAll(functionalRoleId, "");
        }
      } else {
        throw new RxException("Invalid Operation.");
      }

      // Collapses the doubled separator left by a removal, turning ";;R2" into ";R2".
      functionalRolesString = functionalRolesString.replaceAll(";;", ";");

      Map<Integer, FieldInstance> fieldInstancesById = personRecordInstance.getFieldInstances();
      FieldInstance fieldInstance = fieldInstancesById.get(430000002);
      // Clearing the map leaves the instance holding only field 430000002 when it is passed to
      // updateRecordInstance.
      fieldInstancesById.clear();
      fieldInstance.setValue(functionalRolesString);
      fieldInstancesById.put(430000002,fieldInstance);
      getRecordService ().updateRecordInstance(personRecordInstance);
    }
  }

  private void updatePersonPermission (String personId, Set<Integer> orgGroups, String operation) {

    RecordInstance personRecordInstance = getRecordService().getRecordInstance(PERSON_RECORD_DEFINITION_NAME, personId);

    // The permission field is rewritten on this same instance, which must happen before the update
    // call below sends it.
    updateRecordPermission (personRecordInstance, orgGroups, operation);

    getRecordService().updateRecordInstance(personRecordInstance);
  }

  private void updateRecordPermission(RecordInstance recordInstance, Set<Integer> orgGroups, String operation) {

    // The stored value is a semicolon-separated list of integer group numbers.
    String permissionString = recordInstance.getFieldValue(430000000); // Get Permission Groups Value

    Set<Integer> permissionGroups = new HashSet<>();

    if (permissionString != null && !permissionString.isEmpty()) {

      // Convert Permission group IDs String into set of groups IDs
      for (String groupId : permissionString.split(";")) {
        // Skips empty pieces left by leading, trailing or doubled separators; a piece that is not
        // an integer makes parseInt throw NumberFormatException.
        if (groupId != null && !groupId.isEmpty()) {
          Integer groupIdInt = Integer.parseInt(groupId);
          permissionGroups.add(groupIdInt);
        }
      }
    }

    // Add OR Remove the Group Id's based on operation
    if (Opearation.Add.toString().equalsIgnoreCase(operation)) {
      // if add operation - Add permission groups
      permissionGroups.addAll(orgGroups);
    } else if (Opearation.Remove.toString().equalsIgnoreCase(operation)) {
      // if remove operation - Remove permission groups
      permissionGroups.removeAll(orgGroups);
    } else {
      throw new RxException("Invalid Operation.");
    }

    // Rebuilds the list with a separator after every entry, so {5, 7} becomes "5;7;" in HashSet
    // iteration order, and an empty set gives "".
    permissionString = "";
    String groupSep = ";";

    for (Integer permissionGroup : permissionGroups) {
      permissionString += (permissionGroup + groupSep);
    }

    // Update the record with new set of permission groups

    Map<Integer, FieldInstance> fieldInstancesById = recordInstance.getFieldInstances();
    FieldInstance fieldInstance = fieldInstancesById.get(430000000);
    // As in addRemoveFunctionalRole, only the edited field is left on the instance before it is
    // saved.
    fieldInstancesById.clear();
    fieldInstance.setValue(permissionString);
    fieldInstancesById.put(430000000,fieldInstance);
  }

  private Set<Integer> getOrganizationGroups(String organizationId) {

    Set<Integer> groupSet = new HashSet<>();

    HashMap<String, QueryPredicate> queryPredicatesByID = new HashMap<String, QueryPredicate>();

    // Create query predicate (embedded quotes are doubled so they stay inside the string literal)
    String organizationIdQueryExpression = new StringBuilder().append("('1405' = \"")
                    .append(StringUtils.replace(organizationId, "\"", "\"\"")).append("\")").toString();

    // Digit-only IDs also match field 106 as an unquoted number, so "123" gives ('1405' = "123")
    // OR ('106' = 123); other IDs use only the quoted 1405 clause.
    if(StringUtils.isNumeric(organizationId)) {
      organizationIdQueryExpression = new StringBuilder(organizationIdQueryExpression).append(" OR ").append(
                      "('106' = ").append(organizationId).append(")").toString();
    }

    queryPredicatesByID.put(QUERY_EXPRESSION, new QueryPredicate(QUERY_EXPRESSION, organizationIdQueryExpression));
    // Limits the query to records of the Group definition.
    QueryPredicate predicateRecordDefinition = new QueryPredicate("recorddefinition", "Group");
    queryPredicatesByID.put("recorddefinition", predicateRecordDefinition);

    List<SortByValue> sortByValues = new ArrayList<>();
    List<String> propertySelections = new ArrayList<String>();
    // Selects only field 106, and the result rows are keyed by that field number as a string.
    propertySelections.add(Integer.toString(106));

    // Uses an unbounded page size from offset 0, so all matching groups come back in one page.
    DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(DataPage.INFINITE_PAGE_SIZE, 0,
                    propertySelections, sortByValues, queryPredicatesByID);

    DataPage groupDataPage = getRecordService().getRecordInstancesByIdDataPage(dataPageQueryParameters);

    // Construct the groups set
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> groupList = (List<Map<String, Object>>) groupDataPage.getData();
    for (Map<String, Object> recordInstance : groupList) {
      // Each row's field 106 value is cast to Integer, and the set collapses any duplicate values.
      groupSet.add((Integer) recordInstance.get(Integer.toString(106)));
    }

    return groupSet;
  }

  /**
   * @return the recordService, looked up from the ServiceLocator if not yet set
   */
  public RecordService getRecordService() {
    // The first call fetches the service from the ServiceLocator and later calls reuse the cached
    // reference.
    if (recordService == null) {
      recordService = ServiceLocator.getRecordService();
    }
    return recordService;
  }

  /**
   * @param recordService
   *            the recordService to set
   */
  public void setRecordService(RecordService recordService) {
    this.recordService = recordService;
  }
}
