/*
 * Turns the distributed-server process commands (transfer, return, delete, update, chained update)
 * into queued pending records that a distributed server later acts on. The constructor registers
 * one evaluator per process code with the inherited registry. When a command runs, its evaluator
 * parses the option list into a map and reads the current form and entry ID from the workflow
 * context. It then calls createDistributedPendingEntry, which writes the pending record and
 * signals the local message broker. Every evaluator returns an empty value, so callers see the
 * same result whether or not a record was queued.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.common.utils.CatalogReader;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.DSOAction.DsoType;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPending;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPendingService;
import com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPendingImpl;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.jms.DSOMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.ServerGroupSignalType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static instance is set as the last step of construction and cleared in destroy, so
 * getInstance returns null before the factory is built and after it is torn down.
 */
public class DSOProcessEvaluatorFactory extends
		AbstractProcEvaluatorFactory {

	/**
	 * Command-line style option flags used both as keys of the parsed argument map and as the text
	 * written into the pending record's other-details string.
	 */
	private static String ardsEntryIdArg = "-e";

	private static String ardsFromEntryIdArg = "-E";

	private static String ardsOverrideArg = "-o";

	private static String ardsSchemaArg = "-s";

	private static String ardsServerArg = "-x";

	private static String ardsPoolArg = "-p";

	private final DSOPendingService dsoPendingService;

	private final SystemFormService systemFormService;

	private final Configurator configurator;

	private static DSOProcessEvaluatorFactory instance;

    private final ServerGroupService servergroupService;

    private final MessagePublisher dsoMessagePublisher;

	public static DSOProcessEvaluatorFactory getInstance() {
		return instance;
	}

	public DSOProcessEvaluatorFactory(DSOPendingService dsoPendingService,
                                      SystemFormService sfService, QualAssignEvaluationService evalSvc,
                                      Configurator configurator, ServerGroupService servergroupService,
                                      MessagePublisher dsoMessagePublisher) {
		this.dsoPendingService = dsoPendingService;
		this.configurator = configurator;
		this.systemFormService = sfService;
		this.evalService = evalSvc;
        this.servergroupService = servergroupService;
        this.dsoMessagePublisher = dsoMessagePublisher;
		// Registering Process evaluators
		registerEvaluator(new DSOTransferEvaluator());
		registerEvaluator(new DSOReturnEvaluator());
		registerEvaluator(new DSODeleteEvaluator());
		registerEvaluator(new DSOUpdateEvaluator());
		registerEvaluator(new DSOUpdateChainedEvaluator());
		instance = this;
	}

	@Override
	public void destroy() {
		super.destroy();
		instance = null;
	}

	/**
	 * Reads the license configuration on each call, so a license change takes effect on the next
	 * process command without rebuilding the factory.
	 */
	protected boolean isDsoLicensed() throws ARException {
		LicenseConfiguration config = configurator
				.getConfiguration(LicenseConfiguration.class);
		return config.isDsoLicensed();
	}

	/**
	 * Returns null when either pending or system-form service is missing or there is no current
	 * workflow item; createDistributedPendingEntry then falls back to the distributed unique ID
	 * field.
	 */
	private String getCurrentEntryId(WorkflowExecutorContext context) {
		String entryId = null;
		if ((this.dsoPendingService != null)
				&& (this.systemFormService != null)) {
			WorkflowExecutorContextItem workflowContext = context
					.getCurrentWorkflowContextItem();
			if (workflowContext != null) {
				Entry txentry = workflowContext.getTxnEntry();
				entryId = txentry.getEntryId();
			}
		}
		return entryId;
	}

	private String getCurrentForm(WorkflowExecutorContext context) {
		String curForm = null;
		if ((this.dsoPendingService != null)
				&& (this.systemFormService != null)) {
			WorkflowExecutorContextItem workflowContext = context
					.getCurrentWorkflowContextItem();
			if (workflowContext != null) {
				curForm = workflowContext.getFormName();
			}
		}
		return curForm;
	}

	/**
	 * The pool is read from the map before getDistribOther runs, because that method removes the
	 * pool option for every type except Delete; the pool therefore still reaches setPool even when
	 * it is left out of the other-details string.
	 */
	private void createDistributedPendingEntry(
			WorkflowExecutorContext context, String entryId, String curForm,
			DsoType type, Map<String, String> args) throws ARException {
		String pendingFormName = this.systemFormService.getFormName(
				SystemFormType.DISTRIB_PENDING, true);
		String poolName = null;
		if (args.containsKey(ardsPoolArg)) {
			poolName = args.get(ardsPoolArg);
		}

		// Get DISTRIB_UNIQUE_ID
		Value DSOUniqueId = null ;
		WorkflowExecutorContextItem fltExecContextItem = context.getCurrentWorkflowContextItem();
		if(null != fltExecContextItem) {
			DSOUniqueId = fltExecContextItem.getTxnEntry().get(ReservedFieldId.DISTRIB_UNIQUE_ID.id());
		}
		
		if (entryId == null && DSOUniqueId != null) {
			entryId = DSOUniqueId.getStringValue();
		}

		DSOPending entry = new DSOPendingImpl();
		entry.setSourceID(entryId);
		entry.setPendingType(type);
		entry.setForm(curForm);
		entry.setOwner(InternalUsers.DS_USER.getName());
		entry.setSubmitter(InternalUsers.DS_USER.getName());
		entry.setLastChangedBy(InternalUsers.DS_USER.getName());
		entry.setEntryId(pendingFormName, null);
		entry.setTraceId(context.getCallContext().getTraceId());

		// An empty details string is not stored, so the record's other field is left unset rather
		// than set to "".
		String distribOther = getDistribOther(type, args);
		if (distribOther.length() != 0) {
			entry.setOther(distribOther);
		}

		if (poolName != null) {
			entry.setPool(poolName);
		}

		// Thread-local storage is filled from the call context only around the create call and is
		// cleared in finally, so it does not stay on the thread if create throws.
		ThreadLocalStorage.initialize(context.getCallContext());		
		try {
			dsoPendingService.create(entry);
		} finally {
			ThreadLocalStorage.cleanUp();
		}

        // Notify the DSO that the DSO pending entry is created
		DSOMessageData data = new DSOMessageData(ServerGroupSignalType.SIGUSR2.toInt());
		// The notification is sent only when a server group service was supplied, and any
		// Throwable from the publisher is logged and swallowed, so a broker failure never undoes
		// or fails the already-created pending record.
		if (servergroupService != null) {
            try {
                dsoMessagePublisher.sendMessage(data);
            } catch (Throwable e) {
                LOGGER.error(null,
                        "Error while sending DSO message to local message broker - " + e.getMessage(), e);
            }
        }
        data = null;
	}

	/**
	 * Emits options in a fixed order (-e, -x, -s, -p, -m, -o) whatever order they were given in,
	 * quoting each value and leaving a trailing space. Example: for Transfer with {-s: "Orders",
	 * -p: "P1", -o: null}, -p is dropped and the result is -s "Orders" -o. The map passed in is
	 * modified, and -E is never emitted.
	 */
	private String getDistribOther(DsoType type, Map<String, String> dsoArgs) {

		if ((type != DsoType.Delete) && (dsoArgs.containsKey(ardsPoolArg))) {
			dsoArgs.remove(ardsPoolArg);
		}

		StringBuilder builder = new StringBuilder();

		if (dsoArgs.containsKey(ardsEntryIdArg)) {
			builder.append(ardsEntryIdArg);
			builder.append(" \"");
			builder.append(dsoArgs.get(ardsEntryIdArg));
			builder.append("\" ");
		}

		if (dsoArgs.containsKey(ardsServerArg)) {
			builder.append(ardsServerArg);
			builder.append(" \"");
			builder.append(dsoArgs.get(ardsServerArg));
			builder.append("\" ");
		}

		if (dsoArgs.containsKey(ardsSchemaArg)) {
			builder.append(ardsSchemaArg);
			builder.append(" \"");
			builder.append(dsoArgs.get(ardsSchemaArg));
			builder.append("\" ");
		}

		if (dsoArgs.containsKey(ardsPoolArg)) {
			builder.append(ardsPoolArg);
			builder.append(" \"");
			builder.append(dsoArgs.get(ardsPoolArg));
			builder.append("\" ");
		}
		
		if (dsoArgs.containsKey("-m")) {
			builder.append("-m");
			builder.append(" \"");
			builder.append(dsoArgs.get("-m"));
			builder.append("\" ");
		}

		if (dsoArgs.containsKey(ardsOverrideArg)) {
			builder.append(ardsOverrideArg);
		}

		return builder.toString();

	}

	// Arguments come as option/value pairs; only the override option stands alone
	private Map<String, String> getArgs(DsoType transfer, List<String> args) {
		Map<String, String> dsoArgs = new HashMap<String, String>();
		for (int i = 0; i < args.size(); i++) {
			if (args.get(i).equals(ardsOverrideArg)) {
				dsoArgs.put(args.get(i), null);
			} else {
				String s = args.get(i);
				dsoArgs.put(s, args.get(++i));
			}
		}

		return dsoArgs;
	}

	/**
	 * Returns true, meaning the command should be skipped, only when -o is absent; the catalog
	 * message is logged and a built-in English note is used if the catalog has none. When -o is
	 * the sole option it is removed so the details string stays empty; with other options it is
	 * kept and written as a trailing -o.
	 */
	private boolean checkDsoOverride(LogContext logContext,
			Map<String, String> dsoArgs) {

		if (dsoArgs.containsKey(ardsOverrideArg)) {
			if (dsoArgs.size() == 1) {
				dsoArgs.remove(ardsOverrideArg);
			}
			return false;
		} else {

			String note = CatalogReader.getInstance().getMessage(
					"arcatalog_misc", 1545);
			note = (note == null) ? "Note: Distributed Server cannot transfer or return unless overridden"
					: note;

			LOGGER.error(logContext, note);
			return true;
		}
	}

	private class DSOReturnEvaluator implements ProcessEvaluator {

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.DistribReturn;
		}

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Value value = null;

			// A null context or missing license skips queuing entirely but still returns an empty
			// value, so the workflow continues silently.
			if ((context != null) && isDsoLicensed()) {

				Map<String, String> dsoArgs = getArgs(DsoType.Return, args);
				String curForm = getCurrentForm(context);
				String entryId = getCurrentEntryId(context);

				// The override check applies only when the request comes from the distributed
				// server client itself, so a distributed server does not forward an entry onward
				// unless -o was given; other clients always queue.
				if (PredefinedClientType.DSO.equals(context.getClientType())) {
					boolean noOverride = checkDsoOverride(context.getCallContext(),
							dsoArgs);
					if (noOverride) {
						value = new ValueImpl();
						return value;
					}
				}

				createDistributedPendingEntry(context, entryId, curForm,
						DsoType.Return, dsoArgs);
			}

			value = new ValueImpl();

			return value;
		}

	}

	private class DSOTransferEvaluator implements ProcessEvaluator {

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.DistribTransfer;
		}

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Value value = null;

			// Same flow as the return evaluator, differing only in the process code and the
			// pending type recorded.
			if ((context != null) && isDsoLicensed()) {

				Map<String, String> dsoArgs = getArgs(DsoType.Transfer, args);
				String curForm = getCurrentForm(context);
				String entryId = getCurrentEntryId(context);

				if (PredefinedClientType.DSO.equals(context.getClientType())) {
					boolean noOverride = checkDsoOverride(context.getCallContext(),
							dsoArgs);
					if (noOverride) {
						value = new ValueImpl();
						return value;
					}
				}

				createDistributedPendingEntry(context, entryId, curForm,
						DsoType.Transfer, dsoArgs);
			}

			value = new ValueImpl();

			return value;
		}

	}

	private class DSODeleteEvaluator implements ProcessEvaluator {

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.DistribDelete;
		}

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Value value = null;

			if ((context != null) && isDsoLicensed()) {

				Map<String, String> dsoArgs = getArgs(DsoType.Delete, args);
				String curForm = getCurrentForm(context);
				String entryId = getCurrentEntryId(context);

				// The delete-specific rewrite must run before the record is built so the details
				// string carries the substituted entry ID.
				reformatDistribDeleteDetails(dsoArgs);

				createDistributedPendingEntry(context, entryId, curForm,
						DsoType.Delete, dsoArgs);
			}

			value = new ValueImpl();

			return value;
		}

		/**
		 * When both -e and -E are present, -e is replaced by the value of -E and -E is dropped.
		 * Example: {-e:"A", -E:"B"} becomes {-e:"B"}. With only one of them the map is left
		 * unchanged.
		 */
		private void reformatDistribDeleteDetails(Map<String, String> dsoArgs) {

			if (dsoArgs.containsKey(ardsEntryIdArg)
					&& dsoArgs.containsKey(ardsFromEntryIdArg)) {
				String fromEntryId = dsoArgs.get(ardsFromEntryIdArg);
				dsoArgs.remove(ardsEntryIdArg);
				dsoArgs.remove(ardsFromEntryIdArg);
				dsoArgs.put(ardsEntryIdArg, fromEntryId);
			}

		}

	}

	private class DSOUpdateEvaluator implements ProcessEvaluator {

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.DistribUpdate;
		}

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Value value = null;

			// Update does no override check and no argument rewriting; the parsed options go
			// straight into the pending record, with -p removed from the details string but kept
			// as the record's pool.
			if ((context != null) && isDsoLicensed()) {

				Map<String, String> dsoArgs = getArgs(DsoType.Update, args);
				String curForm = getCurrentForm(context);
				String entryId = getCurrentEntryId(context);

				createDistributedPendingEntry(context, entryId, curForm,
						DsoType.Update, dsoArgs);
			}

			value = new ValueImpl();

			return value;
		}

	}

	private class DSOUpdateChainedEvaluator implements ProcessEvaluator {

		@Override
		public ProcessCode getProcessCode() {
			return ProcessCode.DistribUpdateChained;
		}

		@Override
		public Value execute(WorkflowExecutorContext context, List<String> args)
				throws ARException {
			Value value = null;

			// Chained update follows the update path and differs only in the pending type, which
			// is what lets the distributed server tell the two kinds apart.
			if ((context != null) && isDsoLicensed()) {

				Map<String, String> dsoArgs = getArgs(DsoType.UpdateChained,
						args);
				String curForm = getCurrentForm(context);
				String entryId = getCurrentEntryId(context);

				createDistributedPendingEntry(context, entryId, curForm,
						DsoType.UpdateChained, dsoArgs);
			}

			value = new ValueImpl();

			return value;
		}

	}

}
