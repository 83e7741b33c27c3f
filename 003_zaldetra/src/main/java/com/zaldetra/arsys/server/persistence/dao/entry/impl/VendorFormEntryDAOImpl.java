/*
 * Serves form entries whose data lives in an external vendor extension rather than in local SQL
 * tables. Each delegated call resolves the ARDBCExtension registered under the form's vendor name,
 * wraps the caller's context in an internal context, calls the extension, then copies the internal
 * context's messages back to the caller. Field values needing at-rest encryption are encrypted
 * before create and update, and the caller's plaintext is put back afterwards; values read back
 * are decrypted in place. For EBO forms, read results are rebuilt as entries from
 * systemFormService. Bulk writes and deletes loop over the single-entry methods, while many
 * SQL-oriented operations return null, empty results or do nothing.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.dao.entry.AbstractEntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.DeleteSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAO;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAOFactory;
import com.zaldetra.arsys.server.persistence.dao.entry.EntryDAOHelper;
import com.zaldetra.arsys.server.persistence.dao.entry.InsertSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.UpdateSqlBuildersContainer;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.DeferredEntry;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.ARDBCExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Every delegating method ends up casting the Form to VendorForm, so passing any other form type
 * fails with ClassCastException.
 */
public class VendorFormEntryDAOImpl implements EntryDAO {

	private EBORegistry eboRegistry;

	/**
	 * Supplies the vendor extensions, the internal call contexts and the configurator used for the
	 * max-entry limits.
	 */
	private final ExtensionFactory extensionFactory;
	/**
	 * Decides whether a form is EBO and creates the entry objects that EBO results are rebuilt
	 * into.
	 */
	private final SystemFormService systemFormService;

	public VendorFormEntryDAOImpl(ExtensionFactory extensionFactory, SystemFormService systemFormService) {
		this.extensionFactory = extensionFactory;
		this.systemFormService = systemFormService;
	}

	@Override
	public boolean isPersistentDAO() {
		return true;
	}

	@Override
	public String createEntry(CallContext context, Form form, Entry entry, String entryId,
			boolean hasAttach, boolean hasLocalizedCharFields) throws ARException {
		// Encryption replaces values inside the caller's entry before the extension sees it; the
		// returned map keeps the original values so they can be restored.
		Map<FieldLocator, Value> valueBeforeEncryption = encryptDataAtRest(context, form, entry);
		ARDBCExtension extension = getExtension(form);

		// A fresh internal context is created per call, and its messages are handed back to the
		// caller once the extension returns.
		InternalCallContext internalContext = getInternalCallContext(context);
		String id = extension.createEntry(internalContext, (VendorForm) form,
				entry);
		// Puts the plaintext back into the caller's entry so it does not keep ciphertext after the
		// create; if the extension throws, this restore and the message copy are skipped.
		if (!valueBeforeEncryption.isEmpty()) {
			for (FieldLocator locator : valueBeforeEncryption.keySet()) {
				entry.put(locator, valueBeforeEncryption.get(locator));
			}
		}

		// Passes warnings and notes raised by the extension back to the caller's context.
		context.setMessages(internalContext.getMessages());

		return id;
	}

	@Override
	public void deleteEntry(CallContext context, Form form, EntryLocator locator)
			throws ARException {
		ARDBCExtension extension = getExtension(form);

		InternalCallContext internalContext = getInternalCallContext(context);
		// The extension receives only the entry id string taken from the locator.
		extension.deleteEntry(internalContext, (VendorForm) form,
				locator.getEntryId());

		context.setMessages(internalContext.getMessages());
	}

