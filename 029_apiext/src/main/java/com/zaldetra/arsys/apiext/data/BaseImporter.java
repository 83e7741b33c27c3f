/*
 * Imports parsed records into AR System forms. A parser emits events for new forms, data lines,
 * titles, end of input and transaction control, and the listener built in createListener handles
 * them. It turns data lines into entries through an EntryFactory and queues them in three parallel
 * lists. The queue is flushed when it reaches the transaction size, when a new form starts or when
 * input ends, either one entry at a time (importEntries) or inside a server bulk transaction
 * (bulkImportEntry). Each entry gets duplicate matching, merge flags and fallback mappings.
 * Subclasses supply the parser and startImport, and call returns the options holding the per-form
 * result counts.
 */
package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.ARBulkException;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.BulkEntryReturn;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Value;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Used as a Callable so an import can run on its own thread. call stores the logger before
 * anything else runs, and every handler reads it back from ThreadLocalStorage, so the handlers
 * expect to run on the thread that entered call. getTargetForm returns null until setTargetForm is
 * called, and several counters are only updated while a target form is set.
 */
public abstract class BaseImporter extends BaseObject implements Callable<ImportOptions> {

    /**
     * name of form used for data file if source and target are not defined
     */
    public static final String DATA_FILE_FORM = "ARImport_Data_Holder";
    /**
     * import configuration options
     */
    protected ImportOptions options;
    /**
     * The Content parser
     */
    private IParser parser;
    /**
     * Converts a single tokenized record into entry
     */
    private EntryFactory entryFactory = null;
    /**
     * FormInformation of source
     */
    private FormInformation sourceForm = null;
    /**
     * FormInformation of target
     */
    private FormInformation targetForm = null;
    /**
     * Current source
     */
    private String currentSource = null;
    /**
     * Listener for parser events
     */
    private IParseListener parseListener;
    /**
     * Number of entries processed
     */
    private int importedEntryCount = 0;
    /**
     * true if in bulk entry transaction between Start and End InputRecord events
     */
    private boolean inBulkTransaction = false;
    /**
     * flag used to start and stop processing data set
     */
    private boolean processDataSet = true;
    /**
     * ID of last created entry
     */
    private String lastEntryId = "";
    /**
     * ARServerUser used for administrative tasks
     */
    private ARServerUser context;
    /**
     * Taken from the options at construction and read by importEntry for duplicate and merge
     * settings; setOptions does not refresh it, while other methods read the same settings through
     * options.getDataOptions().
     */
    private DataOptions dataOptions;
    /**
     * Entry creation flags
     */
    private int mergeFlags;
    /**
     * Entries that are being processed
     */
    private LinkedList<Entry> pendingEntries = new LinkedList<Entry>();
    /**
     * Tokens of each queued record, kept index-aligned with pendingEntries and pendingRecordLines:
     * createEntry appends to all three together and the flush methods remove from all three
     * together, so one position always describes one record.
     */
    private LinkedList<List<String>> pendingRecordTokens = new LinkedList<List<String>>();
    /**
     * Raw line of each queued record, used in error results, log messages and copies to the log
     * when the parser has been aborted.
     */
    private LinkedList<String> pendingRecordLines = new LinkedList<String>();

    /**
     * Determines if bulk processing is compatible with flat file import settings
     */
    private boolean bulkCompatible = false;

    /**
     * Use bulk processing
     */
    private boolean useBulk = false;
    /**
     * compatible server capabilities
     */
    private boolean compatibleServer = false;

    public boolean isUseBulk() {
        return useBulk;
    }

    /**
     * Set at construction from shouldUseBulk; the listener reads it on every flush to choose
     * bulkImportEntry or importEntries, so a later change affects only later flushes.
     */
    public void setUseBulk(boolean useBulk) {
        this.useBulk = useBulk;
    }

    public boolean isBulkCompatible() {
        return bulkCompatible;
    }

    public void setBulkCompatible(boolean bulkCompatible) {
        this.bulkCompatible = bulkCompatible;
    }

    /**
     * Used to format date/time in log records
     */
    public SimpleDateFormat simpleDateFormater = new SimpleDateFormat(
            "MMM d, yyyy HH:mm:ss.S");
    /**
     * Start of the timing window for the current target form; the listener subtracts it from
     * importEndTime, so it must be set before the first new-form or end event reaches the
     * statistics step.
     */
    public Date importStartTime;
    /**
     * Time of the latest statistics log; on a new-form event it also becomes the start of the next
     * form's window.
     */
    public Date importEndTime;
    /**
     * AR Server major version
     */
    private int serverMajorVersion;

    /**
     * AR Server minor version
     */
    private int serverMinorVersion;

    /**
     * AR Server patch string
     */
    private String serverPatchString;

    public String getServerPatchString() {
        return serverPatchString;
    }

    public void setServerPatchString(String serverPatchString) {
        // Filled in by calculateBulkCompatibility; isServerBulkCapable parses it for 7.6 servers,
        // so it must be set before that check runs.
        this.serverPatchString = serverPatchString;
    }

    public int getServerMajorVersion() {
        return serverMajorVersion;
    }

    public void setServerMajorVersion(int serverMajorVersion) {
        this.serverMajorVersion = serverMajorVersion;
    }

    public int getServerMinorVersion() {
        return serverMinorVersion;
    }

    public void setServerMinorVersion(int serverMinorVersion) {
        this.serverMinorVersion = serverMinorVersion;
    }

    public boolean isCompatibleServer() {
        return compatibleServer;
    }

    public void setCompatibleServer(boolean compatibleServer) {
        this.compatibleServer = compatibleServer;
    }

