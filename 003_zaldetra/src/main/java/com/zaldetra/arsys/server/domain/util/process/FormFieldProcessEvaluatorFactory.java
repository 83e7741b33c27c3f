/*
 * Registers fifteen workflow process evaluators, each returning its own ProcessCode. They map
 * field names, labels and ids in command text, resolve form names, aliases and locale VUI ids,
 * copy field values, set the bulk entry mode, add, save or clear attachments on the current
 * transaction entry, release pending entries and delete entries. Every evaluator is an inner
 * instance that reads the repositories, services, authorization helper, keyword evaluator and
 * configurator stored by the constructor when it executes. Each execute reads positional string
 * arguments and returns a Value. The two delete evaluators either call the entry service directly
 * or hand a closure to the AspectJ transaction manager so the delete runs in a new transaction.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.common.utils.LocaleUtil;
import com.zaldetra.arsys.common.utils.file.FileUtil;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.DeleteEntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCurrentTransactionImpl;
import com.zaldetra.arsys.server.accesscontrol.FormAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.util.IdToNameOrLabelMapper;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Builds the process objects for the field related process operations   
 */

public class FormFieldProcessEvaluatorFactory extends AbstractProcEvaluatorFactory
{
	/**
	 * Instance of the form repository
	 */
	private final FormRepository formRepository;

	/**
	 * Instance of the form service
	 */
	private final FormService formService;
	
	/**
	 * Instance of the entry repository
	 */
	private final EntryRepository entryRepository;
	
	/**
	 * Instance of the entry service
	 */
	private final EntryService entryService;
	
	/**
	 * Instance of the form authorization helper
	 */
	private final FormAuthorizationProcessorHelper authorizationHelper;
	
	/**
	 * Instance of the keyword evaluator
	 */
	private final KeywordEvaluator keyWordEvaluator;
	
	/**
	 * Instance of the configurator
	 */
	private final Configurator configurator;
	
	/**
	 * Byte limit on the attachment file length, used by checkAttachmentSize only when the resolved
	 * limit is zero and the client is not the server group management action plugin; with such a
	 * client a 50,000,000-byte file passes and a 50,000,001-byte file is rejected.
	 */
	private static final int MAX_ATTACH = 50000000;

	/**
	 * Marker compared by both delete evaluators; a match switches the delete option from 0 to 2.
	 * DeleteEntry compares its whole third argument with it, while QueryDelete looks for it at the
	 * end of the qualification text and strips it off.
	 */
	private static final String NOFILTER = "-NOFILTER";


	/**
	 * Every evaluator registered below reads these outer fields when it executes, so all of them
	 * are assigned before registration begins.
	 */
	public FormFieldProcessEvaluatorFactory(FormRepository formRep, EntryRepository entryRep, FormService formSvc,
	                                        EntryService entrySvc, QualAssignEvaluationService evalSvc,
	                                        FormAuthorizationProcessorHelper authorizationHelper,
	                                        Configurator configurator, KeywordEvaluator keyWordEvalutor)
	{
		this.formRepository = formRep;
		this.entryRepository = entryRep;
		this.formService = formSvc;
		this.entryService = entrySvc;
		// The evaluation service is used by the CopyField, ReleasePending and QueryDelete
		// evaluators.
		this.evalService = evalSvc;
		this.keyWordEvaluator = keyWordEvalutor;
		this.authorizationHelper = authorizationHelper;
		this.configurator = configurator;

        // Each of the fifteen evaluators returns a different process code from getProcessCode.
        this.registerEvaluator(new CopyFieldValueProcessEvaluator());
        this.registerEvaluator(new DeleteEntryProcessEvaluator());
        this.registerEvaluator(new GetFormAliasProcessEvaluator());
        this.registerEvaluator(new GetFormNameProcessEvaluator());
        this.registerEvaluator(new GetLocaleVuiIdProcessEvaluator());
        this.registerEvaluator(new MapNamesToIdsProcessEvaluator());
        this.registerEvaluator(new MapLabelsToIdsProcessEvaluator());
        this.registerEvaluator(new MapIdsToNamesProcessEvaluator());
        this.registerEvaluator(new MapIdsToLabelsProcessEvaluator());
        this.registerEvaluator(new QueryDeleteEntryProcessEvaluator());
        this.registerEvaluator(new SetBulkEntryModeProcessEvaluator());
        this.registerEvaluator(new ReleasePendingProcessEvaluator());
        this.registerEvaluator(new AddAttachProcessEvaluator());
        this.registerEvaluator(new DeleteAttachProcessEvaluator());
        this.registerEvaluator(new SaveAttachProcessEvaluator());
	}

	/*
	 * Returns the VUI object for a give vui label
	 * @param Form
	 * @param String - VUI label
	 * @return Vui
	 */
	private Vui getVuiForLabel(Form form, String vui) throws ARException
	{
		// Scans the form's VUIs in the map's key iteration order and returns the first whose label
		// equals the requested one. If no VUI matches, the loop runs out of keys and throws
		// ARException 2/388 with the text "formName : label".
		Map<Integer, Vui> map = form.getUnmodifiableVuis();

		Integer key;
		Vui v;
		String label;
		// A null or empty label is replaced by the form's default VUI label before the scan.
		if(vui == null || vui.length() == 0)
			vui = form.getDefaultVui();
		Iterator iterator = map.keySet().iterator();
		do
		{
			if(!iterator.hasNext())
				throw new ARException(2, 388, (new StringBuilder()).append(form.getName()).append(" : ").append(vui).toString());
			key = (Integer)iterator.next();
			v = map.get(key);
			label = v.getLabel();
		} while(label == null || vui == null || !label.equals(vui));
		return v;
	}