	@Override
	public Entry getEntry(CallContext context, Form form, EntryLocator locator,
			Qualification qual, Set<Integer> fieldIds) throws ARException {
		ARDBCExtension extension = getExtension(form);

		InternalCallContext internalContext = getInternalCallContext(context);
		Entry entry = extension.getEntry(internalContext, (VendorForm) form,
				locator.getEntryId(), fieldIds);
		// Decrypts before any EBO rebuild, so the rebuilt entry carries plaintext values.
		decryptDataAtRest(form, entry);
		context.setMessages(internalContext.getMessages());
		boolean isEboForm = systemFormService.isEboForm(form);
		// For EBO forms the entry is rebuilt around the same field value map; because the locator
		// is non-null, prepareEBOEntry uses it rather than reading REQUEST_ID, and the entry id is
		// then set from the locator again.
		if (isEboForm) {
			entry = prepareEBOEntry(form, locator, entry.getFieldValues());
			entry.setEntryId(locator.getEntryId());
		}
		return entry;
	}

	/**
	 * True only when the form is a VendorFormImpl whose vendor name equals "ARSYS.ARDBC.LDAP"
	 * exactly; getEntries uses it to skip truncating those results.
	 */
	private boolean isARDBCLDAPEntries(Form form) {
		boolean isArdbcLdap = false;
		if (form instanceof VendorFormImpl) {
			VendorForm vForm = (VendorForm) form;
			if ("ARSYS.ARDBC.LDAP".equals(vForm.getVendorName())) {
				isArdbcLdap = true;
			}
		}
		return isArdbcLdap;
	}

	@Override
	public List<Entry> getEntries(CallContext context, Form form,
			Qualification qual, Set<Integer> fieldIds,
			Set<SortInfo> sortInfo, int startEntry, int maxEntries,
			Value numMatches, boolean includeAttachments,
			Map<String, Float> entryScoreMap) throws ARException {
		List<Entry> adjustedEntries = null;
		ARDBCExtension extension = getExtension(form);

		InternalCallContext internalContext = getInternalCallContext(context);
		// Stays 0 when no CommonConfiguration is available; it is only passed along when raising
		// the overflow warning.
		int serverMaxEntries = 0;
		CommonConfiguration commonConfiguration = extensionFactory.
				getConfigurator().
				getConfiguration(CommonConfiguration.class);
		if (commonConfiguration != null) {
			serverMaxEntries = (int) commonConfiguration.getServerMaxEntries();
		}
		// The helper may lower or replace the caller's limit; 0 means no limit, so the extension
		// receives Integer.MAX_VALUE instead, e.g. a result of 0 is sent as 2147483647.
		maxEntries = EntryDAOHelper.getAdjustedMaxEntries(context, form, maxEntries,
				extensionFactory.getConfigurator());
		List<Entry> entries = extension.getListEntryWithFields(internalContext,
				(VendorForm) form, qual, sortInfo, fieldIds,
				startEntry,
				(maxEntries == 0 ? Integer.MAX_VALUE : maxEntries),
				numMatches);

		context.setMessages(internalContext.getMessages());

		// The last count is recorded only when the extension filled the numMatches holder with a
		// value.
		if (numMatches != null && numMatches.getValue() != null) {
			context.setLastCount(numMatches.getIntValue());
		}

		//if max entry is specified and number of entries are more than max entries then change entries to return only max entries
		// but set error message for overflow
		if ( (maxEntries != 0) && (entries != null) && (entries.size() > maxEntries) && !isARDBCLDAPEntries(form)) {
			// Example: maxEntries 100 and 150 returned entries give a subList view of the first
			// 100 backed by the extension's list, plus a max-entry warning; LDAP vendor results
			// keep all 150.
			adjustedEntries = entries.subList(0, maxEntries);
			EntryDAOHelper.raiseMaxEntryWarn(context, maxEntries, serverMaxEntries, form);
		} else {
			adjustedEntries = entries;
		}

		// fieldIds must be non-null here, since it is iterated directly; only requested ids that
		// exist on the form with ATTACHMENT type are collected.
		if (includeAttachments && adjustedEntries != null) {
			Set<Integer> attachmentFieldIds = new HashSet<Integer>();
			for (int fieldId : fieldIds) {
				if (form.getField(fieldId) != null) {
					if (form.getField(fieldId).getDataType() == DataType.ATTACHMENT) {
						attachmentFieldIds.add(fieldId);
					}
				}
			}
			if (attachmentFieldIds.size() > 0) {
				// Each entry is fetched again through getEntry for just the attachment fields;
				// every attachment with a name then has its content fetched via getAttachment,
				// gets the name and both sizes from the metadata value, and the result is merged
				// into the listed entry with putAll.
				for (Entry entry : adjustedEntries) {
					Entry tempEntry = getEntry(context, form, entry.getLocator(), null,
							attachmentFieldIds);
					if (tempEntry != null && tempEntry.getLocator() != null) {
						for (int fieldId : attachmentFieldIds) {
							if (tempEntry.get(fieldId) != null && tempEntry.get(fieldId).getDataType() == DataType.ATTACHMENT) {
								AttachmentValue getAttachVal = tempEntry.get(fieldId).getAttachmentValue();
								if (getAttachVal != null && getAttachVal.getName() != null) {
									AttachmentValue val = getAttachment(context, form, tempEntry.getLocator(), fieldId);
									if (val != null) {
										val.setName(getAttachVal.getName());
										val.setCompressedSize(getAttachVal.getCompressedSize());
										val.setOriginalSize(getAttachVal.getOriginalSize());
										tempEntry.put(fieldId, new ValueImpl(val));
									}
								}
							}
						}
						entry.putAll(tempEntry);
					}
				}
			}
		}

		// Fills numMatches with the returned count only when the caller's holder is NULL or
		// INTEGER zero; e.g. a NULL holder with 150 results truncated to 100 ends up holding 100.
		if (adjustedEntries != null && numMatches != null && (numMatches.getDataType() == DataType.NULL
				|| (numMatches.getDataType() == DataType.INTEGER && numMatches.getIntValue() == 0))) {
			numMatches.setDataType(DataType.INTEGER);
			numMatches.setValue(adjustedEntries.size());
		}
		if (adjustedEntries != null) {
			// Decryption runs after the attachment merge, over every entry in the final list.
			for (Entry entry: adjustedEntries) {
				decryptDataAtRest(form, entry);
			}
		}

		// EBO conversion comes last, so the rebuilt entries wrap the already decrypted values.
		boolean isEboForm = systemFormService.isEboForm(form);
		if (isEboForm) {
			adjustedEntries = convertToEboEntries(form, adjustedEntries);
		}

		return adjustedEntries;
	}

