/*
 * Serves user lookups, changes and queries, and finds which logical user groups hold a user or
 * which users a logical group holds. Plain create, get, update and delete calls go straight to the
 * user repository. The data-page methods build a map of named query predicates (group list,
 * qualification expression, record definition) plus a sort order, and hand it to the user or
 * record instance repository. Group names are first filtered through the group service.
 * Collaborators are injected by setters after the no-argument constructor, so each must be set
 * before any method that uses it runs.
 */
package com.zaldetra.arsys.server.rx.services.user;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceRepository;
import com.zaldetra.arsys.rx.services.user.UserService;
import com.zaldetra.arsys.rx.services.user.domain.EmailAndPhoneType;
import com.zaldetra.arsys.rx.services.user.domain.User;
import com.zaldetra.arsys.rx.services.user.repository.UserRepository;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 *  UserServiceImpl has the APIs that perform create, update, delete or get operations on User records.
 */
public class UserServiceImpl implements UserService, Service {
	/**
	 * Key used both as the only selected property and as the key read back from each result row in
	 * getUserGuidsByGroup.
	 */
	private static final String RECORD_ID = "recordId";
	private UserRepository userRepository;
	private RecordInstanceRepository recordInstanceRepository;
	private OverlayGroupService overlayGroupService;
	private GroupService groupService;

	public UserServiceImpl() {
	}

	public void setUserRepository(UserRepository userRepository) {
		this.userRepository = userRepository;
	}
	
	public void setRecordInstanceRepository(RecordInstanceRepository recordInstanceRepository) {
		this.recordInstanceRepository = recordInstanceRepository;
	}

	public void setOverlayGroupService(OverlayGroupService overlayGroupService) {
		this.overlayGroupService = overlayGroupService;
	}
	
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * Creates user in database. 
	 * @param user user object
	 * @return user id
	 */
	public String createUser(User user) {
		userRepository.create(user);
		// Returns whatever id the user object holds once the repository call has finished.
		return user.getId();
	}
	
	/**
	 * Gets user from database.
	 * @param name userId or name
	 * @return user object
	 */
	@Override
	public User getUser(String name) {
		return userRepository.get(name);
	}

	/**
	 * Gets user from database.
	 * @param name user name
	 * @param useBaseOverlayGroup use base overlayGroup data
	 * @return User
	 */
	public User getUser(String name, boolean useBaseOverlayGroup){
		return userRepository.get(name, useBaseOverlayGroup);
	}

	/**
	 * Gets groupIds for user.
	 * @param name user name
	 * @return List of groupIds
	 */
	public List<String> getUserGroupIds(String name){
		return userRepository.getUserGroupIds(name);
	}

	/**
	 * Gets user from database.
	 * @param phoneType contact type
	 * @param phoneNumber contact number
	 * @return user
	 */
	@Override
	public User getUserByPhoneNumber(EmailAndPhoneType phoneType, String phoneNumber) {
		return userRepository.get(phoneType, phoneNumber);
	}

	/**
	 * Updates user in database.
	 * @param user user object
	 * @param id user name
	 */
	public void updateUser(User user, String id) {
		userRepository.update(user, id);
	}
	
	/**
	 * Deletes user from database.
	 * @param id user name
	 */
	public void deleteUser(String id) {
		userRepository.delete(id);
	}