	/**
	 * Get the VUI for locale name
	 * @param form
	 * @param localeName - Locale name
	 * @param vuiType - VUI Type
	 * @return Vui
	 * @throws ARException
	 */
	private Vui getVuiForLocale(Form form, String localeName, int vuiType) throws ARException
	{
		// Matches by locale and VUI type only, with no label; the last flag is true here, whereas
		// the alias lookup passes false.
		return form.getMatchVui(null, LocaleUtil.parseLocale(localeName), VuiType.getEnum(vuiType), true);
	}

	/**
	 * Handles NameToId. Arguments are the form name and an optional command string; a missing or
	 * null command becomes empty text, which is still passed on.
	 */
	private class MapNamesToIdsProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			String formName = args.get(0);
			String command = "";
			if(args.size()>1 && args.get(1)!=null)
			{
				command = args.get(1);
			}

			// The form is loaded by name, and the mapper rewrites the whole command text,
			// replacing keyword and field names with ids.
			Form currentForm = formRepository.get(formName);
			String str = IdToNameOrLabelMapper.mapKeywordAndFieldNamesToIds(currentForm, command);
			return new ValueImpl(str);

		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.NameToId;
		}

	}

	/**
	 * Handles NameToId_L. Arguments are the form name, a required VUI label at index 1 and an
	 * optional command; the label chooses the VUI whose field labels are matched.
	 */
	private class MapLabelsToIdsProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			String formName = args.get(0);
			String vuiLabel = args.get(1);
			String command = "";
			if(args.size()>2 && args.get(2)!=null)
			{
				command = args.get(2);
			}
			Form currentForm = formRepository.get(formName);
			String str = IdToNameOrLabelMapper.mapKeywordAndFieldLabelsToIds(currentForm, vuiLabel, command);
			return new ValueImpl(str);

		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.NameToId_L;
		}

	}

	private class MapIdsToNamesProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Handles IdToName, the reverse of the NameToId mapping. A missing or null command
			// becomes empty text.
			String formName = args.get(0);
			String command  = "";
			if(args.size()>1 && args.get(1)!=null)
			{
				command = args.get(1);
			}
			Form currentForm = formRepository.get(formName);

			String str = IdToNameOrLabelMapper.mapKeywordAndFieldIdsToNames(currentForm, command);
			return new ValueImpl(str);
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.IdToName;
		}
	}

	private class MapIdsToLabelsProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Handles IdToName_L. Arguments are the form name, the VUI label and an optional
			// command.
			String formName = args.get(0);
			String vuiLabel = args.get(1);
			String command  = "";
			if(args.size()>2 && args.get(2)!=null)
			{
				command = args.get(2);
			}
			Form currentForm = formRepository.get(formName);
			// The call context comes only from the workflow context; without one, null is passed,
			// and there is no thread-local fallback like the one used by the alias and form name
			// evaluators.
			CallContext callContext = null;
			if (wkflowContext != null){
				callContext = wkflowContext.getCallContext();
			}
			String str = IdToNameOrLabelMapper.mapKeywordAndFieldIdsToLabels(callContext, currentForm, vuiLabel, command);
			return new ValueImpl(str);
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.IdToName_L;
		}
	}

	private class GetLocaleVuiIdProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Arguments are the form name, the VUI type as decimal text and the locale name.
			// Non-numeric type text throws NumberFormatException from parseInt.
			String formName = args.get(0);
			String vuiType = args.get(1);
			int type = Integer.parseInt(vuiType);
			String localeName = args.get(2);
			Form form = formRepository.get(formName);
			// The result is the id of the VUI matched for that locale and type, so args [form,
			// "1", locale] return the id of the VUI chosen for type 1.
			Vui vui = getVuiForLocale(form, localeName, type);
			return new ValueImpl(vui.getId());
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.GetLocaleVuiid;
		}

	}

	private class GetFormAliasProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			Vui vui;
			String formName = args.get(0);
			Form form = formRepository.get(formName);
			// Without a second argument, the form's default VUI label is used.
			String vuiLabel = null;
			if(args.size()>1)
			{
				vuiLabel = args.get(1);
			} else
			{
				vuiLabel = form.getDefaultVui();
			}

			// The call context is taken from the workflow context if there is one, and otherwise
			// from the thread's stored context.
			CallContext callContext = null;
			if (wkflowContext != null){
				callContext = wkflowContext.getCallContext();
			} else {
				callContext = ThreadLocalStorage.getCallContext();
			}

			// With localization info, the VUI is matched by label, locale and the caller's VUI
			// type. Otherwise only an exact label match is accepted, and getVuiForLabel throws
			// when nothing matches.
			if (callContext != null && callContext.getLocalizationInfo() != null){
				vui = form.getMatchVui(vuiLabel, callContext.getLocalizationInfo().getLocale(), callContext.getVuiType(), false);
			}
			else{

			    vui = getVuiForLabel(form, vuiLabel);
			}
			// The result is the VUI's active alias for the form name; it stays null when the
			// matcher found no VUI.
			Value value = null;
			if(vui != null)
				value = new ValueImpl(vui.getActiveAlias(formName));
			return value;
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.GetFormAlias;
		}

	}

	private class GetFormNameProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// A null alias argument fails with ARException 2/4555, carrying this process's name.
			String formAlias = args.get(0);
			if(formAlias == null)
				throw new ARException(2, 4555, getProcessCode().getName());

			String vuiLabel = null;
			if(args.size()>1)
			{
				vuiLabel = args.get(1);
			}
			CallContext callContext = null;
			if (wkflowContext != null){
				callContext = wkflowContext.getCallContext();
			} else {
				callContext = ThreadLocalStorage.getCallContext();
			}
			// Aliases are fetched for the optional VUI label; that label is null when only one
			// argument is given.
			List<FormAlias> aliases = formService.getFormAliases(callContext, 0, 1024, null,null, vuiLabel);

			String formName = "";
			if(aliases != null)
			{
				FormAlias alias;
				
				// The first alias whose text equals the argument supplies the form name. An empty
				// string is returned when none matches or the list is null.
				for (Iterator iterator = aliases.iterator(); iterator.hasNext();)
				{
					alias = (FormAlias)iterator.next();
					if(alias.getAlias().equals(formAlias))
					{
						formName = alias.getFormName();
						break;
					}
				}

			}
			return new ValueImpl(formName);

		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.GetFormName;
		}

	}

	/**
	 * Deletes one entry by form name and entry id. Without a workflow context, it checks form
	 * access, builds a filter context and deletes as the workflow user. Inside workflow, it may
	 * open a fresh thread and filter context, and from an inline filter outside a pending or
	 * client-managed transaction it runs the delete in a new transaction.
	 */
	class DeleteEntryProcessEvaluator implements ProcessEvaluator
	{
		/**
		 * Static join point of the transactional deleteEntry method
		 */
		private static JoinPoint.StaticPart deleteEntryStaticPart;

		/**
		 * The static join point must be built before any deleteEntry call, because Factory.makeJP
		 * reads it each time.
		 */
		static
		{
			initStaticParts();
		}

		/**
		 * Only the outer factory creates an instance, and it registers that instance in its
		 * constructor.
		 */
		private DeleteEntryProcessEvaluator()
		{
		}

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Arguments are the form name, the entry id and an optional "-NOFILTER". Whenever the
			// method returns, the result is the integer 0, including when the id is null or empty
			// and nothing is deleted.
			int deleteOption = 0;
			String form = args.get(0);
			String entryId = args.get(1);
			Value result = new ValueImpl(0);
			if(entryId == null || entryId.isEmpty()) {
				return result;
			}


			if (args.size() > 2){
// The "-NOFILTER" indicates Delete with -NOFILTER option, that is filters shouldn't be executed.
				String noFilterString = args.get(2);
				// The third argument must equal the marker exactly; any other text leaves option
				// 0.
				if (noFilterString.equals(NOFILTER) ) {
						deleteOption   = 2;
				}
			}
			formRepository.get(form);

			// A null workflow context means the call did not come from running workflow. The user
			// is promoted for the delete and reset in finally even when the delete throws.
			if (wkflowContext == null)
			{
				try
				{
					// Force the proper permission check
					authorizationHelper.getFormPreprocess(ThreadLocalStorage.getCallContext(), form);

					// The context has to exist before promoteToWorkflowUser, which acts on it, and
					// the reset in finally uses that same context.
					wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext();

					promoteToWorkflowUser(wkflowContext);
					entryService.deleteEntry(wkflowContext, new EntryLocatorImpl(form, entryId), deleteOption);
				} finally
				{
					resetToOriginalUser(wkflowContext);
				}
			}
			else
			{

				boolean isInlineFilter = FilterExecutorImpl.isInlineFilter(wkflowContext.getCurrentWorkflowName());
				boolean newThreadContext = false;
				// For an inline filter or a RunProcess action, establish a new thread and filter context
				// that keeps track of its own filtered entries. The visited entries and the phase three
				// state of the previous context are carried over.
				Action currentAction = wkflowContext.getCurrentWorkflowAction();
				// ThreadLocalStorage.initialize runs before the new context is created. The
				// cleanUp in finally is tied to newThreadContext, so a thread that was not
				// initialized here is not cleaned up.
				if((isInlineFilter || currentAction instanceof RunProcessAction)){
					ThreadLocalStorage.initialize(wkflowContext.getCallContext());
					newThreadContext = true;
					WorkflowExecutorContext newWkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(wkflowContext.getCallContext());
					newWkflowContext.setExecutingPhaseThreeActions(wkflowContext.isExecutingPhaseThreeActions());
					newWkflowContext.addToVisitedEntries(wkflowContext.getVisitedEntries());
					wkflowContext = newWkflowContext;
				}

				try
				{
					// The new-transaction path is taken only for an inline filter when no entry is
					// pending commit and the call is neither client managed nor a bulk entry
					// transaction. A RunProcess action outside an inline filter always takes the
					// direct service call.
					if (isInlineFilter && !ThreadLocalStorage.isEntryPendingCommit()
							&& !wkflowContext.getCallContext().isClientManagedOrBulkEntryTransaction())
					{
						// Start the transaction and close it as we are not in the transactional mode
						deleteEntry(wkflowContext, form, entryId, deleteOption);
					}
					else
					{
						// The locator marks the call source as PROCESS, unlike the plain
						// EntryLocatorImpl used when there is no workflow context.
						entryService.deleteEntry(wkflowContext, new DeleteEntryLocatorImpl(form, entryId, DeleteEntryLocatorImpl.CallSource.PROCESS), deleteOption);
					}
					
				} finally
				{
					if (newThreadContext){
						ThreadLocalStorage.cleanUp();
					}
				}

			}
			return result;
		}

		/**
		 * Runs the deletion through the transaction manager in a new transaction
		 */
		@EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation = Propagation.REQUIRES_NEW)
		private void deleteEntry(WorkflowExecutorContext wkflowContext, String form,
				String entryId, int deleteOption) throws ARException
		{
			try
			{
				// The join point carries the four arguments, with the int option boxed, so the
				// transaction manager sees the same values as the method signature.
				JoinPoint joinPoint = Factory.makeJP(deleteEntryStaticPart, this, this,
						new Object[] { wkflowContext, form, entryId, Conversions.intObject(deleteOption) });
				// manageEntryApiTransaction runs the closure, whose run casts the state slots back
				// in this exact order before calling deleteEntry_aroundBody0. Reordering or adding
				// slots here without changing the closure breaks those casts.
				ARTransactionalManager manager = ARTransactionalManager.aspectOf();
				Object[] closureState = new Object[] { this, wkflowContext, form, entryId,
						Conversions.intObject(deleteOption), joinPoint };
				manager.manageEntryApiTransaction(new FormFieldProcessEvaluatorFactory$DeleteEntryProcessEvaluator$AjcClosure1(closureState)
						.linkClosureAndJoinPoint(69648));
			}
			catch (Throwable thrown)
			{
				// Anything the manager or the delete throws, checked or not, leaves this method
				// unchanged through rethrow, even though the method declares only ARException.
				throw rethrow(thrown);
			}
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.DeleteEntry;
		}

		/**
		 * Body of the transactional deleteEntry method, invoked by its around closure
		 */
		static final void deleteEntry_aroundBody0(DeleteEntryProcessEvaluator evaluator, WorkflowExecutorContext wkflowContext,
				String form, String entryId, int deleteOption, JoinPoint joinPoint) throws ARException
		{
			// This method is static, so it reaches the entry service through the evaluator's
			// outerFactory. The delete call is the same one used on the non-transactional path.
			evaluator.outerFactory().entryService.deleteEntry(wkflowContext, new DeleteEntryLocatorImpl(form, entryId, DeleteEntryLocatorImpl.CallSource.PROCESS), deleteOption);
		}

		private static void initStaticParts()
		{
			// Describes deleteEntry as a private (modifier value 2, as in
			// java.lang.reflect.Modifier) void method with its four parameter types and names,
			// declaring ARException, for a method-execution join point. The description must stay
			// in step with the real signature.
			Factory factory = new Factory("FormFieldProcessEvaluatorFactory.java", DeleteEntryProcessEvaluator.class);
			deleteEntryStaticPart = factory.makeSJP("method-execution",
					factory.makeMethodSig("2", "deleteEntry",
					"com.zaldetra.arsys.server.domain.util.process.FormFieldProcessEvaluatorFactory$DeleteEntryProcessEvaluator",
					"com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:java.lang.String:java.lang.String:int",
					"context:form:entryId:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 558);
		}

		/**
		 * Rethrows the given throwable unchanged
		 */
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{
			// The cast to T is erased at runtime, so the original throwable is thrown unchanged.
			// The RuntimeException return type only lets callers write "throw rethrow(...)".
			throw (T) thrown;
		}

		private FormFieldProcessEvaluatorFactory outerFactory()
		{
			// Gives the static around-body method access to the enclosing factory's fields.
			return FormFieldProcessEvaluatorFactory.this;
		}

	}

	private class CopyFieldValueProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Returns 1 for any failure or no-op, and 0 only after a value has been written.
			WorkflowExecutorContextItem workflowContext = null;
			Value resultVal = new ValueImpl(1);
			if (wkflowContext != null){
				workflowContext = wkflowContext.getCurrentWorkflowContextItem();
			}
			// Without a current context item, nothing is copied and 1 is returned.
			if (workflowContext != null) {
				Entry txnEntry = workflowContext.getTxnEntry();
				Entry dbEntry = workflowContext.getDbEntry();
				String formName = workflowContext.getFormName();
				// Arguments are the target and source field ids as decimal text; for example "0"
				// as the target, or any non-numeric id, gives 1 without touching the entry.
				String target = args.get(0);
				String source = args.get(1);

				try
				{
					int tId = Integer.parseInt(target);
					int sId = Integer.parseInt(source);
					// Ids of zero or less, or ids the form does not contain, skip the copy and
					// leave the result at 1.
					if(tId > 0 && sId > 0)
					{
						Form form = formRepository.get(formName);
						Field targetField = form.getField(tId);
						Assignment srcFieldAssignment = null;
						Field srcField = form.getField(sId);
						if (srcField != null && targetField != null) {
							// need to take care of currency field
							if(srcField instanceof CurrencyField){
								srcFieldAssignment = new CurrencyAssignOperand(new CurrencyPartInfoImpl(srcField.getId(), CurrencyPartType.AR_CURRENCY_PART_FIELD, "    "));

							} else{
							    srcFieldAssignment = new AssignFieldOperand(sId);
							}

							FieldAssignmentPair assignPair = new FieldAssignmentPair(tId,srcFieldAssignment);
							List<FieldAssignmentPair> assignPairList = new ArrayList<FieldAssignmentPair>();
							assignPairList.add(assignPair);
							// A single-pair set-fields action is built so that AssignEvaluator
							// evaluates the source as a set-fields action from the current
							// transaction would, with the same form as both source and target.
							SetFieldsFromCurrentTransaction setFieldAction = new SetFieldsFromCurrentTransactionImpl(assignPairList);
							AssignEvaluator assEval = new AssignEvaluator(wkflowContext, form, form, txnEntry, dbEntry, keyWordEvaluator, setFieldAction);
							assEval.setTargetFieldAndAssignment(targetField, srcFieldAssignment);
	                        assEval.setPushFields(false);                                           // setField does not do that
	                        assEval.setSubmitOp(false);
	                        assEval.setEvaluationService(evalService);
	                        // The evaluated value is put into the transaction entry only; the
	                        // database entry is not changed.
	                        Value value = assEval.evaluate();

	                        txnEntry.put(tId, value);
	                        resultVal = new ValueImpl(0);
						}
					}
				}
				catch(NumberFormatException excp)
				{
					resultVal = new ValueImpl(1);
				}
				catch(ARException excp)
				{
					// An ARException from the form lookup or the evaluation is swallowed and
					// reported as 1, like a bad number.
					resultVal = new ValueImpl(1);
				}
			}
			return resultVal;
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.CopyField;
		}
	}
	
	private class SetBulkEntryModeProcessEvaluator implements ProcessEvaluator
	{
	  @Override
	  public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
	  {
	    // The argument is parsed and masked to bit 0, so "3" gives mode 1 and "2" gives mode 0
	    // before the enum lookup. Non-numeric text throws NumberFormatException.
	    String bulkModeStr = args.get(0);
	    int mode = Integer.parseInt(bulkModeStr);
			mode &= 1; // Only bit 0 is kept
	    BulkEntryMode bulkMode = BulkEntryMode.getEnum(mode);
	    // The mode is set through the entry repository for this workflow context, and an empty
	    // value is returned.
	    entryRepository.setBulkEntryMode(wkflowContext, bulkMode);
	    return new ValueImpl();
	  }

	  @Override
	  public ProcessCode getProcessCode()
	  {
	    return ProcessCode.SetBulkEntryMode;
	  }
	  
	}
	
	private class AddAttachProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.AddAttach;
		}

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Arguments are the attachment field id and the path of the file to read. A
			// non-numeric id is not caught here and surfaces as NumberFormatException.
			String fieldStr = args.get(0);
			String fileName = args.get(1);
			
			try
			{
				int fieldId = Integer.parseInt(fieldStr);
				WorkflowExecutorContextItem workflowContext = null;
				if (wkflowContext != null) {
					workflowContext = wkflowContext.getCurrentWorkflowContextItem();
				}
				if(workflowContext != null) {
					Entry entry = workflowContext.getTxnEntry();
					String formName = workflowContext.getFormName();
					Form form = formRepository.get(formName);
					Field field = form.getField(fieldId);
					// Nothing is attached, and 0 is still returned, when there is no context item,
					// no transaction entry, or the field is not an attachment field.
					if (entry != null && field instanceof AttachmentField)
					{
						// An empty path fails with ARException 2/295, but only once the field is
						// known to be an attachment field.
						if (fileName == null || fileName.length() <= 0) {
							throw new ARException(2, 295);
						}
						
						// The size is checked before the file is read, so an oversized file is
						// rejected without loading it.
						checkAttachmentSize(fileName, form, (AttachmentField)field);
						
						// The file is read whole and compressed. Both the compressed and original
						// sizes are stored with the content, and the new value replaces any
						// earlier value for the field in the transaction entry.
						byte[] bytes = FileUtil.readBytesFromFile(fileName);
						byte[] compressedBytes = CompressionUtils.compressBytes(bytes);
						AttachmentValue value = new AttachmentValueImpl(fileName, compressedBytes);
						value.setCompressedSize(compressedBytes.length);
						value.setOriginalSize(bytes.length);
						Value newValue = new ValueImpl(value);
						entry.put(fieldId, newValue);
					}
				}
			}
			catch (IOException e)
			{
				// An I/O failure while reading the file is wrapped as ARException 2/295 with the
				// cause.
				throw new ARException(2, 295, e);
			}

			return new ValueImpl(0);
		}
		
		private void checkAttachmentSize(String fileName, Form form, AttachmentField field) throws ARException {
			// D2P clients skip the check entirely.
			CallContext callContext = ThreadLocalStorage.getCallContext();
			if (callContext != null && callContext.getClientType() != null && callContext.getClientType().equals(PredefinedClientType.D2P)) {
				return;
			}
			File file = new File(fileName);
			CommonConfiguration configuration = configurator.getConfiguration(CommonConfiguration.class);
			// The limit is taken from the field's own max size when that is non-zero, otherwise
			// from the form, and otherwise from the server configuration. For example, a field
			// limit of 0, no form limit and a configured limit of 10,000,000 give 10,000,000.
			int maxSize = field.getMaxSize();
			Integer maxAttachSize = null;
			
			if (maxSize == 0) {
				maxAttachSize = form.getFormMaxAttachSize();
				if (maxAttachSize == null) {
					maxAttachSize = configuration.getMaxAttachSize();
				}
			} else {
				maxAttachSize = maxSize;
			}
			// Any non-zero operating mode disables the check.
			boolean isUpgrading = configuration.getOperatingMode() != 0;
			// With a positive limit, the file length must not exceed it. With a zero limit, the
			// server group management action plugin is held to the configured max log file size
			// and every other client to MAX_ATTACH. A negative limit rejects nothing.
			if (!isUpgrading && ((maxAttachSize > 0 && file.length() > maxAttachSize)
							    || (maxAttachSize == 0
						     && ((callContext.getClientType() == PredefinedClientType.ServerGroupManagementActionPlugin
					      				&& file.length() > configuration.getMaxGetLogFileSize())
							         || (callContext.getClientType() != PredefinedClientType.ServerGroupManagementActionPlugin
							        	 	&& file.length() > MAX_ATTACH))))) {
			        	throw new ARException(2, 8703, fileName);
			}
		}
	}
	
	private class SaveAttachProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Arguments are the attachment field id and the path of the file to write.
			String fieldStr = args.get(0);
			String fileName = args.get(1);

			try
			{
				
				WorkflowExecutorContextItem workflowContext = null;
				if (wkflowContext != null) {
					workflowContext = wkflowContext.getCurrentWorkflowContextItem();
				}
				if(workflowContext != null) {
					Entry entry = workflowContext.getTxnEntry();
					String formName = workflowContext.getFormName();
					Form form = formRepository.get(formName);
					// Unlike AddAttach, the id is parsed only after a context item is found, so a
					// bad id with no context item returns 0 without error.
					int fieldId = Integer.parseInt(fieldStr);
					Field field = form.getField(fieldId);
					if (entry != null && field instanceof AttachmentField)
					{
						// The value is read from the transaction entry. If the field is absent
						// there, it is fetched from the repository by the entry's locator; a value
						// of another data type leaves val null, so nothing is written.
						Value value = entry.get(fieldId);
						AttachmentValue val = null;
						if (value == null) {
							val = entryRepository.getAttachment(wkflowContext.getCallContext(), entry.getLocator(),
									fieldId);
						} else if (value.getDataType() == DataType.ATTACHMENT) {
							val = (AttachmentValue) value.getValue();
						}
						
						// An attachment value without content: fetch the content from the repository.
						if (val != null && val.getContent() == null) {
							val = entryRepository.getAttachment(wkflowContext.getCallContext(), entry.getLocator(),
									fieldId);
						}
						
						// Stored attachment content is compressed, so it is decompressed before
						// being written to the file. Nothing is written when no content can be
						// found.
						if (val != null && val.getContent() != null){
							byte[] contents = val.getContent();
							//decompress the bytes
							contents = CompressionUtils.decompressBytes(contents);
							FileUtil.writeBytesIntoFile(contents, fileName, true);
						}
					}
				}
			}
			catch (IOException e)
			{
				throw new ARException(2, 295, e);
			}

			return new ValueImpl(0);
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.SaveAttach;
		}

	}
	
	private class DeleteAttachProcessEvaluator implements ProcessEvaluator
	{

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			String fieldStr = args.get(0);
			// The only argument is the attachment field id; a non-numeric id throws
			// NumberFormatException before any context check.
			int fieldId = Integer.parseInt(fieldStr);

			WorkflowExecutorContextItem workflowContext = null;
			if (wkflowContext != null) {
				workflowContext = wkflowContext.getCurrentWorkflowContextItem();
			}
			if(workflowContext != null) {
				Entry entry = workflowContext.getTxnEntry();
				String formName = workflowContext.getFormName();
				Form form = formRepository.get(formName);
				Field field = form.getField(fieldId);
				// Only the transaction entry is changed; the database entry keeps its attachment
				// value.
				if (entry != null && field instanceof AttachmentField)
				{
					// An empty value clears the attachment
					Value newValue = new ValueImpl();
					entry.put(fieldId, newValue);
				}
			}
			return new ValueImpl(0);
		}

		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.DeleteAttach;
		}
	}

	private class ReleasePendingProcessEvaluator implements ProcessEvaluator
	{
		@Override
		public ProcessCode getProcessCode()
		{
			return ProcessCode.ReleasePending;
		}

		@Override
		public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException
		{
			// Release all of the entries
			// Rebuild the DbEntries by retrieving the value for the entry again.
			FilterExecutor filterExecutor = WorkflowExecutorFactory.getInstance().getFilterExecutor(null, null, Filter.ExecutionEvent.GET);
			filterExecutor.releaseAccumulatedEntries(wkflowContext, false);

			Value returnVal = new ValueImpl();
			// Without a context there are no items to refresh, so the empty value is returned.
			if (wkflowContext == null){
				return returnVal;
			}
			WorkflowExecutorContext runtimeContext = wkflowContext;
			// Update all of the db entries in the context
			Collection<WorkflowExecutorContextItem> workflowContexts = runtimeContext.getUnmodifiableWorkflowContextItems();
			Iterator<WorkflowExecutorContextItem> itr = workflowContexts.iterator();
			// After the release, each context item's database entry is refreshed from storage.
			while (itr.hasNext()){
				WorkflowExecutorContextItem item = itr.next();
				rebuildDbEntry(runtimeContext, item);
			}

			return returnVal;
		}

		/**
		 * Refreshes the database entry of a context item.
		 * Table field values are retrieved separately; the remaining fields are retrieved again
		 * unless the entry held in the context is newer than the one in the database.
		 *
		 * @param wkFContext WorkflowExecutorContext
		 * @param contextItem the context item whose database entry is refreshed
		 * @throws ARException
		 */
		private void rebuildDbEntry(WorkflowExecutorContext wkFContext, WorkflowExecutorContextItem contextItem) throws ARException
		{
			 Entry dbEntry = contextItem.getDbEntry();

			if (dbEntry == null){
				// If there is no dbEntry. We do not want to change anything.
				return;
			}

			Set<Integer> fieldIds = dbEntry.getFieldIds();
			// An entry with no field ids, or with only the request id, is left as it is, because
			// there is nothing to re-read.
			if (fieldIds == null || fieldIds.size() == 0
					|| (fieldIds.size() == 1 && fieldIds.contains(CoreField.REQUEST_ID.id())) ){
				// If the dbEntry is empty or only holds the request id, do nothing.
				return;
			}
			String formName = contextItem.getFormName();
			Form form = formRepository.get(formName);
			EntryLocator entryLocator = dbEntry.getLocator();

			// Table fields are removed from the id set through the iterator and refreshed one by
			// one through the evaluation service, using the columns already loaded. The remaining
			// ids are re-read together below.
			Iterator<Integer> fieldIdItr = fieldIds.iterator();
			Value v;
			/*
			 * Remove any table field ids,
			 * Retrieve the value, using the evaluation service
			 */
			while(fieldIdItr.hasNext()){
				Integer id = fieldIdItr.next();
				Field f = form.getField(id.intValue());
				if (f instanceof TableField){
					// Get the value of the table and put it to the value
					fieldIdItr.remove();
					Set<Integer> columnIds = getColumnsToRetrieve(dbEntry, id);
					Value tableValue = evalService.getTableFieldValue(wkFContext, form, id.intValue(), columnIds, entryLocator);
					dbEntry.put(id.intValue(), tableValue);
				}
			}
			String entryIdStr = entryLocator.getEntryId();
			// Plain fields are re-read only when some ids remain and the entry has a non-empty
			// entry id.
			if (fieldIds.size() > 0 && entryIdStr != null && entryIdStr.length() > 0){
				// Look at Modified Date to see if the record should be retrieved from the database
				// If the timestamp for dbEntry is older than the one in database only then update
				boolean updateDbEntry = true;
				// A stored modified date turns on the freshness check. If the database copy is
				// older than the one held, for example 1000 against 1200, the held entry is kept;
				// an equal or newer database timestamp leads to a re-read.
				v = dbEntry.get(CoreField.MODIFIED_DATE.id());
				if (v != null && v.getDataType() != DataType.NULL){
					List<Integer> fieldToRetrieve = Collections.singletonList(CoreField.MODIFIED_DATE.id());
					Entry entry = null;
					try {
						 entry = entryRepository.getEntry(wkFContext.getCallContext(), entryLocator, fieldToRetrieve);
					} catch (ARException ex){
						// An error that ExceptionUtil treats as ignorable for code 302 is only
						// logged at debug level. It leaves entry null, which cancels the update;
						// other errors propagate.
						if (ExceptionUtil.isExceptionIgnorable(ex, 302)) {
							LOGGER.debug(wkFContext.getCallContext(), ex.getMessage());
						} else {
							throw ex;
						}
					}
					if (entry != null){
						Value dbCurrentModifiedDate = entry.get(CoreField.MODIFIED_DATE.id());
						if (dbCurrentModifiedDate != null && dbCurrentModifiedDate.getDataType() != DataType.NULL){
							if (dbCurrentModifiedDate.getTimestampValue() < v.getTimestampValue()){
								updateDbEntry = false;
							}
						}
					} else {
						updateDbEntry = false;
					}
				}
				if (updateDbEntry)
				{
					 /*
					  * Convert Set to List
					  */
					List<Integer> fieldsToRetrieve = new ArrayList<Integer>(fieldIds);
					Entry newDbEntry = null;
					try {
						 newDbEntry = entryRepository.getEntry(wkFContext.getCallContext(), entryLocator, fieldsToRetrieve);
					} catch (ARException ex){
						// The same ignorable error leaves newDbEntry null, so the held values stay
						// unchanged.
						if (ExceptionUtil.isExceptionIgnorable(ex, 302)) {
							LOGGER.debug(wkFContext.getCallContext(), ex.getMessage());
						} else {
							throw ex;
						}
					}

					if (newDbEntry != null){
						dbEntry.putAll(newDbEntry);
					}
				}
			}
			return;
		}

		/**
		 * Check to see if the column Ids are initialized on the table field
		 *
		 * @param entry Entry - from the dbEntry
		 * @param tableFieldId int, id of the table field in question
		 * @return Set of column Ids to be retrieved. null if the table field value is not an entry
		 */
		private Set<Integer> getColumnsToRetrieve(Entry entry, int tableFieldId){
			// Returns the field ids of the table's current entry value, or null when the stored
			// value is not of type ENTRY. The caller passes that null straight on to
			// getTableFieldValue.
			Set<Integer> returnVal = null;
			Value v = entry.get(tableFieldId);
			if (v.getDataType() != DataType.ENTRY){
				return returnVal;
			}
			Entry tableValue = v.getEntryValue();
			returnVal = tableValue.getFieldIds();
			return returnVal;
		}

	}

    /**
     * Deletes every entry that matches a qualification string. Calls made without a workflow
     * context check form access and delete as the workflow user. Calls from workflow expand
     * current-screen references, always set up a new thread and filter context, and then choose
     * between the entry service and a new transaction.
     */
    class QueryDeleteEntryProcessEvaluator implements ProcessEvaluator
    {
        /**
         * Static join point of the transactional deleteEntries method
         */
        private static JoinPoint.StaticPart deleteEntriesStaticPart;

        /**
         * The static join point must be built before any deleteEntries call, because
         * Factory.makeJP reads it each time.
         */
        static
        {
            initStaticParts();
        }

        /**
         * Only the outer factory creates an instance, and it registers that instance in its
         * constructor.
         */
        private QueryDeleteEntryProcessEvaluator()
        {
        }

        @Override
        public Value execute(WorkflowExecutorContext wkflowContext, List<String> args) throws ARException {
        	// Arguments are the form name and the qualification text, which may end in -NOFILTER.
        	String formName = args.get(0);
        	String strQual = args.get(1);
        	
            int deleteOption = 0;
            int indexOfNoFilterString = strQual.indexOf(NOFILTER);
    
            // The marker counts only when everything from its first occurrence on equals it
            // exactly. "'Status'=1 -NOFILTER" gives option 2 and the qualification "'Status'=1 ",
            // while text with anything after the first marker is left whole.
            if (indexOfNoFilterString > -1 ) {
            	String lastArgString = strQual.substring(indexOfNoFilterString);
            	if (lastArgString.equals(NOFILTER) ) {
            		deleteOption = 2;  // no filters are run
            		strQual = strQual.substring(0, indexOfNoFilterString);
            	}
            }

            Form formObj = formRepository.get(formName);
    
            // Parse the qualification
            List<Field> fieldList = new ArrayList<Field>(formObj.getUnmodifiableFields().values());
    		// The qualification text is parsed against all fields of the form.
    		Qualification qual = ParseFormatHelper.parseQualification(strQual, fieldList);
    		List<Integer> fieldIds = new ArrayList<Integer>();
    		fieldIds.add(CoreField.REQUEST_ID.id());
    		
            // For a call without a workflow context, the permission check and user promotion
            // happen before the delete, and the reset in finally runs even when the delete throws.
            if (wkflowContext == null)
            {
            	// Force the proper permission check
            	authorizationHelper.getFormPreprocess(ThreadLocalStorage.getCallContext(), formName);
            	
                wkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext();

                promoteToWorkflowUser(wkflowContext);
                try
                {
                    entryService.deleteEntries(wkflowContext, formName, qual, deleteOption);
                    return new ValueImpl(0);
                } finally
				{
					resetToOriginalUser(wkflowContext);
				}
            }
            else
            {
				// Expand the current screen references in the qualification
				qual = evalService.expandQualCurrentScreen(wkflowContext, wkflowContext.getCurrentWorkflowContextItem(), formName, null, qual, null);
				
                // Initialize the thread local storage with the caller's context and create a new filter context
                CallContext callContext  = wkflowContext.getCallContext();
                // Unlike DeleteEntry, every workflow call initializes thread-local storage here
                // and always cleans it up in finally.
                ThreadLocalStorage.initialize(callContext);
                WorkflowExecutorContext newWkflowContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);
                newWkflowContext.setExecutingPhaseThreeActions(wkflowContext.isExecutingPhaseThreeActions());
                if (wkflowContext.getVisitedEntries() != null) {
                    newWkflowContext.addToVisitedEntries(wkflowContext.getVisitedEntries());
                }
                Action currentAction = wkflowContext.getCurrentWorkflowAction();

                try {
	                // The direct service call is used for a RunProcess action outside an inline
	                // filter, when an entry is pending commit, or when the call is client managed
	                // or a bulk entry transaction. Every other case, inline filters included, goes
	                // through the new-transaction deleteEntries.
	                if ((currentAction instanceof RunProcessAction && !FilterExecutorImpl.isInlineFilter(wkflowContext.getCurrentWorkflowName()))
	                        || ThreadLocalStorage.isEntryPendingCommit() || callContext.isClientManagedOrBulkEntryTransaction() )
	                {
	                    // Both paths delete with the new context, not the caller's, and return 0
	                    // on success.
	                    entryService.deleteEntries(newWkflowContext, formName, qual, deleteOption);
	                } else {
	                    // Run the deletion in its own transaction
	                    deleteEntries(newWkflowContext, formName, qual, deleteOption);
	                }
                } finally {
                    ThreadLocalStorage.cleanUp();
                }
            }
            return new ValueImpl(0);
        }

        /**
         * Runs the deletion through the transaction manager in a new transaction
         */
        @EntryApiTransactional(readOnly=false, rollbackFor=ARException.class, propagation = Propagation.REQUIRES_NEW)
        private void deleteEntries(WorkflowExecutorContext wkflowContext, String formName,
                                   Qualification qual, int deleteOption) throws ARException
        {
            try
            {
                // The join point carries the four arguments, with the option boxed, matching the
                // signature described in initStaticParts.
                JoinPoint joinPoint = Factory.makeJP(deleteEntriesStaticPart, this, this,
                        new Object[] { wkflowContext, formName, qual, Conversions.intObject(deleteOption) });
                // The manager runs the closure, which casts the state slots back in this order
                // before calling deleteEntries_aroundBody0, so the slot order here and in the
                // closure must match.
                ARTransactionalManager manager = ARTransactionalManager.aspectOf();
                Object[] closureState = new Object[] { this, wkflowContext, formName, qual,
                        Conversions.intObject(deleteOption), joinPoint };
                manager.manageEntryApiTransaction(new FormFieldProcessEvaluatorFactory$QueryDeleteEntryProcessEvaluator$AjcClosure1(closureState)
                        .linkClosureAndJoinPoint(69648));
            }
            catch (Throwable thrown)
            {
                // The original throwable leaves this method unchanged, including checked types
                // other than ARException.
                throw rethrow(thrown);
            }
        }

        @Override
        public ProcessCode getProcessCode()
        {
            return ProcessCode.QueryDelete;
        }

        /**
         * Body of the transactional deleteEntries method, invoked by its around closure
         */
        static final void deleteEntries_aroundBody0(QueryDeleteEntryProcessEvaluator evaluator,
                WorkflowExecutorContext wkflowContext, String formName, Qualification qual, int deleteOption,
                JoinPoint joinPoint) throws ARException
        {
            // This method is static, so it reaches the entry service through the evaluator's
            // outerFactory and makes the same delete call as the direct path.
            evaluator.outerFactory().entryService.deleteEntries(wkflowContext, formName, qual, deleteOption);
        }

        private static void initStaticParts()
        {
            // Describes deleteEntries as a private (modifier value 2) void method with its four
            // parameter types and names, declaring ARException; the description must match the
            // real signature.
            Factory factory = new Factory("FormFieldProcessEvaluatorFactory.java",
                    QueryDeleteEntryProcessEvaluator.class);
            deleteEntriesStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "deleteEntries",
                    "com.zaldetra.arsys.server.domain.util.process.FormFieldProcessEvaluatorFactory$QueryDeleteEntryProcessEvaluator",
                    "com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext:java.lang.String:com.zaldetra.arsys.domain.qual.Qualification:int",
                    "wkflowContext:formName:qual:deleteOption", "com.zaldetra.arsys.domain.etc.ARException", "void"), 662);
        }

        /**
         * Rethrows the given throwable unchanged
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // The cast is erased at runtime, so the throwable is rethrown as is; the return type
            // only allows "throw rethrow(...)" in callers.
            throw (T) thrown;
        }

        private FormFieldProcessEvaluatorFactory outerFactory()
        {
            // Gives the static around-body method access to the enclosing factory's entry service.
            return FormFieldProcessEvaluatorFactory.this;
        }

    }

}