	@Override
	public List<Entry> getEntries(CallContext context, Form form,
			Set<String> entryIds, Set<Integer> fieldIds, Qualification qual)
					throws ARException {
		// One extension call per requested id; results follow the iteration order of the id set.
		ARDBCExtension extension = getExtension(form);
		List<Entry> allEntries = new ArrayList<Entry>();
		for (String entryId : entryIds) {
			try {
				InternalCallContext internalContext = getInternalCallContext(context);
				Entry entry = extension.getEntry(internalContext, (VendorForm) form,
						entryId, fieldIds);
				decryptDataAtRest(form, entry);
				context.setMessages(internalContext.getMessages());
				allEntries.add(entry);
			} catch (ARException e) {
				context.addMessage(2, 302, entryId);
			}
		}
		boolean isEboForm = systemFormService.isEboForm(form);
		if (isEboForm) {
			allEntries = convertToEboEntries(form, allEntries);
		}
		return allEntries;
	}

	@Override
	public List<Entry> getChunkLimits(CallContext context, Form formName, Qualification qual, Set<Integer> fieldIds, Set<SortInfo> sortInfo, int chunkSize) throws ARException {
		// No chunk boundaries are computed for vendor forms; callers always receive an empty list.
		return Collections.emptyList();
	}

	/**
	 * Values whose field id is not defined on the form are left untouched. Nothing is put back
	 * into the entry, so any decryption must take effect on the Value objects themselves.
	 */
	private void decryptDataAtRest(Form form, Entry entry) throws ARException {
		for (FieldLocator locator : entry.getFieldValues().keySet()) {
			Field field = form.getField(locator.getFieldId());
			if (field != null) {
				EncryptionUtil.decryptDataAtRest(field, entry.get(locator));
			}
		}
	}