	@Override
	public DataPage getUserDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return userRepository.getUserDataPage(dataPageQueryParameters);
	}

	public void modifyAll(List<String> ids, User user) {
		userRepository.modifyAll(ids, user);
	}

	/**
	 * A zero overlay group in the current call context gives false; any other value, negative ones
	 * included, gives true.
	 */
	public boolean canUserCreateBundle() {
		final CallContext context = ContextUtils.getContext();
		if (context.getOverlayGroup() == 0) {
			return false;
		}
		return true;
	}

	public User getByGuid(String guid, boolean licensed) {
		User user = userRepository.getByGuid(guid);
		// With licensed set, a user is kept only if its license type is Fixed, Floating or
		// Bundled, ignoring case; "fixed" passes, while any other value, or a null type, turns the
		// result into null.
		if(user != null && licensed){
			String licenseType = user.getLicenseType();
			if(!("Fixed".equalsIgnoreCase(licenseType) || "Floating".equalsIgnoreCase(licenseType) || "Bundled".equalsIgnoreCase(licenseType))){
					user = null;
			}
		}
		return user;
	}

	public List<String> getUserGuidsByGroup(List<String> groups, boolean licensedOnly) {
		List<String> userGuids = new ArrayList<>();
		// Groups are required
		if( groups == null || groups.size() == 0) {
			throw new RxFrameworkException(397, "Group list cannot null or empty");

		}
		// Remove non existing groups
		List<String> validGroups = groups.stream().filter(gname -> (groupService.isExist(gname))).collect(Collectors.toList());
		if (validGroups.size() == 0) {
			return userGuids;
		}
		List<String> propertySelection = Arrays.asList(RECORD_ID);

		// Retrieve data page based on given parameters
		DataPage userDataPage = getUserDataPage(groups, licensedOnly, 0, DataPage.INFINITE_PAGE_SIZE, propertySelection);

		if (userDataPage.getData() != null) {
			List<? extends Object> data = userDataPage.getData();
			for (Object object : data) {
				// Each row is read as a map from property name to value, so the record id is
				// looked up by the same key that was selected.
				Map<String, Object> fieldMap = (Map<String, Object>) object;
				userGuids.add((String) fieldMap.get(RECORD_ID));
			}
			return userGuids;
		}
		// No data, return the empty list
		return userGuids;
	}

	public DataPage getUserDataPage(List<String> groups, boolean licensedOnly, Integer startIndex, Integer pageSize, List<String> propertySelection) {
		return getUserDataPage(groups, licensedOnly,null, startIndex, pageSize, propertySelection);
	}

	public DataPage getUserDataPage(List<String> groups, boolean licensedOnly,  String userName, Integer startIndex,
									Integer pageSize, List<String> propertySelection) {
		DataPage dp = new DataPage();
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		// A null or empty group list adds no group predicate, so the query is not limited by
		// group.
		if(groups != null && groups.size() > 0){
			List<String> validGroups = groups.stream().filter(gname -> (groupService.isExist(gname))).collect(Collectors.toList());
			if (validGroups.size() == 0) {
				// When none of the named groups exist, an empty page comes back and the repository
				// is not queried.
				return dp;
			}
			// Existing group names are joined with semicolons, so ["A", "B"] becomes "A;B".
			String groupStr = String.join(";", validGroups);
			QueryPredicate groupQueryPredicate = new QueryPredicate("group", groupStr);
			queryPredicatesByName.put("group",groupQueryPredicate);
		}

		StringBuilder sb = new StringBuilder();
		if (licensedOnly) {
			// Builds one parenthesised clause testing the license type field against the fixed,
			// floating and bundled values joined by OR, matching the same three types that
			// getByGuid accepts.
			sb.append("(").append(
					   new StringBuilder("'").append(ReservedFieldId.LICENSE_TYPE.id()).append("' = \"").append(UserLicense.LicenseType.FIXED.getValue()).append("\" OR ").toString()).append(
					   new StringBuilder("'").append(ReservedFieldId.LICENSE_TYPE.id()).append("' = \"").append(UserLicense.LicenseType.FLOATING.getValue()).append("\" OR ").toString()).append(
					   new StringBuilder("'").append(ReservedFieldId.LICENSE_TYPE.id()).append("' = \"").append(UserLicense.LicenseType.BUNDLED.getValue()).append("\" )").toString());
		}
		if(StringUtils.isNotBlank(userName)){
			// The user name clause is joined with AND only when the license clause is already
			// present, so either clause also works alone.
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			// Quotes in the name are doubled so the name stays a single quoted value inside the
			// expression.
			sb.append("(").append(new StringBuilder("'").append(ReservedFieldId.USER_NAME.id()).append("' = \"").append(escapeQualificationValue(userName)).append("\")").toString());
		}

		// A query expression predicate is added only when at least one clause was built; otherwise
		// the query has no qualification.
		if (sb.length() > 0) {
			queryPredicatesByName.put("queryExpression", new QueryPredicate("queryExpression", sb.toString()));
		}
		List<SortByValue> sortByRecordId = new ArrayList<>();
		// Results come back ordered by recordId.
		sortByRecordId.add(new SortByValue("recordId"));

		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(pageSize, startIndex, propertySelection, sortByRecordId, queryPredicatesByName);
		return userRepository.getUserDataPage(dataPageQueryParameters);
	}

	public DataPage getLogicalUserGroupDataPage(Integer startIndex,
			Integer pageSize, List<String> propertySelection) {
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		// Reads logical group definitions from the default record definition of the system logical
		// user grouping form, with no sort order.
		queryPredicatesByName.put("recorddefinition" , new QueryPredicate("recorddefinition", SystemFormType.AR_SYSTEM_LOGICAL_USER_GROUPING.getDefaultName()));
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(pageSize, startIndex, propertySelection, null, queryPredicatesByName);
		return recordInstanceRepository.getRecordInstancesByIdDataPage(dataPageQueryParameters);
	}

	/**
	 * Takes one page of logical group definitions and keeps each one whose own qualification,
	 * narrowed to the given user guid, matches at least one record on its form.
	 */
	public DataPage getLogicalGroupsDataPageByUserGuid(String userGuid, Integer startIndex, Integer pageSize,
			List<String> propertySelction) {
		List<Object> dataList = new ArrayList<>();
		DataPage page = getLogicalUserGroupDataPage(startIndex, pageSize, propertySelction);
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		for (Object object : page.getData()) {
			Map<String, Object> dataMap = ((Map<String, Object>)object);
			// Form name and qualification are read by the string form of their reserved field ids.
			String formName = MapUtils.getString(dataMap, Integer.toString(ReservedFieldId.LUG_FORM_NAME.id()));
			String lugQual = MapUtils.getString(dataMap, Integer.toString(ReservedFieldId.LUG_QUALIFICATION.id()));
			StringBuffer finalQual = new StringBuffer();
			// Gives, for example, ( <group qualification> ) AND ( '<record id field>' ="<guid>" ),
			// so only the user's own record can match.
			finalQual.append("( ").append(lugQual)
						.append(" )").append(" AND ")
						.append("( ").append(new StringBuilder("'").append(ReservedFieldId.RECORD_ID.id()).append("' =\"").append(escapeQualificationValue(userGuid)).append("\"").toString())
						.append(" )");
			queryPredicatesByName.put("recorddefinition" , new QueryPredicate("recorddefinition", formName));
			List<SortByValue> sortByRecordId = new ArrayList<>();
			sortByRecordId.add(new SortByValue(String.valueOf(ReservedFieldId.RECORD_ID.id())));
			// Runs one count query per group on the page, so the number of queries grows with the
			// page size.
			int count = recordInstanceRepository.getCountOfRecordInstances(formName, finalQual.toString(), false);
			if(count > 0) {
				dataList.add(dataMap);
			}
		}
		// The total on the returned page is the number of groups kept from this page, not the
		// count over all logical groups.
		DataPage responsePage = new DataPage(dataList.size(), dataList);
		
		return responsePage;
	}

	/**
	 * Lists the users a logical group holds by loading the group by guid and querying its form
	 * with its stored qualification as given.
	 */
	public DataPage getUserDataPageByLogicalGroup(String guid, Integer startIndex, Integer pageSize,
			List<String> propertySelection) {
		RecordInstance recordInstance = recordInstanceRepository.getByIdandRecordDefinitionName(guid, SystemFormType.AR_SYSTEM_LOGICAL_USER_GROUPING.getDefaultName());
		String formName = recordInstance.getFieldValue(ReservedFieldId.LUG_FORM_NAME.id());
		String userQual = recordInstance.getFieldValue(ReservedFieldId.LUG_QUALIFICATION.id());
		Map<String, QueryPredicate> queryPredicatesByName = new HashMap<>();
		// The group's qualification is used as is, with no escaping, because it is already a full
		// expression.
		queryPredicatesByName.put("queryExpression" , new QueryPredicate("queryExpression", userQual));
		queryPredicatesByName.put("recorddefinition" , new QueryPredicate("recorddefinition", formName));
		List<SortByValue> sortByRecordId = new ArrayList<>();
		sortByRecordId.add(new SortByValue(String.valueOf(ReservedFieldId.RECORD_ID.id())));
		
		DataPageQueryParameters dataPageQueryParameters = new DataPageQueryParameters(pageSize, startIndex, propertySelection, sortByRecordId, queryPredicatesByName);
		
		// Sorted by the reserved record id field, read by its numeric id as a string.
		return recordInstanceRepository.getRecordInstancesByIdDataPage(dataPageQueryParameters);
	}

	public RecordInstance getLogicalUserGroupByGuid(String guid) {
		return recordInstanceRepository.getByIdandRecordDefinitionName(guid, SystemFormType.AR_SYSTEM_LOGICAL_USER_GROUPING.getDefaultName());
	}

	public boolean isCurrentUserAdmin() {
		final CallContext context = ContextUtils.getContext();
		// Admin status is decided by the shared access-control instance from the user object of
		// the current call context.
		return GenericAccessControl.getInstance().isAdminUser(context.getUserObject());
	}

	/**
	 * Doubles each double quote so the value cannot end the quoted literal early; a"b becomes
	 * a""b, and null stays null.
	 */
	private static String escapeQualificationValue(String value) {
		return StringUtils.replace(value, "\"", "\"\"");
	}

	/**
	 * Whether the user of the current call has the SaaS administrator role, as the call context
	 * records it.
	 */
	@Override
	public boolean isCurrentUserSaaSAdmin() {
		final CallContext context = ContextUtils.getContext();
		// A missing call context gives false rather than an error.
		return context != null && context.isSaasAdmin();
	}
}
