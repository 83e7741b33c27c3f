/*
 * Imports parsed data lines into forms. A subclass supplies the parser, and the parser's typed
 * events reach an anonymous listener that routes each one to a handler method. Each data event
 * becomes an entry that is merged through the entry service. Per-form record, success, warning and
 * error counts go into the results held by the import options, and messages go into the options'
 * call context. getParser builds the parser lazily and registers the listener, so no events are
 * handled until it has been called. An '__o' overlay suffix in a form name sets the call context's
 * overlay group only for one lookup or merge, and the old group is then restored.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.DataOptions;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.etc.StatusInfoComparator;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.imports.data.EntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.IParseListener;
import com.zaldetra.arsys.server.domain.imports.data.IParser;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.RecordResult;
import com.zaldetra.arsys.server.domain.imports.data.Util;
import com.zaldetra.arsys.server.domain.imports.data.service.DataImporterService;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;
import com.zaldetra.arsys.server.domain.imports.filter.ImportFilter;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract base: subclasses provide createParser and importObjects, and may override the empty
 * event hooks, createEntry and the transaction handlers.
 */
public abstract class DataImporterServiceImpl implements
		DataImporterService {
	private static Logger logger = PlatformLogFactory
			.getCommonLogger(DataImporterServiceImpl.class);

	public static final String DATA_FILE_FORM = "ARImport_Data_Holder";

	protected static final int AR_MERGE_NO_SUPPRESS_FILTERS = 4096;
	/**
	 * Supplies the entry, group and form services and the import options; importEntry and
	 * doGetForm both read from it.
	 */
	protected ImportContext importContext;

	/**
	 * Taken from the context in the constructor and stays null for a null context until setOptions
	 * is called; handlers such as handleStartTransaction and createEntry dereference it.
	 */
	protected com.zaldetra.arsys.server.domain.imports.data.ImportOptions options;
	/**
	 * Assigned only by getParser, so it is null until that method is first called.
	 */
	private IParser parser;
	/**
	 * Built lazily by createEntry from the parser, the options and the source and target forms
	 * current at that moment.
	 */
	private EntryFactory entryFactory;
	private FormInformation sourceForm;
	private FormInformation targetForm;
	private String currentSource;
	private IParseListener listener;
	private ImportFilter importFilter;
	/**
	 * Raised after each record that createEntry returns from normally; handleStartTransaction
	 * resets it to 0 when the transaction size exceeds 1.
	 */
	private int transactionCount;
	private final boolean inTransaction = false;
	/**
	 * While false, handleDataEvent drops data lines without creating entries or recording
	 * outcomes; subclasses switch it with setProcessDataSet.
	 */
	private boolean processDataSet = true;
	/**
	 * Holds the id returned by the most recent mergeEntry; here it is read only for trace logging.
	 */
	private String lastId = "";

	/**
	 * Target form names for which evaluateErrorMessage adds no warning (type 1) messages to the
	 * call context; error (type 2) messages for these forms are still added.
	 */
	private static final Set<String> ignoredRecordDefinitionForWarings;

	static {
	    ignoredRecordDefinitionForWarings = new HashSet<>();
	    ignoredRecordDefinitionForWarings.add("AppLocalConfig_ComponentBase");
	    ignoredRecordDefinitionForWarings.add("AppLocalConfig_ComponentDisplay");
	    ignoredRecordDefinitionForWarings.add("AppLocalConfig_SettingBase");
	    ignoredRecordDefinitionForWarings.add("AppLocalConfig_SettingDisplay");
	    ignoredRecordDefinitionForWarings.add("AppLocalConfig_Storage");
	    ignoredRecordDefinitionForWarings.add("IndirectAssociationRecordDefinition");
	}

	/**
	 * Constructor: creates a new DataImporterServiceImpl object
	 *
	 * @param context
	 * @param overlayGroupService
	 * @param importFilter
	 * @throws ARImportException
	 */
	public DataImporterServiceImpl(ImportContext context, OverlayGroupService overlayGroupService, ImportFilter importFilter)
			throws ARImportException {
		this.importContext = context;
		this.importFilter = importFilter;
		if (context!=null) {
			this.options = context.getImportOptions();
		}
		// createListener only registers with the parser field, which only getParser assigns and
		// which is still null here; the listener is therefore registered when getParser first
		// builds the parser.
		createParser();
		createListener();
	}

	/**
	 * Create a {@link IParser} implementation
	 *
	 * @return the parser
	 * @throws ARImportException
	 */
	protected abstract IParser createParser() throws ARImportException;

	/**
	 * Create import listener
	 */
	protected void createListener() {
		// Event types are plain integers: 3 goes to handleTitlesEvent, 0 to handleNewFormEvent, 1
		// to handleDataEvent, 4 to handleStartTransaction, 5 and 6 to handleEndTransaction, and 2
		// to handleEndEvent; any other type is ignored.
		this.listener = new IParseListener() {
			@Override
			public void handleEvent(ParseEvent event) throws ARImportException, ARException {
				switch (event.getType()) {
				case 3:
					handleTitlesEvent((List<String>) event.getData());
					break;
				case 0:
					// The summary is logged before handleNewFormEvent runs, so it reports the form
					// that was current until this event; with 10 successes and 2 errors it reads
					// '10 records were imported to F; 2 Records were not.'
					if (event.getData() != null && getTargetForm() != null) {
						if (logger.isInfoEnabled()) {
							if (getOptions().getResults().getErrorCount(getTargetForm().getName()) > 0) {
								logger.info(MessageFormat.format("Import Completed. {0} records were imported to {1}; {2} Records were not.",
										getOptions().getResults().getSuccessCount(getTargetForm().getName()), getTargetForm()
												.getName(), getOptions().getResults().getErrorCount(getTargetForm().getName())));
							} else {
								logger.info(MessageFormat.format("Import Completed. {0} records were imported to {1}.",
										getOptions().getResults().getSuccessCount(getTargetForm().getName()), getTargetForm().getName()));
							}
						}
					}
					handleNewFormEvent((FormInformation) event.getData());
					break;
				case 1:
					// The record count is raised before the line is handled, so during createEntry
					// getRecordCount gives the 1-based position of the current line, and warnings,
					// errors and log messages use it as the record number.
					if (getTargetForm() != null) {
						getOptions().getResults().incrementRecordCount(getTargetForm().getName());
					}
					handleDataEvent((List<String>) event.getData(), event.getLine());
					break;
				case 4:
					handleStartTransaction();
					break;
				case 5:
					handleEndTransaction();
					break;
				case 2:
					if (getTargetForm() != null) {
						if (logger.isInfoEnabled()) {
							if (getOptions().getResults().getErrorCount(getTargetForm().getName()) > 0) {
								logger.info(MessageFormat.format("Import Completed. {0} records were imported to {1}; {2} Records were not.",
										getOptions().getResults().getSuccessCount(getTargetForm().getName()), getTargetForm()
												.getName(), getOptions().getResults().getErrorCount(getTargetForm().getName())));
							} else {
								logger.info(MessageFormat.format("Import Completed. {0} records were imported to {1}.",
										getOptions().getResults().getSuccessCount(getTargetForm().getName()), getTargetForm().getName()));
							}
						}
					}
					handleEndEvent();
					break;
				case 6:
					handleEndTransaction();
					break;
				default:
					break;
				}
			}

			@Override
			public boolean isAbort() {
				// The listener itself never requests an abort; stopping is done through
				// getParser().setAbort in createEntry.
				return false;
			}
		};
		if (parser != null) {
			parser.addListener(listener);
		}
	}

	/**
	 * End the current transaction
	 *
	 * @throws ARImportException
	 */
	protected void handleEndTransaction() throws ARImportException {
		// The base version only traces; createEntry calls it when the user chooses to stop, and
		// event types 5 and 6 also reach it.
		if (logger.isTraceEnabled()) {
			logger.trace("Ending Import transaction");
		}
	}

	/**
	 * Start a transaction
	 * 
	 * @throws ARImportException
	 */
	protected void handleStartTransaction() throws ARImportException {
		// With a transaction size of 0 or 1 this does nothing.
		if (options.getDataOptions().getTransactionSize() > 1) {
			transactionCount = 0;
			if (logger.isTraceEnabled()) {
				logger.trace("Starting Import transaction");
			}
		}
	}

	/**
	 * Handle titles event
	 *
	 * @param name
	 *            titles values
	 * @throws ARException
	 */
	protected void handleTitlesEvent(List<String> name) throws ARException {
		// Nothing to do in base class
	}

	/**
	 * Handle end event
	 *
	 * @throws ARImportException
	 */
	protected void handleEndEvent() throws ARImportException {
		// Nothing to do in base class
	}

	/**
	 * Handle data event
	 *
	 * @param tokens
	 *            data values
	 * @param line
	 *            the full line of data
	 * @throws ARImportException
	 * @throws ARException
	 */
	protected void handleDataEvent(List<String> tokens, String line)
			throws ARImportException, ARException {
		// After the user alert in createEntry returns choice 2, the parser is aborted with
		// copy-to-log, so each later line is written to the log and counted as an error with a
		// null result instead of being imported.
		if (getParser().isAbort() && getParser().isCopyToLog()) {
			Util.logEntry(line);
			getOptions().getResults().addError(getTargetForm().getName(),
					null);
			getOptions().getResults().incrementRecordCount(
					getTargetForm().getName());
		} else {
			if (this.isProcessDataSet()) {
				if (options.getDataOptions().getTransactionSize()>1 && transactionCount == options.getDataOptions().getTransactionSize()) {
					// transaction boundary reached; nothing to do here
				}
				if (options.getDataOptions().getTransactionSize()>1) {
					handleStartTransaction();
				}
				// need to update populate, and then store
				createEntry(tokens, line);
				// Reached only when createEntry returns normally; with the STOP bad-record option
				// a failure throws ARImportException and this increment is skipped.
				transactionCount++;
			}
		}
	}

	/**
	 * Handle a new form event
	 *
	 * @param formInfo
	 * @throws ARImportException
	 * @throws ARException
	 */
	protected void handleNewFormEvent(FormInformation formInfo)
			throws ARImportException, ARException {
		// Nothing to do in base class
	}

	/**
	 * @return Returns the options.
	 */
	public ImportOptions getOptions() {
		return options;
	}

	/**
	 * @param options
	 *            The options to set.
	 */
	public void setOptions(ImportOptions options) {
		this.options = options;
	}

	/**
	 * Import an entry
	 *
	 * @param targetForm
	 * @param entry
	 * @throws ARException
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class })
	protected void importEntry(FormInformation targetForm, Entry entry)
			throws ARException {
		EntryService entryService = importContext.getEntryService();
		String formName = targetForm.getName();
		// getForm strips any '__o' suffix itself; the same suffix is parsed again below so the
		// merge can use the overlay group.
		Form form = getForm(formName);

		// get the form name and overlay group, in case there is overlay group
		// defined in the target form name
		Integer overlayGroup = null;
		// 'Orders__o2' splits into form 'Orders' and overlay group 2, while 'Orders__o' alone
		// gives group 1; a non-numeric suffix makes Integer.parseInt throw NumberFormatException.
		// A name without '__o' leaves overlayGroup null, so the call context keeps its group.
		int index = formName.indexOf("__o");
		if (index > -1) {
			String tmpFormName = formName.substring(0, index);
			index += "__o".length();
			if (index < formName.length()) {
				String groupStr = formName.substring(index);
				overlayGroup = Integer.parseInt(groupStr);
			} else {
				overlayGroup = 1;
			}
			formName = tmpFormName;
		}

		// build the entry locator to ensure the imported records go into the
		// desired object for now use entry id as the unique identifier
		EntryLocator entryLocator = new EntryLocatorImpl(formName,
				entry.getEntryId());
		// The locator pairs the stripped form name with the entry's own id.
		entry.setEntryLocator(entryLocator);

		// Collects the ids of fields that ArSupportedFields reports as dynamic group fields; their
		// values are rewritten below.
		Set<Integer> securityLabelFields = new HashSet<>();
		Map<Integer, Field> formFields = form.getUnmodifiableFields();
		for(Field field : formFields.values()){
			if(ArSupportedFields.isDynamicGroupField(field.getId())){
				securityLabelFields.add(field.getId());
			}
		}


		for(Integer secuirtyLabelField : securityLabelFields){
			Value fieldVal = entry.get(secuirtyLabelField.intValue());
			// An entry with no value for such a field keeps it unchanged.
			if(fieldVal==null) {
				continue;
			}
			String assignedPermissions = fieldVal.getStringValue();
			// A ';'-separated token is kept as written when it starts with a quote, contains '-',
			// has a character other than letters and digits, or is all digits. Any other token is
			// treated as a group GUID and replaced by that group's id. For example
			// "'Public';1000;abc-1;AbC9" becomes "'Public';1000;abc-1;<id of AbC9>;", and every
			// kept token is followed by ';'.
			String[] permissions = assignedPermissions.split(";");
			StringBuilder temp = new StringBuilder();

			for(int i=0;i<permissions.length;i++){
				if(!permissions[i].startsWith("'")
						&& !permissions[i].contains("-") && permissions[i].matches("[a-zA-Z0-9]+")
						&& !StringUtils.isNumeric(permissions[i])){
					String groupGUID = permissions[i];

					GroupService groupService = importContext.getGroupService();
					try {
						if(!groupGUID.isBlank()){
							Group group = groupService.getGroupByGUID(
									ContextUtils.getContext(), groupGUID);
							// A GUID with no matching group is dropped from the list; a lookup
							// that throws is logged and the token is dropped too, so one failing
							// GUID does not fail the entry.
							if(group!=null){
								temp.append(group.getId()+";");
							}
						}
					} catch (ARException e) {
						logger.warn("Importing permissions failed.",e.getMessage());
						logger.debug(e.getMessage());
					}
				}else{
					temp.append(permissions[i]+";");
				}
				fieldVal.setValue(temp);
				entry.put(secuirtyLabelField.intValue(), fieldVal);
			}
		}


		DataOptions.DuplicateHandling duplicateHandling = null;
		DataOptions dataOptions = null;
		// Without an import context or options both stay null: no duplicate criteria are built,
		// and calculateMergeOption falls back to GenNewId.
		if (this.importContext != null
				&& this.importContext.getImportOptions() != null) {
			dataOptions = this.importContext.getImportOptions()
					.getDataOptions();
			duplicateHandling = dataOptions.getDuplicateIdHandling();
		}
		MergeEntryOptions mergeOption = calculateMergeOption(duplicateHandling);

		// combine the duplicate-match fields with the AND operator into a
		// single composite key match for the entry
		Qualification fieldCriteria = null;
		// Each configured duplicate field that has a value in the entry adds an equality term, and
		// the terms are joined with AND, nesting to the left: fields 7, 8 and 9 give ((7 = a) AND
		// (8 = b)) AND (9 = c). Fields without a value are skipped, and if none has a value
		// fieldCriteria stays null.
		if (dataOptions != null) {
			if (null != dataOptions.getDuplicateFields()
					&& dataOptions.getDuplicateFields().size() > 0) {
				Iterator<Integer> duplicatFieldsIter = dataOptions.getDuplicateFields().iterator();
				while (duplicatFieldsIter.hasNext()) {
					int duplicatField = duplicatFieldsIter.next();
					Value fieldValue = entry.get(duplicatField);
					if (null != fieldValue) {
						FieldOperand fieldOperand = new FieldOperand(duplicatField);
						ValueOperand valueOperand = new ValueOperand(fieldValue);
						Qualification dupQual = new RelationalQualificationImpl(
								fieldOperand, RelationalQualification.OPERATOR.Equal, valueOperand);
						if (null != fieldCriteria) {
							fieldCriteria = new BinaryLogicalQualificationImpl(
									fieldCriteria, BinaryLogicalQualification.OPERATOR.And,
									dupQual);
						} else {
							fieldCriteria = dupQual;
						}
					}
				}
			}
		}

		// The overlay group is set on the filter context's call context only for the merge, and
		// the finally block restores it even when mergeEntry throws.
		WorkflowExecutorContext filterContext = WorkflowExecutorFactory
				.getInstance().createFilterExecutorContext();
		int originalOverlayGroup = filterContext.getCallContext()
				.getOverlayGroup();
		if (overlayGroup != null) {
			// set the target form overlay group in the call context
			filterContext.getCallContext().setOverlayGroup(overlayGroup);
		}
		try {
			lastId = entryService.mergeEntry(filterContext, entry, mergeOption,
					fieldCriteria);
		} finally {
			// restore the original overlay group, no point of having the field
			// set on the thread in the call context for multiple entries

		filterContext.getCallContext().setOverlayGroup(originalOverlayGroup);
		}

		if (logger.isTraceEnabled()) {
			logger.trace(MessageFormat.format("Entry merged with ID: {0}",
					lastId));
		}

		// Runs only after a merge that returned normally; an exception from mergeEntry propagates
		// to createEntry before this step.
		ThreadLocalStorage.clearTransactionEntries();
	}

	/**
	 * Maps the duplicate-handling option to a merge type, and null or any unmatched value gives
	 * GenNewId. The second constructor argument is the negation of isSuppressFilters, while the
	 * pattern and required-field options pass through unchanged. The flags are read from
	 * this.options, not from the context's options.
	 */
	private MergeEntryOptions calculateMergeOption(
			DataOptions.DuplicateHandling duplicateHandling) {
		MergeType mergeType;
		mergeType = MergeType.GenNewId; // default
		if (DataOptions.DuplicateHandling.DUP_OVERWRITE
				.equals(duplicateHandling)) {
			mergeType = MergeType.DupOverwrite;
		} else if (DataOptions.DuplicateHandling.DUP_MERGE
				.equals(duplicateHandling)) {
			mergeType = MergeType.DupMerge;
		} else if (DataOptions.DuplicateHandling.DUP_ERROR
				.equals(duplicateHandling)) {
			mergeType = MergeType.DupError;
		} else if (DataOptions.DuplicateHandling.DUP_NEW_ID
				.equals(duplicateHandling)) {
			mergeType = MergeType.GenNewId;
		} else if (DataOptions.DuplicateHandling.DUP_OVERWRITE
				.equals(duplicateHandling)) {
			mergeType = MergeType.DupOverwrite;
		}
		MergeEntryOptions mergeOption = new MergeEntryOptions(mergeType, !options.getDataOptions().isSuppressFilters(),
				true, options.getDataOptions().isDisablePattern(),
				options.getDataOptions().isDisableRequired(), 1, false);
		return mergeOption;
	}

	protected void verifyCoreFields(FormInformation targetForm, Entry entry) {

	}

	/**
	 * @return Returns the entryFactory.
	 */
	public EntryFactory getEntryFactory() {
		return entryFactory;
	}

	/**
	 * @param entryFactory
	 *            The entryFactory to set.
	 */
	public void setEntryFactory(EntryFactory entryFactory) {
		this.entryFactory = entryFactory;
	}

	/**
	 * Default method to create and import an entry. May be overridden.
	 *
	 * @param tokens
	 * @param line
	 * @throws ARImportException
	 * @throws ARException
	 */
	protected void createEntry(List<String> tokens, String line)
			throws ARImportException, ARException {
		if (getEntryFactory() == null) {
			setEntryFactory(new EntryFactory(getParser(), options,
					getSourceForm(), getTargetForm()));
		}
		Entry entry = null;
		// getSourceForm fills in the source form from the options on first use.
		String sourceFormName = "";
		if (getSourceForm() != null) {
			sourceFormName = getSourceForm().getName();
		}
		String targetFormName = "";
		if (getTargetForm() != null) {
			targetFormName = getTargetForm().getName();
		}
		try {
			entry = getEntryFactory().createEntry(tokens, line);
			// A null entry from the factory, or one rejected by importFilter, is counted neither
			// as a success nor as an error; only the listener's record count has moved for it.
			if (entry != null && importFilter.allowImportEntry(entry)) {
				// Messages already in the call context, such as those of earlier failed records,
				// stay there for the caller but are left out of this record's check.
				Set<StatusInfo> earlierMessages = Collections.newSetFromMap(new IdentityHashMap<>());
				// The identity-based set treats equal but separate messages as distinct, so a
				// message this record adds counts as new even if an earlier message equals it.
				earlierMessages.addAll(options.getCallContext().getMessages());
				importEntry(getTargetForm(), entry);
				// New messages are ordered by StatusInfoComparator, so 'first' below means first
				// in that order, not first added.
				SortedSet<StatusInfo> statusInfoList = new TreeSet<>(new StatusInfoComparator());
				for (StatusInfo statusInfo : options.getCallContext().getMessages()) {
					if (!earlierMessages.contains(statusInfo)) {
						statusInfoList.add(statusInfo);
					}
				}
				// Only the first message this record added is checked. If it is of type 1, the
				// record is recorded as a warning and is not added to the success count.
				if (statusInfoList != null && statusInfoList.size() > 0) {
					if (statusInfoList.first().getMessageType() == 1) {
						getOptions()
								.getResults()
								.addWarning(
										targetFormName,
										new RecordResult(
												sourceFormName,
												targetFormName,
												RecordResult.Status.WARN,
												getOptions().getResults()
														.getRecordCount(
																targetFormName),
												statusInfoList.first()
														.getMessageText(), null));
						if (logger.isWarnEnabled()) {
							logger.warn(MessageFormat
									.format("Record {0} imported with warnings:",
											getOptions().getResults()
													.getRecordCount(targetFormName)));
						}
					} else {
						getOptions().getResults().incrementSuccessCount(
								targetFormName);
					}
				} else {
					// No new message means the record counts as a plain success.
					getOptions().getResults().incrementSuccessCount(
							targetFormName);
				}
			}
		} catch (Exception error) {
			// An ARException records its message and the line as an error. If any status in
			// getLastStatus has message number 380, the failure is logged at info and the method
			// returns, so evaluateErrorMessage and the bad-record option are skipped for that
			// record.
			if (error instanceof ARException) {
				getOptions()
						.getResults()
						.addError(
								targetFormName,
								new RecordResult(
										sourceFormName,
										targetFormName,
										RecordResult.Status.ERROR,
										getOptions().getResults()
												.getRecordCount(targetFormName),
										error.getMessage(), line));
				ARException eAR = (ARException) error;
				StatusInfo[] arStatus = eAR.getLastStatus()
						.toArray(new StatusInfo[0]);
				for (int j = 0; j < arStatus.length; j++) {
					long thisMsgNum = arStatus[j].getMessageNum();
					if (380L == thisMsgNum) {
						// no need to go as far as printing the err message
						// or doing anything else
						if (logger.isInfoEnabled()) {
							logger.info(MessageFormat.format(
									"{1}{2}",
									getOptions().getResults()
                            .getRecordCount(targetFormName),
									"FormName: " + targetFormName + ",",
									error.getMessage()));
						}
						return;
					}
				}
			} else {
				getOptions().getResults().addError(
						targetFormName,
						new RecordResult(sourceFormName, targetFormName,
								RecordResult.Status.ERROR, getOptions()
										.getResults().getRecordCount(
												targetFormName), error
										.getMessage(), line));
				if (logger.isInfoEnabled()) {
					logger.debug("Exception encountered", error);
				}
			}
			// Field 379 of the entry is read into guid for the message; it stays null when the
			// factory itself failed, and MessageFormat then prints 'null'.
			String guid = null;
			if (entry != null) {
				 guid = entry.getAsString(379);
			}
			evaluateErrorMessage(guid, targetFormName, error);
			// The bad-record option decides what follows: STOP wraps the error in
			// ARImportException and ends the import, SKIP only logs, and ALERTUSER asks the user
			// alert listener; with any other value nothing more happens and the next line is
			// handled.
			if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.STOP) {
				if (logger.isErrorEnabled()) {
					logger.error(
							"Stopping import on first failure as defined in options",
							error);
					logger.error(MessageFormat.format(
									"Error importing record {0}: {1}{2}",
									getOptions().getResults()
                            .getRecordCount(targetFormName),
									"FormName: " + targetFormName + ",",
									error.getMessage()));
				}
				throw new ARImportException(error);
			}

			// Skip the record
			else if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.SKIP) {
				// For record 3 of form F the suffix is 'Error importing record 3: FormName: F';
				// for an ARException it follows the last status's appended text when there is one.
				String appendToMsg = MessageFormat.format(
						"Error importing record {0}: {1}", getOptions()
								.getResults().getRecordCount(targetFormName),
						"FormName: " + targetFormName);
				String appendedText = "";
				if (error instanceof ARException) {
					ARException arException = (ARException) error;
                    appendedText = ((ARException)error).getLastStatus().last().getAppendedText();
                    if (appendedText != null) {
                        appendedText = appendedText + " " + appendToMsg;
                    } else {
                        appendedText = appendToMsg;                               
                    }

				} else {
					appendedText = appendToMsg + ":" + error.getMessage();
				}

				if (logger.isInfoEnabled()) {
					logger.info("Skipping import of record as defined in in options "+appendedText, 
									error);
				}
			}

			// Prompt user for action
			else if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.ALERTUSER) {
				// Without a user alert listener the record is skipped with no further logging
				// here.
				if (options.getUserAlertListener() != null) {
					int userChoice = options.getUserAlertListener()
							.handleUserAlert(
									getOptions().getResults()
											.getRecordCount(targetFormName),
									line, error.getMessage());
					// Choice 0 aborts the parser, and choice 2 also sets copy-to-log so that
					// handleDataEvent logs the remaining lines; any other choice skips only this
					// record.
					switch (userChoice) {
					default:
						if (logger.isInfoEnabled()) {
							logger.info("Skipping import of record as instructed by user");
							logger.info(MessageFormat.format(
									"Error importing record {0}: {1}{2}",
									getOptions().getResults()
                            .getRecordCount(targetFormName),
									"FormName-" + targetFormName + ",",
									error.getMessage()));
						}
						break;
					case 0:
						logger.error(
								"Stopping import on first failure as instructed by user",
								error);
						logger.error(MessageFormat
								.format("Error importing record {0}: {1}{2}",
										getOptions().getResults()
                            .getRecordCount(targetFormName),
										"FormName: " + targetFormName + ",",
										error.getMessage()));
						getParser().setAbort(true);
						handleEndTransaction();
						break;
					case 2:
						logger.warn(MessageFormat
								.format("Error importing record {0}: {1}{2}",
										getOptions().getResults()
                            .getRecordCount(targetFormName),
										"FormName: " + targetFormName + ",",
										error.getMessage()));
						logger.warn("Stopping import as instructed by user. Copying remaining records to log");
						getParser().setAbort(true);
						getParser().setCopyToLog(true);
						handleEndTransaction();
					}
				}
			}
		}
	}

	/**
	 * Builds the record text and posts messages to the options' call context. createEntry takes
	 * its snapshot of earlier messages before each record, so these messages are not counted in
	 * the warning check of later records.
	 */
	private void evaluateErrorMessage(String guid ,String targetFormName, Exception error) {
		// Record 12 with guid 'g1' and form F gives 'Error importing record 12:g1 FormName: F'.
		// The record number is formatted with the default locale, so in an English locale 1234
		// appears as '1,234'.
		String appendToMsg = MessageFormat.format(
				"Error importing record {0}:{1} {2}", getOptions()
						.getResults().getRecordCount(targetFormName), guid,
				"FormName: " + targetFormName);
		String appendedText = "";
		if (error instanceof ARException) {
			ARException arException = (ARException) error;
            appendedText = ((ARException)error).getLastStatus().last().getAppendedText();
            if (appendedText != null) {
                appendedText = appendedText + " " + appendToMsg;
            } else {
                appendedText = appendToMsg;
            }
			// A last status with message number 338 becomes a warning (type 1) unless the form is
			// in the ignored set; any other status becomes an error (type 2) carrying that
			// status's own number.
			if (arException.getLastStatus().last().getMessageNum() == 338) {
				if(!ignoredRecordDefinitionForWarings.contains(targetFormName)) {
					options.getCallContext().addMessage(
								1,
								arException.getLastStatus().last().getMessageNum(),
								appendedText);
				    logger.warn("Warning in import of record : "+appendedText);
                }
			} else {

				options.getCallContext().addMessage(
						2,
						arException.getLastStatus().last().getMessageNum(),
                        appendedText);
                logger.error("Error in import of record : " + appendedText, error);
			}
			// For every ARException, a further type 1 message numbered 55 is added through the
			// two-argument addMessage unless the form is in the ignored set.
			if(!ignoredRecordDefinitionForWarings.contains(targetFormName)) {
    			options.getCallContext().addMessage(
    					1, 55);
    		    logger.warn("Warning in import of record : "+appendedText);
			}
		} else {
			// A failure that is not an ARException always becomes a type 2 message numbered 55
			// whose text includes the exception message and its cause, ending in ':boom:null' when
			// the message is 'boom' and there is no cause.
			appendedText = appendToMsg + ":" + error.getMessage() + ":" + error.getCause(); 
            options.getCallContext().addMessage(
                    2,
                    55,
                    appendedText);
			logger.error("Error in import of record : "+appendedText, error);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Skipping import of record as defined in options "+appendedText, 
							error);
		}
	}

	/**
	 * @return Returns the currentSource.
	 */
	protected String getCurrentSource() {
		return currentSource;
	}

	/**
	 * @param currentSource
	 *            The currentSource to set.
	 */
	protected void setCurrentSource(String currentSource) {
		this.currentSource = currentSource;
	}

	/**
	 * @return Returns the sourceForm.
	 */
	protected FormInformation getSourceForm() {
		// Taken lazily from the options' first file form; the assert is checked only when
		// assertions are enabled, so null can still be returned.
		if (sourceForm == null) {
			sourceForm = options.getFirstFileForm();
		}
		assert (sourceForm != null);
		return sourceForm;
	}

	/**
	 * @param sourceForm
	 *            The sourceForm to set.
	 */
	protected void setSourceForm(FormInformation sourceForm) {
		this.sourceForm = sourceForm;
	}

	/**
	 * @return Returns the targetForm.
	 * @throws ARException
	 */
	protected FormInformation getTargetForm() throws ARException {
		return targetForm;
	}

	/**
	 * @param targetForm
	 *            The targetForm to set.
	 */
	protected void setTargetForm(FormInformation targetForm) {
		this.targetForm = targetForm;
	}

	/**
	 * @return Returns the parser.
	 * @throws ARImportException
	 */
	public IParser getParser() throws ARImportException {
		// The first call builds the parser and a new listener, which adds itself to that parser;
		// later calls return the same parser.
		if (parser == null) {
			parser = createParser();
			createListener();
		}
		return parser;
	}

	protected boolean isProcessDataSet() {
		return processDataSet;
	}

	protected void setProcessDataSet(boolean processDataSet) {
		this.processDataSet = processDataSet;
	}

	/**
	 * Get an {@link Form} for a form name
	 *
	 * @param formName
	 *            the form name to get info on
	 * @return the {@link Form}
	 * @throws ARException
	 */
	@CacheOnlyTransactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { ARException.class },readOnly = true)
	protected Form getForm(String formName) throws ARException {
		// Delegates to the static doGetForm, which works on the options' call context rather than
		// the filter context that importEntry uses for merging.
		return doGetForm(this, formName);
	}

	/**
	 * Perform import of all objects in the specified file
	 *
	 * @param context
	 * @throws ARImportException
	 * @throws IOException
	 * @throws ARException
	 */
	public abstract void importObjects(ImportContext context)
			throws ARImportException, IOException, ARException;

	/**
	 * Looks up a form by name, applying an '__o' suffix to the options' call context only for the
	 * lookup: 'Orders__o3' looks up 'Orders' with overlay group 3. The finally block restores the
	 * original group in every outcome, including a failed retry and a NumberFormatException from
	 * the suffix.
	 */
	static final Form doGetForm(DataImporterServiceImpl importer,
			String formName) throws ARException {
		CallContext context = importer.importContext.getImportOptions()
				.getCallContext();
		int origOverlayGroup = context.getOverlayGroup();
		try {
			// get the form name and overlay group, in case there is overlay
			// group defined in the target form name
			int index = formName.indexOf("__o");
			if (index > -1) {
				String tmpFormName = formName.substring(0, index);
				index += "__o".length();
				if (index < formName.length()) {
					String groupStr = formName.substring(index);
					context.setOverlayGroup(Integer.parseInt(groupStr));
				} else {
					context.setOverlayGroup(1);
				}
				formName = tmpFormName;
			}
			Form form = importer.importContext.getFormService().getForm(
					context, formName);
			return form;
		} catch (ARException ex) {
			// if loading the form with the default overlay group fails,
			// retry with the base overlay group; otherwise rethrow

			SortedSet status = ex.getLastStatus();
			// The lookup is retried with overlay group 1 only when the original group was 0 and
			// the first status has message number 303; any other failure is rethrown unchanged.
			if (origOverlayGroup == 0 && status != null && status.size() > 0
					&& ((StatusInfo) status.first()).getMessageNum() == 303) {

				context.setOverlayGroup(1);
				Form form = importer.importContext.getFormService().getForm(
						context, formName);
				return form;
			} else {
				throw ex;
			}
		} finally {
			context.setOverlayGroup(origOverlayGroup);
		}
	}
}