	/**
	 * Only values for which shouldEncryptOrDecryptFieldValue holds are replaced with their
	 * encrypted form; the returned map keeps their originals in the entry's key order, and an
	 * empty map means the entry was not changed.
	 */
	private Map<FieldLocator, Value> encryptDataAtRest(CallContext context, Form form, Entry entry) throws ARException {
		Map<FieldLocator, Value> valueBeforeEncryption = new LinkedHashMap<FieldLocator, Value>();
		for (FieldLocator locator : entry.getFieldValues().keySet()) {
			Field field = form.getField(locator.getFieldId());
			if ( field != null) {
				Value value = entry.get(locator);
				if (EncryptionUtil.shouldEncryptOrDecryptFieldValue(field, value)) {
					valueBeforeEncryption.put(locator, value);
					entry.put(locator, EncryptionUtil.encryptDatatAtRest(context, form.getName(), field, entry.get(locator)));
				}
			}
		}
		return valueBeforeEncryption;
	}

	/**
	 * Convert the provided entries' list as EBO entries.
	 *
	 * @param form form whose fields data is already populated
	 * @param entries list of entries which contains a map, each key is field locator which contains formId, fieldId
	 * 	and value for some  field
	 * @return updated entries as in case of EBO form.
	 * @throws ARException
	 */
	private List<Entry> convertToEboEntries(Form form, List<Entry> entries) throws ARException{
		// A null list is returned as null, and non-EBO forms get the same list back unchanged.
		if (entries != null) {
			boolean isEboForm = systemFormService.isEboForm(form);
			if (isEboForm) {
				List<Entry> eboEntries = new ArrayList<Entry>(entries.size());
				for (Entry entry : entries) {
					// A null locator makes prepareEBOEntry take each entry id from its REQUEST_ID
					// value.
					eboEntries.add(prepareEBOEntry(form, null, entry.getFieldValues()));
				}
				return eboEntries;
			}
		}
		return entries;
	}

	/**
	 * Create an object of {@link Entry} using the field values. If no locator is provided, the
	 * entry id is taken from the {@link CoreField#REQUEST_ID} field value.
	 *
	 * @param form form for which entry is to be prepared.
	 * @param entryLocator if available locator for the entry.
	 * @param fieldValues the values to be part of the entry.
	 * @return the entry filled with passed values
	 * @throws ARException
	 */
	private Entry prepareEBOEntry(Form form, EntryLocator entryLocator, Map<FieldLocator, Value> fieldValues) throws ARException {
		// Falls back to a plain EntryImpl when the service gives no entry for this form.
		Entry entry = systemFormService.newEntry(form);
		String formName = form.getName();

		if (entry == null) {
			entry = new EntryImpl();
		}

		// The REQUEST_ID value is looked up under a locator built from the form name and the core
		// field id; if it is absent, the locator gets a null entry id. With both locator and field
		// values null, the entry ends up with a null locator.
		if (entryLocator == null && fieldValues != null) {
			Value entryIdVal = fieldValues.get(new FieldLocatorImpl(formName, CoreField.REQUEST_ID.id()));

			if (entryIdVal != null) {
				entryLocator = new EntryLocatorImpl(formName, entryIdVal.getStringValue());
			} else {
				entryLocator = new EntryLocatorImpl(formName, null);
			}
		}
		entry.setEntryLocator(entryLocator);
		entry.setFieldValues(fieldValues);

		return entry;
	}

	@Override
	public int setEntries(CallContext context, Form form,
			Qualification qual, Map<FieldLocator, Value> fieldValues)
			throws ARException {
		// Qualified bulk updates are not passed to the extension; 0 is always reported as the
		// number of entries changed.
		return 0;
	}

	public QueryResultSet getEntriesFromMultipleForms(CallContext context, TopQuery query, int startEntry, int maxEntries, Value numMatches) throws ARException {
		// Overload without data stores, not declared by the interface; it always returns null.
		return null;
	}

