package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.fts.FTSService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FTSRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.MFSService;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.fts.impl.FTSFieldInfo;
import com.zaldetra.arsys.server.fts.impl.FTSFormInfo;
import com.zaldetra.arsys.server.fts.impl.FTSUtil;
import com.zaldetra.arsys.server.logger.SqlLogger;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class MFSServiceImpl extends AbstractServerGroupRankingListener implements MFSService,
		ConfigurationChangeListener {

	private static final SqlLogger LOGGER;
	private AccessControlService accessControlService;
	
	private final FormRepository formRepository;
	private final FTSRepository ftsRepository;
	private final Configurator configurator;
	private final AccessControlUtil accessControlUtil;
	private final EntryValidationHandler entryValidatorHandler;
	private final EntryRepository entryRepository;

	private Map<String, String> buildReturnString(CallContext context, int startEntry, int maxEntries,
			Value numMatches, List<FTSService.QuerySchemas> querySchemaList, List<FTSService.EntryData> entryDataList)
			throws ARException {

		int maxRowsToKeep = 0;

		// Admin users skip row-level checks unless they asked to get data as a user.
		if (!context.isAdminUser() || context.isGetDataAsUser()) {
			int adjustedMaxEntries = (int) configurator.adjustMaxRetrieve(context, maxEntries);

			// At this point maxEntries could be 0 if the user asked for all
			// the results, or the server could have adjusted the requested value.
			if (adjustedMaxEntries != 0) {
				// Without a requested match count only the rows that can be
				// returned need to be checked; otherwise all rows are checked.
				if (numMatches == null || numMatches.getValue() == null) {
					// The match count has to reflect every permitted row, so a limit is set only
					// when no count was requested. For example, startEntry 10 and an adjusted
					// limit of 20 give 30 rows to check; 0 means check all.
					maxRowsToKeep = adjustedMaxEntries + startEntry;
				}
			}

			enforceRowLevelPermissions(context, entryDataList, querySchemaList, maxRowsToKeep);
		}

		// Set before chunking, so the count covers all permitted rows and not just the returned
		// chunk.
		updateNumMatchesValue(numMatches, entryDataList.size());

		entryDataList = applyRequestedChunking(context, entryDataList, startEntry, maxEntries);

		Map<String, String> returnStrings = new HashMap<String, String>();

		if (entryDataList != null && !entryDataList.isEmpty()) {
			// One string per schema id, with entries written as "entryId@@score;". When no rows
			// remain, the map is empty.
			Map<String, StringBuilder> builders = new HashMap<String, StringBuilder>();
			// build the output

			for (FTSService.EntryData entryData : entryDataList) {
				String schemaId = entryData.schemaId;
				StringBuilder builder = builders.get(schemaId);

				if (builder == null) {
					builder = new StringBuilder();
					builders.put(schemaId, builder);
				}
				builder.append(entryData.entryId);
				builder.append("@@");
				builder.append(entryData.score);
				builder.append(";");
			}

			Collection<String> schemaIds = builders.keySet();
			for (String k : schemaIds) {
				returnStrings.put(k, builders.get(k).toString());
			}

			return returnStrings;
		} else {
			return returnStrings;
		}
	}

	private void updateNumMatchesValue(Value numMatchValue, int val) {
		if (numMatchValue != null) { 
			numMatchValue.setValue(val);
			numMatchValue.setDataType(DataType.INTEGER);
		}
	}

	private List<FTSService.EntryData> applyRequestedChunking(CallContext context,
			List<FTSService.EntryData> entryDataList, int startEntry, int maxEntries) throws ARException {
		
		// The same adjustment as in buildReturnString, so this chunk ends where the row-level
		// check stopped.
		maxEntries = (int) configurator.adjustMaxRetrieve(context, maxEntries);
		
		if ((startEntry > 0) || (maxEntries > 0)) {
			/*
			 * Only keep the chunk of results that was requested, starting at
			 * startEntry and holding at most maxEntries rows (all remaining
			 * rows if maxEntries is 0).
			 */
			int endElement = maxEntries + startEntry;
			int listSize = entryDataList.size();

			// startEntry 10 and maxEntries 20 on 25 rows keep rows 10 to 24. startEntry 40 is
			// clamped to 25 and gives an empty list. subList returns a view of the list passed in.
			if (endElement > listSize || maxEntries == 0) {
				endElement = listSize;
			}
			if (startEntry > listSize) {
				startEntry = listSize;
			}

			entryDataList = entryDataList.subList(startEntry, endElement);
		}
		return entryDataList;
	}

	private void enforceRowLevelPermissions(CallContext context, List<FTSService.EntryData> entryDataList,
			List<FTSService.QuerySchemas> querySchemaList, int maxRowsToKeep) throws ARException {
		LOGGER.debug(context, "Enforcing row level security on FTS search results");

		Map<Integer, List<String>> schemaEntriesMap = groupEntriesBySchema(entryDataList);
		// Only a null list returns here. An empty list gives an empty map.
		if (schemaEntriesMap == null)
			return;

		Map<Integer, List<Integer>> schemaFieldIdsMap = getFieldIdListForSchema(querySchemaList, schemaEntriesMap);

		// With a row limit, rows are checked in order only until enough permitted rows are found;
		// later rows stay unchecked, which holds only because the chunking step keeps just the
		// first startEntry + maxEntries rows. With a limit of 0, or one no smaller than the list,
		// every form is checked in one pass.
		if (maxRowsToKeep == 0 || maxRowsToKeep >= entryDataList.size()) {
			Set<EntryIdentifier> restrictedEntries = new HashSet<EntryIdentifier>();
			Set<Integer> formWithPermissionEnforcementNeeded = new HashSet<Integer>();

			getRestrictedEntries(context, schemaEntriesMap, schemaFieldIdsMap, restrictedEntries,
					formWithPermissionEnforcementNeeded);

			Iterator<FTSService.EntryData> entryDataListIterator = entryDataList.iterator();
			// One instance is reused only as a lookup key and is never added to a set, so it is
			// changed for each row.
			EntryIdentifier entryIdentifier = new EntryIdentifier();

			while (entryDataListIterator.hasNext()) {
				FTSService.EntryData entryData = entryDataListIterator.next();
				int schemaId = Integer.parseInt(entryData.schemaId);
				entryIdentifier.setSchemaId(schemaId);
				entryIdentifier.setEntryId(entryData.entryId);

				if (formWithPermissionEnforcementNeeded.contains(schemaId)
						|| restrictedEntries.contains(entryIdentifier)) {
					entryDataListIterator.remove();
				}
			}
		} else {
			getRestrictedEntries(context, entryDataList, maxRowsToKeep, schemaFieldIdsMap);
		}
	}

	private void getRestrictedEntries(CallContext context, Map<Integer, List<String>> schemaEntriesMap,
			Map<Integer, List<Integer>> schemaFieldIdsMap, Set<EntryIdentifier> restrictedEntries,
			Set<Integer> formWithPermissionEnforcementNeeded) throws ARException {
		// The context messages are copied here and restored at the end, so errors raised while
		// fetching entries for the check do not reach the caller.
		SortedSet<StatusInfo> orgMessages = new TreeSet<StatusInfo>(context.getMessages());
		for (Integer schemaId : schemaEntriesMap.keySet()) {
			Form form = formRepository.get(schemaId.intValue());
			List<String> entryIds = schemaEntriesMap.get(schemaId);
			List<Integer> fieldIds = schemaFieldIdsMap.get(schemaId);
			String formName = form.getName();
			boolean emptyFieldIds = (fieldIds == null || fieldIds.isEmpty());
			Iterator<String> entryIdItr = entryIds.iterator();
			Set<String> validEntryIds = new HashSet<String>();
			EntryAccessHelper entryAccessHelper = null;

			try {
				entryAccessHelper = accessControlService.authorizeGetEntryFormMFS(context, fieldIds, emptyFieldIds,
						form);
			} catch (ARException e) {
				SortedSet<StatusInfo> lastStatus = e.getLastStatus();
				// Message number 333 marks the whole form for removal. Any other authorization
				// error propagates.
				if (lastStatus.size() > 0 && lastStatus.first().getMessageNum() == 333) {
					formWithPermissionEnforcementNeeded.add(form.getId());
				} else {
					throw e;
				}
			}

			if (entryAccessHelper != null && entryAccessHelper.hasAnyFieldForPostProcess()) {
				List<Entry> entries = new ArrayList<Entry>();
				while (entryIdItr.hasNext()) {
					String entryId = entryIdItr.next();
					try {

						EntryLocator locator = new EntryLocatorImpl(formName, entryId);
						entryValidatorHandler.validateGetEntry(context, formName, fieldIds, locator);
						Entry entry = entryRepository.getEntry(context, locator, null,fieldIds);
						if (entry != null) {
							entries.add(entry);
						}

					} catch (Throwable e) {
						LOGGER.debug(context, "Error while enforcing permissions on form : " + schemaId + " entryId : "
								+ entryId, e);
					}
				}

				accessControlService.postProcessReadResults(entryAccessHelper, entries);
				List<String> restrictedEntryIds = entryAccessHelper.getEntiesWithRestictedField();

				for (String entryId : entryIds) {
					if (!restrictedEntryIds.contains(entryId)) {
						validEntryIds.add(entryId);
					}
				}
				// If no entry of the form passed, the whole form is dropped. Otherwise only the
				// failing entries are recorded. removeAll changes the list held in
				// schemaEntriesMap.
				if (validEntryIds.isEmpty()) {
					formWithPermissionEnforcementNeeded.add(form.getId());
				} else {
					entryIds.removeAll(validEntryIds);
					for (String entryId : entryIds) {
						EntryIdentifier entryIdentifier = new EntryIdentifier(form.getId(), entryId);
						restrictedEntries.add(entryIdentifier);
					}
				}

			}

		}
		context.setMessages(orgMessages);
	}

	private void getRestrictedEntries(CallContext context, List<FTSService.EntryData> entryDataList,
			int maxRowsToKeep, Map<Integer, List<Integer>> schemaFieldIdsMap) throws ARException {
		SortedSet<StatusInfo> orgMessages = new TreeSet<StatusInfo>(context.getMessages());
		int rowsBeingKept = 0;
		int previousSchemaId = 0;
		Form form = null;
		List<Integer> fieldIds = null;
		String formName = null;
		boolean emptyFieldIds = false;
		EntryAccessHelper entryAccessHelper = null;
		boolean requestIdAccessRestriction = false;
		Iterator<FTSService.EntryData> entryDataListIterator = entryDataList.iterator();
		
		while (entryDataListIterator.hasNext()) {
			FTSService.EntryData entryData = entryDataListIterator.next();
			int schemaId = Integer.parseInt(entryData.schemaId);
			// Authorization is cached only for a run of rows from the same schema, so interleaved
			// schemas are authorized again at each switch.
			if (previousSchemaId != schemaId) {
				requestIdAccessRestriction = false;
				form = formRepository.get(schemaId);
				fieldIds = schemaFieldIdsMap.get(schemaId);
				if (form == null || fieldIds == null) {
					entryDataListIterator.remove();
					// Resetting to 0 makes the next row look up its form again. Rows of a missing
					// form, or of a form without query fields, are removed and never counted.
					previousSchemaId = 0;
					continue;
				}
				formName = form.getName();
				emptyFieldIds = fieldIds.isEmpty();
				entryAccessHelper = null;

				try {
					entryAccessHelper = accessControlService.authorizeGetEntryFormMFS(context, fieldIds, emptyFieldIds,
							form);
				} catch (ARException e) {
					SortedSet<StatusInfo> lastStatus = e.getLastStatus();
					if (lastStatus.size() > 0 && lastStatus.first().getMessageNum() == 333) {
						entryDataListIterator.remove();
						// Every following row of the same schema run is removed and not counted.
						requestIdAccessRestriction = true;						
					} else {
						throw e;
					}
				}
				previousSchemaId = schemaId;
			}
			else if(requestIdAccessRestriction){
				entryDataListIterator.remove();
			}

			if (entryAccessHelper != null && entryAccessHelper.hasAnyFieldForPostProcess()) {
				List<Entry> entries = new ArrayList<Entry>();
				String entryId = entryData.entryId;
				try {

					EntryLocator locator = new EntryLocatorImpl(formName, entryId);
					entryValidatorHandler.validateGetEntry(context, formName, fieldIds, locator);
					Entry entry = entryRepository.getEntry(context, locator,null ,fieldIds);
					if (entry != null) {
						entries.add(entry);
					}

				} catch (Throwable e) {
					LOGGER.debug(context, "Error while enforcing permissions on form : " + schemaId + " entryId : "
							+ entryId, e);
				}

				accessControlService.postProcessReadResults(entryAccessHelper, entries);
				List<String> restrictedEntryIds = entryAccessHelper.getEntiesWithRestictedField();

				// Only rows that pass the field check count toward maxRowsToKeep.
				if (restrictedEntryIds.contains(entryId)) {
					entryDataListIterator.remove();
				} else {
					rowsBeingKept++;
				}

			}

			else if (!requestIdAccessRestriction){
				rowsBeingKept++;
			}
			
			if (maxRowsToKeep > 0 && rowsBeingKept >= maxRowsToKeep) {
				break;
			}
		}

		context.setMessages(orgMessages);
		LOGGER.debug(context, "Done Enforcing row level security on FTS search results");
	}

	private Map<Integer, List<Integer>> getFieldIdListForSchema(List<FTSService.QuerySchemas> querySchemaList,
			Map<Integer, List<String>> schemaEntriesMap) {
		Map<Integer, List<Integer>> schemaFieldIdsMap = new HashMap<Integer, List<Integer>>();

		for (FTSService.QuerySchemas querySchemas : querySchemaList) {
			int schemaId = Integer.parseInt(querySchemas.schemaId);
			// Field ids are kept only for schemas that have hits.
			if (schemaEntriesMap.containsKey(schemaId)) {
				schemaFieldIdsMap.put(schemaId, Util.toIntegerList(querySchemas.queryFieldNames));
			}
		}

		return schemaFieldIdsMap;
	}

	private Map<Integer, List<String>> groupEntriesBySchema(List<FTSService.EntryData> entries) {

		if (entries != null) {
			Map<Integer, List<String>> schemaEntriesMap = new HashMap<Integer, List<String>>();
			for (FTSService.EntryData entry : entries) {
				int schemaId = Integer.parseInt(entry.schemaId);
				List<String> entryIds = schemaEntriesMap.get(schemaId);
				if (entryIds == null) {
					entryIds = new ArrayList<String>();
					schemaEntriesMap.put(schemaId, entryIds);
				}
				entryIds.add(entry.entryId);
			}
			return schemaEntriesMap;
		} else {
			return null;
		}
	}

	/**
	 * The sortOrder is translated if the fieldId is between
	 * ReservedFieldId.MFS_RESULT_FORM_NAME.id() and
	 * ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id(), or if it is a result
	 * field mapped to a filter field.
	 * 
	 * @param sortInfo
	 * @param filterFieldValueToResultField
	 * @return The string ordering in format [index;sortOrder;] or
	 *         ["filterField";sortOrder;]
	 */
	private String getSortOrder(List<SortInfo> sortInfo, Map<String, Integer> filterFieldValueToResultField) {
		String sortOrderStr = null;

		if (sortInfo != null) {
			StringBuilder builder;
			for (SortInfo sortInfoForField : sortInfo) {
				int fieldId = sortInfoForField.getFieldId();
				// The fieldId is turned into an offset from MFS_RESULT_FORM_NAME, so
				// MFS_RESULT_FORM_NAME.id() + 2 gives "2;<order>;". When several sort entries
				// match, the last one wins. The result is null when none match.
				if (fieldId >= ReservedFieldId.MFS_RESULT_FORM_NAME.id()
						&& fieldId <= ReservedFieldId.MFS_RESULT_DATE_MODIFIED.id()) {
					builder = new StringBuilder();
					builder.append(fieldId - ReservedFieldId.MFS_RESULT_FORM_NAME.id());
					builder.append(";");
					builder.append(sortInfoForField.getSortOrder().value());
					builder.append(";");
					sortOrderStr = builder.toString();
				} else if (fieldId >= ReservedFieldId.MFS_RESULT_FIRST.id()
						&& fieldId <= ReservedFieldId.MFS_RESULT_LAST.id()) {
					if (filterFieldValueToResultField != null) {
						for (Map.Entry<String, Integer> entry : filterFieldValueToResultField.entrySet()) {
							// The first filter field mapped to this result field is used.
							if (entry.getValue().equals(fieldId)) {
								String filterField = entry.getKey();
								if (filterField != null) {
									builder = new StringBuilder();
									builder.append("\"");
									builder.append(filterField);
									builder.append("\"");
									builder.append(";");
									builder.append(sortInfoForField.getSortOrder().value());
									builder.append(";");
									sortOrderStr = builder.toString();
									break;
								}
							}
						}
					}
				}
			}

		}

		return sortOrderStr;
	}

	public List<FTSService.QuerySchemas> getSchemaListForMFSQuery(CallContext context, String formListStr)
			throws ARException {

		boolean useGroupExistenceInfoFromCache = true;

		if (formListStr != null) {
			formListStr = formListStr.trim();
		}

		List<FTSService.QuerySchemas> querySchemaList = new ArrayList<FTSService.QuerySchemas>();

		Collection<FTSFormInfo> ftsFormInfoList;
		// An empty or blank form list falls back to every FTS form of the current server.
		if (formListStr != null && !formListStr.isEmpty()) {
			ftsFormInfoList = geFTSFormInfoListForFormList(formListStr);
		} else {
			ftsFormInfoList = ftsRepository.getAllFTSFormInfos(getCurrentServerName());
		}

		// handleException is called with code 691 when no forms are found.
		if (ftsFormInfoList == null || ftsFormInfoList.isEmpty()) {
			ExceptionUtil.handleException(null, Integer.valueOf(691),
					"For MFS Query, formList=NULL", LogLevel.ERROR, LogType.FTI, null);
		}

		if (ftsFormInfoList != null) {
			int currentOverlayGroupId = context.getOverlayGroup();
			for (FTSFormInfo ftsFormInfo : ftsFormInfoList) {
				String schemaId = String.valueOf(ftsFormInfo.getFormId());
				Form form = this.formRepository.get(ftsFormInfo.getFormId(), currentOverlayGroupId);

				boolean isMFSallowed = ftsFormInfo.isMFSAllowed();
				// A form is included only if MFS is allowed for it and the caller has MFS access
				// to it.
				if (isMFSallowed) {
					boolean isFormAccessible = accessControlService.hasAccessForMFS(context, form, true);
					if (isFormAccessible) {
						this.accessControlUtil.getCompleteGroupListForForm(context.getUserObject(), form,
								useGroupExistenceInfoFromCache);

						Map<Integer, FTSFieldInfo> ftsFieldInfoMap = ftsFormInfo.getFtsFieldInfoMap();

						if ((ftsFieldInfoMap != null) && (!ftsFieldInfoMap.isEmpty())) {
							List<String> fieldIdList = new ArrayList<String>();
							List<BitSet> fullTextOptionList = new ArrayList<BitSet>();
							Set<String> categories = new HashSet<String>();
							Set<FTSService.BoostedField> boostedFields = new HashSet<FTSService.BoostedField>(1);

							for (int fieldId : ftsFieldInfoMap.keySet()) {
								FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);

								// add category
								if ((ftsFieldInfo != null)
										&& (ftsFieldInfo.getCategory() != null)
										) {
									categories.add(ftsFieldInfo.getCategory());
								}

								int fullTextOptionInt = ftsFieldInfo
										.getFTSOptionOfOverlayField(currentOverlayGroupId);
								// Only fields with a nonzero full-text option in the current
								// overlay group are queried. A form left with no such fields is
								// not added.
								if (fullTextOptionInt != 0) {
									BitSet fullTextOption = FTSUtil.convertFullTextOptionFromMask(fullTextOptionInt);
									fieldIdList.add(String.valueOf(fieldId));
									fullTextOptionList.add(fullTextOption);

									// Boosted fields are added only for weight-relevancy fields
									// that have a weighted type mapping.
									if (FTSUtil.isWeightRelevancyField(form, fieldId)) {
										FTSService.BoostedField boostedField = FTSUtil.getBoostedField(
												ftsFormInfo.getWeightedTypeFieldMap(), fieldId);
										if (boostedField != null) {
											boostedFields.add(boostedField);
										}
									}
								}
							}
							if (!fieldIdList.isEmpty()) {
								FTSService.QuerySchemas qs = new FTSService.QuerySchemas(schemaId, fieldIdList,
										fullTextOptionList, boostedFields, categories);
								querySchemaList.add(qs);
							}
						}
					}
				}
			}
			return querySchemaList;
		}
		return querySchemaList;
	}
}