    /**
     * Main call
     *
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public ImportOptions call() {

        // The logger is looked up by the configured log file name, so each log file can have its
        // own logger; when none is registered for it, the package logger is used.
        Logger logger = options.getLoggersList().get(options
                .getLogFile());
        if (logger == null) {
            logger = Logger.getLogger("com.zaldetra.arsys.apiext.data");
        }
        // Stored per thread because every handler, the parser listener included, fetches the
        // logger from ThreadLocalStorage instead of a field.
        ThreadLocalStorage.setLogger(logger);
        try {
            // All parsing and importing happens inside startImport; the parser events it triggers
            // reach the listener from createListener on this same thread.
            startImport();
        } catch (final ARImportException ar) {
            // Failures are logged and not rethrown, so the caller always gets the options back and
            // must read its results to learn what was imported; Errors such as OutOfMemoryError
            // are not caught by these clauses and still propagate.
            logger.error(
                    MessageFormat.format(ImportErrors.IMPORT_FAILED.toDefMsg(),
                            options.getFileOptions().getDataFile(), ar), ar);
        } catch (final FileNotFoundException fne) {
            // FileNotFoundException is an IOException, so it has to be caught before the general
            // Exception clause to get its own data-file message.
            logger.error(
                    MessageFormat.format(
                            ImportErrors.DATA_FILE_NOT_OPENED.toDefMsg(),
                            options.getFileOptions().getDataFile(), fne), fne);
        } catch (final Exception e) {
            logger.error(
                    MessageFormat.format(
                            ImportErrors.IMPORT_FAILED.toDefMsg(),
                            options.getFileOptions().getDataFile(), e), e);
        }
        // Returned after a failure too; its results reflect every record handled before the
        // failure.
        return options;
    }

    public BaseImporter(ImportOptions options) throws ARImportException {

        // options must be assigned first because every step below reads it, directly or through
        // getOptions().
        this.options = options;
        this.context = options.getContext();
        // The three bulk checks below run in a fixed order: calculateBulkCompatibility fills in
        // the version fields that isServerBulkCapable reads, and shouldUseBulk combines both
        // results.
        this.dataOptions = options.getDataOptions();
        // determine if bulk is possible
        setBulkCompatible(calculateBulkCompatibility());

        // determine if the AR Server supports new method
        setCompatibleServer(isServerBulkCapable());

        // determine if we can use bulk
        setUseBulk(shouldUseBulk());

        // The default merge flags come from the configured duplicate-ID handling; importEntry may
        // swap them for one merge but restores this value right away. buildMergeFlags may ask the
        // server whether the user is an administrator, so the context must already be usable here.
        mergeFlags = buildMergeFlags(this.dataOptions
                .getDuplicateIdHandling().getMergeOption());
        // The parser returned here is not stored; getParser creates and stores one on first use
        // and then calls createListener again, while the listener built on the next line is
        // attached only if a parser is already stored.
        createParser();
        createListener();
    }

    /**
     * Determines if we can use bulk functionality with flat files
     *
     * @return false if we cannot for some reason
     */
    protected boolean calculateBulkCompatibility() {

        // Caching the version parts here is what isServerBulkCapable relies on; it reads only
        // these fields.
        setServerMajorVersion(this.context.getServerVersionMajor());
        setServerMinorVersion(this.context.getServerVersionMinor());
        setServerPatchString(this.context.getServerVersionPatch());

        // requires a 7.1 or later server
        if (getServerMajorVersion() >= 7) {
            // Major 8 or later passes at once; for major 7 the minor must be above 0. Examples:
            // 7.0 gives false, 7.1 gives true, 6.3 gives false, 9.0 gives true.
            if (getServerMajorVersion() >= 8 || getServerMinorVersion() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Constructor that should instantiate parser. Must implement in subclass
     * since type of parser constructed depends on whether import is of file or
     * unloadDB
     */
    protected abstract IParser createParser() throws ARImportException;

    /**
     * Privately creates the parser listener.
     */
    protected void createListener() {
        // The anonymous listener is the dispatch point for every parser event; it shares the
        // pending queues, timers and result counters with the rest of the class, and a new one is
        // built each time createListener runs.
        parseListener = new IParseListener() {

            // Always false, so the listener itself never asks the parser to stop; stopping goes
            // through getParser().setAbort in handleException.
            public boolean isAbort() {
                return false;
            }

            @SuppressWarnings({"unchecked"})
            public void handleEvent(ParseEvent event) throws ARImportException,
                    ARException {
                Logger logger = ThreadLocalStorage.getLogger();

                try {
                    // Event type values without a case fall through the switch and are ignored.
                    switch (event.getType()) {
                        case 0: // new form
                            // Records still queued belong to the previous form, so they are
                            // flushed before handleNewFormEvent can switch forms.
                            if (!pendingEntries.isEmpty()) {
                                if (getTargetForm() != null) {
                                    // resetRecordCount gets the queue length before the flush
                                    // because both flush paths call incrementRecordCount again for
                                    // each entry they import, and those per-entry numbers are what
                                    // error and warning results report.
                                    getOptions().getResults().resetRecordCount(
                                            getTargetForm().getName(),
                                            pendingEntries.size());
                                }
                                // isUseBulk is fixed at construction unless setUseBulk changes it,
                                // so normally every flush of this import takes the same path.
                                if (isUseBulk()) {
                                    bulkImportEntry(pendingRecordTokens,
                                            pendingRecordLines);
                                } else {
                                    importEntries(pendingRecordTokens,
                                            pendingRecordLines);
                                }
                            }
                            // Statistics are logged only when the event carries a form and a
                            // target form is set; the target form here is still the one whose
                            // records were just flushed, because handleNewFormEvent runs
                            // afterwards.
                            if ((event.getData() != null)
                                    && (getTargetForm() != null)) {
                                // log stats
                                importEndTime = new Date();
                                // Milliseconds between the window start and now, turned into
                                // seconds below; for example 2500 ms becomes 2.5.
                                double time = importEndTime.getTime()
                                        - importStartTime.getTime();
                                // The end of this form's window becomes the start of the next, so
                                // each form's time excludes the forms before it.
                                importStartTime = importEndTime;
                                time /= 1000;
                                // Errors and skips count together as failures: with 90 successes,
                                // 3 errors and 2 skips the status message reports 90 and 5, while
                                // with no errors or skips the completion message reports only the
                                // successes.
                                if ((getOptions().getResults().getErrorCount(
                                        getTargetForm().getName()) > 0)
                                        || (getOptions().getResults()
                                        .getSkipCount(getTargetForm()
                                                .getName()) > 0)) {
                                    logger.info(MessageFormat.format(
                                            ImportErrors.IMPORT_STATUS.toDefMsg()
                                                    + options.getFileOptions()
                                                    .getDataFile(), time,
                                            getOptions().getResults()
                                                    .getSuccessCount(
                                                            getTargetForm()
                                                                    .getName()),
                                            getTargetForm().getName(),
                                            (getOptions().getResults()
                                                    .getErrorCount(
                                                            getTargetForm()
                                                                    .getName()) + getOptions()
                                                    .getResults().getSkipCount(
                                                            getTargetForm()
                                                                    .getName()))));
                                } else {
                                    logger.info(MessageFormat.format(
                                            ImportErrors.IMPORT_COMPLTED
                                                    .toDefMsg()
                                                    + options.getFileOptions()
                                                    .getDataFile(), time,
                                            getOptions().getResults()
                                                    .getSuccessCount(
                                                            getTargetForm()
                                                                    .getName()),
                                            getTargetForm().getName()));
                                }
                            }
                            // Runs after the flush and statistics; the base implementation does
                            // nothing, so switching source or target form is left to an override.
                            handleNewFormEvent((FormInformation) event
                                    .getData());
                            break;
                        case 1: // data line
                            if (getTargetForm() != null) {
                                // Counted before the entry is built so that a failure inside
                                // createEntry reports this record's number.
                                getOptions().getResults().incrementRecordCount(
                                        getTargetForm().getName());
                            }
                            handleDataEvent((List<String>) event.getData(),
                                    event.getLine());
                            // Flushes when the queue reaches the transaction size: with size 100
                            // the 100th queued record triggers a flush; with size 0 or 1 every
                            // queued record is flushed at once, and through importEntries, since
                            // shouldUseBulk needs a size above 1.
                            if (!pendingEntries.isEmpty()
                                    && pendingEntries.size() >= options
                                    .getDataOptions().getTransactionSize()) {
                                if (getTargetForm() != null) {
                                    getOptions().getResults().resetRecordCount(
                                            getTargetForm().getName(),
                                            pendingEntries.size());
                                }
                                if (isUseBulk()) {
                                    bulkImportEntry(pendingRecordTokens,
                                            pendingRecordLines);
                                } else {
                                    importEntries(pendingRecordTokens,
                                            pendingRecordLines);
                                }
                            }
                            break;
                        case 2: // end
                            // Same flush as for a new form, here for the last partial batch.
                            if (!pendingEntries.isEmpty()) {
                                if (getTargetForm() != null) {
                                    getOptions().getResults().resetRecordCount(
                                            getTargetForm().getName(),
                                            pendingEntries.size());
                                }
                                if (isUseBulk()) {
                                    bulkImportEntry(pendingRecordTokens,
                                            pendingRecordLines);
                                } else {
                                    importEntries(pendingRecordTokens,
                                            pendingRecordLines);
                                }
                            }
                            // Unlike the new-form case, the window start is not moved, since no
                            // form follows, and the log does not depend on event data.
                            if (getTargetForm() != null) {
                                // log stats
                                importEndTime = new Date();
                                double time = importEndTime.getTime()
                                        - importStartTime.getTime();
                                time /= 1000;
                                if ((getOptions().getResults().getErrorCount(
                                        getTargetForm().getName()) > 0)
                                        || (getOptions().getResults()
                                        .getSkipCount(getTargetForm()
                                                .getName()) > 0)) {
                                    logger.info(MessageFormat.format(
                                            ImportErrors.IMPORT_STATUS.toDefMsg()
                                                    + options.getFileOptions()
                                                    .getDataFile(), time,
                                            getOptions().getResults()
                                                    .getSuccessCount(
                                                            getTargetForm()
                                                                    .getName()),
                                            getTargetForm().getName(),
                                            (getOptions().getResults()
                                                    .getErrorCount(
                                                            getTargetForm()
                                                                    .getName()) + getOptions()
                                                    .getResults().getSkipCount(
                                                            getTargetForm()
                                                                    .getName()))));
                                } else {
                                    logger.info(MessageFormat.format(
                                            ImportErrors.IMPORT_COMPLTED
                                                    .toDefMsg()
                                                    + options.getFileOptions()
                                                    .getDataFile(), time,
                                            getOptions().getResults()
                                                    .getSuccessCount(
                                                            getTargetForm()
                                                                    .getName()),
                                            getTargetForm().getName()));
                                }
                            }
                            // Commits any bulk transaction still open after the final flush;
                            // handleEndEvent returns null when none is open.
                            handleEndEvent();
                            break;
                        case 3: // titles
                            // Passed to a hook that is empty here, so titles have no effect unless
                            // a subclass overrides it.
                            handleTitlesEvent((List<String>) event.getData());
                            break;
                        case 4: // start transaction
                            handleStartTransaction();
                            break;
                        case 5: // commit transaction
                            // Action code 1 is also what handleEndEvent uses after the last batch,
                            // and 2 is what handleException passes when the user stops the import.
                            handleEndTransaction(1);
                            break;
                        case 6: // cancel transaction
                            handleEndTransaction(2);
                            break;
                    }
                } catch (OutOfMemoryError e) {
                    // Logs how far the current form got, reporting errors and skips together, and
                    // rethrows the memory error unchanged, so the import still ends.
                    if ((getOptions().getResults().getErrorCount(
                            getTargetForm().getName()) > 0)
                            || (getOptions().getResults().getSkipCount(
                            getTargetForm().getName()) > 0)) {
                        logger.error(MessageFormat
                                .format(ImportErrors.OUTOFMEM_ERROR2.toDefMsg(),
                                        getOptions().getResults().getSuccessCount(
                                                getTargetForm().getName()),
                                        getTargetForm().getName(),
                                        (getOptions().getResults().getErrorCount(
                                                getTargetForm().getName()) + getOptions()
                                                .getResults().getSkipCount(
                                                        getTargetForm()
                                                                .getName()))));
                    } else {
                        logger.error(MessageFormat
                                .format(ImportErrors.OUTOFMEM_ERROR1.toDefMsg(),
                                        getOptions().getResults().getSuccessCount(
                                                getTargetForm().getName()),
                                        getTargetForm().getName()));
                    }
                    throw e;
                }
            }
        };

        // Attached only when a parser already exists; otherwise getParser attaches a fresh
        // listener when it creates the parser.
        if (parser != null) {
            parser.addListener(parseListener);
        }
    }

    /**
     * Ends the open bulk entry transaction, if any, with the given action.
     */
    protected List<BulkEntryReturn> handleEndTransaction(int type)
            throws ARException {
        Logger logger = ThreadLocalStorage.getLogger();
        List<BulkEntryReturn> result = null;
        // Acts only while a transaction is open and returns null otherwise, so it can be called at
        // the end of input or after a user stop even when no transaction was started.
        if (inBulkTransaction) {
            // The flag is cleared before the server call, so a failed end leaves no transaction
            // marked open and a later start can begin a new one.
            inBulkTransaction = false;
            if (logger.isTraceEnabled()) {
                logger.trace(ImportErrors.END_BULK_TRANSACTION.toDefMsg());
            }
            // checkLogStatus reads this list by position, one element per entry imported in the
            // transaction.
            result = this.options.getContext().endBulkEntryTransaction(type);
        }
        return result;
    }

    /**
     * handles start transaction event by starting bulk transaction on server.
     * If the transaction size is 1 or less the method quietly returns
     *
     * @throws ARImportException
     */
    protected void handleStartTransaction() throws ARImportException {
        Logger logger = ThreadLocalStorage.getLogger();

        try {
            // A transaction size of 0 or 1 starts no bulk transaction and leaves the flag false,
            // so later importEntry calls run outside one.
            if (this.options.getDataOptions().getTransactionSize() > 1) {
                // The imported-entry counter restarts with each transaction.
                importedEntryCount = 0;
                if (logger.isTraceEnabled()) {
                    logger.trace(ImportErrors.START_BULK_TRANSACTION
                            .toDefMsg());
                }
                this.options.getContext().beginBulkEntryTransaction();
                // Set only after the server accepted the begin call, so a failed begin leaves the
                // flag false, which bulkImportEntry checks before falling back to single imports.
                this.inBulkTransaction = true;
            }
        } catch (ARException e) {
            logger.warn(
                    MessageFormat.format(
                            ImportErrors.ERROR_IN_BULK_TRANSACTION.toDefMsg(),
                            "beginBulkEntryTransaction"));
            // Wrapping the server error in ARImportException lets bulkImportEntry tell a failed
            // begin apart from a failed commit, which arrives as ARBulkException.
            throw new ARImportException(
                    ImportErrors.ERROR_IN_BULK_TRANSACTION.toDefMsg(), e);
        }
    }

    /**
     * Handler in case subclasses want to do something with titles
     */
    protected void handleTitlesEvent(List<String> data) throws ARException {

    }

    /**
     * If end event is reached, then we process remaining records
     *
     * @throws ARException
     */
    protected List<BulkEntryReturn> handleEndEvent() throws ARException {
        List<BulkEntryReturn> result = null;
        // Ends the transaction with the same action code as a commit event; the returned list is
        // what bulkImportEntry passes to checkLogStatus.
        if (inBulkTransaction) {
            // process remaining entries in transaction Queue
            result = handleEndTransaction(1);
        }
        return result;
    }

    /**
     * @param tokens   tokens of the record
     * @param lineData raw line of the record
     * @throws ARImportException
     * @throws ARException
     */
    protected void handleDataEvent(List<String> tokens, String lineData) throws ARImportException, ARException {
        // After an abort, no later data line becomes an entry; it is copied to the log only when
        // the parser's copy-to-log flag is set, which handleException does for user answer 2.
        if (getParser().isAbort()) {
            if (getParser().isCopyToLog()) {
                Util.logEntry(lineData);
            }
        } else {
            // With processDataSet false the line is dropped with no result or error;
            // setProcessDataSet lets a subclass skip a whole data set.
            if (isProcessDataSet()) {
                createEntry(tokens, lineData);
            }
        }
    }

    /**
     * @param data
     * @throws ARImportException
     * @throws ARException
     */
    protected void handleNewFormEvent(FormInformation data) throws ARImportException, ARException {
    }

    /**
     * @return the options
     */
    public ImportOptions getOptions() {
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(ImportOptions options) {
        // Replaces only this field; context, dataOptions and the merge flags keep the values taken
        // from the constructor's options.
        this.options = options;
    }

    /**
     * Derived classes should override this to start the import job.
     *
     * @throws ARException
     * @throws IOException
     * @throws ARImportException
     */
    abstract public void startImport() throws ARImportException, IOException,
            ARException;

    /**
     * Attempts to import individual entry
     *
     * @param data
     * @throws ARException
     */
    protected void importEntry(FormInformation targetForm, Entry data)
            throws ARException {
        // The entry takes one of four routes: duplicate fields with a capable server and USEFIRST
        // go to the qualifier merge; otherwise a usable qualifier leads to a lookup of existing
        // entries first; with no qualifier, or no duplicate fields at all, the entry is merged
        // directly. Every merge updates lastEntryId and hands it to the entry factory.
        Logger logger = ThreadLocalStorage.getLogger();
        // First let's handle the duplicates
        if ((dataOptions.getDuplicateFields() != null)
                && dataOptions.getDuplicateFields().size() > 0) {
            // build a qualifier based on fields specified
            QualifierInfo qualifier = buildDuplicateQualifier(data,
                    dataOptions.getDuplicateFields());
            // if we can use MergeEntryEx
            if (isCompatibleServer()
                    && dataOptions.getMultiMatch().equals(
                    DataOptions.MultiMatch.USEFIRST)) {
                // A single server call both matches and merges; if the server rejects that form of
                // merge, the overload turns compatibleServer off and comes back through this
                // method.
                importEntry(targetForm, data, qualifier);
            } else if (qualifier != null) {
                // get entry id(s) of duplicate entries
                List<EntryListFieldInfo> fields = new ArrayList<EntryListFieldInfo>(
                        1);
                // Only field 1 is requested, since only the IDs of matching entries are needed for
                // the merges below.
                fields.add(new EntryListFieldInfo(1));
                int nMax = 0;
                // USEFIRST limits the lookup to one match; every other multi-match setting passes
                // 0 as the limit.
                if (dataOptions.getMultiMatch() == DataOptions.MultiMatch.USEFIRST) {
                    nMax = 1;
                }
                List<EntryListInfo> entries = null;

                try {
                    entries = context.getListEntry(targetForm.getName(),
                            qualifier, 0, nMax, null, fields, false, null);
                } catch (ARException e) {
                    // A failed lookup is treated like no match, so the entry is created instead of
                    // the import stopping.
                    entries = null;
                }
                if ((entries != null) && !entries.isEmpty()) {
                    // if duplicates are found, then handle according to
                    // settings
                    if (dataOptions.getMultiMatch() == DataOptions.MultiMatch.SKIP) {
                        // SKIP leaves the existing entries alone and counts the record as skipped,
                        // logging its record number.
                        logger.info(MessageFormat
                                .format(ImportErrors.DUPLICATE_RECORDES_FOUND
                                        .toDefMsg(), getOptions().getResults()
                                        .getRecordCount(getTargetForm()
                                                .getName())));
                        getOptions().getResults().incrementSkipCount(
                                getTargetForm().getName(), false);
                    } else {
                        /*
                           * Iterate all the records returned as entryList and
                           * update with mergeFlags to entryID
                           */
                        for (EntryListInfo entry : entries) {
                            // The same Entry object is reused for each match with its ID replaced,
                            // so with three matches the same field values are merged into all
                            // three entries and lastEntryId holds the result of the last merge.
                            data.setEntryId(entry.getEntryID());
                            lastEntryId = context.mergeEntry(targetForm
                                    .getName(), data, mergeFlags);
                            if (getEntryFactory() != null) {
                                getEntryFactory().setLastId(lastEntryId);
                            }
                            if (logger.isTraceEnabled()) {
                                logger.trace(MessageFormat.format(
                                        ImportErrors.ENTRY_CREATED.toDefMsg(),
                                        lastEntryId));
                            }
                        }
                    }
                } else {
                    /*
                       * If the check for duplicates was done, and no entry was
                       * detected, then we need to create a new entry We check
                       * for the params the create modes.
                       */
                    if (!(dataOptions.getDuplicateIdHandling() == DataOptions.DuplicateHandling.GEN_NEW_ID || (data
                            .containsKey(1) && ((data
                            .get(1))).getValue() == null))) {
                        // With no match and an ID value to keep, this merge uses flags built from
                        // base option 2 instead of the configured option; with GEN_NEW_ID or a
                        // null ID value, field 1 is removed instead and the default flags stay.
                        mergeFlags = buildMergeFlags(2);
                    } else {
                        data.remove(1);
                    }

                    // the flags chosen above apply to this merge only
                    int flags = mergeFlags;
                    // The configured flags are rebuilt before the merge, so the override above
                    // never outlives this one merge, even if the merge throws.
                    mergeFlags = buildMergeFlags(dataOptions
                            .getDuplicateIdHandling().getMergeOption());

                    lastEntryId = context.mergeEntry(targetForm.getName(),
                            data, flags);
                    if (getEntryFactory() != null) {
                        getEntryFactory().setLastId(lastEntryId);
                    }
                    if (logger.isTraceEnabled()) {
                        logger.trace(MessageFormat.format(
                                ImportErrors.ENTRY_CREATED.toDefMsg(),
                                lastEntryId));
                    }
                }

            } else {
                // A null qualifier means none of the duplicate fields had a value in this record,
                // so there is nothing to match and the entry is merged directly, dropping field 1
                // under GEN_NEW_ID or when its value is null.
                if ((dataOptions.getDuplicateIdHandling() == DataOptions.DuplicateHandling.GEN_NEW_ID)
                        || (data.containsKey(1) && ((data
                        .get(1))).getValue() == null)) {
                    data.remove(1);
                }

                lastEntryId = context.mergeEntry(targetForm.getName(), data,
                        mergeFlags);
                if (getEntryFactory() != null) {
                    getEntryFactory().setLastId(lastEntryId);
                }
                if (logger.isTraceEnabled()) {
                    logger.trace(MessageFormat.format(
                            ImportErrors.ENTRY_CREATED.toDefMsg(), lastEntryId));
                }
            }
        } else {
            // With no duplicate fields configured, the entry takes the same direct merge as above.
            if ((dataOptions.getDuplicateIdHandling() == DataOptions.DuplicateHandling.GEN_NEW_ID)
                    || (data.containsKey(1) && ((data
                    .get(1))).getValue() == null)) {
                data.remove(1);
            }

            lastEntryId = context.mergeEntry(targetForm.getName(), data,
                    mergeFlags);
            if (getEntryFactory() != null) {
                getEntryFactory().setLastId(lastEntryId);
            }
            if (logger.isTraceEnabled()) {
                logger.trace(MessageFormat.format(
                        ImportErrors.ENTRY_CREATED.toDefMsg(), lastEntryId));
            }
        }

    }

    /**
     * Attempts to import individual entry using MegeEntryEx
     *
     * @param data
     * @throws ARException
     */
    protected void importEntry(FormInformation targetForm, Entry data,
                               QualifierInfo qualifier) throws ARException {
        Logger logger = ThreadLocalStorage.getLogger();
        // First let's handle the duplicates
        try {
            // A field 1 present with a null value is dropped before the merge; the GEN_NEW_ID
            // setting is not checked on this path.
            if (data.containsKey(1) && ((data
                    .get(1))).getValue() == null) {
                data.remove(1);
            }

            // The qualifier goes with the merge call itself, so no separate lookup is made before
            // it.
            lastEntryId = context.mergeEntry(targetForm.getName(), data,
                    mergeFlags, qualifier, 1);
            if (getEntryFactory() != null) {
                getEntryFactory().setLastId(lastEntryId);
            }
            if (logger.isTraceEnabled()) {
                logger.trace(MessageFormat.format(
                        ImportErrors.ENTRY_CREATED.toDefMsg(), lastEntryId));
            }
        } catch (ARException e) {
            // Only a first status with message number 288 triggers the retry; compatibleServer
            // stays off for the rest of the import, so the retry and all later entries take the
            // lookup route and this branch cannot repeat for the same entry.
            if (288 == (e.getLastStatus()
                    .toArray(new StatusInfo[0]))[0].getMessageNum()) {
                setCompatibleServer(false);
                importEntry(targetForm, data);
            } else {
                // Any other error propagates unchanged to the caller.
                throw e;
            }
        }
    }

    /*
      * Sets up mergeEntry flags supported by target server depending on
      * settings. Accepts base flag
      */
    private int buildMergeFlags(int flags) {
        Logger logger = ThreadLocalStorage.getLogger();

        // Starts from the base option and ORs in one bit per disabled check; for example base 2
        // with pattern and required checks disabled gives 2 | 0x800 | 0x400 = 3074.
        int mergeFlags = flags;

        if (options.getDataOptions().isDisablePattern()) {
            // pattern checking off
            mergeFlags |= 0x800;
        }
        if (options.getDataOptions().isDisableRequired()) {
            // required field checking off
            mergeFlags |= 0x400;
        }
        if (options.getDataOptions().isSuppressAssociations()) {
            // enforced associations off
            mergeFlags |= 0x2000;
        }
        if (options.getDataOptions().isSuppressFilters()) {
            /**
             * need user with admin privileges to bypass filters
             */
            try {
                if (getOptions().getContext() != null) {
                    // The filter bypass bit is added only for an administrator; for other users,
                    // or when the check throws, the option has no effect apart from the error log.
                    if (getOptions().getContext().isAdministrator()) {
                        mergeFlags |= 0x1000;
                    }
                }
            } catch (ARException e) {
                logger.error(ImportErrors.USER_NOT_DETERMINED.toDefMsg(), e);
            }
        }
        return mergeFlags;
    }

    /**
     * Builds the qualifier for duplicates.
     *
     * @param data
     * @param duplicateFields
     * @return
     */
    private QualifierInfo buildDuplicateQualifier(Entry data,
                                                  List<Integer> duplicateFields) {
        QualifierInfo qual = null;
        // Returns null when no fields are configured or none of them has a value in this entry.
        if ((duplicateFields != null) && (duplicateFields.size() > 0)) {
            Value value;
            List<QualifierInfo> qualifierList = new ArrayList<QualifierInfo>(
                    duplicateFields.size());
            RelationalOperationInfo operation;
            QualifierInfo operRight = null;
            for (Integer field : duplicateFields) {
                value = data.get(field);
                // Fields missing from the entry add no condition, so a record holding only some
                // duplicate fields is matched on those alone.
                if (value != null) {
                    operation = new RelationalOperationInfo();
                    // equality comparison
                    operation.setOperation(1);
                    operation.setLeftOperand(new ArithmeticOrRelationalOperand(
                            field.intValue()));
                    operation.setRightOperand(new ArithmeticOrRelationalOperand(
                            value));
                    operRight = new QualifierInfo(operation);
                    qualifierList.add(operRight);
                }

            }
            if (!qualifierList.isEmpty()) {
                int listSize = qualifierList.size();
                // A single condition is used as it is, with no AND wrapper.
                if (listSize == 1) {
                    qual = qualifierList.get(0);
                } else {
                    int i;
                    // conditions are joined with AND
                    qual = new QualifierInfo(
                            1, qualifierList
                            .get(0), null
                    );
                    // Two conditions need no loop and give AND(q0, q1).
                    if (listSize == 2) {
                        qual.setRightOperand(qualifierList.get(1));
                    } else {
                        // Conditions are chained left-nested. For four conditions q0 to q3: start
                        // with AND(q0, _); i=1 fills the right side with q1 and wraps, giving
                        // AND(AND(q0,q1), _); i=2 likewise adds q2; i=3 is last and fills the
                        // right side with q3.
                        for (i = 1; i < listSize; i++) {
                            if ((i + 1) < listSize) {
                                qual.setRightOperand(qualifierList.get(i));
                                qual = new QualifierInfo(
                                        1,
                                        qual,
                                        null
                                );
                            } else {
                                qual.setRightOperand(qualifierList
                                        .get(i));
                            }
                        }
                    }
                }

            }
        }
        return qual;
    }

    /**
     * This method is meant to be overridden by derived classes.
     *
     * @param targetForm
     * @param data
     */
    protected void verifyCoreFields(FormInformation targetForm, Entry data) {
        // override
    }

    /**
     * Getter for the entry factory contained in base class.
     *
     * @return the entryFactory
     */
    public EntryFactory getEntryFactory() {
        return entryFactory;
    }

    /**
     * Setter for the entryFactory
     *
     * @param entryFactory the entryFactory to set
     */
    public void setEntryFactory(EntryFactory entryFactory) {
        this.entryFactory = entryFactory;
    }

    /**
     * Converts data tokens into a single AR Entry and queues it for import.
     *
     * @param tokens
     * @param line
     * @throws ARException
     * @throws ARImportException
     * @throws NullPointerException
     */
    protected void createEntry(List<String> tokens, String line)
            throws ARImportException, ARException, NullPointerException {
        // The factory is built lazily on the first record from the parser, options and forms
        // current at that moment; setEntryFactory can replace it.
        if (getEntryFactory() == null) {
            setEntryFactory(new EntryFactory(getParser(), options,
                    getSourceForm(), getTargetForm()));
        }
        final ArrayList<Integer> fallbackList = null;
        Entry inputEntry = null;
        try {
            inputEntry = getEntryFactory().createEntry(tokens, line);
            // A null entry from the factory means the record is not queued and gets no result
            // here.
            if (inputEntry != null) {
                // All three queues grow together, keeping their positions aligned for the flush
                // methods.
                this.pendingEntries.add(inputEntry);
                this.pendingRecordTokens.add(tokens);
                this.pendingRecordLines.add(line);
            }
        } catch (Exception e) {
            // Passing null as the entry rules out the fallback branch in handleException, so a
            // record that fails conversion is handled by the STOP, SKIP or ALERTUSER setting.
            handleException(e, tokens, line, null);
        }
    }

    /**
     * @param tokens
     * @param data
     * @throws NullPointerException
     */
    protected void doFallback(List<String> tokens, ArrayList<Integer> fallbackList, Entry data, ArrayList<Integer> fallbackIds2Check, String line) throws
            ARException, ARImportException, NullPointerException {
        // Applies fallback mappings for the failed field IDs in fallbackList and retries the
        // import, recursing when the retry fails on another field that still has an unused
        // fallback; fallbackIds2Check holds the fallback IDs not yet applied to this record.
        Logger logger = ThreadLocalStorage.getLogger();

        // The mapping is looked up for the exact source and target pair first, then for the
        // generic data file form; sourceForm and targetForm are read directly, so both must
        // already be set.
        MappingOptions currentMapping = options.getMappingOptions(sourceForm.getName(), targetForm.getName());
        // if we didn't get a match try with DATA_FILE_FORM
        if (currentMapping == null) {
            currentMapping = options.getMappingOptions(DATA_FILE_FORM, targetForm.getName());
        }
        // if we don't have map file info then throw exception
        if (currentMapping == null) {
            throw new NullPointerException(ImportErrors.MAP_INFO_NULL.toDefMsg());
        }

        for (int i = 0; i < fallbackList.size(); i++) {
            // Each applied ID is removed from fallbackIds2Check, so a fallback is used at most
            // once per record and each recursive call has fewer IDs left, which bounds the
            // recursion by the number of fallback mappings.
            if (isFallback(fallbackList.get(i), fallbackIds2Check)) {
                fallbackIds2Check.remove(fallbackList.get(i));
                /*
                 * Run through entire map in individual mapping by mapping
                 * fashion because it's hard to determine which mapping would be
                 * compound.
                 */
                getEntryFactory().applyFallbackMappings(currentMapping, sourceForm, targetForm, tokens, fallbackList.get(i));

                // The fallback mapping for this field must exist and the field must be on the
                // target form; otherwise a NullPointerException carries the message out to the
                // caller.
                Mapping map = currentMapping.getFallbacks().get(fallbackList.get(i));
                if (map == null) {
                    throw new NullPointerException(ImportErrors.NO_MAPPING_FOUND.toDefMsg() + fallbackList.get(i));
                }
                FieldInformation targetField = targetForm.getFields().get(fallbackList.get(i));
                if (targetField == null) {
                    throw new NullPointerException("Field id " + fallbackList.get(i) + "does not exist on schema: " + targetForm.getName());
                }

                // Need to determine if some data mapping needs to be done
                Converter converter = new Converter(options);
                // Fields without a data type are left unchanged.
                if (targetField.getDataType() != null) {
                    if (map.getType() == Mapping.Type.CONSTANT) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(MessageFormat.format(
                                    ImportErrors.SET_VALUE_FOR_CONSTANT
                                            .toDefMsg(), targetField
                                            .getFieldId(), map));
                        }
                        // Constants are stored as they are, without conversion to the field's
                        // type.
                        data.put(targetField.getFieldId(), new Value(map
                                .getConstant()));
                    } else if (map.getType() == Mapping.Type.COMPOUND) {
                        Value val = converter.convertToARValue(targetField,
                                map.getCompoundValue());
                        if (logger.isTraceEnabled()) {
                            logger.trace(MessageFormat.format(
                                    ImportErrors.APPLY_FALLBACK.toDefMsg(),
                                    targetField.getFieldId(), val, map));
                        }
                        data.put(targetField.getFieldId(), val);
                    } else if (map.getType() == Mapping.Type.KEYWORD) {
                        Value val = converter.getKeywordValue(targetField, map);
                        data.put(targetField.getFieldId(), val);
                        if (logger.isTraceEnabled()) {
                            logger.trace(MessageFormat.format(
                                    ImportErrors.APPLY_FALLBACK.toDefMsg(),
                                    targetField.getFieldId(), val, map));
                        }
                    } else {
                        // Token mappings apply only when the index lies within the record: with 3
                        // tokens, indexes 0 to 2 are used, while 3 or -1 leaves the field
                        // unchanged.
                        int nTokenIdx = map.getTokenIndex();
                        if (nTokenIdx > -1 && nTokenIdx <= tokens.size() - 1) {
                            Value val = converter.convertToARValue(targetField, tokens.get(nTokenIdx));
                            data.put(targetField.getFieldId(), val);
                            if (logger.isTraceEnabled()) {
                                logger.trace(MessageFormat.format(
                                        ImportErrors.APPLY_FALLBACK.toDefMsg(),
                                        targetField.getFieldId(), val, map));
                            }
                        }
                    }
                }
            }
        }
        try {
            // The retry goes through the same duplicate handling as a normal import.
            importEntry(targetForm, data);

            List<StatusInfo> warningList = getOptions().getContext()
                    .getLastStatus();
            // Only the first status is checked; type 1 records a warning result with its text, and
            // the record counts as a success in every branch.
            if ((warningList != null) && (warningList.size() > 0)) {
                // message type 1 is a warning
                if (warningList.get(0)
                        .getMessageType() == 1) {
                    if ((getSourceForm() == null) || (getTargetForm() == null)) {
                        throw new ARImportException(ImportErrors.FORMS_NOT_FOUND
                                .toDefMsg());
                    }
                    getOptions().getResults().addWarning(getTargetForm().getName(),
                            new RecordResult(getSourceForm().getName(), getTargetForm()
                                    .getName(),
                                    RecordResult.Status.WARN,
                                    getOptions().getResults().getRecordCount(
                                            getTargetForm().getName()),
                                    getOptions().getContext().getLastStatus()
                                            .get(0).getMessageText(), null)
                    );
                    logger.warn(MessageFormat.format(
                            ImportErrors.IMPORT_WITH_WARNING.toDefMsg(),
                            getOptions().getResults().getRecordCount(
                                    getTargetForm().getName())));
                    getOptions().getResults().incrementSuccessCount(
                            getTargetForm().getName());
                } else {
                    getOptions().getResults().incrementSuccessCount(
                            getTargetForm().getName());
                }
            } else {
                getOptions().getResults().incrementSuccessCount(
                        getTargetForm().getName());
            }

        } catch (ARException e) {
            // The list is reused to hold the field IDs named by the new error in place of those
            // just applied.
            fallbackList.clear();
            StatusInfo[] errorStatus = e.getLastStatus().toArray(
                    new StatusInfo[0]);
            String statusString;
            long lStatusValue;
            for (int i = 0; i < errorStatus.length; i++) {
                lStatusValue = errorStatus[i].getMessageNum();
                statusString = errorStatus[i].getAppendedText();
                // Numbers are read from the appended text split at spaces and other words are
                // ignored, so the text "7 name 12" yields IDs 7 and 12.
                final String[] parts = statusString == null ? new String[0] : statusString.split(" ");
                for (int j = 0; j < parts.length; j++) {
                    try {
                        fallbackList.add(Integer.parseInt(parts[j]));
                    } catch (Exception exception0) {
                        /* ignore */
                    }
                }
                // Status number 380 on any status ends the attempt: the record is logged and
                // skipped.
                if (380 == lStatusValue) {
                    logger.info(MessageFormat.format(
                            ImportErrors.AR_ERROR_FILTER_REF_NO_MATCH_ERROR
                                    .toDefMsg(), getOptions().getResults()
                                    .getRecordCount(getTargetForm().getName()),
                            e.getMessage(), System.getProperty("line.separator"),
                            line
                    )
                    );
                    // Returning here skips the error result below for this record.
                    return; // just return so that we skip the entry
                }
            }
            // Only the first ID named by the new error decides whether to retry; if its fallback
            // was already used or none exists, the record is recorded as an error with its line.
            if (!fallbackList.isEmpty() && isFallback(fallbackList.get(0), fallbackIds2Check)) {
                doFallback(tokens, fallbackList, data, fallbackIds2Check, line);
            } else {
                getOptions().getResults().addError(
                        getTargetForm().getName(),
                        new RecordResult(getSourceForm().getName(),
                                getTargetForm().getName(),
                                RecordResult.Status.ERROR, getOptions().getResults()
                                .getRecordCount(getTargetForm().getName()),
                                e.getMessage(), line
                        )
                );
            }
        }
    }

    protected String getCurrentSource() {
        return currentSource;
    }

    protected void setCurrentSource(String source) {
        currentSource = source;
    }

    protected FormInformation getSourceForm() {
        // Falls back to the first form in the options when none was set; the result is kept in the
        // field, so later calls return it without asking the options again.
        if (sourceForm == null) {
            sourceForm = options.getFirstFileForm();
        }
        return sourceForm;
    }

    protected void setSourceForm(FormInformation sourceForm) {
        this.sourceForm = sourceForm;
    }

    protected FormInformation getTargetForm() throws ARException {
        return targetForm;
    }

    protected void setTargetForm(FormInformation targetForm) {
        this.targetForm = targetForm;
    }

    /**
     * Creating the parser here also builds a new listener and attaches it, so parser events are
     * wired up on the first call.
     */
    public IParser getParser() throws ARImportException {
        if (parser == null) {
            this.parser = createParser();
            this.createListener();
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
     * Determines if we should attempt to do any of the array of fallbacks we've been given
     *
     * @param fallbackId
     * @param fallbackIds2Check
     * @return
     */
    protected boolean isFallback(Integer fallbackId, ArrayList<Integer> fallbackIds2Check) {
        // Compares with equals, so IDs match by value and not by Integer identity.
        for (int i = 0; i < fallbackIds2Check.size(); i++) {
            if (fallbackIds2Check.get(i).equals(fallbackId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generalized exception handling
     *
     * @param e
     * @param tokens
     * @param lineData
     * @param inputEntry
     * @throws ARException
     * @throws ARImportException
     */
    protected void handleException(Exception e, List<String> tokens, String lineData, Entry inputEntry) throws ARException, ARImportException {
        Logger logger = ThreadLocalStorage.getLogger();

        // check if there are any errors we can fallback on
        ArrayList<Integer> fallbackCheckList = new ArrayList<Integer>();
        // A server error under FALLBACK with an entry is left unrecorded here for doFallback to
        // decide; any other server error is recorded at once, and a non-server exception is
        // recorded and logged with its stack below.
        if (e instanceof ARException) {
            // With FALLBACK and an entry to retry, the error is not recorded here; doFallback
            // records it only when no fallback applies.
            if (options.getDataOptions().getBadRecordHandling() != DataOptions.BadRecords.FALLBACK || inputEntry == null) {
                getOptions().getResults().addError(getTargetForm().getName(),
                        new RecordResult(getSourceForm().getName(),
                                getTargetForm().getName(),
                                RecordResult.Status.ERROR, getOptions().getResults().getRecordCount(getTargetForm().getName()),
                                e.getMessage(), lineData
                        )
                );
            }

            // Same ID extraction as in doFallback; these IDs, not the whole fallback map, decide
            // which fallbacks are tried.
            StatusInfo[] arExceptionList = ((ARException) e).getLastStatus().toArray(new StatusInfo[0]);

            for (int i = 0; i < arExceptionList.length; i++) {
                long lStatusValue = arExceptionList[i].getMessageNum();
                String statusString = arExceptionList[i].getAppendedText();
                if (statusString != null) {
                    final String[] parts = statusString.split(" ");
                    for (int j = 0; j < parts.length; j++) {
                        try {
                            fallbackCheckList.add(Integer.parseInt(parts[j]));
                        } catch (NumberFormatException exception0) {/*
				               * ignore
				               */
                        }
                    }
                }
                // Status 380 returns before the bad-record setting is applied, so even under STOP
                // such a record does not stop the import.
                if (380 == lStatusValue) {
                    logger.info(MessageFormat.format(
                            ImportErrors.AR_ERROR_FILTER_REF_NO_MATCH_ERROR
                                    .toDefMsg(), getOptions().getResults()
                                    .getRecordCount(getTargetForm().getName()),
                            e.getMessage(), System.getProperty("line.separator"),
                            lineData
                    )
                    );
                    return; // return so that we skip entry
                }
            }
        } else {
            getOptions().getResults().addError(getTargetForm().getName(),
                    new RecordResult(getSourceForm().getName(),
                            getTargetForm().getName(),
                            RecordResult.Status.ERROR, getOptions().getResults()
                            .getRecordCount(getTargetForm().getName()),
                            e.getMessage(), lineData
                    )
            );
            logger.warn(ImportErrors.EXCEPTION_ENCOUNTERED.toDefMsg(), e);
        }
        // if we can afford to handle fallbacks then do so here
        if ((options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.FALLBACK) && (inputEntry != null)) {
            // do the fallback stuff here
            try {
                MappingOptions currentMapping = options.getMappingOptions(sourceForm.getName(), targetForm.getName());
                // if we didn't get a match try with DATA_FILE_FORM
                if (currentMapping == null) {
                    currentMapping = options.getMappingOptions(DATA_FILE_FORM, targetForm.getName());
                }
                // if we don't have map file info then throw exception
                if (currentMapping == null) {
                    // Thrown inside the try, so a missing mapping lands in the catch below like
                    // any other fallback failure.
                    throw new NullPointerException(ImportErrors.MAP_INFO_NULL.toDefMsg());
                }

                // Every fallback ID of the mapping becomes a candidate; doFallback removes each
                // one as it applies it.
                Object[] fallbackKeys = currentMapping.getFallbacks().keySet().toArray();
                ArrayList<Integer> fallbackList = new ArrayList<Integer>();
                for (int i = 0; i < fallbackKeys.length; i++) {
                    fallbackList.add((Integer) fallbackKeys[i]);
                }
                // attempt to find a solution
                doFallback(tokens, fallbackCheckList, inputEntry, fallbackList, lineData);
            } catch (Exception f) {
                // a failed fallback is reported and the record counted as an error, unless the
                // error was already recorded above
                f.printStackTrace();
                // For non-server exceptions the error was already recorded above, so only server
                // errors are added here.
                if (e instanceof ARException) {
                    getOptions().getResults().addError(getTargetForm().getName(),
                            new RecordResult(getSourceForm().getName(),
                                    getTargetForm().getName(),
                                    RecordResult.Status.ERROR, getOptions().getResults().getRecordCount(getTargetForm().getName()),
                                    e.getMessage(), lineData
                            )
                    );
                }
            }
        } else {
            // STOP ends the import by throwing, which also leaves importEntries' loop, so no later
            // queued record of the batch is imported.
            if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.STOP) {
                logger.info(MessageFormat.format(
                        ImportErrors.IMPORT_ERROR.toDefMsg(),
                        getOptions().getResults().getRecordCount(
                                getTargetForm().getName()),
                        e.getMessage(),
                        System.getProperty("line.separator"),
                        lineData
                )
                );
                logger.info(
                        ImportErrors.STOP_ON_FIRST_FAILURE.toDefMsg()
                );
                // The original exception is kept as the cause; call logs it as an import failure.
                throw new ARImportException(e);
            } else if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.SKIP) {
                // SKIP only logs; the error result recorded above stays as the record's trace in
                // the results.
                logger.info(ImportErrors.SKIP_RECORD.toDefMsg());
                logger.info(MessageFormat.format(
                        ImportErrors.IMPORT_ERROR.toDefMsg(),
                        getOptions().getResults().getRecordCount(getTargetForm().getName()),
                        e.getMessage(), System.getProperty("line.separator"),
                        lineData
                )
                );
            } else if (options.getDataOptions().getBadRecordHandling() == DataOptions.BadRecords.ALERTUSER) {
                // do alertuser handling here
                if (options.getUserAlertListener() != null) {
                    // The user is asked once per failing record; without a registered alert
                    // listener, ALERTUSER does nothing further here.
                    int userFeedback = options.getUserAlertListener().handleUserAlert(
                            getOptions().getResults().getRecordCount(getTargetForm().getName()),
                            lineData, e.getMessage()
                    );
                    // Any answer other than 0 or 2 skips just this record and continues.
                    switch (userFeedback) {
                        default: {
                            // skip the record
                            String message = MessageFormat.format(
                                    ImportErrors.IMPORT_ERROR.toDefMsg(),
                                    getOptions().getResults().getRecordCount(
                                            getTargetForm().getName()),
                                    e.getMessage(),
                                    System.getProperty("line.separator"),
                                    lineData
                            );
                            logger
                                    .info(ImportErrors.SKIP_RECORD_INSTRUCTED_BY_USER
                                            .toDefMsg());
                            logger.info(message);
                            break;
                        }
                        case 0: // stop
                            logger.info(MessageFormat.format(
                                    ImportErrors.IMPORT_ERROR.toDefMsg(),
                                    getOptions().getResults().getRecordCount(
                                            getTargetForm().getName()),
                                    e.getMessage(),
                                    System.getProperty("line.separator"),
                                    lineData
                            )
                            );
                            logger
                                    .info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER
                                            .toDefMsg());
                            // Abort makes handleDataEvent and importEntries drop every later
                            // record, and the open bulk transaction is ended with action code 2.
                            this.getParser().setAbort(true);
                            this.handleEndTransaction(2);
                            break;
                        case 2: // stop and copy the rest to the log
                            logger.info(MessageFormat.format(
                                    ImportErrors.IMPORT_ERROR.toDefMsg(),
                                    getOptions().getResults().getRecordCount(
                                            getTargetForm().getName()),
                                    e.getMessage(),
                                    System.getProperty("line.separator"),
                                    lineData
                            )
                            );
                            logger
                                    .info(ImportErrors.STOP_ON_FIRST_FAILURE_BY_USER_COPY_REST
                                            .toDefMsg());
                            this.getParser().setAbort(true);
                            // As with stop, but later records are copied to the log through
                            // Util.logEntry instead of being dropped without trace.
                            this.getParser().setCopyToLog(true);
                            this.handleEndTransaction(2);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Imports the pending entries one at a time
     *
     * @param rs
     * @param tempRowsList
     * @throws ARImportException
     * @throws ARException
     */
    protected void importEntries(LinkedList<List<String>> rs, LinkedList<String> tempRowsList) throws ARException, ARImportException {
        Logger logger = ThreadLocalStorage.getLogger();
        Entry entry = null;
        // Handles exactly the number of entries queued on entry; each pass removes the head of all
        // three queues, so they stay aligned and are empty when the loop ends normally.
        int size = this.pendingEntries.size();
        List<String> tokens = null;
        String line = null;
        for (int i = 0; i < size; i++) {
            try {
                // The line is taken first so an aborted record can still be copied to the log.
                line = tempRowsList.removeFirst();
                // After a user stop the remaining records are dequeued without being imported.
                if (getParser().isAbort()) {
                    if (getParser().isCopyToLog()) {
                        Util.logEntry(line);
                    }
                    this.pendingEntries.removeFirst();
                    rs.removeFirst();
                    continue;
                }
                entry = this.pendingEntries.removeFirst();
                tokens = rs.removeFirst();
                // we verify the caller left something for us here
                if (getTargetForm() != null) {
                    // Counts the record again, after the listener's resetRecordCount, so results
                    // carry this record's position.
                    getOptions().getResults().incrementRecordCount(
                            getTargetForm().getName());
                }

                importEntry(getTargetForm(), entry);
                importedEntryCount++;
                List<StatusInfo> warningList = getOptions().getContext()
                        .getLastStatus();
                // The warning check reads the last server status left by the merge; type 1 adds a
                // warning result with the server's text, and in every branch the record counts as
                // a success.
                if ((warningList != null) && (warningList.size() > 0)) {
                    // message type 1 is a warning
                    if (warningList.get(0)
                            .getMessageType() == 1) {
                        // A warning result needs both form names; missing forms raise an error,
                        // which the catch below passes to handleException like any other failure.
                        if ((getSourceForm() == null) || (getTargetForm() == null)) {
                            throw new ARImportException(
                                    ImportErrors.FORMS_NOT_FOUND
                                            .toDefMsg());
                        }
                        getOptions().getResults().addWarning(
                                getTargetForm().getName(),
                                new RecordResult(
                                        getSourceForm().getName(),
                                        getTargetForm().getName(),
                                        RecordResult.Status.WARN,
                                        getOptions().getResults()
                                                .getRecordCount(getTargetForm()
                                                        .getName()),
                                        getOptions()
                                                .getContext()
                                                .getLastStatus()
                                                .get(0)
                                                .getMessageText(),
                                        null
                                )
                        );
                        logger
                                .warn(MessageFormat
                                        .format(ImportErrors.IMPORT_WITH_WARNING
                                                .toDefMsg(), getOptions()
                                                .getResults()
                                                .getRecordCount(
                                                        getTargetForm().getName())));
                        getOptions().getResults().incrementSuccessCount(
                                getTargetForm().getName());
                    } else {
                        getOptions().getResults().incrementSuccessCount(
                                getTargetForm().getName());
                    }
                } else {
                    getOptions().getResults().incrementSuccessCount(
                            getTargetForm().getName());
                }
            } catch (Exception e) {
                // If the failure came before any entry and tokens were dequeued there is no record
                // to report, so it is rethrown wrapped; otherwise handleException records it and
                // applies the bad-record setting.
                if (tokens == null || entry == null) {
                    throw new ARImportException(e);
                }
                handleException(e, tokens, line, entry);
            }

        }
    }

    /**
     * Imports the pending entries in a bulk transaction; if the transaction
     * fails, the entries before the failing one are retried in bulk and the
     * rest are imported one at a time
     *
     * @param rs
     * @param tempRowsList
     * @throws ARImportException
     * @throws ARException
     */
    protected void bulkImportEntry(LinkedList<List<String>> rs,
                                   LinkedList<String> tempRowsList) throws ARException,
            ARImportException {
        Logger logger = ThreadLocalStorage.getLogger();
        List<BulkEntryReturn> resultsList = null;
        Entry entry = null;
        // size is fixed first; the loop reads entries by index without removing them, so after a
        // failure the queues still hold every record for the retry.
        int size = this.pendingEntries.size();
        List<String> tokens = null;
        String line = null;
        try {
            // Every importEntry between this start and handleEndEvent runs inside one server bulk
            // transaction, and the results come back as a list at the end.
            handleStartTransaction();
            for (int i = 0; i < size; i++) {
                entry = this.pendingEntries.get(i);
                importEntry(getTargetForm(), entry);
                importedEntryCount++;
            }
            resultsList = handleEndEvent();
            // On success each result is matched to an entry by position for warnings and success
            // counts.
            checkLogStatus(resultsList, size);
        } catch (ARBulkException e) {
            // The last element of the returned list is taken as the failing operation and logged
            // with its statuses; its index, resultSize, is the number of entries before it.
            resultsList = e.getBulkEntryReturn();
            int resultSize = resultsList.size() - 1;
            if (resultSize >= 0) {
                BulkEntryReturn temp = resultsList.get(resultSize);
                logger.warn(MessageFormat.format(
                        ImportErrors.ERROR_IN_BULK_TRANSACTION.toDefMsg(),
                        temp.getStatusList()));
            } else {
                logger.warn(MessageFormat.format(
                        ImportErrors.ERROR_IN_BULK_TRANSACTION.toDefMsg(), e));
            }
            try {
                // Worked case: 10 queued with 4 returns gives resultSize 3. Entries 0 to 2 are
                // retried in a new bulk transaction and removed from the queues, then
                // importEntries imports entries 3 to 9 one at a time, so the failing entry gets
                // per-record error handling.
                if (resultSize > 0) {
                    handleStartTransaction();
                    for (int i = 0; i < resultSize; i++) {
                        entry = this.pendingEntries.remove();
                        tokens = rs.remove();
                        line = tempRowsList.remove();
                        importEntry(getTargetForm(), entry);
                        importedEntryCount++;
                    }
                    resultsList = handleEndEvent();
                    checkLogStatus(resultsList, resultSize);
                }
                this.importEntries(rs, tempRowsList);
            } catch (ARBulkException e1) {
                // A second bulk failure is not retried; it ends the batch with an
                // ARImportException.
                logger.error(MessageFormat.format(
                        ImportErrors.SECOND_ATTEMPT_BULK_TRANSACTION_FAILED
                                .toDefMsg(), e1), e1);
                throw new ARImportException(
                        ImportErrors.ERROR_IN_END_BULK_TRANSACTION_EXCEPTION
                                .toDefMsg());
            }
        } catch (ARImportException are) {
            // An ARImportException while no transaction is open, such as a failed begin, sends the
            // whole batch through single imports.
            if (!inBulkTransaction) {
                importEntries(rs, tempRowsList);
            }
        } finally {
            // Clearing in finally empties all three queues whatever happened, so the next batch
            // starts fresh; records not imported by then are not kept.
            this.pendingEntries.clear();
            rs.clear();
            tempRowsList.clear();
        }
    }

    /**
     * Checks for warnings
     *
     * @param resultsList
     */
    @SuppressWarnings({"unchecked"})
    protected void checkLogStatus(List<BulkEntryReturn> resultsList, int size) {

        Logger logger = ThreadLocalStorage.getLogger();
        List<StatusInfo> warningList = null;
        Iterator<?> it;
        // Results are matched to entries by position, so the list must hold at least size
        // elements; each one counts a record, and its statuses are joined into one warning text
        // when the first status has type 1.
        if (resultsList != null && !resultsList.isEmpty()) {
            for (int j = 0; j < size; j++) {
                if (targetForm != null) {
                    getOptions().getResults().incrementRecordCount(targetForm.getName());
                }
                BulkEntryReturn nextResult = resultsList.get(j);
                warningList = nextResult.getStatusList();
                if ((warningList != null) && (warningList.size() > 0)) {
                    StringBuffer warningMsg = null;
                    it = warningList.iterator();
                    while (it.hasNext()) {
                        StatusInfo info = (StatusInfo) it.next();
                        // message type 1 is a warning
                        if (warningList.get(0).getMessageType() == 1) {
                            if (warningMsg == null) {
                                warningMsg = new StringBuffer();
                            }
                            warningMsg.append(info.toString()).append(" ; ");
                        }
                    }
                    // The warning result needs both form fields set; without them the record still
                    // counts as a success.
                    if ((warningMsg != null) && (sourceForm != null)
                            && (targetForm != null)) {
                        getOptions().getResults().addWarning(
                                targetForm.getName(),
                                new RecordResult(sourceForm.getName(),
                                        targetForm.getName(),
                                        RecordResult.Status.WARN, getOptions()
                                        .getResults().getRecordCount(
                                                targetForm.getName()),
                                        warningMsg.toString(), null
                                )
                        );
                        logger.warn(MessageFormat.format(
                                ImportErrors.IMPORT_WITH_WARNING
                                        .toDefMsg(), getOptions().getResults()
                                        .getRecordCount(
                                                targetForm.getName()),
                                warningMsg.toString()));
                    }
                    getOptions().getResults().incrementSuccessCount(
                            targetForm.getName());
                } else {
                    getOptions().getResults().incrementSuccessCount(targetForm.getName());
                }
            }
        } else {
            getOptions().getResults().incrementSuccessCount(targetForm.getName());
        }
    }

    /**
     * Uses server major and minor attributes to determine if server supports
     * startbulkentry calls
     *
     * @return
     */
    private boolean isServerBulkCapable() {
        // 7.6 servers need patch 4 or later, and not build 1 of patch 4

        if (this.getServerMajorVersion() > 7) {
            // Majors above 7 qualify at once; 7.0 to 7.5 and anything below 7 never do, and 7.6
            // depends on the patch string.
            return true;
        } else if (this.getServerMajorVersion() == 7
                && this.getServerMinorVersion() >= 6) {
            if (this.getServerMinorVersion() == 6) {
                String[] token = null;
                int patchValue = -1;
                int buildValue = -1;
                try {
                    // The patch string is split at "build": "4 build 2" gives patch 4 and build 2
                    // and passes, "4 build 1" fails, and "3" gives patch 3 and fails.
                    token = this.getServerPatchString().toLowerCase()
                            .split("build");
                    patchValue = Integer.parseInt(token[0].trim());
                } catch (Exception ie) {
                    // do nothing
                }
                // if patch version < 4 then bail
                if (patchValue < 4) {
                    // A missing or unparsable patch leaves patchValue at -1, so such a 7.6 server
                    // is treated as not capable.
                    return false;
                }

                if (patchValue == 4) {
                    // check build version
                    try {
                        token = token[1].trim().split(" ");
                        buildValue = Integer.parseInt(token[0].trim());
                    } catch (Exception ie) {
                        // do nothing
                    }
                    // A patch 4 string without a readable build number keeps buildValue at -1 and
                    // passes.
                    if (buildValue == 1) {
                        return false;
                    }
                }
            }
            // Minor versions above 6 skip the patch check entirely.
            return true;
        }

        return false;
    }

    /**
     * Decides if we can use bulk processing
     * @return
     */
    private boolean shouldUseBulk() {
        boolean bulk = false;
        // Bulk needs a 7.1 or later server and a transaction size above 1, plus one of these: no
        // duplicate-field list at all (an empty list is not null and does not count), the
        // force-bulk option, or a capable server with any multi-match setting except UPDATEALL.
        // Example: 7.6 patch 4 build 2, size 50, duplicate fields set and USEFIRST gives true;
        // with UPDATEALL and no force it gives false.
        if ((isBulkCompatible() && (this.options.getDataOptions().getTransactionSize() > 1))
                && ((null == options.getDataOptions().getDuplicateFields()) || options.getDataOptions().isForceBulk() || (isCompatibleServer() && !options.getDataOptions().getMultiMatch().equals(DataOptions.MultiMatch.UPDATEALL)))) {
            bulk = true;
        }
        return bulk;
    }
}