	@Override
	public AttachmentValue getAttachment(CallContext context, Form form,
			EntryLocator locator, int fieldId) throws ARException {
		ARDBCExtension extension = getExtension(form);

		InternalCallContext internalContext = getInternalCallContext(context);
		// Fetches the attachment content for one entry and field through the extension's BLOB
		// call.
		AttachmentValue val = extension.getBLOB(internalContext,
				(VendorForm) form, locator.getEntryId(), fieldId);

		context.setMessages(internalContext.getMessages());
		return val;
	}

	@Override
	public Map<String, AttachmentValue> getAttachments(CallContext context,
			Form form, List<EntryLocator> locators, int fieldId) throws ARException {
		// Keyed by entry id, so duplicate ids keep the last result; each locator costs one
		// extension call, and a null attachment is stored as a null map value.
		Map<String, AttachmentValue> values = new HashMap<String, AttachmentValue>();
		for (EntryLocator locator : locators) {
			values.put(locator.getEntryId(), getAttachment(context, form,
					locator, fieldId));
		}
		return values;
	}

	@Override
	public void setEntry(CallContext context, Form form, Entry entry,
			Date lastReadTimeStamp) throws ARException {
		// Encryption and the later plaintext restore both act on the entry returned by
		// trimDisplayFieldValues.
		entry = AbstractEntryDAO.trimDisplayFieldValues(form, entry);
		Map<FieldLocator, Value> valueBeforeEncryption = encryptDataAtRest(context, form, entry);
		ARDBCExtension extension = getExtension(form);

		InternalCallContext internalContext = getInternalCallContext(context);

		extension.setEntry(internalContext, (VendorForm) form,
				entry.getEntryId(), entry, lastReadTimeStamp);
		// Restores the plaintext values after the extension call, as in createEntry; an exception
		// from the extension skips the restore.
		if (!valueBeforeEncryption.isEmpty()) {
			for (FieldLocator locator : valueBeforeEncryption.keySet()) {
				entry.put(locator, valueBeforeEncryption.get(locator));
			}
		}
		context.setMessages(internalContext.getMessages());
	}

	@Override
	public List<EntryStatisticsResult> getEntryStatistics(CallContext context,
			Form form, Qualification qual,
			List<Integer> groupByList,
			StatisticEnum statistic,
			ArithmeticOrRelationalOperand operand) throws ARException {
		// A null context yields an empty list without contacting the extension.
		if (context == null) {
			return new ArrayList<EntryStatisticsResult>();
		}
		ARDBCExtension extension = getExtension(form);
		InternalCallContext internalContext = getInternalCallContext(context);
		// Unlike the other calls, the form is passed uncast; grouping and the statistic are
		// computed by the extension.
		List<EntryStatisticsResult> results = extension.getEntryStatistics(
				internalContext, form, qual, groupByList,
				statistic, operand);

		context.setMessages(internalContext.getMessages());

		return results;
	}

	public EBORegistry getEboRegistry() {
		return eboRegistry;
	}

	public void setEboRegistry(EBORegistry eboRegistry) {
		this.eboRegistry = eboRegistry;
	}

	@Override
	public InsertSqlBuildersContainer generateInsertSqlBuilders(
			CallContext context, Form form, List<DeferredEntry> entries)
					throws ARException {
		// No SQL builders are produced for vendor forms; bulkPersistEntries writes deferred
		// entries one by one through the extension instead.
		return null;
	}

	@Override
	public UpdateSqlBuildersContainer generateUpdateSqlBuilders(
			CallContext context, Form form, List<DeferredEntry> entries)
					throws ARException {
		// Returns null; updates of deferred entries go through setEntry in bulkPersistEntries.
		return null;
	}

	@Override
	public DeleteSqlBuildersContainer generateDeleteSqlBuilders(
			CallContext context, Form form, List<EntryLocator> entriesLocator)
					throws ARException {
		// Returns null; deletions go through deleteEntry in bulkDeleteEntries.
		return null;
	}

