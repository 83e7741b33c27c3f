/*
 * Supports access checks on entries. It rewrites the group and role strings held in group-list,
 * dynamic-access and application group fields into one ';'-separated form, and it does this for
 * entries, entry lists, query rows and field value lists. It decides whether a user reaches an
 * entry as submitter, as assignee, or through a group, role or quoted user name stored in a
 * dynamic access field. It also builds a user's effective group set, parses a form's dynamic group
 * pairs, splits user names and domains, and guards bundle edits. The group, role, license tag,
 * application state and SQL helpers are set through setters after construction, and the methods
 * that use them need those setters called first.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.group.GroupType;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.ebo.applicationstate.ApplicationStateService;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Utility functions for access control checks.
 */
public class AccessControlUtil {
	
	/**
	 * Left null by the constructor; group set resolution and group type checks call it, so
	 * setGroupService must run before them.
	 */
	private GroupService groupService;
	private RoleService roleService;
	private LicenseTagService licenseTagService;
	private ApplicationStateService appStateService;
	private final Configurator configurator;
	/**
	 * May stay unset, in which case isClobField reports false.
	 */
	private SQLHelper sqlHelper;
	
	public AccessControlUtil(Configurator configurator) {
		this.configurator = configurator;
	}
	
	public Configurator getConfigurator() {
		return configurator;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}
	