	/**
	 * No-op: nothing is sent to the extension from here.
	 */
	@Override
	public void createAttachment(CallContext context, Form form, Entry entry) {}

	/**
	 * No-op: nothing is sent to the extension from here.
	 */
	@Override
	public void setAttachment(CallContext context, Form form, Entry entry) {}

	@Override
	public QueryResultSet getEntriesFromMultipleForms(CallContext context,
			TopQuery query, int startEntry, int maxEntries, Value numMatches,
			List<FieldAwareDataStore> dataStores) throws ARException {
		return null;
	}

	@Override
	public int getNumberOfEntriesInDB(Form form, Qualification qual)
			throws ARException {
		// Requests only REQUEST_ID with start 0 and limit 1, so at most one row is fetched while
		// the extension reports the total in numMatches.
		Set<Integer> fieldIds=new HashSet<Integer>();
		fieldIds.add(CoreField.REQUEST_ID.id());
		Value numMatches = new ValueImpl();
		ARDBCExtension extension = getExtension(form);
		// The context comes from thread-local storage; without one the count is 0 and the
		// extension is never called.
		CallContext callContext = ThreadLocalStorage.getCallContext();
		if (callContext == null) {
			// no call context on this thread
			return 0;
		}

		InternalCallContext internalContext = getInternalCallContext(callContext);

		extension.getListEntryWithFields(internalContext, (VendorForm) form, qual, null, fieldIds, 0, 1, numMatches);

		// The count is whatever the extension wrote into numMatches; the listed entries themselves
		// are ignored.
		return numMatches.getIntValue();
	}

	private ARDBCExtension getExtension(Form form)
			throws ARException {
		// The extension is resolved by vendor name within the form's bundle scope, and the
		// factory's result is cast to ARDBCExtension.
		VendorForm vendorForm = (VendorForm) form;
		String vendorName = vendorForm.getVendorName();
		ARDBCExtension extension = (ARDBCExtension) extensionFactory
				.getExtension(vendorName, ARDBCExtension.class, form.getBundleScope());
		return extension;
	}

	private InternalCallContext getInternalCallContext(CallContext context) {
		// Delegates to the factory, which builds the internal context the extension calls receive.
		return extensionFactory.getInternalCallContext(context);
	}

	/**
	 * Deletes local rows belonging to one GUID from this vendor form's table and its
	 * attachment-details table, but only when the vendor table exists.
	 */
	public void deleteLocalVendorData(int vendorFormId, String guid, SQLHelper sqlHelper) {
		VendorTable table = MainDataTableSQLConvertor.convertToVendorTable(vendorFormId);
		if (table.exists(sqlHelper)) {
			// LIKE pattern matching any join GUID that begins with the GUID and a slash; e.g. guid
			// "abc" gives "abc/%", which matches "abc/1" but not "abc" itself.
			Operand valueOperand = new StringOperand(
					guid + "/%");
			Column guidColumn = new Column(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(null));
			Criteria criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.LIKE,
					new ColumnOperand(guidColumn), valueOperand);

			table.delete(sqlHelper, criteria);
			// The same criteria object is reused against the attachment-details table of the same
			// vendor form.
			table = new VendorTable(MainDataTableSQLConvertor.convertToAttachDetailsTable(vendorFormId).getName());
			table.delete(sqlHelper, criteria);
		}
	}

	@Override
	public void bulkPersistEntries(CallContext context,
			Map<String, List<DeferredEntry>> formNameToEntriesMap,
			Map<String, Form> formNameToFormObj, EntryRepositoryImpl.Operation operation) throws ARException {
		// With no context, writes run as an internal admin user for the ARSERVER identity.
		if (context == null) {
			context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}
		for (Map.Entry<String, List<DeferredEntry>> nameToEntries : formNameToEntriesMap
				.entrySet()) {
			String formName = nameToEntries.getKey();
			List<DeferredEntry> entries = nameToEntries.getValue();
			Form form = formNameToFormObj.get(formName);
			// Forms missing from formNameToFormObj, and null entry lists, are skipped without any
			// message; an ARException stops the loop and leaves earlier entries already written.
			if (entries != null && form != null) {
				for (DeferredEntry entry : entries) {
					// Any operation other than CREATE is treated as an update and goes through
					// setEntry with the entry's last read time.
					if (operation.equals(EntryRepositoryImpl.Operation.CREATE)) {
						// The entry's own id is passed, and the id returned by createEntry is
						// discarded.
						createEntry(context, form, entry.getEntry(), entry.getEntry().getEntryId(), false, false);
					} else {
						setEntry(context, form, entry.getEntry(), entry.getLastReadTime());
					}
				}
			}
		}
	}

	@Override
	public void bulkDeleteEntries(CallContext context,
			Map<String, List<EntryLocator>> formNameToEntryLocatorMap,
			Map<String, Form> formNameToFormObj) throws ARException{
		// A null context is replaced by an internal admin context for ARSERVER, as in
		// bulkPersistEntries.
		if (context == null) {
			context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}
		for (Map.Entry<String, List<EntryLocator>> nameToEntryLocators : formNameToEntryLocatorMap
				.entrySet()) {
			String formName = nameToEntryLocators.getKey();
			List<EntryLocator> entries = nameToEntryLocators.getValue();
			Form form = formNameToFormObj.get(formName);
			// Each locator is deleted by a separate extension call; unknown forms and null lists
			// are skipped.
			if (entries != null && form != null) {
				for (EntryLocator locator : entries) {
					deleteEntry(context, form, locator);
				}
			}
		}
	}

	@Override
	public List<EntryValueList> getListValuesFromEntries(CallContext context, Form form, Qualification qual,
			List<ArithmeticOrRelationalOperand> selectionList, Set<SortInfo> uniqueSortInfo,
			Qualification having, int startEntry, int maxEntries, Value numMatches,
			List<ArithmeticOrRelationalOperand> groupByList, boolean distinct, Map<String, Float> entryScoreMap)
					throws ARException {
		// Selection lists of field values are not computed for vendor forms; null is returned.
		return null;
	}

	@Override
	public ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesFromMultiSchemaEntries(
			CallContext context, TopQuery query, int startEntry, int maxEntries,
			boolean selectDistinct, Value numMatches, List<FieldAwareDataStore> dataStores)
					throws ARException {
		// Multi-form value queries return null for vendor forms.
		return null;
	}

	@Override
	public ImmutablePair<List<EntryValueList>, SelectSqlBuilder> getListValuesWithSetOperators(
			CallContext context, EntryDAOFactory entryDAOFactory, QuerySet querySet, TopQuery query, int startEntry,
			int maxEntries, boolean bDistinct, Value numMatches, List<List<FieldAwareDataStore>> dataStores)
					throws ARException {
		// Set-operator queries return null for vendor forms.
		return null;
	}

	@Override
	public Set<Integer> getFieldsWithNullValueInDB(CallContext context, Form form, List<Integer> fieldIds)
			throws ARException {
		// Always reports no fields as null-valued, without asking the extension.
		return new HashSet<Integer>();
	}

	@Override
	public List<Entry> getEntriesForChunk(CallContext context,
			Form form, String startEntry, String endEntry, Qualification qual, Set<Integer> fieldIds,
			Set<SortInfo> sortInfo, boolean includeAttachments) throws ARException {
		// Chunked reads are not supported here and always throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public String createTempTable(List<Value> values) throws ARException {
		// No temporary table is created; null is returned as its name.
		return null;
	}

	/**
	 * No-op, since no temporary tables are created for vendor forms.
	 */
	@Override
	public void cleanTempTables(Qualification qual) throws ARException{
	}

	/**
	 * No-op: entries are not copied into any local table.
	 */
	@Override
	public void bulkPersistEntriesIntoSTable(Form form, List<Entry> entries)
			throws ARException {
	}


	/**
	 * No-op: no local field data is removed.
	 */
	@Override
	public void deleteFieldDataFromSTable(Form form, List<Integer> fieldIds) throws ARException { }

}