	public GroupService getGroupService(){
		return groupService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public SQLHelper getSqlHelper() {
		return sqlHelper;
	}

	public void setSqlHelper(SQLHelper sqlHelper) {
		this.sqlHelper = sqlHelper;
	}

	public void setLicenseTagService(LicenseTagService licenseTagService) {
		this.licenseTagService = licenseTagService;
	}

	public void setAppStateService(ApplicationStateService appStateService) {
		this.appStateService = appStateService;
	}

	/**
	 * Normalizes the group-list and dynamic access fields of one entry in place and returns the
	 * same entry; unlike the list variant, application group fields are not touched here.
	 */
	public Entry fixGroupQualification(Entry entry, Filter.ExecutionEvent event) throws ARException {
		Set<Integer> fIds = entry.getFieldIds();

		if (fIds == null || fIds.size() == 0) {
			return entry;
		}

		// The multiple-assignment setting is read once per call and applies to every field of the
		// entry.
		AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
		boolean allowMultipleGroups = authConfig.isAllowMultAssignGroups();
		for (Integer fId : fIds) {
			if (fId.intValue() != ReservedFieldId.GROUP_LIST.id() && !ReservedFieldId.isDynamicAccessField(fId)) {
				continue;
			}

			Value charValue = entry.get(fId.intValue());
			if (charValue == null) {
				// Null or empty values are left as they are rather than encoded.
				continue;
			}

			String groupValue = charValue.getStringValue();
			if (groupValue == null || groupValue.length() == 0) {
				continue;
			}

			Value val = fixGroupValue(fId, allowMultipleGroups, event, groupValue);

			entry.put(fId.intValue(), val);
		}

		return entry;
	}
    
	/**
	 * Collects the form's submitter and assigned-to fields plus every dynamic access field it
	 * defines, giving the set of fields needed for row-level checks.
	 */
	public Set<Integer> getDynamicAccessFields(Form form){
		Set<Integer> fieldsToGet = new HashSet<>();
		Map<Integer, Field> fields = form.getUnmodifiableFields();
		for(int fieldId : fields.keySet()){
			if (fieldId == ReservedFieldId.CORE_SUBMITTER.id() || fieldId == ReservedFieldId.CORE_ASSIGNED_TO.id() || ReservedFieldId.isDynamicAccessField(fieldId)) {
				fieldsToGet.add(fieldId);
			}
		}
		return fieldsToGet;
	}

	/**
	 * Field ids are taken from the first entry only, so a field present only in later entries is
	 * not normalized.
	 */
	public void fixGroupQualification(List<Entry> entries, Filter.ExecutionEvent event) throws ARException {
		if (entries == null || entries.isEmpty())
			return;

		Entry testEntry = entries.get(0);
		Set<Integer> fIds = testEntry.getFieldIds();

		if (fIds == null || fIds.size() == 0) {
			return;
		}

		AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
		boolean allowMultipleGroups = authConfig.isAllowMultAssignGroups();

		// Group fields are picked once up front, then applied to every entry, which avoids
		// re-testing ids per entry.
		List<Integer> groupfieldIds = new ArrayList<>();
		for (Integer fId : fIds) {
			if (isGroupField(fId)) {
				groupfieldIds.add(fId);
			}
		}

		if (!groupfieldIds.isEmpty()) {
			for (Entry entry : entries) {
				for (Integer fieldId : groupfieldIds) {
					Value charValue = entry.get(fieldId.intValue());
					if (charValue == null)
						continue;
	
					String groupValue = charValue.getStringValue();
					if (groupValue == null || groupValue.length() == 0)
						continue;
					
					Value val = fixGroupValue(fieldId, allowMultipleGroups, event, groupValue);

					entry.put(fieldId.intValue(), val);
				}
			}
		}
	}

	/**
	 * Group-list, dynamic access and application group fields all count as group fields.
	 */
	private boolean isGroupField(Integer fId) {
		if (fId == ReservedFieldId.GROUP_LIST.id() || ReservedFieldId.isDynamicAccessField(fId) || ReservedFieldId.isAppGroupField(fId))
			return true;
		
		return false;
	}

	/**
	 * On GET the result has no leading ';' and never throws; on other events it starts with ';'.
	 * Example: "B;A" on a single-group dynamic field during a save throws error 417, while on GET
	 * it becomes "B;".
	 */
	private Value fixGroupValue(int fId, boolean allowMultipleGroups, Filter.ExecutionEvent event, String groupValue)
			throws ARException {
		Set<String> groups = collectRolesAndGroups(groupValue);

		boolean keepLeadingSeparator = !event.equals(Filter.ExecutionEvent.GET);
		// The group-list field always accepts several groups, whatever the configuration says.
		boolean allowMultGrps = allowMultipleGroups || fId == ReservedFieldId.GROUP_LIST.id();
		boolean throwException = !allowMultGrps && !event.equals(Filter.ExecutionEvent.GET);
		Value val = new ValueImpl(encodeGroupValue(groups, fId, keepLeadingSeparator, allowMultGrps, throwException));
		return val;
	}
    
    /**
     * Rewrites matching values of a query row through Map.Entry.setValue, so keys stay unchanged
     * and the map is not restructured while iterating.
     */
    public void fixGroupQualification(final Map<QueryFieldLocator, Value> row, final Filter.ExecutionEvent event) throws ARException {
        if (row.size() <= 0) {
            return;
        }
        
        final AuthConfiguration authConfig = getConfigurator().getConfiguration(AuthConfiguration.class);
        final boolean allowMultipleGroups = authConfig.isAllowMultAssignGroups();
        
        for (Map.Entry<QueryFieldLocator, Value> mapEntry : row.entrySet()) {
            final QueryFieldLocator fieldLocator = mapEntry.getKey();
            int fId = fieldLocator.getFieldId();
            if (fId != ReservedFieldId.GROUP_LIST.id() && !ReservedFieldId.isDynamicAccessField(fId)) {
                continue;
            }
            
            Value charValue = mapEntry.getValue();
            if (charValue == null) {
                continue;
            }
            
            String groupValue = charValue.getStringValue();
            if (groupValue == null || groupValue.length() == 0) {
                continue;
            }
            
            Value val = fixGroupValue(fId, allowMultipleGroups, event, groupValue);
            mapEntry.setValue(val);
        }        
    }
	
	/**
	 * Splits on ';', trims each part and drops blanks, keeping first-seen order and removing
	 * duplicates. Example: " A ; ;B;A" gives [A, B]; null gives an empty set.
	 */
	public Set<String> collectRolesAndGroups(String groupString) {
		Set<String> groups = new LinkedHashSet<String>();
		if (groupString != null) {
			String[] strGroups = groupString.split(";"); //$NON-NLS-1$

			for (String group : strGroups) {
				group = group.trim();
				if (group == null || group.length() == 0) {
					continue;
				}
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * Joins groups with a trailing ';' after each, e.g. [A, B] with a leading separator gives
	 * ";A;B;". For a dynamic access field with multiple groups disallowed, the loop stops after
	 * the first group, or throws instead when throwException is set.
	 */
	public String encodeGroupValue(Iterable<String> groups, int fieldId, boolean addLeadingSeparator, boolean allowMultipleGroups,
			boolean throwException) throws ARException {
		StringBuilder encodedString = new StringBuilder(addLeadingSeparator ? ";" : "");//$NON-NLS-1$

		Iterator<String> it = groups.iterator();
		while (it.hasNext()) {
			String group = it.next();
			encodedString.append(group + ";"); //$NON-NLS-1$
			if (!allowMultipleGroups && ReservedFieldId.isDynamicAccessField(fieldId)) {
				if (it.hasNext()) {
					if (throwException) {
						throw new ARException(2, 417);
					}
					break;
				}
			}
		}

		return encodedString.toString();
	}

	/**
	 * Same as the overload below with group existence checked directly rather than through the
	 * name cache.
	 */
	public Set<Integer> getCompleteGroupListForForm(User user, FormInfo form) throws ARException {
		return getCompleteGroupListForFormAndUser(user, form, false);
	}

	public Set<Integer> getCompleteGroupListForForm(User user, FormInfo form, boolean groupExistenceFromCache) throws ARException {
		return getCompleteGroupListForFormAndUser(user, form, groupExistenceFromCache);
	}

	/**
	 * Starts from the user's groups, adds all ancestor groups when the form has static group
	 * propagation, then drops ids that no longer exist; LinkedHashSet keeps the user's original
	 * order first.
	 */
	protected Set<Integer> getCompleteGroupListForFormAndUser(User user, FormInfo form, boolean groupExistenceFromCache) throws ARException {
		Set<Integer> userGroups = new LinkedHashSet<>();
		userGroups.addAll(user.getGroupList());

		if (form != null && form.getStaticGroupProp()) {
			userGroups.addAll(groupService.getAllAncestorGroupIds(userGroups));
		}

		if (userGroups.size() > 0) {
			// Removal goes through the iterator because the set is being walked at the same time.
			Iterator<Integer> it = userGroups.iterator();
			while (it.hasNext()) {
				Integer groupId = it.next();
				// With the cache flag, a group whose name lookup returns null is dropped.
				if (groupExistenceFromCache) {
					try {
						if (groupService.getNameById(groupId) == null)
							it.remove();
					} catch (ARException ex) {
						// A failure with no status is rethrown; otherwise the first status decides
						// whether the group is dropped or the error is passed on.
						SortedSet<StatusInfo> status = ex.getLastStatus();
						if (status != null && status.size() > 0
								&& (status.first().getMessageNum() == 302 || status.first().getMessageNum() != 303)) {
							it.remove();
						} else {
							throw ex;
						}
					}
				} else {
					if (!groupService.existsById(groupId))
						it.remove();
				}
			}
		}

		return userGroups;
	}

	/**
	 * Returns true only when the group exists and its type value is at least the requested level.
	 */
	public boolean isGroupTypeCorrect(int groupId, GroupType level) throws ARException {
		// quick check
		if (groupId < 0) {
			return false;
		}

		GroupType groupType = groupService.getGroupType(groupId);

		if (groupType == null || groupType.getValue() < level.getValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Delegates to the license tag service to ask whether the form is tagged for unlicensed
	 * operations.
	 */
	public boolean isFormOpenLicensed(String formName) {
		return licenseTagService.isFormTaggedForUnlicensedOperations(formName);
	}
	
	/**
	 * Compares the assigned-to value with the user name exactly and case-sensitively; a missing
	 * value gives false.
	 */
	public boolean userIsAssignee(Entry entry, String currentUser) {
		boolean isAssignee = false;
		Value value = entry.get(ReservedFieldId.CORE_ASSIGNED_TO.id());
		if (value != null) {
			String userName = value.getStringValue();
			if (userName != null && userName.compareTo(currentUser) == 0) {
				isAssignee = true;
			}
		}
		return isAssignee;
	}
	
	/**
	 * Same exact match as userIsAssignee but against the submitter field.
	 */
	public boolean userIsSubmitter(Entry entry, String currentUser) {
		boolean isSubmitter = false;
		Value value = entry.get(ReservedFieldId.CORE_SUBMITTER.id());
		if (value != null) {
			String userName = value.getStringValue();
			if (userName != null && userName.compareTo(currentUser) == 0) {
				isSubmitter = true;
			}
		}
		return isSubmitter;
	}
        
	/**
	 * Checks each dynamic access field of a query row; a null field set grants access here, while
	 * the entry variant below returns false for it.
	 */
	public boolean userInAssigneeGroup(Map<QueryFieldLocator,Value> valueMap, QuerySourceLocator querySource, User user, Form form, Set<Integer> dynamicGroupFields) throws ARException {
		// No dynamic group access fields in form, then access is granted.
		if (dynamicGroupFields == null)
			return true;
		
		for(int dynamicGroupFieldId : dynamicGroupFields) {
			if (!ReservedFieldId.isDynamicAccessField(dynamicGroupFieldId))
				continue;
			// Row values are keyed by field id together with query source, so the lookup rebuilds
			// that locator.
			Value dynamicGroupValue = valueMap.get(new QueryFieldLocatorImpl(dynamicGroupFieldId, querySource));
			if (dynamicGroupValue != null) {
				if (hasDynamicGroupAccess(user, form, dynamicGroupValue.getStringValue())) {
					return true;
				}
			}
		}		
		return false;
	}	
	
	/**
	 * Grants access if any listed dynamic access field of the entry names the user, one of the
	 * user's groups or a mapped role; ids that are not dynamic access fields are skipped.
	 */
	public boolean userInAssigneeGroup(Entry entry, User user, Form form, Set<Integer> dynamicGroupFields) throws ARException {
		if (dynamicGroupFields == null)
			return false;
		
		for (int dynamicGroupFieldId : dynamicGroupFields) {
			if (!ReservedFieldId.isDynamicAccessField(dynamicGroupFieldId))
				continue;
			Value dynamicGroupValue = entry.get(dynamicGroupFieldId);
			if (dynamicGroupValue != null) {
				if (hasDynamicGroupAccess(user, form, dynamicGroupValue.getStringValue())) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Single-field form of the check above; a field id that is not a dynamic access field gives
	 * false.
	 */
	public boolean userInDynamicGroup(Entry entry, User user, Form form, int dynamicGroupFieldId) throws ARException {
		if (!ReservedFieldId.isDynamicAccessField(dynamicGroupFieldId))
			return false;

		Value dynamicGroupValue = entry.get(dynamicGroupFieldId);
		if (dynamicGroupValue != null) {
			if (hasDynamicGroupAccess(user, form, dynamicGroupValue.getStringValue())) {
				return true;
			}
		}

		return false;
	}
	
    /**
     * Given pairs of group field ids, returns the first key whose value equals the id, or the id
     * itself when it is a key with a null value, else null. Example: with {7 -> 8}, asking 8
     * returns 7 and asking 7 returns null.
     */
    public Integer getChildGroupId(Map<Integer,Integer> formDynamicGroups, int groupFieldId) {
        Integer childGroupFieldId = null;
        
        if(formDynamicGroups != null) {
            if(formDynamicGroups.containsValue(groupFieldId)) {
                Set<Integer> keys = formDynamicGroups.keySet();
                for (Integer key : keys) {
                    Integer value = formDynamicGroups.get(key);
                    if(value != null && value.equals(groupFieldId)) {
                        childGroupFieldId = key;
                        break;
                    }
                }
            } else if(formDynamicGroups.containsKey(groupFieldId)) {
                Integer value = formDynamicGroups.get(groupFieldId);
                if(value == null) {
                    childGroupFieldId = groupFieldId;
                }
            }
        }
        
        return childGroupFieldId;
    }

	/**
	 * Check if the user has access through either group membership or assignment.
	 * 
	 * @param user
	 *            - the user that wants to access
	 * @param form
	 *            - the form of the entry
	 * @param dynamicGroups
	 *            - the group/role field from the entry
	 * 
	 * @return True if the user is explicitly allowed
	 * @throws ARException
	 */
	private boolean hasDynamicGroupAccess(User user, Form form, String dynamicGroups) throws ARException {
		// Each ';'-separated item is a group id, a role written as "App:-5" or a negative id, or a
		// quoted user name.
		Set<String> groupsInEntry = collectRolesAndGroups(dynamicGroups);
		// quick check
		if (groupsInEntry.contains(String.valueOf(0))) {
			return true;
		}
		
		List<Integer> userGroupList = user.getGroupList();
		Iterator<String> groupEntryIt = groupsInEntry.iterator();

		while (groupEntryIt.hasNext()) {
			String group = groupEntryIt.next();
			// An item containing ":-" is split at its first ':'; "App:-5" gives application "App"
			// and role id "-5".
			String roleId = group.contains(":-") ? group.substring(group.indexOf(':') + 1) : null;
			String applicationName = group.contains(":-") ? group.substring(0, group.indexOf(':')) : null;
			if (roleId != null) {
				group = roleId;
			}
			if (NumberUtils.isParsable(group)) {
				try {
					Integer groupId = Integer.parseInt(group);
					if (groupId == null) {
						continue;
					}

					// Role entered
					if (groupId < 0) {
						// Roles without an application prefix belong to the form's owning
						// application; if that application has no state, the role is skipped.
						if (applicationName == null) {
							applicationName = form.getAppOwnerName();
						}
						String applicationState = appStateService.getApplicationState(applicationName);
						if (applicationState == null) {
							continue;
						}
						// The role is turned into the group mapped for that application and state,
						// which is then tested against the user's groups like any group id.
						groupId = roleService.getMappedGroupForRoleAndApplication(groupId, applicationName, applicationState);
					}
					
					if (userGroupList.contains(groupId)) {
						return true;
					}

				} catch (NumberFormatException e) {
					continue;
				}
			} else {
				// Non-numeric items are matched as a single-quoted user name, with quotes in the
				// name doubled; user O'Neil matches an item containing 'O''Neil'.
				String userName = user.getName().replaceAll("'", "''");
				
				if (group != null && group.contains("'" + userName + "'")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the form's child-to-ancestor dynamic group pairs.
	 */
	public List<Integer[]> getFormDynamicGroupsToAncestor(Form form) throws ARException {
		return getFormDynamicGroups(form, true);
	}

	/**
	 * Returns the form's child-to-descendant dynamic group pairs.
	 */
	public List<Integer[]> getFormDynamicGroupsToDescendant(Form form) throws ARException {
		return getFormDynamicGroups(form, false);
	}

	/**
	 * Parses a property such as "7:8 9:10" into [[7,8],[9,10]]; each element holds the child field
	 * first and the parent second. A null form or blank property gives an empty list.
	 */
	private List<Integer[]> getFormDynamicGroups(Form form, boolean isAncestor) throws ARException {
		List<Integer[]> dynamicGroups = new ArrayList<>();

		if (form != null) {
			String dynamicGroupStr = isAncestor ? form.getDynamicGroupToAncestorProp() : form.getDynamicGroupToDescendantProp();

			if (!StringUtils.isBlank(dynamicGroupStr)) {
				// Errors report 3203 for the ancestor property and 3205 for the descendant one,
				// carrying the whole property text.
				int errorCode = (isAncestor ? 3203 : 3205);
				String[] fieldPairs = SPACE_SEPARATOR_PATTERN.split(dynamicGroupStr);

				for (String pair : fieldPairs) {
					// Leading spaces yield an empty first token from split, which is skipped here.
					if (!pair.isEmpty()) {
						String[] groupFields = COLON_SEPARATOR_PATTERN.split(pair);
						Integer[] childParentField = new Integer[2];

						if (groupFields.length != 2) {
							throw new ARException(2, errorCode, dynamicGroupStr);
						}

						try {
							childParentField[0] = Integer.parseInt(groupFields[0]);
							childParentField[1] = Integer.parseInt(groupFields[1]);

							// A pair is rejected when both sides are the same field or either side
							// is not a dynamic access field; a non-numeric side is rejected
							// through the catch below.
							if (childParentField[0].equals(childParentField[1]) || !ReservedFieldId.isDynamicAccessField(childParentField[0])
									|| !ReservedFieldId.isDynamicAccessField(childParentField[1])) {
								throw new ARException(2, errorCode, dynamicGroupStr);
							}

							dynamicGroups.add(childParentField);
						} catch (NumberFormatException e) {
							throw new ARException(2, errorCode, dynamicGroupStr);
						}
					}
				}
			}
		}

		return dynamicGroups;
	}

	private final static Pattern COLON_SEPARATOR_PATTERN = Pattern.compile(":");
	private final static Pattern SPACE_SEPARATOR_PATTERN = Pattern.compile(" +");

    /**
     * Normalizes group fields in value lists the way a GET does, so values get no leading ';',
     * never throw, and a single-group dynamic field keeps only its first group.
     */
    public void fixGroupQualificationInFieldValues(List<EntryValueList> entryValues)
    		    throws ARException
    {
        if (entryValues == null || entryValues.isEmpty())
            return;

        EntryValueList testEntry = entryValues.get(0);
        // Field operands come from the first value list only and are then applied to all of them.
        Set<FieldOperand> fields = testEntry.getFieldOperands();

        if (fields == null || fields.size() == 0) {
            return;
        }

        AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
        boolean allowMultipleGroups = authConfig.isAllowMultAssignGroups();

        List<FieldOperand> groupFields = new ArrayList<>();
        
        for (FieldOperand field : fields)
        {
            if (isGroupField(field.getFieldId()))
            {
                groupFields.add(field);
            }
        }

        if (!groupFields.isEmpty())
        {
            for (EntryValueList entryValueList : entryValues)
            {
                for (FieldOperand field : groupFields)
                {
                    Value charValue = entryValueList.get(field);
                    
                    if (charValue == null)
                        continue;
    
                    String groupValue = charValue.getStringValue();
                    
                    if (groupValue == null || groupValue.length() == 0)
                        continue;
                    
                    Value val = fixGroupValue(field.getFieldId(), allowMultipleGroups, Filter.ExecutionEvent.GET, groupValue);
    
                    entryValueList.set(field, val);
                }
            }
        }
    }
        
    /**
     * Reports whether the SQL helper maps the field to JDBC CLOB; with no helper set the answer is
     * false.
     */
    public boolean isClobField(final Field field) {
        if (sqlHelper != null) {
            final int type = sqlHelper.getJDBCType(field);
            if (type == Types.CLOB) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Cuts at the last '@', so "a@b@c" gives "a@b"; names without '@' or ending with '@' come back
     * unchanged.
     */
    public static String getUserNameWithoutDomain(final String userName) {
        String name = userName;
        if (userName != null && userName.contains("@") && !userName.endsWith("@")) {
            int lastIndexOfName = userName.lastIndexOf("@");
            name = userName.substring(0, lastIndexOfName);
        }
        return name;
    }
    
    public static String getUserNameWithDomain(final String userName, final String domain) {
        if (userName != null) {
            StringBuffer userNameWithDomain = new StringBuffer(userName);
            if (domain != null) {
                userNameWithDomain.append("@").append(domain);
            }
            return userNameWithDomain.toString();
        }
        return null;
    }
    
    /**
     * Returns the text after the last '@', so "a@b@c" gives "c" and "user@" gives an empty string;
     * without '@' the result is empty.
     */
    public static String getDomainFromUserName(final String userName) {
        String name = "";
        if (userName != null && userName.contains("@")) {
            final int firstIndexOfDomain = userName.lastIndexOf("@") + 1;
            name = userName.substring(firstIndexOfDomain);
        }
        return name;
    }
    
    /**
     * Lists the dynamic access fields defined on the form; a null form gives an empty list.
     */
    public static List<Integer> getRowLevelSecurityFieldsInForm(final Form form) throws ARException {
    	List<Integer> rowLevelSecurityFieldsInForm = new ArrayList<>();
    	if (form != null) {
    		final Map<Integer, Field> fields = form.getUnmodifiableFields();
    		for (final int fieldId : fields.keySet()) {
    			if(ReservedFieldId.isDynamicAccessField(fieldId)) {
    				rowLevelSecurityFieldsInForm.add(fieldId);
    			}
    		}
    	}
    	return rowLevelSecurityFieldsInForm;
    }
    
    /**
     * Lists the dynamic access fields that carry values in the entry; a null entry gives an empty
     * list.
     */
    public static List<Integer> getRowLevelSecurityFieldsInEntry(final Entry entry) {
    	List<Integer> rowLevelSecurityFieldsInEntry = new ArrayList<>();
    	if (entry != null) {
    		final Set<Integer> fieldIds = entry.getFieldIds();
    		 for (final int fieldId : fieldIds) {
    			 if (ReservedFieldId.isDynamicAccessField(fieldId)) {
    				 rowLevelSecurityFieldsInEntry.add(fieldId);
    			 }
    		 }
    	}
    	return rowLevelSecurityFieldsInEntry;
    }

    /**
     * Both lists are sorted in place by child field, so callers see their lists reordered after
     * the call.
     */
    public boolean areDynamicGroupsEqual(final List<Integer[]> groupList1, final List<Integer[]> groupList2) {
		/*We don't have to check groupList1.size() == groupList2.size() as
		 * deepEquals check will do this also. It can check groupList size equal i.e num of arrays 
		 * and each array also has same size and content.
		 * (same behavior of equals method for array)
		 */
		groupList1.sort((i1 , i2) -> Integer.compare(i1[0], i2[0]));
		groupList2.sort((i1 , i2) -> Integer.compare(i1[0], i2[0]));
		            
		// deepEquals compares each pair element by element, so equal children with different
		// parents make the lists unequal.
		return Arrays.deepEquals(groupList1.toArray(),groupList2.toArray());
    }
	
	/**
	 * Only definitions in a known bundle are checked, and only business analyst users are
	 * restricted; others, including a missing user, pass.
	 */
	public static void validateBundleAccess(String definitionName) {
		String definitionBundleId = Definition.getBundleIdFromDefinitionName(definitionName);
		Set<String> bundleIds = RxBundle.getAllBundleIds();

		// A bundle id that is not among the registered bundles needs no check.
		if (!bundleIds.contains(definitionBundleId)) {
			return;
		}

		User user = ContextUtils.getContext().getUserObject();
		if (user != null && user.isBusinessAnalyst()) {
			String accessibleBundles = user.getAccessibleBundles();

			// The user's accessible bundles string must contain the bundle id, or error 1699 is
			// raised wrapped in a framework exception.
			if (StringUtils.isEmpty(accessibleBundles)
					|| (StringUtils.isNotEmpty(accessibleBundles) && !accessibleBundles.contains(definitionBundleId))) {
				throw new RxFrameworkException(
						new ARException(2, 1699, "No modify access to bundle " + definitionBundleId));
			}
		}
	}
}
