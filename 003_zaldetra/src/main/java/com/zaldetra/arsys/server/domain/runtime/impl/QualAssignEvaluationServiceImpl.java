/*
 * Evaluates workflow qualifications and field assignments, and expands field, JavaBean and keyword
 * references inside strings, for the workflow engine. Assignment work builds an AssignEvaluator
 * through createAssignEvaluator. evaluateAssignments then walks the field assignment pairs and
 * either writes each value into a destination entry through updateEntryValue, or returns the
 * values as a map that push fields copies into every target entry. String expansion replaces field
 * references first, then JavaBean expressions, then general keywords. Data-fetching paths switch
 * the shared CallContext's get-data-as-user and full-text-search flags on before their search and
 * back afterward.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.ProcessCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.context.UserContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DateTimeField;
import com.zaldetra.arsys.domain.field.DecimalField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.IntegerField;
import com.zaldetra.arsys.domain.field.RealField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.FieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.DynamicReferenceAware;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.FormServiceActionImpl;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.process.domain.record.ObjectFieldType;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldType;
import com.zaldetra.arsys.server.accesscontrol.AuthorizationProcessor;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.EscalationExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.runtime.exception.ExitGuideException;
import com.zaldetra.arsys.server.domain.runtime.stack.WorkflowCallFrame;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.AssociationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.RelatedEntryService;
import com.zaldetra.arsys.server.domain.user.impl.GuestUser;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.domain.util.runtime.AssignEvaluator;
import com.zaldetra.arsys.server.domain.util.runtime.Evaluator;
import com.zaldetra.arsys.server.domain.util.runtime.QualificationEvaluator;
import com.zaldetra.arsys.server.domain.validation.handler.EntryValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repositories, configuration and most services arrive through the constructor. userService,
 * arAssociationService, relatedEntryService and parseFormatter arrive through setters and stay
 * null until set, so user loading, associated-entry lookup and JavaBean expansion depend on those
 * setters having run.
 */
public class QualAssignEvaluationServiceImpl implements QualAssignEvaluationService
{
	private final EntryRepository entryRepository;

	private final EntryService entryService;

	private final FormRepository formRepository;

	private UserService userService;

	private final GroupService groupService;

	/**
	 * Shared by every instance; assignment, error and service-action logging in this class go
	 * through this filter logger.
	 */
	private static FilterLogger logger = new FilterLogger(QualAssignEvaluationServiceImpl.class);
	
	/**
	 * Created with the escalation executor's class and the escalation log type, so assignment
	 * lines written during escalations land in the escalation log rather than the filter log.
	 */
	private static ARLogger escLogger = new ARLogger( EscalationExecutorImpl.class, LogType.ESCL);

	private final AccessControlCacheManager accessControlCacheManager;

	private final Configurator configurator;

	private final ExtensionFactory extensionFactory;

	private final KeywordEvaluator keywordEvaluator;

	private final AccessControlService accessControlService;

	private final EntryValidationHandler validationHandler;

	private AssociationService arAssociationService;

	private RelatedEntryService relatedEntryService;
	
	private ParseFormatter parseFormatter;
	
	/**
	 * Id of the indirect association record definition, looked up lazily. Zero means not yet
	 * looked up, so a lookup that itself yields zero is repeated on every use.
	 */
	private int indirectAssociationFormId = 0;
	
	public QualAssignEvaluationServiceImpl(
		  final EntryService entrySvc,
		  final EntryRepository entryRepository,
		  final FormRepository formRepository,
		  final Configurator configurator,
		  final GroupService groupService,
          final AccessControlCacheManager accessControlCacheManager,
          final ExtensionFactory extensionFactory,
          final KeywordEvaluator keywordEvaluator,
          final AccessControlService accessControlService,
          final EntryValidationHandler validationHandler )
   {
      this.entryRepository = entryRepository;
      this.formRepository = formRepository;
      this.entryService = entrySvc;
      this.groupService = groupService;
      this.accessControlCacheManager = accessControlCacheManager;
      this.configurator = configurator;
      this.extensionFactory = extensionFactory;
      this.keywordEvaluator = keywordEvaluator;
      // Registers this instance with the ProcessEvaluatorFactory singleton so process evaluation
      // can reach it. This runs inside the constructor, before accessControlService and
      // validationHandler are assigned.
      ProcessEvaluatorFactory.getInstance().setQualAssignEvaluationService(this);
      this.accessControlService = accessControlService;
      this.validationHandler = validationHandler;
   }

   public void setUserService( UserService userService )
   {
      this.userService = userService;
   }

   public void setArAssociationService(AssociationService arAssociationService) {
	   this.arAssociationService = arAssociationService;
   }

   public void setRelatedEntryService(RelatedEntryService relatedEntryService) {
	   this.relatedEntryService = relatedEntryService;
   }

   /**
    * Needed before any JavaBean expression is expanded, because expandJavaBeanReferencesInString
    * parses each match with it.
    */
   public void setParseFormatter(ParseFormatter parseFormatter) {
	   this.parseFormatter = parseFormatter;
   }
   
   /**
    * Looks up the id once by the system form's default name and caches it in
    * indirectAssociationFormId for getRelatedEntryLocators.
    */
   private void setIndirectAssociationFormId() throws ARException
	{
	   if (indirectAssociationFormId == 0)
	   {
		   indirectAssociationFormId = this.formRepository.getIdByName(SystemFormType.INDIRECT_ASSOCIATION_RECORD_DEFINITION.getDefaultName());
	   }
	}
   
   /**
    * Returns the ids of the remote-form fields that the assignments read; these become the field
    * list fetched for a set-fields search.
    */
   private List<Integer> getSetFromFormFieldIds(final List<FieldAssignmentPair> assignments,
         final Form remoteForm)
   {
      final List<Integer> fieldIds = AssignEvaluator.getFieldsInAssignments(assignments, remoteForm);
   
      return fieldIds;
   }

   /**
    * Merges diary values and returns the value to store. A missing or non-diary newVal leaves
    * existingVal as the result, and a missing existing diary makes newVal the result. When both
    * are diaries, existingVal is changed in place and returned: pending appended texts are joined
    * with a blank line, or the new diary's items are added to it.
    */
   @Override
   public Value mergeDiaryValue( final Value existingVal, final Value newVal, String userName, boolean createNewItem )
   {
      if( ( newVal == null ) || ( newVal.getValue() == null ) || ( newVal.getDataType() != DataType.DIARY ) )
      {
         return existingVal;
      }
      DiaryListValue newDiary = null;
      if( ( existingVal != null ) && ( existingVal.getValue() != null ) && ( existingVal.getDataType() == DataType.DIARY ) )
      {
         final DiaryListValue existingDiary = existingVal.getDiaryValue();
         newDiary = newVal.getDiaryValue();
         String existAppendedText = existingDiary.getAppendedText();
         final String newAppendedText = newDiary.getAppendedText();
         // The existing value already holds appended text. New appended text is joined after a
         // blank line, e.g. A and B give A, a blank line, then B; in that case the new diary's
         // items are not copied. Without new appended text, the new items are added instead.
         if( existAppendedText != null )
         {
            if( newAppendedText != null )
            {
               final String mergedAppText = new StringBuilder(existAppendedText).append( "\n\n" ) //$NON-NLS-1$ 
                     .append( newAppendedText ).toString();
               existingDiary.setAppendedText( mergedAppText );
            }
            else
            {
               existingDiary.addAll( newDiary );
            }
         }
         else
         {
            if( newAppendedText != null )
            {
               // When callers ask not to create a new item and the existing diary has items, the
               // new text is glued onto item 0's text after a blank line. For example, item text A
               // plus appended B gives A, a blank line, then B. Otherwise the appended text
               // becomes a new item stamped with userName and the current date.
               if( ( !createNewItem ) && ( !existingDiary.isEmpty() ) )
               {
                  final DiaryItem firstItem = existingDiary.get( 0 );
                  firstItem.setText( new StringBuilder( String.valueOf( firstItem.getText() ) ).append( "\n\n" ).append( newAppendedText ).toString() ); //$NON-NLS-1$
               }
               else{
                  ( ( DiaryListValueImpl ) newDiary ).expandDiaryListValue( userName, new Date() );
               }
            }
            // Runs after both branches above, so any items the new diary carries, including one
            // just expanded from its appended text, are added to the existing list.
            existingDiary.addAll( newDiary );
         }
         return existingVal;
      }
      // No existing diary, so newVal becomes the result. Pending text on an empty diary is first
      // expanded into an item stamped with userName and the current time.
      newDiary = newVal.getDiaryValue();
      if( newDiary.isEmpty() && ( newDiary.getAppendedText() != null ) )
      {
         ( ( DiaryListValueImpl ) newDiary ).expandDiaryListValue( userName, new Date() );
      }
      return newVal;
   }

   /**
    * Resolves both forms by name, builds an evaluator over the source entries and writes every
    * assignment into destEntry. The source database entry also serves as the destination database
    * entry that the submitter check reads, and diary assignments create new items.
    */
   @Override
   public void evaluateAssignmentsIntoEntry( final WorkflowExecutorContext context,
         final LogContext logContext,
         final String sourceForm,
         final String destForm,
         final Entry destEntry,
         final Entry srcTxnEntry,
         final Entry srcDbEntry,
         final List<FieldAssignmentPair> assignments,
         final Action action )
               throws ARException
   {
      // An empty or null assignment list returns before any form lookup, so it causes no
      // repository access.
      if( ( assignments == null ) || ( assignments.size() == 0 ) )
          {
             return;
          }

          final Form sForm = formRepository.get( sourceForm );
          final Form dForm = formRepository.get( destForm );
          KeywordEvaluatorContext keywordContext = context;

          final AssignEvaluator evaluator = this.createAssignEvaluator( keywordContext, dForm, 
		 sForm, srcTxnEntry, srcDbEntry, this, configurator, groupService, accessControlCacheManager, keywordEvaluator, action);

          evaluateAssignmentsIntoTransactionalEntry( context, logContext, evaluator, sForm, dForm,
		 destEntry, srcDbEntry, assignments, true );
   }

   

   /**
    * Variant for assignments whose JavaBean expressions read from resultObject. Either form name
    * may be null, which leaves that form null in the evaluator. No action is passed, and the
    * destination database entry is null.
    */
   @Override
   public void evaluateAssignmentsIntoEntry( final WorkflowExecutorContext context,
         final LogContext logContext,
         final String sourceForm,
         final String destForm,
         final Entry destEntry,
         final Entry srcTxnEntry,
         final Entry srcDbEntry,
         final List<FieldAssignmentPair> assignments,
         final Object resultObject )
               throws ARException
   {
      if( ( assignments == null ) || ( assignments.size() == 0 ) )
      {  
         return;
      }
      
      Form sForm = null;
      
	  if(sourceForm != null){
		  sForm = formRepository.get( sourceForm );
	  }
	  
      Form dForm = null;

	  if(destForm != null){
		  dForm = formRepository.get( destForm );
	  }
      
      final KeywordEvaluatorContext keywordContext = context;

      final AssignEvaluator evaluator = this.createAssignEvaluator( keywordContext, dForm, 
		    sForm, srcTxnEntry, srcDbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, null);
      // Must run before evaluation so JavaBean expressions in the assignments can resolve against
      // the result objects.
      evaluator.setResultObjects( resultObject );
      evaluateAssignmentsIntoTransactionalEntry( context, logContext, evaluator, sForm, dForm,
    		  destEntry, null, assignments, true );
   }

   /**
    * Runs service-action assignments with a fresh FormServiceActionImpl as the action. When a
    * request id exists, data access switches to the user's permissions for the evaluation. The
    * full-text-search flag follows the current filter and is set back to true afterward.
    */
   public void evaluateServiceAssignmentsIntoEntry( final WorkflowExecutorContext workflowExecContext, 
	   final LogContext logContext, 
	   final String sourceForm, 
	   final String destForm, 
	   final Entry destEntry, 
	   final Entry srcTxnEntry, 
	   final Entry srcDbEntry, 
	   final List<FieldAssignmentPair> assignments, 
	   final boolean hasRequestId, 
	   final boolean getDataAsUser ) 
	   throws ARException {   
	  
	  if(hasRequestId){
    	 this.applyFilterDataAccess( workflowExecContext, getDataAsUser);
	  }
	  
	  this.setFTSearchInCallContext(workflowExecContext);
      final FormServiceActionImpl action = new FormServiceActionImpl();
      
      this.evaluateAssignmentsIntoEntry(workflowExecContext, logContext, sourceForm, destForm, destEntry, srcTxnEntry, srcDbEntry, assignments, action);
    
      if(hasRequestId){
    	 this.resetFilterDataAcess(workflowExecContext, getDataAsUser);
	  }
      
      this.resetFTSearchInCallContext(workflowExecContext);
      
   }

   /**
    * Thin wrapper that discards the map from evaluateAssignments. With a non-null destEntry the
    * values are written into the entry and the map stays empty, so nothing is lost.
    */
   private void evaluateAssignmentsIntoTransactionalEntry( final WorkflowExecutorContext context,
         final LogContext logContext,
         final AssignEvaluator evaluator,
         final Form sourceForm,
         final Form destForm,
         final Entry destEntry,
         final Entry destDbEntry,
         final List<FieldAssignmentPair> assignments,
         boolean createNewItemForDiary )
               throws ARException
   {
	   
	   evaluateAssignments( context, logContext, evaluator, sourceForm, destForm, destEntry,
         destDbEntry, assignments, createNewItemForDiary);
   }

   /**
    * Evaluates every assignment against destForm. Each value is stored in destEntry or, when
    * destEntry is null, collected by field id and returned; push fields uses the null-entry mode
    * to evaluate once for many entries. Submitter mode and the filter-set limit option are read
    * from configuration once per call. Any ARException is logged with the field id and rethrown,
    * which stops the remaining assignments.
    */
   private Map<Integer, Value> evaluateAssignments( final WorkflowExecutorContext context,
         final LogContext logContext,
         final AssignEvaluator evaluator,
         final Form sourceForm,
         final Form destForm,
         final Entry destEntry,
         final Entry destDbEntry,
         final List<FieldAssignmentPair> assignments,
         boolean createNewItemForDiary )
               throws ARException
   {
      final Map<Integer, Value> assignedValues = new HashMap<Integer, Value>();
      // May replace the list: a matching-id pair expands into one assignment per field that both
      // forms share.
      final List<FieldAssignmentPair> fieldAssignments = buildNewAssignmentsForMatchingId( assignments, sourceForm, destForm );
      final int submitterMode = configurator.getConfiguration( AuthConfiguration.class ).getSubmitterMode();
      final CallContext callContext = context.getCallContext();
      boolean filterSetValidatesLimits = configurator.getConfiguration( CommonConfiguration.class ).isFilterSetValidatesLimits();
      // Custom-action assignments are positional: the n-th such assignment gets pseudo id n,
      // whatever target field id it names. For example, three pairs get 1, 2 and 3.
      int pseudoFieldId = 1;
      
      for( final FieldAssignmentPair fieldAssignmentPair : fieldAssignments )
      {
         Value value = null;

         final int fieldId = fieldAssignmentPair.getFieldId();
         final Field field = destForm.getField( fieldId );
         final Assignment assignment = fieldAssignmentPair.getAssignment();
		 
         try
         {
        	 // A target id missing from destForm is still evaluated, with the evaluator's
        	 // ignore-target flag on; the flag is turned off again before the next pair.
        	 if( field == null )
             {
 				// The target field does not exist on the destination form
             	evaluator.setIgnoreTargetField(true);
                value = evaluator.evaluate( field, assignment );
                evaluator.setIgnoreTargetField(false);
             }
        	 
             /*
              * Set fields from a custom action: the values are assigned by position,
              * using a running pseudo field id
              */
             else if (evaluator.getIsSetFieldsFromCustomAction()) {
            	 value = evaluator.evaluateCustomApiAssignment( assignment, pseudoFieldId );
            	 pseudoFieldId++;
             } 
             else
             {
            	 value = evaluator.evaluate( field, assignment );
             }
        	 
        	 // Runs for every pair, including ones whose target is missing, so group-field
        	 // handling sees each assigned value before it is stored.
        	 evaluator.evaluateValueForGroupFields( callContext, destForm, fieldId, value );
        	 
             // Logging reads the field's name and id, so it is skipped when the target is missing.
             if (field != null) {
            	 logAssignment(context, field, value);
             }
             // Validate the character value length against the field limits
             if (destEntry != null && field != null && field instanceof CharacterField && value != null && filterSetValidatesLimits) {
                 // Runs only when values go into an entry and the filter-set limit option is on;
                 // values collected for push fields are not checked here.
                 validationHandler.validateFieldValueLength(callContext, destForm, field, value);
             }
             
             if( destEntry != null )
             {
            	 updateEntryValue( context, logContext, evaluator, destEntry, destDbEntry, fieldId, value, field, createNewItemForDiary, submitterMode );
             }
             else
             {
            	 // Map mode: a target id assigned twice keeps the later value, because put
            	 // overwrites the earlier one.
            	 assignedValues.put( Integer.valueOf( fieldId ), value );
             }
         }
         catch( final ARException e )
         {
            // Errors raised inside updateEntryValue are logged there as well, so they appear twice
            // before being rethrown.
            logger.error( logContext, new StringBuilder( "Error evaluating assignment for field " ).append( fieldId ) //$NON-NLS-1$
                  .toString(), e );
            throw e;
         }
      }
      return assignedValues;
   }
   
   /**
    * Applies a precomputed id-to-value map to one entry. Each value is cloned first so entries
    * receiving the same map do not share value objects; this matters because diary merging changes
    * values in place. A value that cannot be cloned is stored as is. Field ids are looked up on
    * the form passed in, which the push-fields caller sets to the destination form.
    */
   private void updateEntry( final WorkflowExecutorContext context, final LogContext logContext, final AssignEvaluator evaluator, final Form sourceForm,
         final Entry destEntry, Entry destDbEntry, Map<Integer, Value> fieldValueMap, boolean createNewItemForDiary ) throws ARException
   {
      int submitterMode = this.configurator.getConfiguration( AuthConfiguration.class ).getSubmitterMode();

      for( Integer fieldId : fieldValueMap.keySet() )
      {
         Value value = fieldValueMap.get( fieldId );
         if( value != null )
         {
            try
            {
               value = (Value)value.clone();
            }
            catch( CloneNotSupportedException e )
            {
            }
         }
         Field field = sourceForm.getField( fieldId.intValue() );

         this.updateEntryValue( context, logContext, evaluator, destEntry, destDbEntry, fieldId, value, field, createNewItemForDiary, submitterMode );
      }
   }

   /**
    * Stores one evaluated value in destEntry. With submitter mode 1, the value and destDbEntry go
    * to the evaluator's submitter check first. Diary values are merged with what destEntry already
    * holds for the field. Column fields are skipped, and ids unknown to the form go through the
    * EntryImpl-specific path. Errors are logged with the field id and rethrown.
    */
   private void updateEntryValue( final WorkflowExecutorContext context, final LogContext logContext, final AssignEvaluator evaluator, 
		   		final Entry destEntry, Entry destDbEntry, final int fieldId, Value value, final Field field, boolean createNewItemForDiary, final int submitterMode )
         throws ARException
   {
      try
      {
         // Submitter mode 1: the submitter value is locked
         if( ( fieldId == ReservedFieldId.CORE_SUBMITTER.id() ) && ( submitterMode == 1 ) )
         {
            evaluator.evaluateValueForSubmitterField( destDbEntry, value );
         }

         if (field != null) {
            if (field.getDataType() == DataType.DIARY) {
               // The current user name stamps any diary item that the merge creates.
               String user = context.getUser();
               if (!createNewItemForDiary) {
			        // Consulted only when appending; a null thread-local list leaves the choice
			        // unchanged. The override changes only this call's flag.
			        List<Integer> providedDiaryFields = ThreadLocalStorage.getProvidedDiaryFieldsOnMerge();
			        if (providedDiaryFields != null && providedDiaryFields.contains(field.getId())) {
			        	// if diary field is part of $ProvidedFields$, a new item is created instead of appending.
			        	createNewItemForDiary = true;
			        }
               }
               // destEntry's current value may be changed in place by the merge, and the returned
               // value is the one stored.
               value = this.mergeDiaryValue(destEntry.get(field.getId()), value, user, createNewItemForDiary);
            }
              
            // Column fields are not stored in the entry
            if (field.getDataType() != DataType.COLUMN) {
               destEntry.put( fieldId, value );
            }
         }
         else
         {
            ((EntryImpl)destEntry).putNonExistingFieldValue( fieldId, value );
         }
      }
      catch( final ARException e )
      {
         logger.error( logContext,
               new StringBuilder( "Error evaluating assignment for field " ).append( fieldId ).toString(), e ); //$NON-NLS-1$
         throw e;
      }
   }

   /**
    * Builds an evaluator with no forms, entries or action, only the service dependencies, because
    * the group-field step uses just the call context, form, field id and value passed here.
    */
   @Override
   public void evaluateValueForGroupFields( CallContext context, Form targetForm, int fieldId, Value value )
         throws ARException
   {
      AssignEvaluator assignEvaluator = this.createAssignEvaluator( null, null, null, null, null, this, this.configurator, this.groupService,
            this.accessControlCacheManager, this.keywordEvaluator, null);
      assignEvaluator.evaluateValueForGroupFields( context, targetForm, fieldId, value );
   }

   /**
    * Returns whether a field can be assigned by the matching-id assignment:
    * a data field that is neither a DSO core field nor a system field.
    * 
    * @param f
    * @return
    */
   private boolean isMatchingIdAssignableField( final Field f )
   {
      // Checked in order: DSO core ids, then system-option fields, then the DataField type test.
      // Failing any check excludes the field from matching-id copying.
      if( ReservedFieldId.isDSOCoreField( f.getId() ) )
      {
         return false;
      }

      // Skip system fields
      if( f.getFieldOption() == Field.FieldOption.SYSTEM )
      {
         return false;
      }

      return f instanceof DataField;

   }

   /**
    * This function goes through the assignements list and goes through each of those assignments. If
    * one of the assignments is assigning the Commplex "Like" ID pattern ($C101$.$ID$ = $101$.$ID$),
    * I create a new list, copy over the fields that have matching ID's and DataTypes in the source
    * an dest forms.
    * 
    * @param assignments
    * @param sourceForm
    * @param destForm
    * @return
    */
   private List<FieldAssignmentPair> buildNewAssignmentsForMatchingId( final List<FieldAssignmentPair> assignments, final Form sourceForm,
                                                                       final Form destForm )
   {
      // Scans for the first pair whose field id is the like-id reserved id. If one exists, the
      // whole original list is replaced by generated pairs, and any other pairs in it are dropped.
      final Iterator<FieldAssignmentPair> itr = assignments.iterator();
      FieldAssignmentPair pair;

      while( itr.hasNext() )
      {
         pair = itr.next();
         if( pair.getFieldId() == ReservedFieldId.AR_LIKE_ID.id() )
         {

            final List<FieldAssignmentPair> newAssignments = new ArrayList<FieldAssignmentPair>();

            Collection<Field> srcFields = null;
            if( sourceForm != null )
            {
               srcFields = sourceForm.getUnmodifiableFields().values();
            }
            Collection<Field> destFields = null;
            if( destForm != null )
            {
               destFields = destForm.getUnmodifiableFields().values();
            }

            // With either form unknown, an empty list comes back, so no assignment runs at all.
            if( srcFields == null || destFields == null )
            {
               return newAssignments;
            }

            // A source field yields an assignment only when destForm has the same id with the same
            // data type, and the destination field passes isMatchingIdAssignableField. For
            // example, a CHAR field 7001 on both forms produces a pair that sets destination 7001
            // from source field 7001.
            for( final Field field : srcFields )
            {
               final Field destField = destForm.getField( field.getId() );
               if( destField == null )
               {
                  continue;
               }
               if( field.getDataType() != destField.getDataType() )
               {
                  continue;
               }
               if( !isMatchingIdAssignableField( destField ) )
               {
                  continue;
               }

               final AssignFieldOperand op = new AssignFieldOperand();
               op.setFieldId( field.getId() );
               final FieldAssignmentPair newpair = new FieldAssignmentPair( destField.getId(), op );
               newAssignments.add( newpair );

            }

            return newAssignments;
         }
      }
      // No like-id pair was found, so the caller's list instance is returned unchanged.
      return assignments;
   }

   /**
    * This function generated a pseudo Entry object that holds the fieldValues being returned by
    * calling invokeFilterAPIPluginService. This entry will then be as the SourceEntry for the
    * assignment evaluation into the next end of the filter.
    * 
    * @param outputValues
    * @return
    */
   private Entry getPseudoEntry( final List<Value> outputValues )
   {
      // The entry has no real form or request id; only its field values matter, as the source of
      // set-fields assignments.
      Entry entry = new EntryImpl( new EntryLocatorImpl( "PseudoForm", null ) ); //$NON-NLS-1$
      Map<FieldLocator, Value> fieldValues = new LinkedHashMap<FieldLocator, Value>();
      // Values are keyed by position: output value i becomes field i plus 1, so three plugin
      // outputs become fields 1, 2 and 3. The LinkedHashMap keeps output order, and null outputs
      // are kept too.
      for( int i = 0; i < outputValues.size(); i++ )
      {
         Value val = outputValues.get( i );
         FieldLocator loc = new FieldLocatorImpl( "PseudoForm", i + 1 ); //$NON-NLS-1$
         fieldValues.put( loc, val );
      }
      entry.setFieldValues( fieldValues );
      return entry;
   }

   /**
    * Each list returned by SQL has a Map of Column name to Value where the column name is set to
    * SETCOL=<column number>. This function converts that map to an array list with the each element
    * having proper index in the array. It does not matter, however whether the keys in the map are
    * sorted or not.
    * 
    * @param row
    * @return
    */
   private List<Value> getRowAsList( final Map<String, Value> row )
   {
      // Builds a list indexed by the column number parsed from each key, padding with nulls so set
      // never runs past the end; map order does not matter. For example, keys parsed as 2 and 0
      // give value0, null, value2.
      List<Value> out = new ArrayList<Value>();
      for( Map.Entry<String, Value> mapEntry : row.entrySet() )
      {
         String key = mapEntry.getKey();
         int index = getIndexFromColumnKey( key );
         while( out.size() <= index )
         {
            out.add( null );
         }
         out.set( index, mapEntry.getValue() );
      }
      return out;
   }

   /**
    * A SETCOL=col return value from getSqlResults is a map with key "SETCOL=#" where is the column
    * number. The code below extracts "#" from the key.
    * 
    * @param key
    * @return
    */
   private int getIndexFromColumnKey( final String key )
   {
      // Parses the characters after the last '=' up to, but not including, the final character.
      // Non-numeric text there throws NumberFormatException to the caller.
      int start = key.lastIndexOf( '=' );
      String intStr = key.substring( start + 1, key.length() - 1 );
      return Integer.parseInt( intStr );
   }

   /**
    * Overload with localized references on; wrapinquotes is passed through.
    */
   @Override
   public String expandReferencesInString( final KeywordEvaluatorContext context,
                                           final WorkflowExecutorContextItem wkflowContextItem,
                                           final String command, boolean wrapinquotes )
         throws ARException
   {
      return this.expandReferencesInString( context, wkflowContextItem, command, true, wrapinquotes );
   }

   /**
    * Overload with localized references on and empty values left unwrapped.
    */
   @Override
   public String expandReferencesInString( final KeywordEvaluatorContext context,
                                           final WorkflowExecutorContextItem wkflowContextItem,
                                           final String command )
         throws ARException
   {

      return this.expandReferencesInString( context, wkflowContextItem, command, true, false );
   }
   
   /**
    * Main expansion path; a null workflow item returns the command untouched. Passes run in a
    * fixed order: field references (the process-command variant when a ProcessCode is given), then
    * JavaBean expressions, workflow variables and keywords. All use the item's form, transaction
    * entry and database entry. Field values are substituted first, so the later passes see them
    * already in the text.
    */
   @Override
   @CacheOnlyTransactional( readOnly = false, rollbackFor = ARException.class,
                 propagation = Propagation.REQUIRED )
   public String expandReferencesInString( final KeywordEvaluatorContext context,
                                           final WorkflowExecutorContextItem wkflowContextItem,
                                           final String command,
                                           final ProcessCode code,
                                           final boolean useLocalizedReferences,
                                           final boolean datesAsEpoch,
                                           final boolean wrapinquotes )
         throws ARException
   {
      if( wkflowContextItem == null )
      {
         return command;
      }
      Entry currentEntry = wkflowContextItem.getTxnEntry();

      Entry dbEntry = wkflowContextItem.getDbEntry();
      Form currentForm = formRepository.get( wkflowContextItem.getFormName() );

      String keyStr = null;

      // first expand field refs
      if( code != null )
      {
         keyStr = expandFieldsInProcessString( context, command, code, currentForm, currentEntry, dbEntry,
               useLocalizedReferences, datesAsEpoch, wrapinquotes );
      }
      else
      {
         keyStr = expandFieldsInString( context, command, currentForm, currentEntry, dbEntry, useLocalizedReferences, datesAsEpoch, wrapinquotes, false, null );
      }

      // Expand java bean references in the string eg: $SNOW$[incident.number]
      keyStr = expandJavaBeanReferencesInString( context, keyStr, currentForm, currentEntry, dbEntry, null, useLocalizedReferences, datesAsEpoch, wrapinquotes );

      // then workflow variables
      keyStr = expandWorkflowVariablesInString( keyStr, wkflowContextItem );

      // then can expand the general keywords
      keyStr = keywordEvaluator.expandKeywordsInString( context, keyStr, currentForm, null, currentEntry, dbEntry, datesAsEpoch, wrapinquotes );

      return keyStr;
   }

   /**
    * This method will try to expand the java bean references inside the given string.
    * Eg: $CMDB$[ci.cisubtype] where cmdb is an imported Jbean reference.
    */
   private String expandJavaBeanReferencesInString(
         final KeywordEvaluatorContext context,
         final String command,
         final Form currentForm,
         final Entry currentEntry,
         final Entry dbEntry,
         final Object resultObject,
         final boolean useLocalizedReferences, final boolean datesAsEpoch, boolean wrapinquotes )
               throws ARException
   {
      // Empty input, and strings without a JavaBean expression, return before any context work.
      if( command == null || command.isEmpty() )
         return command;

      Matcher m = ARRegexPattern.JAVABEAN_EXPRESSION_REGEX.matcher( command );
      boolean javaBeanExpressionFound = m.find();

      if( javaBeanExpressionFound == false )
         return command;

      // The parser and the evaluator need a CallContext; other context kinds leave it null.
      CallContext callContext = null;
      if( context instanceof CallContext )
      {
         callContext = (CallContext)context;
      }
      else if( context instanceof WorkflowExecutorContext )
      {
         callContext = ( (WorkflowExecutorContext)context ).getCallContext();
      }
      // Without a form, the parser gets an empty form name.
      String formName = ( currentForm != null ) ? currentForm.getMetadataDefLocator().getFormName() : "";

      StringBuffer sb = new StringBuffer();

      // We already know the expression is found so process and then check further
      while( javaBeanExpressionFound == true )
      {
         String expression = m.group();
         
         // Use the parseFormatter to parse the javabean expression string
         Assignment assignmentExpression = parseFormatter.parseAssignment( callContext, formName, expression, null, null, null, false );
         Value value = this.evaluateAssignment( callContext, assignmentExpression, currentEntry, dbEntry, resultObject );
         
         // A diary with no items and no appended text counts as empty and expands to an empty
         // string.
         value = isDiaryListValue( value );
         
         String expressionVal = null;

		 if( value == null || value.getDataType() == DataType.NULL )
         {
            expressionVal = ""; //$NON-NLS-1$
         }
		 else // The expression evaluated to a non-null value
         {
        	// When the expression's last property is a numeric id, the value is formatted by that
        	// field's type; for example, a Real field with precision 2 shows 3.14 rather than the
        	// raw double. Otherwise toString is used. A field missing from the form falls through
        	// to the plain locale string.
        	int fid = this.getFieldIdIfJavaBeanFieldOperand( (JavaBeanExpression) assignmentExpression );
        	if(fid != 0 && currentForm != null) {
        		Field field = currentForm.getField( fid );
            	expressionVal = getProcessedStringValue( context, null, field, value, -1, useLocalizedReferences, datesAsEpoch, currentForm, true );
        	}
           	else {
           		expressionVal = value.toString();
			}
         }

         if( expressionVal != null )
         {
            // quoteReplacement stops appendReplacement from reading $ and backslashes in the value
            // as group references.
            m.appendReplacement( sb, Matcher.quoteReplacement( expressionVal ) );
         }

         javaBeanExpressionFound = m.find();
      }
      m.appendTail( sb );
      return sb.toString();
   }

   // Returns the field id represented by the last property of the JavaBeanExpression, or 0 if there is none
   private int getFieldIdIfJavaBeanFieldOperand(JavaBeanExpression javabeanexp) {
	   
	   JavaBeanExpression.ContextType expressionContextType = javabeanexp.getContextType();
	   
	   // If the context type is not of type Activity-Results or Action-Result, We can simply proceed to check if the expression(Last Property) represents a field.
	   if( expressionContextType != JavaBeanExpression.ContextType.ACTIVITY_RESULTS && expressionContextType != JavaBeanExpression.ContextType.ACTION_RESULT) {
		   final List<JavaBeanProperty> beanProps = javabeanexp.getBeanProperties();
		   JavaBeanProperty lastBeanProp = beanProps.get( beanProps.size() - 1 );  
		   if( lastBeanProp.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER )
		   {
		      return ( (JavaBeanIntegerProperty) lastBeanProp ).getId();
		   }
	   }
	   
	   return 0;
   }

   /**
    * Overload without a process code, and with dates as formatted text rather than epoch numbers.
    */
   @Override
   public String expandReferencesInString(
         final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem wkflowContextItem,
         final String command,
         final boolean useLocalizedReferences, boolean wrapinquotes )
               throws ARException
   {
      return this.expandReferencesInString( context, wkflowContextItem, command, null, useLocalizedReferences, false, wrapinquotes );
   }
   
   /**
    * Expands only field references and keywords, with the user's form and field permissions
    * enforced, so references the user may not view expand to an empty string. Localized
    * references, epoch dates and quoting are off, and JavaBean expressions are not expanded here.
    * A null workflow item returns the command as given.
    */
   @Override
   @CacheOnlyTransactional( readOnly =  false, rollbackFor = ARException.class,
                propagation = Propagation . REQUIRED )
   public String expandReferencesInStringWithUserPermission( final KeywordEvaluatorContext context,
                                                             final WorkflowExecutorContextItem wkflowContextItem,
                                                             final String command,
                                                             boolean ignoreFormPermissionsForNotificationData,
                                                             User user,
                                                             boolean isNotificationOrSubject )
         throws ARException
   {
      if( wkflowContextItem == null )
      {
         return command;
      }
      Entry currentEntry = wkflowContextItem.getTxnEntry();

      Entry dbEntry = wkflowContextItem.getDbEntry();
      Form currentForm = formRepository.get( wkflowContextItem.getFormName() );

      String keyStr = null;

      // first expand field refs
      keyStr = expandFieldsInString( context, command, currentForm, currentEntry, dbEntry, false, false, false, ignoreFormPermissionsForNotificationData, user, true, isNotificationOrSubject );

      // then workflow variables
      keyStr = expandWorkflowVariablesInString( keyStr, wkflowContextItem );

      // then can expand the general keywords
      keyStr = this.keywordEvaluator.expandKeywordsInString( context, keyStr, currentForm, null, false, false );

      return keyStr;
   }

   /**
    * Expands field references and keywords in the command using the current workflow context item.
    * 
    * @param context
    * @param command
    * @param wrapinquotes
    * @return
    * @throws ARException
    */
   @Override
   public String expandReferencesInString( final WorkflowExecutorContext context, final String command, boolean wrapinquotes )
         throws ARException
   {
      // Uses the workflow item currently on top of the context.
      final WorkflowExecutorContextItem wkflowContextItem = context.getCurrentWorkflowContextItem();
      return this.expandReferencesInString( context, wkflowContextItem, command, wrapinquotes );
   }

   @Override
   public String expandReferencesInString( final WorkflowExecutorContext context, String command )
         throws ARException
   {
      // Same as above, with empty values left unwrapped.
      final WorkflowExecutorContextItem wkflowContextItem = context.getCurrentWorkflowContextItem();
      return this.expandReferencesInString( context, wkflowContextItem, command, false );
   }

   private String expandFieldsInString( final KeywordEvaluatorContext context, final String defStr, final Form form,
                                        final Entry entry, final Entry dbEntry,
                                        final boolean useLocalizedReferences, final boolean datesAsEpoch, boolean wrapwithinquotes, boolean ignoreFormPermissionsForNotificationData, User user )
               throws ARException
   {
      // Keeps dynamic permission checks and the notification exception off.
      return expandFieldsInString( context, defStr, form, entry, dbEntry, useLocalizedReferences, datesAsEpoch, wrapwithinquotes, ignoreFormPermissionsForNotificationData, user, false, false );
   }

   /**
    * Expands the field references in the string, optionally checking the given user's
    * permissions on the form and fields.
    */
   private String expandFieldsInString( final KeywordEvaluatorContext context, final String defStr, final Form form,
                                        final Entry entry, final Entry dbEntry,
                                        final boolean useLocalizedReferences, final boolean datesAsEpoch,
                                        final boolean wrapwithinquotes, final boolean ignoreFormPermissionsForNotificationData, final User user, boolean useDynamicPermission,
                                        final boolean isNotificationOrSubject )
               throws ARException
   {
      // Matches are resolved one at a time through resolveFieldReference. A null result skips
      // appendReplacement, so that reference stays in the output as written.
      final Matcher m = ARRegexPattern.arFieldNameOrLabelPattern1.matcher( defStr );
      final StringBuffer sb = new StringBuffer();
      final Evaluator evaluator = new Evaluator( context, form, entry, dbEntry );
      evaluator.setEvaluationService( this );
      // Set after each resolved match, so the match right after it is not resolved but copied
      // without its first character. It is then cleared, so the match after that is resolved
      // again.
      boolean isPreviousGroupFieldMatched = false;
      while( m.find() )
      {
    	  String out = null; 
    	  
    	  if(!isPreviousGroupFieldMatched) {
    		  out = resolveFieldReference( context, m, form, entry, dbEntry, useLocalizedReferences, datesAsEpoch, evaluator, false, ignoreFormPermissionsForNotificationData, user, false, useDynamicPermission, isNotificationOrSubject);
    	      if( out != null )
    	      {
    	    	 isPreviousGroupFieldMatched = true;
    	         out = keywordEvaluator.escapeQuoteIfNeeded( defStr, m, out, wrapwithinquotes );
    	         m.appendReplacement( sb, out );
    	      }
    	  }
    	  else {
    		  // The match following a resolved reference is kept without its leading character
    		  out = m.group().substring(1, m.group().length());
    		  isPreviousGroupFieldMatched = false;
    		  sb.append(out);
    		  m.appendReplacement(sb, "");
    	  }
      }
      m.appendTail( sb );
      return sb.toString();
   }

   private String expandFieldsInProcessString( final KeywordEvaluatorContext context, final String defStr, final ProcessCode code,
                                               final Form form,
                                               final Entry entry, final Entry dbEntry,
                                               final boolean useLocalizedReferences, final boolean datesAsEpoch, boolean wrapwithinquotes )
               throws ARException
   {
      // Called with isBoundaryIncluded true, so the last character of each match is dropped before
      // the field name is read.
      final Matcher m = ARRegexPattern.arFieldIdPattern.matcher( defStr );
      final StringBuffer sb = new StringBuffer();
      final Evaluator evaluator = new Evaluator( context, form, entry, dbEntry );
      evaluator.setEvaluationService( this );

      // Only ValSFields gets the strict treatment: unresolved references throw, and resolved
      // values may get extra quoting.
      final boolean isSpecialProcessCommand = code == ProcessCode.ValSFields;
      while( m.find() )
      {
         final String out = resolveFieldReference( context, m, form, entry, dbEntry, useLocalizedReferences, datesAsEpoch, evaluator, isSpecialProcessCommand, false, null, true );
         if( out != null )
         {
            String outputExpression;
            // Security-filter output goes in without quote escaping.
            if( code == ProcessCode.SecurityFilter )
            {
               outputExpression = out;
            }
            else
            {
               outputExpression = keywordEvaluator.escapeQuoteIfNeeded( defStr, m, out, wrapwithinquotes );
            }
            
            // All values of non-special commands, and values that start with an opening
            // parenthesis or are wholly double-quoted, are inserted directly.
            if( !isSpecialProcessCommand || outputExpression.startsWith( "(" ) || ( outputExpression.startsWith( "\"" ) && outputExpression.endsWith( "\"" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            {
               m.appendReplacement( sb, outputExpression );
            }
            else // for special process commands, quote references to fields that are not on the form
            {
               String outputExpressionWithProcessed$ = outputExpression;
               Field field = null;
               if( outputExpression.contains( "$" ) ) //$NON-NLS-1$
               {
                 // Removes the \$ escaping added by resolveFieldReference so nested references can
                 // be matched; the text is re-escaped before appendReplacement.
                 outputExpressionWithProcessed$ = outputExpression.replace( "\\$", "$" ); //$NON-NLS-1$ //$NON-NLS-2$
                 final Matcher m1 = ARRegexPattern.arFieldIdPattern.matcher( outputExpressionWithProcessed$ );
                 while( m1.find() )
                 {
                   final String match = m1.group();
                   int fid = 0;
                   
                   if( match != null )
                   {
                      int dotIdx = match.indexOf( '.' );
                      // The name runs from after the leading character to the dot, or to the
                      // character before the last. A numeric name is treated as an id; anything
                      // else is looked up by name.
                      final String fieldName = match.substring( 1, dotIdx > -1 ? dotIdx : match.length()-1);
                      
                      try
                      {
                         fid = Integer.parseInt( fieldName );
                         field = form.getField( fid );
                      }
                      catch( final NumberFormatException e )
                      {
                         field = form.getField( fieldName );
                      }
                      if( field == null )
                      {
                         // A nested reference to a field absent from the form is wrapped in double
                         // quotes within the value; references to fields on the form stay bare.
                         outputExpressionWithProcessed$ = outputExpressionWithProcessed$.replace( match, "\"" + match + "\"" ); //$NON-NLS-1$ //$NON-NLS-2$
                      }
                   }
                 }
                 outputExpressionWithProcessed$ = outputExpressionWithProcessed$.replace( "$", "\\$" ); //$NON-NLS-1$ //$NON-NLS-2$
               }
               m.appendReplacement( sb, outputExpressionWithProcessed$ );
            }
         }
         else
         {
            // For ValSFields, an unresolvable reference aborts the whole expansion with an
            // ARException.
            if( isSpecialProcessCommand )
            {
               throw new ARException( 2, 4559 ); 
            }

         }
      }
      m.appendTail( sb );
      return sb.toString();
   }

   /**
    * Escapes single quotes in the evaluated expression when the match lies inside an open single
    * quote, and wraps an empty value in double quotes when requested and the match is not inside
    * double quotes.
    * 
    * @param originalStr
    * @param m
    * @param evaluatedExpression
    * @param wrapemptystringinquotes
    * @return
    */
   private static String escapeQuoteIfNeeded( final String originalStr, final Matcher m, final String evaluatedExpression, boolean wrapemptystringinquotes )
   {
      String ret = evaluatedExpression;
      // calculate if ' is unmatched before this. If unmatched, should escape ' in ret
      final int lastMatchStart = m.start();
      int quoteCount = 0;
      int doublequoteCount = 0;
      for( int i = 0; i < lastMatchStart; i++ )
      {
         if( originalStr.charAt( i ) == '\'' )
         {
            quoteCount++;
         }
         if( originalStr.charAt( i ) == '"' )
         {
            doublequoteCount++;
         }
      }
      if( ( quoteCount % 2 ) == 1 )
      { // if it's an odd number, it means quote is not matched
         // and need to escape the quote!
         ret = evaluatedExpression.replaceAll( "'", "''" );
      }
      if( wrapemptystringinquotes && evaluatedExpression.length()==0 && ( ( doublequoteCount % 2 ) == 0 ) )
      { // an even number means the match is outside double quotes
            ret = "\"\"";
      }
      return ret;
   }

   private String resolveFieldReference( final KeywordEvaluatorContext context, final Matcher m, final Form form,
                                         final Entry txnEntry, final Entry dbEntry,
                                         final boolean useLocalizedReferences, final boolean datesAsEpoch,
                                         final Evaluator evaluator,
                                         final boolean isSpecialProcessCommand, final boolean ignoreFormPermissionsForNotificationData, final User user, boolean isBoundaryIncluded )
               throws ARException
   {
      // Delegate that leaves dynamic permission and the notification exception off.
      return resolveFieldReference(context, m, form, txnEntry, dbEntry, useLocalizedReferences, datesAsEpoch, evaluator, isSpecialProcessCommand, ignoreFormPermissionsForNotificationData, user, isBoundaryIncluded, false, false);
   }

   /**
    * This method looks at the fieldName pattern matched, gets the field return value and adds the required escape symbols
    * If any issue in getting the field return values then appropriate exception is thrown or empty/NULL string is added.
    * @param context
    * @param m
    * @param form
    * @param txnEntry
    * @param dbEntry
    * @param useLocalizedReferences
    * @param datesAsEpoch
    * @param evaluator
    * @param isSpecialProcessCommand
    * @param ignoreFormPermissionsForNotificationData
    * @param user
    * @param isBoundaryIncluded
    * @param useDynamicPermission
    * @param isNotificationOrSubject
    * @return
    * @throws ARException
    */
   private String resolveFieldReference( final KeywordEvaluatorContext context, final Matcher m, final Form form,
                                         final Entry txnEntry, final Entry dbEntry,
                                         final boolean useLocalizedReferences, final boolean datesAsEpoch,
                                         final Evaluator evaluator,
                                         final boolean isSpecialProcessCommand, final boolean ignoreFormPermissionsForNotificationData, final User user, final boolean isBoundaryIncluded, boolean useDynamicPermission, boolean isNotificationOrSubject )
               throws ARException
   {
      // Returns the text that replaces the match, an empty string, or null. Null tells the caller
      // to leave the match as written or, for special process commands, to fail.
      final String match = m.group();
      String out = null;
      Value value = null;
      int fid = 0;
      Field field = null;
      
      if( match != null )
      {  
         // With the boundary included, the last character is excluded from the name. For example,
         // $15$ gives name 15, and $15.2$ gives name 15 with suffix 2.
         int length  = isBoundaryIncluded ? match.length()-1 : match.length() ;
         final int dotIdx = match.indexOf( '.' );
         final String fieldName = match.substring( 1, dotIdx > -1 ? dotIdx : length);  
         
         // All-digit names are ids; others are looked up by name. An unknown name leaves fid at 0,
         // so nothing is substituted.
         if( StringUtils.isNumeric( fieldName ) ) // if is an integer value
         {
            fid = Integer.parseInt( fieldName );
            field = form.getField( fid );
         }
         else
         {
            field = form.getField( fieldName );
            if(field != null) {
            	fid = field.getId();
            }
         }
         Entry mergedEntry = null;
         if (useDynamicPermission){
          try{
              dbEntry.get(4);
          } catch(Exception e){
          }
          mergedEntry = ( dbEntry != null ) ? dbEntry.getMergedEntry(txnEntry) : txnEntry;
      }

      // Permission checks run only when a user is given and the field exists. Form access is
      // skipped when ignoreFormPermissionsForNotificationData is set. Field view access is judged
      // against mergedEntry, which stays null unless useDynamicPermission is on.
      if (field != null && user != null ) {
         if ((!ignoreFormPermissionsForNotificationData
               && !this.accessControlService.hasAccess(user, form))
               || !this.accessControlService.hasAccess(user, form, field, AuthorizationProcessor.FieldAccess.DYNAMIC_VIEW,
               mergedEntry)) {

              // The display id field (1) stays visible in notifications and subject lines
              if( !( field.getId() == 1 && isNotificationOrSubject ) )
              {
                  return "";
              }
          }
      }

         // The null result makes expandFieldsInProcessString throw.
         if( isSpecialProcessCommand && field == null )
         {
        	 return null;//eventually ends up as some error
         }

         if( fid > 0 )
         {
        	String strVal = null;
        	// A status-history reference with a suffix is decoded. The suffix's dots become
        	// backslashes and a trailing one is added, so suffix 3.1 becomes 3\1\. If decoding
        	// fails, the suffix is read as a status enum name, mapped to its number through the
        	// Status selection field, and decoded with that number and the enum type.
        	if( field != null && field.getId() == CoreField.STATUS_HISTORY.id() && dotIdx != -1 )
		    {
		    	String fieldStr = match.substring( dotIdx+1, isBoundaryIncluded ? match.length()-1 : match.length() );   
		    	fieldStr = fieldStr.replace(".", "\\");  //$NON-NLS-1$  //$NON-NLS-2$
		    	fieldStr = fieldStr + "\\"; //$NON-NLS-1$
		    	Decoder fieldDecoder = new Decoder(fieldStr);
		    	StatusHistoryValueIndicator shFieldIndicator = null;
		    	try {
		    		shFieldIndicator = fieldDecoder.decodeStatusHistory();
		    	}
		    	catch (ARException decodeshex) {
		    		fieldDecoder = new Decoder(fieldStr);
		    		String enumValue = fieldDecoder.getEnumValue();
		    		SelectionField selectionField = ( SelectionField )form.getField( CoreField.STATUS.id() );
		    		if(enumValue == null || selectionField == null) {
		    			//error case
		    			return null;
		    		}
		    		else {
		    			int enumNumber = selectionField.getEnumNumber(enumValue);
		    			fieldDecoder = new Decoder(fieldStr);
		    			String enumType = fieldDecoder.getEnumType();
		    			if(enumType == null) {
		    				//error case
		    				return null;
		    			}
		    			shFieldIndicator = fieldDecoder.decodeStatusHistory(enumNumber, enumType);
		    		}
		    	}
		    	// Any decoding dead end returns null and leaves the reference unexpanded; a
		    	// missing history value expands to empty.
		    	if(shFieldIndicator == null) {
		    		return null;
		    	}
		    	Value returnValue = evaluator.getValueForStatusHistoryField(shFieldIndicator , txnEntry, dbEntry);
		    	if(returnValue == null) {
		    		return "";
		    	}
		    	strVal = returnValue.getStringValue();
		    }
        	else {
        		// Ordinary references: a present value is formatted by field type. An absent value
        		// uses the field default only during a create event and is empty otherwise.
        		value = evaluator.getValueForField( fid, txnEntry, dbEntry );
               value = isDiaryListValue(value);
               if( ( value != null ) && ( value.getDataType() != DataType.NULL ) )
               {
                  strVal = getProcessedStringValue( context, match, field, value, dotIdx, useLocalizedReferences, datesAsEpoch, form, isBoundaryIncluded );
               }
               else if( ( value == null ) && ( field != null ) && ( field.getDefaultValue() != null ) )
               {
               	 if( Evaluator.isCreateEvent( context ) )
               	 {
            	   value = field.getDefaultValue();
                     strVal = getProcessedStringValue( context, match, field, value, dotIdx, useLocalizedReferences, datesAsEpoch, form, isBoundaryIncluded );
               	 }
                  else
                  {
                     out = "";
                  }
               }

               else if( ( value == null && field == null ) || ( field != null && value == null && ( field.getDefaultValue() == null || field.getDefaultValue().getValue() == null ) ) )
               {
            	// An uninitialized reference inside a called guide is an error
               	 WorkflowCallFrame wrkFlwCallFrame = ( (WorkflowExecutorContext) context ).getWorkflowCallStack().peek();
                 // Inside a called guide the reference raises an ARException, and any other frame
                 // expands it to empty. With no frame, out stays null, so the reference is left as
                 // written.
                 if( wrkFlwCallFrame != null )
                 {
                    Action action = wrkFlwCallFrame.getAction();
                    if( action != null && action instanceof CallGuideAction )
                    throw new ARException( 2, 102 );
                    out = ""; //workflow variable expansion
                 }
               }
               else
               {
                  // Reached when the value exists but has the NULL data type.
                  out = ""; //$NON-NLS-1$
               }
        	}
         
            // Backslashes are doubled before $ is escaped so that appendReplacement writes the
            // literal text back; the reverse order would double the backslash added before $. For
            // example, a\b$c becomes a\\b\$c and is written out as a\b$c.
            if( strVal != null )
            {
              out = strVal;
              if( out.contains( "\\" ) )
              {
                out = out.replace( "\\", "\\\\" );
              }
              if( out.contains( "$" ) ) //$NON-NLS-1$
              {
                out = out.replace( "$", "\\$" ); //$NON-NLS-1$ //$NON-NLS-2$
              }
            }
            
            
         }
      }
      //in some cases out can be empty
      return out;
   }

   /**
    * Converts the field value to its string form according to the field type.
    * 
    * @param context
    * @param match
    * @param field
    * @param value
    * @param dotIdx
    * @param useLocalizedReferences
    * @param datesAsEpoch
    * @param form
    * @param isBoundaryIncluded
    * @return
    * @throws ARException
    */
   private static String getProcessedStringValue( final KeywordEvaluatorContext context, 
         String match, 
         final Field field,
         Value value, 
         int dotIdx, 
         final boolean useLocalizedReferences,
         final boolean datesAsEpoch, final Form form, final boolean isBoundaryIncluded )
               throws ARException
   {
      // Formats a value by field type. Branch order decides the result: selection ENUM and
      // currency values are handled before the numeric, keyword, date and encrypted cases.
      String strVal;
      final LocalizationInfo localeInfo = context.getLocalizationInfo();
      final Locale locale = localeInfo == null ? null : localeInfo.getLocale();
      strVal = null;
      // Localized mode returns the alias from the VUI that matches the context locale and VUI
      // type. Otherwise it returns the enum name, and an unknown enum value raises an ARException.
      if( ( field instanceof SelectionField ) && ( value.getDataType() == DataType.ENUM ) )
      {
         if( useLocalizedReferences )
         {
            Vui vui = form.getMatchVui( null, locale, context.getVuiType(), true ); 
            
            strVal = ( (SelectionField) field ).getEnumAlias( vui.getId(), value.getIntValue() );
         }
         else
         {
            SelectionField selectionField = ( (SelectionField) field );
            strVal = selectionField.getEnumName( value.getEnumValue() );

            if(strVal == null)
            {
               throw new ARException(2, 1588);
            }
         }
      }
      else if( ( field instanceof CurrencyField ) && ( value.getDataType() == DataType.CURRENCY ) )
      {
         // A suffix after the dot picks a currency part: the text up to the closing character is
         // parsed as an integer part type, so $15.2$ asks for part 2. Callers that pass dotIdx -1,
         // such as JavaBean expansion, never take this path.
         if( dotIdx > 0 ) 
         {
            String partType = match.substring( dotIdx+1, isBoundaryIncluded ? match.length()-1 : match.length() );
            CurrencyPartInfo currencyPart = new CurrencyPartInfoImpl();
            currencyPart.setPartTag( CurrencyPartType.getEnum( Integer.parseInt( partType ) ) );
            Value currValue = Evaluator.buildValueForCurrencyPart( currencyPart, (CurrencyValue) (value.getValue()), (CurrencyField)field);
            
            if( currValue != null )
            {
               strVal = currValue.getStringValue();
            }
         }
         else
         {
            // Without a part, the amount is rounded half-up to the precision of the first
            // functional currency whose code matches. For example, 10.005 at precision 2 becomes
            // 10.01.
            CurrencyValue cur = (CurrencyValue) value.getValue();
            List<CurrencyField.CurrencyDetail> funcCurrencyList = ( ( CurrencyField ) field ).getFunctionalInfos();
            if( funcCurrencyList != null )
            {
               CurrencyValue finalValue;
               for( CurrencyField.CurrencyDetail funcCurrencyInfo : funcCurrencyList )
               {
                  if( funcCurrencyInfo.getCurrencyCode().equals(cur.getCurrencyCode()) )
                  {
                     BigDecimal currencyValue = cur.getValue().setScale( funcCurrencyInfo.getPrecision(), BigDecimal.ROUND_HALF_UP );
                     if( currencyValue != null )
                     {
                        finalValue = new CurrencyValueImpl( currencyValue, cur.getCurrencyCode(), cur.getConversionDate() );                     
                        strVal = new ValueImpl( finalValue ).getStringValue();
                        break;
                     }
                  }
               }
            }
            
         }
         
         // If no functional currency matches, or the part could not be built, the plain string
         // value is used.
         if(strVal == null)
         {
           strVal = value.getStringValue();            
         }
      }
      else if( ( field instanceof RealField ) && ( ( (RealField) field ).hasPrecision() ) )
      {
         // Real fields with a precision, and all decimal fields, are rounded half-up through
         // BigDecimal.valueOf of the double value. For example, 2.345 at precision 2 gives 2.35.
         strVal = BigDecimal.valueOf( value.getDoubleValue() ).setScale( ( (RealField) field ).getPrecision(),
               BigDecimal.ROUND_HALF_UP ).toString();
      }
      else if( field instanceof DecimalField )
      {
         strVal = BigDecimal.valueOf( value.getDoubleValue() ).setScale( ( (DecimalField) field ).getPrecision(),
               BigDecimal.ROUND_HALF_UP ).toString();
      }
      else if( field instanceof IntegerField )
      {
         strVal = Integer.toString( value.getIntValue() );
      }
      else if( value.getDataType() == DataType.KEYWORD )
      {
         // Keyword values use toString2 rather than the localized string.
         strVal = value.getKeywordValue().toString2();
      }
      else if( ( datesAsEpoch ) && ( field instanceof DateTimeField ) && ( value.getDataType() == DataType.TIME ) )
      {
         // Only when the caller asked for epoch dates: the raw timestamp number.
         strVal = Long.toString( value.getTimestampValue() );
      }
      else if ( context.isUsePlaintextForEncryptedFieldString() 
    		  && field instanceof CharacterField && field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()
    		  && value.getValue() != null && value.getDataType() == DataType.CHAR ) {
      	// Send the plaintext of the encrypted string field
    	strVal = value.getStringValue( locale );
 		// Decryption happens only when the context asks for plaintext and the field is the
 		// reserved encrypted-string field.
 		strVal = EncryptionUtil.decryptData(strVal, 0);
      }else{
         
         strVal = value.getStringValue( locale ); // if not any of above, use
                                                  // string value
      }
      return strVal;
   }

   private static String expandWorkflowVariablesInString( final String defStr,
         final WorkflowExecutorContextItem wkflowContextItem )
               throws ARException
   {
      // Workflow variables are not expanded here; the string is returned unchanged
      return defStr;
   }

   /**
    * Builds a QualificationEvaluator over the item's form, transaction entry and database entry,
    * with no execution event, and evaluates the qualification.
    */
   @Override
   public boolean evaluateQualification( final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem workflowContextItem,
         final Qualification qual )
               throws ARException
   {
      final String curFormName = workflowContextItem.getFormName();
      final Form curForm = formRepository.get( curFormName );
      final Entry curEntry = workflowContextItem.getTxnEntry();
      final Entry dbEntry = workflowContextItem.getDbEntry();

      final QualificationEvaluator evaluator = new QualificationEvaluator( context, qual, curForm, curEntry, dbEntry, this.keywordEvaluator, null, this.formRepository );
      evaluator.setQualAssignEvaluationService( this );
      return evaluator.qualify();
   }

   /**
    * Prefers the form already cached on the workflow item and loads it by name only when missing;
    * the event is passed on to the evaluator.
    */
   @Override
   public boolean evaluateQualification( final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem workflowContextItem, final Qualification qual,final Filter.ExecutionEvent event )
               throws ARException
   {
      final String curFormName = workflowContextItem.getFormName();
      Form curForm = workflowContextItem.getCurrentForm();
      if( curFormName != null && curForm == null )
      {
         curForm = formRepository.get( curFormName );
      }      
      return evaluateQualification(context, workflowContextItem, qual, curForm, event);
   }
   
   private boolean evaluateQualification( final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem workflowContextItem, final Qualification qual, Form curForm, final Filter.ExecutionEvent event)
               throws ARException
   {
      final Entry curEntry = workflowContextItem.getTxnEntry();
      final Entry dbEntry = workflowContextItem.getDbEntry();

      final QualificationEvaluator evaluator = new QualificationEvaluator( context, qual, curForm, curEntry, dbEntry, this.keywordEvaluator, event, this.formRepository );
      evaluator.setQualAssignEvaluationService( this );
      return evaluator.qualify();
   }

   /**
    * Fetches the stored entry by the current entry's locator and uses it as the database entry for
    * comparison.
    */
   @Override
   public boolean evaluateQualification( final KeywordEvaluatorContext context, final String curFormName,
         final Entry curEntry, final Qualification qual )
               throws ARException
   {
      final Form curForm = formRepository.get( curFormName );
      CallContext callContext = this.getCallContext( context );
      
      final Entry dbEntry = this.entryRepository.getEntry( callContext, curEntry.getLocator(), null );
      final QualificationEvaluator evaluator = new QualificationEvaluator( context, qual, curForm, curEntry, dbEntry, this.keywordEvaluator, null, this.formRepository );
      return evaluator.qualify();
   }
   
   /**
    * The current entry is fetched by GUID, and there is no database entry. Empty arguments make
    * the current entry null.
    */
   @Override
   public boolean evaluateQualification( CallContext callContext, String currentFormName, String guid, Qualification qual )
		   throws ARException {
	   
	    final Form curForm = formRepository.get( currentFormName );
        final Entry currentEntry = getEntryByGUID( callContext, currentFormName, guid );

        final QualificationEvaluator evaluator = new QualificationEvaluator( callContext, qual, curForm, 
        			currentEntry, null, this.keywordEvaluator );
        evaluator.setQualAssignEvaluationService(this);
        return evaluator.qualify();
   }

	/**
	 * Same as above, with resultObject available to JavaBean expressions.
	 */
	@Override
	public boolean evaluateQualification(CallContext callContext, String currentFormName, String guid, Qualification qual,
			Object resultObject) throws ARException {
		final Form curForm = formRepository.get(currentFormName);
		final Entry currentEntry = getEntryByGUID(callContext, currentFormName, guid);

		final QualificationEvaluator evaluator = new QualificationEvaluator(callContext, qual, curForm, currentEntry,
				null, this.keywordEvaluator, resultObject, formRepository, null);
		evaluator.setQualAssignEvaluationService(this);
		return evaluator.qualify();
	}

   /**
    * Resolves the form by name and delegates to the Form-based overload.
    */
   @Override
   public boolean evaluateQualification( CallContext callContext, String currentFormName, Entry curEntry, 
		   Entry dbEntry, Qualification qual, Object resultObject) throws ARException {
	   final Form curForm = formRepository.get( currentFormName );
	   boolean qualificationResult = evaluateQualification( callContext, curForm , curEntry, dbEntry, qual, resultObject );
       return qualificationResult;
   }
 
   /**
    * This evaluator also receives the entry repository.
    */
   @Override
	public boolean evaluateQualification(CallContext callContext, Form currentForm, Entry curEntry, Entry dbEntry,
			Qualification qual, Object resultObject) throws ARException {
		final QualificationEvaluator evaluator = new QualificationEvaluator(callContext, qual, currentForm, curEntry,
				dbEntry, this.keywordEvaluator, resultObject, formRepository, this.entryRepository, null);
		evaluator.setQualAssignEvaluationService(this);
		boolean qualificationResult = evaluator.qualify();
		return qualificationResult;
	}

	/**
	 * Uses the given database entry instead of fetching one.
	 */
	@Override
   public boolean evaluateQualification( final KeywordEvaluatorContext context, final String curFormName, final Entry curEntry,
         final Entry dbEntry, final Qualification qual ) throws ARException
   {
      final Form curForm = formRepository.get( curFormName );
      final QualificationEvaluator evaluator = new QualificationEvaluator( context, qual, curForm, curEntry, dbEntry, this.keywordEvaluator, null, this.formRepository );

      return evaluator.qualify();
   }

   /**
    * Delegates to the evaluator's current-screen expansion, using curEntry, resultObject and the
    * remote form.
    */
   @Override
   public Qualification expandQualification( final KeywordEvaluatorContext context, final String currentFormName,
         final Entry curEntry, final Qualification qual, Object resultObject, Form remoteForm)
          throws ARException 
   {
       final Form curForm = formRepository.get( currentFormName );
       final QualificationEvaluator evaluator = new QualificationEvaluator( context, qual, curForm, curEntry, null, this.keywordEvaluator, resultObject, formRepository, entryRepository, remoteForm);
       evaluator.setQualAssignEvaluationService( this );
       return evaluator.expandQualCurrentScreen();
   }

	@Override
	public Qualification expandQualification(final KeywordEvaluatorContext context, final Form curForm,
			final Entry curEntry, final Qualification qual, Object resultObject, Form remoteForm) throws ARException {
		final QualificationEvaluator evaluator = new QualificationEvaluator(context, qual, curForm, curEntry, null,
				this.keywordEvaluator, resultObject, formRepository, remoteForm);
		evaluator.setQualAssignEvaluationService(this);
		return evaluator.expandQualCurrentScreen();
	}
	
   /**
    * Returns null when there is no workflow item. Otherwise it expands current-screen references
    * in qual using the item's entries; the remote form is loaded only when a name is given.
    */
   @Override
   public Qualification expandQualCurrentScreen( final KeywordEvaluatorContext context,
                                                 final WorkflowExecutorContextItem workflowContextItem,
                                                 final String curFormName, final String remoteFormName, final Qualification qual, final Action action )
               throws ARException
   {
      Form remoteForm;

      if( workflowContextItem == null )
      {
         return null;
      }
      final Entry curEntry = workflowContextItem.getTxnEntry();
	   Form form = formRepository.get(curFormName);
      remoteForm = null;
      if(remoteFormName != null) {
    	 remoteForm  = formRepository.get(remoteFormName); 
      }
      final Entry dbEntry = workflowContextItem.getDbEntry();
      final QualificationEvaluator qualEvaluator = new QualificationEvaluator( 
    		  context, qual, form, remoteForm, curEntry, dbEntry, this.keywordEvaluator, action);
      qualEvaluator.setQualAssignEvaluationService( this );
      return qualEvaluator.expandQualCurrentScreen();
   }

   /**
    * Evaluates one assignment with the source form also used as the destination form.
    */
   @Override
   public Value evaluateAssignment( final KeywordEvaluatorContext context,
                                    final Assignment assignment,
                                    final String srcFormName,
                                    final Entry srcTxnEntry,
                                    final Entry srcDbEntry, final Action action )
               throws ARException
   {
      final Form form = formRepository.get( srcFormName );
      final AssignEvaluator evaluator = this.createAssignEvaluator( context, form,
		  form, srcTxnEntry, srcDbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, action);
	  
      return evaluator.evaluate( assignment );
   }
   
   // resultObject object will have the context path below from which javabean expression is evaluated
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry txnEntry,
         final Entry dbEntry,
         final Form sourceForm,
         final Object resultObject)
               throws ARException {
	   
	   // sourceForm serves as both the destination form and the source form.
	   final AssignEvaluator evaluator = this.createAssignEvaluator( context, sourceForm, 
				 sourceForm, txnEntry, dbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, null);
	   
			         evaluator.setResultObjects( resultObject );
	   return evaluator.evaluate( assignment );
	   
   }
   
   // resultObject object will have the context path below from which javabean expression is evaluated
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry srcTxnEntry,
         final Entry srcDbEntry,
         final Object resultObject)
               throws ARException {
	   
	   // The form comes from the transaction entry's locator; with no transaction entry, the
	   // evaluator gets null forms.
	   Form form = null;
	   
	   if( srcTxnEntry != null ){
		   final String srcFormName = srcTxnEntry.getLocator().getFormLocator().getFormName();
		   form = formRepository.get( srcFormName );
	   }
	   
	   final AssignEvaluator evaluator = this.createAssignEvaluator( context, form, 
				 form, srcTxnEntry, srcDbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, null);
	   
			         evaluator.setResultObjects( resultObject );
	   return evaluator.evaluate( assignment );
   }
   
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry txnEntry,
         final Entry dbEntry,
         final Object resultObject,
         final String targetFormName,
         final int targetFieldId)
               throws ARException {
	   
	   // A null or empty target name leaves the target form null, so the assignment is evaluated
	   // without a target field.
	   Form targetForm = null;
	   
	   if( targetFormName != null && !targetFormName.isEmpty() ){
		  targetForm = this.formRepository.get( targetFormName );
	   }
	   
	   Value value = evaluateAssignment( context, assignment, txnEntry, 
			                         dbEntry, resultObject, targetForm, 
			                         targetFieldId);
	   
	   return value;
   }
   
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry txnEntry,
         final Entry dbEntry,
         final Object resultObject,
         final Form sourceForm, 
         final String targetFormName,
         final int targetFieldId)
               throws ARException{
	   
	   // Same target handling as above, with the caller's source form kept.
	   Form targetForm = null;
	   
	   if( targetFormName != null && !targetFormName.isEmpty() ){
		  targetForm = this.formRepository.get( targetFormName );
	   }
	   
	   Value value = evaluateAssignment( context, assignment, txnEntry, 
			                         dbEntry, resultObject, sourceForm, targetForm, 
			                         targetFieldId);
	   
	   return value;
   }
   
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry txnEntry,
         final Entry dbEntry,
         final Object resultObject,
         final Form targetForm,
         final int targetFieldId)
               throws ARException {
	   
	   // The source form is read from the transaction entry's locator, so txnEntry must not be
	   // null here.
	   final String srcFormName = txnEntry.getLocator().getFormLocator().getFormName();
	   final Form form = formRepository.get( srcFormName );
	   
	   Value value = evaluateAssignment( context, assignment, txnEntry, 
			                         dbEntry, resultObject, form, targetForm, 
			                         targetFieldId);
	   
	   return value;
   }
   
   @Override
   public Value evaluateAssignment( final CallContext context,
         final Assignment assignment,
         final Entry txnSourceEntry,
         final Entry dbSourceEntry,
         final Object resultObject,
         final Form sourceForm, // source Form()
         final Form targetForm, // target Form()
         final int targetFieldId)
               throws ARException{
	   
	   // A target id of 0, or no target form, evaluates without a target field. A non-zero id
	   // missing from the form raises an ARException naming the form and field.
	   Field targetField = null;

	   if( targetForm != null && targetFieldId != 0  ){
		   targetField = targetForm.getField( targetFieldId );
	      
	       if(targetField == null){
	          throw new ARException( 2, 314, 
	   		 ARMessageFormatter.createFormAndFieldIdErrMsg(targetForm.getName(), targetFieldId) );
	       }
	   }
	   
	   final AssignEvaluator evaluator = this.createAssignEvaluator( context, targetForm,
			                     sourceForm, txnSourceEntry, dbSourceEntry, this,
			                     this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, null);
	   
	   evaluator.setResultObjects(resultObject);
	   
	   Value value = evaluator.evaluate( targetField, assignment );
	   
	   return value;
   }

   /**
    * Uses the item's cached form, or loads it by name, as both source and destination. A null
    * targetField switches the evaluator to ignore the target.
    */
   @Override
   public Value evaluateAssignment( final KeywordEvaluatorContext context, final Assignment assignment,
		                            final WorkflowExecutorContextItem wkflowContextItem,
                                    final Action action, final Field targetField)
         throws ARException
   {
      final String curFormName = wkflowContextItem.getFormName();
      Form form = wkflowContextItem.getCurrentForm();

      if( curFormName != null && form == null )
      {
         form = formRepository.get( curFormName );
      }

      final AssignEvaluator evaluator = this.createAssignEvaluator( context, form,
		   form, wkflowContextItem.getTxnEntry(), wkflowContextItem.getDbEntry(), this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, action);

      if( targetField == null )
      {
         evaluator.setIgnoreTargetField( true );
      }
      
      return evaluator.evaluate( targetField, assignment );
   }

   /**
    * The target field is looked up on the destination form by the pair's field id and may be null.
    */
   @Override
   public Value evaluateFieldAssignment( final KeywordEvaluatorContext context,
                                         final FieldAssignmentPair assignPair,
		                                 final String srcFormName, final Entry srcTxnEntry,
                                         final Entry srcDbEntry, final String destFormName, final Action action)
               throws ARException
   {
      final Form srcForm = formRepository.get( srcFormName );
      final Form destForm = formRepository.get( destFormName );
      final Field targetField = destForm.getField( assignPair.getFieldId() );
      final AssignEvaluator evaluator = this.createAssignEvaluator( context, 
               destForm, srcForm, srcTxnEntry, srcDbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, action);
      return evaluator.evaluate( targetField, assignPair.getAssignment() );
   }

   @Override
   public Value evaluateFieldAssignment( final KeywordEvaluatorContext context,
                                         final FieldAssignmentPair assignPair,
                                         final WorkflowExecutorContextItem wkflowContextItem, final String destFormName,
                                         final Action action)
               throws ARException
   {
      // Uses the workflow item's form and entries as the source.
      return evaluateFieldAssignment( context, assignPair, wkflowContextItem.getFormName(),
            wkflowContextItem.getTxnEntry(), wkflowContextItem.getDbEntry(), destFormName, action );
   }

   /**
    * Finds the remote entries for a set-fields or push-fields action. Data access and full-text
    * search are switched before the try, so the finally block always restores them. The
    * qualification is expanded against the current screen, and the search returns at most
    * entryLimit entries. Push fields fetches only the entry id; set fields fetches the remote
    * fields the assignments read.
    */
   @Override
   public List<Entry> getSetPushFieldsMatches( WorkflowExecutorContext workflowExecContext,
                                               final WorkflowExecutorContextItem contextItem,
                                               final String remoteForm,
                                               final Qualification qual,
                                               final List<FieldAssignmentPair> assignments,
                                               final int entryLimit,
                                               final boolean isPushFields,
                                               final boolean useLocale, final boolean getDataAsUser, final Action action )
               throws ARException
   {
      final String currentForm = contextItem.getFormName();

      applyFilterDataAccess( workflowExecContext, getDataAsUser );
      setFTSearchInCallContext( workflowExecContext );
      try
      {
      
      Form sourceForm = null;
      
      try 
      {
    	  sourceForm = formRepository.get( remoteForm );
      }
      catch (ARException ex) 
      {
    	 // Push fields rethrows a failed form lookup. Set fields returns an empty list when the
    	 // first status in the sorted set has message number 303, and rethrows otherwise.
    	 if(isPushFields)
    	 {
    		throw ex;
    	 }
    	 else
    	 {
	    	 SortedSet<StatusInfo> status = ex.getLastStatus();
	
	    	 if (status != null && status.size() > 0 && status.first().getMessageNum() == 303)            
	            return Collections.emptyList();
	         else
	            throw ex;
    	 }
      }
      
      // expand the qualification against the current screen
      Qualification newQual = this.expandQualCurrentScreen( workflowExecContext, contextItem, currentForm, remoteForm, qual, action );
      List<Integer> fieldIds = null;

      // The new assignments list is created if the assignments have a
      // complex like id: "$ActualForm$[i].$ID$ LIKE $101$.$ID$" In this case,
      // I copy over the assignments of fields that have the same id and data type in the
      // source and dest forms.
      final Form destForm = formRepository.get( currentForm );
      List<FieldAssignmentPair> newAssignments;
      // The matching-id expansion must run before field ids are collected, so that the generated
      // source fields are fetched.
      newAssignments = this.buildNewAssignmentsForMatchingId( assignments, sourceForm, destForm );
      if( isPushFields )
      {
         fieldIds = new ArrayList<Integer>();
         fieldIds.add( ReservedFieldId.CORE_ENTRY_ID.id() );
      }
      else
      {
         fieldIds = getSetFromFormFieldIds( newAssignments, sourceForm );
      }

      CallContext callContext = workflowExecContext.getCallContext();
      
      List<Entry> matchingEntries;
      
      try
      {
         matchingEntries = entryService.getEntriesWithAttachments( callContext, 
         workflowExecContext, remoteForm, newQual, fieldIds, null, 0, entryLimit, useLocale,  new ValueImpl(), true );
      }
      catch( final ARException e )
      {
         // Errors that ExceptionUtil treats as ignorable for 353 become an empty result and a
         // debug line.
         if( !ExceptionUtil.isExceptionIgnorable( e, 353 ) ) //ignorable
         {
            throw e;
         }
         matchingEntries = Collections.emptyList();
         logger.debug( callContext, "Suppressing error and returning an empty entry list instead.", e ); //$NON-NLS-1$
      }

      callContext.removeErrorMessage( 1, 66 );
      callContext.removeErrorMessage( 1, 72 );
     
      return matchingEntries;
      }
      finally
      {
         resetFilterDataAcess( workflowExecContext, getDataAsUser );
         resetFTSearchInCallContext( workflowExecContext );
      }
   }
   
   /**
    * Switches the call context to fetch data as the user when this is requested and the workflow
    * context was not running as admin. A missing context or call context does nothing.
    */
   private void applyFilterDataAccess( WorkflowExecutorContext workflowExecContext, boolean getDataAsUser )
   {   
      if( workflowExecContext == null )
         return;

      UserContext user = workflowExecContext.getCallContext();
      
      if( user == null )
         return;
      
      if( getDataAsUser && !workflowExecContext.wasAdmin() )
      {
         workflowExecContext.getCallContext().setGetDataAsUser( true );
      }      
   }
   
   /**
    * Copies the current filter's full-text-search setting onto the call context. When there is no
    * frame, or the top frame is not a filter, the flag is left as it was.
    */
   private void setFTSearchInCallContext(WorkflowExecutorContext workflowExecutorContext){
	   
	   if(workflowExecutorContext == null) {
		   return;
	   }

	   UserContext user = workflowExecutorContext.getCallContext();
	      
	   if(user == null) {
		   return;
	   }

       WorkflowCallFrame wrkFlwCallFrame = workflowExecutorContext.getWorkflowCallStack().peek();
       
       if(wrkFlwCallFrame != null) {
       	WorkflowDef wrkFlw = wrkFlwCallFrame.getWorkflow();

           if(wrkFlw instanceof Filter){
           	boolean ftsEnabled = ((Filter)wrkFlw).isFTSSearchEnabled();
           	workflowExecutorContext.getCallContext().setFTSearchEnabled(ftsEnabled);
           }
       }
   }

   /**
    * Clears get-data-as-user only when it was requested and is currently set. It cannot tell
    * whether the flag was already set before applyFilterDataAccess, so a prior true value is
    * cleared as well.
    */
   private void resetFilterDataAcess( WorkflowExecutorContext workflowExecContext, boolean getDataAsUser )
   {
      if( workflowExecContext == null )
         return;
      
      UserContext user = workflowExecContext.getCallContext();
      if( user == null )
         return;
      
      if( getDataAsUser &&  workflowExecContext.getCallContext().isGetDataAsUser() )
      {
         workflowExecContext.getCallContext().setGetDataAsUser( false );
      }
   }
   
   /**
    * Always sets full-text search back to true, whatever it was before setFTSearchInCallContext.
    */
   private void resetFTSearchInCallContext(WorkflowExecutorContext workflowExecutorContext){
	   
	   if(workflowExecutorContext == null) {
		   return;
	   }

	   CallContext callContext = workflowExecutorContext.getCallContext();
	      
	   if(callContext == null) {
		   return;
	   }
	   callContext.setFTSearchEnabled( true );
   }

   /**
    * Evaluates the assignments once against the destination form with no destination entry, which
    * returns an id-to-value map, then copies that map into every target entry. Archive and audit
    * shadow forms are rejected first.
    */
   @Override
   public void evaluateAssignmentsForPushFields( final WorkflowExecutorContext context,
         final WorkflowExecutorContextItem wkflowContextItem,
         final String destFormName, final List<FieldAssignmentPair> assignments,
         final List<Entry> assignEntries, final boolean isSubmit, final Action action )
               throws ARException
   {
      final Entry txnEntry = wkflowContextItem.getTxnEntry();
      final Entry dbEntry = wkflowContextItem.getDbEntry();

      final String srcFormName = wkflowContextItem.getFormName();
      final Form srcForm = formRepository.get( srcFormName );

      final Form destForm = formRepository.get( destFormName );
      this.validateTargetForSetPushFields( destForm );
      final AssignEvaluator evaluator = this.createAssignEvaluator( context, destForm, srcForm, 
		   txnEntry, dbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, action);
	  
      // The push and submit flags are set before the single evaluation pass, so that pass sees
      // them.
      evaluator.setPushFields( true );
      evaluator.setSubmitOp( isSubmit );
      // Evaluate the assignments once, then apply the values to each entry
      Map<Integer, Value> assignmentValues = this.evaluateAssignments( context, context.getCallContext(), evaluator, srcForm, destForm, null, null, assignments, true );
      for( Entry entry : assignEntries )
      {
         Entry destDbEntry = null;
         try
         {
            // A clone of the target entry, taken before any value is applied, serves as its
            // database-side entry for the submitter check. If cloning fails, the source database
            // entry is used instead.
            destDbEntry = entry.clone();
         }
         catch( CloneNotSupportedException e )
         {
            destDbEntry = dbEntry;
         }
     
         this.updateEntry( context, context.getCallContext(), evaluator, destForm, entry, destDbEntry, assignmentValues, true );
      }
   }

   /**
    * Set fields writes values into the current workflow item's transaction entry, with the item's
    * database entry as the comparison entry. A null source form name leaves the source form null,
    * as with pseudo entries built from SQL or plugin output. Diary assignments append to existing
    * text instead of creating new items.
    */
   @Override
   public void evaluateAssignmentsForSetFields( final WorkflowExecutorContext wkflowExecContext,
                                                final Entry srcTxnEntry,
         final Entry srcDbEntry,
         final String srcFormName,
         final List<FieldAssignmentPair> assignments,
         final WorkflowExecutorContextItem wkflowContextItem, final Action action )
               throws ARException
   {
      final String destFormName = wkflowContextItem.getFormName();
      final Entry destEntry = wkflowContextItem.getTxnEntry();
      final Entry destDbEntry = wkflowContextItem.getDbEntry();

      final Form destForm = formRepository.get( destFormName );
      this.validateTargetForSetPushFields( destForm );

      Form sourceForm = null;
      if( srcFormName != null )
      {
         sourceForm = formRepository.get( srcFormName );
      }

      final AssignEvaluator evaluator = this.createAssignEvaluator( wkflowExecContext, destForm, sourceForm,
		  srcTxnEntry, srcDbEntry, this, this.configurator, this.groupService, this.accessControlCacheManager, this.keywordEvaluator, action);
	
      evaluator.setEvaluationService(this);
      this.evaluateAssignmentsIntoTransactionalEntry( wkflowExecContext, wkflowExecContext.getCallContext(), evaluator, sourceForm,
            destForm, destEntry, destDbEntry, assignments, false );
   }

   @Override
   public void evaluatePushfieldsAssignmentsAndCreateEntries( final WorkflowExecutorContext workflowContext,
         final WorkflowExecutorContextItem wkflowContextItem,
         final String destFormName,
         final List<FieldAssignmentPair> assignments,
         final List<Entry> assignEntries, final Action action )
               throws ARException
   {
      // Delegates without restoring last-count values.
      this.evaluatePushfieldsAssignmentsAndCreateEntries( workflowContext, wkflowContextItem, destFormName,
            assignments, assignEntries, action, 0, 0, null, null, false );
   }
   
   @Override
   public void evaluatePushfieldsAssignmentAndSetEntries( WorkflowExecutorContext workflowContext,
		                                                  final WorkflowExecutorContextItem wkflowContextItem,
		                                                  final String destFormName, final List<FieldAssignmentPair> assignments,
                                                          final List<Entry> assignEntries, final Action action )
                 throws ARException{
	  this.evaluatePushfieldsAssignmentAndSetEntries( workflowContext, wkflowContextItem, destFormName,
			  assignments, assignEntries, action, 0, 0, null, null, false );
   }

   /**
    * With isRestoreLastCount, assignments are evaluated while the call context holds the previous
    * last count and query. The push-fields count and query are put back before the entries are
    * created. Entries are created in list order; an error stops the loop and leaves the earlier
    * entries created.
    */
   @Override
   public void evaluatePushfieldsAssignmentsAndCreateEntries( final WorkflowExecutorContext workflowContext,
                                                              final WorkflowExecutorContextItem wkflowContextItem,
                                                              final String destFormName, 
                                                              final List<FieldAssignmentPair> assignments,
         final List<Entry> assignEntries, final Action action, final int previousLastCount,
         final int pushFieldsLastCount, final String previousLastCountQuery, final String pushFieldsLastCountQuery, final boolean isRestoreLastCount )
	throws ARException
   {
     if (isRestoreLastCount) {
	  workflowContext.getCallContext().setLastCount( previousLastCount );
	  workflowContext.getCallContext().setLastCountQuery( previousLastCountQuery );

       }
      this.evaluateAssignmentsForPushFields( workflowContext, wkflowContextItem, destFormName, assignments, assignEntries, true, action);
     
      if (isRestoreLastCount) {
	workflowContext.getCallContext().setLastCount( pushFieldsLastCount );
	workflowContext.getCallContext().setLastCountQuery( pushFieldsLastCountQuery );
        }    
      for( final Entry entry : assignEntries )
      {
         this.entryService.createEntry( workflowContext, entry );
      }
      
      CallContext callContext = workflowContext.getCallContext();
      callContext.removeErrorMessage( 1, 52 );
   }
   
   /**
    * Same last-count handling as the create variant, after which each entry is modified in list
    * order.
    */
   @Override
   public void evaluatePushfieldsAssignmentAndSetEntries( WorkflowExecutorContext workflowContext,
		 										          WorkflowExecutorContextItem wkflowContextItem,
		 										          String destFormName, List<FieldAssignmentPair> assignments,
                                                          List<Entry> assignEntries, Action action,
		 										          int previousLastCount,
                                                          int pushFieldsLastCount, String previousLastCountQuery,
		 										          String pushFieldsLastCountQuery, boolean isRestoreLastCount)
                 throws ARException{
	  if (isRestoreLastCount) {
		   workflowContext.getCallContext().setLastCount( previousLastCount );
		   workflowContext.getCallContext().setLastCountQuery( previousLastCountQuery );

	      }
	      this.evaluateAssignmentsForPushFields( workflowContext, wkflowContextItem, destFormName, assignments, assignEntries, false, action);

	      if (isRestoreLastCount) {
	   workflowContext.getCallContext().setLastCount( pushFieldsLastCount );
	   workflowContext.getCallContext().setLastCountQuery( pushFieldsLastCountQuery );
	      }  
	      
	      // Submitter mode 1 is read once, before the loop.
	      boolean submitterModeLockedFlag = false;
	      if (isSubmitterModeLocked())
        {
         submitterModeLockedFlag = true;
        }
        
	      for( final Entry entry : assignEntries )
	      {
          // With a locked submitter mode, drop the submitter value (2) when the first assignment targets field 98
          if (submitterModeLockedFlag && !assignments.isEmpty() && assignments.get( 0 ) != null && assignments.get( 0 ).getFieldId() == 98) {
            entry.remove( 2 );
        }
        
	         this.entryService.setEntry( workflowContext, entry, null );
	         
	         // Reset the blocked flags so a failure on one entry does not carry over to the next
           workflowContext.setWorkflowApiBlocked(false);
           workflowContext.setExecutingPhaseThreeActions(false);
        }
	      
	      CallContext callContext = workflowContext.getCallContext();
	      callContext.removeErrorMessage( 1, 52 );
   }

   /**
    * Evaluates filter-API input assignments into a list in input order, one value per assignment,
    * with the current form as both source and target. This evaluator is built without the
    * configuration and group services, and the evaluation service is attached afterward.
    */
   @Override
   public List<Value> evaluateFilterAPIInputAssignment( final KeywordEvaluatorContext context,
		   												final String curForm,
                                                        final Entry srcTxnEntry,
                                                        final Entry srcDbEntry, final List<Assignment> input, final Action action )
               throws ARException
   {
      final List<Value> inputValues = new ArrayList<Value>();

      final Form form = formRepository.get( curForm );
      this.validateTargetForSetPushFields( form );
     
      final AssignEvaluator evaluator = this.createAssignEvaluator( context, form, form, srcTxnEntry, srcDbEntry, 
		  this.keywordEvaluator, action);
      evaluator.setEvaluationService(this);

      for( final Assignment assign : input )
      {
         final Value value = evaluator.evaluate( assign );
         inputValues.add( value );
      }

      return inputValues;
   }

   /**
    * Expands references in the service name, finds the filter extension registered for it, and
    * calls it with an internal context built from the call context; the extension context argument
    * is null. Messages the extension left on the internal context are copied back to the call
    * context.
    */
   @Override
   public List<Value> invokeFilterAPIPluginService( final WorkflowExecutorContext context,
         String service, final List<Value> inputValues )
               throws ARException
   {
      service = expandReferencesInString( context, service );
      final FilterExtension extension = (FilterExtension) this.extensionFactory.getExtension( service,
            FilterExtension.class );

      final InternalCallContext internalContext = this.extensionFactory.getInternalCallContext( context.getCallContext() );
      final FilterExtensionContext filterExtensionContext = null;
      final List<Value> out = extension.invoke( internalContext, filterExtensionContext, service, inputValues );

      context.getCallContext().setMessages( internalContext.getMessages() );

      return out;
   }

   /**
    * Wraps the plugin or SQL output in a pseudo entry, so set fields reads value i as field i plus
    * 1, with no source form and no database entry.
    */
   @Override
   public void evaluateFilterAPIOrSQLAssignment( final WorkflowExecutorContext context,
         final WorkflowExecutorContextItem wkflowContextItem,
         final List<Value> sourceValues,
         final List<FieldAssignmentPair> assignments, final Action action )
               throws ARException
   {
      final Entry sourceEntry = this.getPseudoEntry( sourceValues );
      this.evaluateAssignmentsForSetFields( context, sourceEntry, null, null, assignments,
            wkflowContextItem, action );
   }

   /**
    * Validates the current form as a target and expands references without localization or
    * quoting. It then runs the query with the given match limit and converts each row map into a
    * positional value list. Null rows are skipped, and a null result gives an empty list.
    */
   @Override
   public List<List<Value>> executeSQL( final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem wkflowContextItem,
         final String command, final Value matches )
               throws ARException
   {
      final String curFormName = wkflowContextItem.getFormName();
      final Form curForm = formRepository.get( curFormName );
      this.validateTargetForSetPushFields( curForm );
      final String sqlCommand = expandReferencesInString( context, wkflowContextItem, command, false, false );
      final List<List<Value>> out = new ArrayList<List<Value>>();

      final List<HashMap<String, Value>> rows = this.entryRepository.getSqlResults( sqlCommand, 0, matches );
      if( rows != null )
      {
         for( final Map<String, Value> row : rows )
         {
            if( row == null )
            {
               continue;
            }

            final List<Value> columns = this.getRowAsList( row );
            if( columns != null )
            {
               out.add( columns );
            }
         }
      }
      else
      {
         return out;
      }
      return out;
   }

   /**
    * Expands references with the default options, runs the statement and returns the expanded
    * text.
    */
   @Override
   public String executeSQL( final KeywordEvaluatorContext context,
         final WorkflowExecutorContextItem workflowContextItem,
         final String command )
               throws ARException
   {
      final String sqlCommand = expandReferencesInString( context, workflowContextItem, command );
      this.entryRepository.executeSqlForgivingViewErrors( sqlCommand );

      return sqlCommand;
   }

   @Override
   public void executeSQL( final String sqlCommand )
         throws ARException
   {
      this.entryRepository.executeSqlForgivingViewErrors( sqlCommand );
   }

   /**
    * The set, push, filter-API and SQL paths call this first so that archive and audit shadow
    * forms cannot be targets; the error carries the form name.
    */
   private void validateTargetForSetPushFields( final Form form )
         throws ARException
   {
      if( form.isArchiveShadowForm() || form.isAuditShadowForm() )
      {
         throw new ARException( 2, 8998, form.getName() );
      }
   }

   /**
    * Resolves newline-separated user, group or reference definitions into distinct users. Each
    * line is trimmed, and blank lines are skipped. The LinkedHashMap keys users by name, so a
    * duplicate keeps its first position but holds the later User object; lines a, b, a give a then
    * b.
    */
   @Override
   public List<User> loadUsersData( final WorkflowExecutorContext context, final String userStr )
         throws ARException
   {
      final Map<String, User> ret = new LinkedHashMap<String, User>();

      final String[] userStrs = userStr.split( "\n" ); //$NON-NLS-1$

      List<User> users;

      for( final String userDef : userStrs )
      {
         if( userDef.trim().length() == 0 )
            continue;

         users = loadUsersData(context, userDef.trim(), false );
         for( final User user : users ){
            ret.put( user.getName(), user);
         }
      }

      // make distinct
      return new ArrayList<User>( ret.values() );
   }

   /**
    * Resolves one definition, trying in order: a user by name or email, a group by name, a numeric
    * group id, and finally a guest user with the definition as its name. User lookup errors count
    * as not found. A group whose id equals the assigned-to or submitter reserved id is read as a
    * reference to that field, expanded and resolved again; recursiveReference stops a second
    * expansion.
    */
   @Transactional(readOnly = true)
   private List<User> loadUsersData( final WorkflowExecutorContext context, String userDef, boolean recursiveReference )
         throws ARException
   {
      List<User> ret  = new LinkedList<User>();
      User user = null;
      try{
         user = this.userService.getUserByNameOrEmailId(userDef);
      }
      catch( ARException e )
      {
      }
      LogContext logContext = context.getCallContext();
     

      if(user != null){
          ret.add(user);
      }
      else{
    	  
         Group group = null;
         if(this.groupService.isExist(userDef) )
         {
            group = this.groupService.getGroupByName( userDef );
         }
        
         if( group != null )
         {
            if( ( group.getGroupId() == ReservedFieldId.CORE_ASSIGNED_TO.id() ) || ( group.getGroupId() == ReservedFieldId.CORE_SUBMITTER.id() ) )
            {
               if( !recursiveReference )
               {
                  final String refValue = this.expandReferencesInString( context, new StringBuilder( "$" ).append( group.getGroupId() ).append( "$" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$
                  if( refValue != null && !refValue.trim().isEmpty() )
                  {
                     ret = loadUsersData( context, refValue, true );
                  }
               }
               else
               {
                  logger.warn( logContext, new StringBuilder( "user " ).append( userDef ).append( " recurses on itself, disregarding" ).toString() ); //$NON-NLS-1$ //$NON-NLS-2$
               }
            }
            else
            {
               // Ordinary groups expand to all of their member users.
               ret.addAll( this.userService.getUsersByGroupID( group.getGroupId() ) );
            }
         }
         else
         {
            boolean isUserfound = false;
            // A trailing semicolon is dropped before the numeric test. For example, 42; becomes
            // group 42, or a guest named 42 if that group has no users, and Bob; becomes a guest
            // user named Bob.
            if( userDef.charAt( userDef.length()-1 ) == ';' ) // remove the trailing ';'
            {
               userDef = userDef.substring( 0, userDef.length()-1 );
            }
            try
            {
               int groupId = Integer.parseInt( userDef.trim() );
               List<User> users = this.userService.getUsersByGroupID( groupId );
               if( ( users != null ) && ( !users.isEmpty() ) )
               {
                  ret.addAll( users );
                  isUserfound = true;
               }
            }
            catch( NumberFormatException e )
            {
               isUserfound = false;
            }
            if( !isUserfound )
            {
               AuthConfiguration authConfiguration = configurator.getConfiguration( AuthConfiguration.class );
               boolean restrictedReadGuest = authConfiguration.isGuestRestrictedRead();
               // Guest users get the configured restricted-read setting and the current time as
               // their modified date.
               user = new GuestUser( userDef, restrictedReadGuest );
               user.setModifiedDate( new Date( System.currentTimeMillis() ) );
               ret.add( user );
            }
         }
      }
      return ret;
   }

   /**
    * Logs an assignment only at debug level: to the escalation log when the current item is an
    * escalation, and to the filter log when it is a filter. Other item kinds log nothing.
    */
   @Override
   public void logAssignment( WorkflowExecutorContext context, Field targetField, Value value )
   {
	   LogContext logContext = context.getCallContext();
	   if( context.getCurrentWorkflowContextItem() instanceof EscalationExecutorContextItem )
    	{
    	   if(escLogger.isDebugEnabled())
    	   {
    		  final String escLogContent = logAssignments( logContext, targetField, value );
    		  escLogger.debug( logContext, escLogContent,false,15);
    	   }
		   
    	}
		else if( context.getCurrentWorkflowContextItem() instanceof FilterExecutorContextItem )
    	{
		     if(logger.isDebugEnabled(logContext))
		     {
		    	  final String filterLogContent = logAssignments( logContext, targetField, value );
		    	  logger.debug(logContext, filterLogContent,false,15 );
		     }
		  
    	}
	  
   }
   
   /**
    * Formats name (id) = value. Empty or NULL values print as nothing. Hashed, encrypted-at-rest
    * and encrypted-string fields print *** so their content never reaches the log. Other values
    * use the log context's locale, or the JVM default.
    */
   private String logAssignments( LogContext logContext, Field targetField, Value value)
   {
		final StringBuilder buffer = new StringBuilder();
		buffer.append( targetField.getName() );
		buffer.append( " (" );
		buffer.append( targetField.getId() );
		buffer.append( ") = " );
		String strVal = null;

		if( value == null || value.getDataType() == DataType.NULL || value.getValue() == null )
		{
		   strVal = "";
		}
		else if( targetField.isFieldHashEnabled() || 
		targetField.getId() == ReservedFieldId.ENCRYPTED_STRING.id() ||
		targetField.isEncryptionAtRestEnabled() )// mask hashed and encrypted field values
		{
            strVal = "***"; //$NON-NLS-1$
		}
		else
		{
			
		   final LocalizationInfo localeInfo = logContext.getLocalizationInfo();
		   final Locale locale = localeInfo != null ? localeInfo.getLocale() : Locale.getDefault();

		   strVal = value.getStringValue( locale );
		}
		
		buffer.append( strVal );
		
		return buffer.toString();
   }
   
   /**
    * Resolves the form name of a dynamic reference. A name wrapped in $ is expanded; if it is
    * still wrapped in $ afterward, the sample form name is used when one is set. @ means the
    * current form, and an empty result raises an ARException. For example, $5000$ whose field
    * holds Orders gives Orders.
    */
   @Override
   public String getDynamicFormName( final KeywordEvaluatorContext context,
                                     final WorkflowExecutorContextItem wkflowContextItem,
                                     final DynamicReferenceAware value, final String currentForm )
               throws ARException
   {
      String sourceForm = value.getFormName();
      if( sourceForm.startsWith( "$" ) && sourceForm.endsWith( "$" ) )
      {
         sourceForm = expandReferencesInString( context, wkflowContextItem, sourceForm );
      }

      if( sourceForm.startsWith( "$" ) && sourceForm.endsWith( "$" ) )
      {
         String sampleForm = value.getSampleFormName();
         if( sampleForm != null && sampleForm.length() > 0 )
         {
            sourceForm = sampleForm;
         }
      }
      if( sourceForm != null && sourceForm.equals( "@" ) )
      {
         sourceForm = currentForm;
      }
      if( sourceForm == null || sourceForm.isEmpty() )
      {
         throw new ARException( 2, 102 );
      }

      return sourceForm;
   }

   @Override
   public Value getTableFieldValue( final WorkflowExecutorContext workflowExecContext, final Form form, final int tableFieldId, 
		   final Set<Integer> columnIds, final EntryLocator entryId ) throws ARException
   {
	   // Overload that starts at the first entry, with no match count and sorted results.
	   return this.getTableFieldValue( workflowExecContext, form, tableFieldId, columnIds, entryId, 0, null );
   }
   
   @Override
   public Value getTableFieldValue( final WorkflowExecutorContext workflowExecContext, final Form form, final int tableFieldId, 
		   final Set<Integer> columnIds, final EntryLocator entryId, boolean sortResult ) throws ARException
   {
	   return this.getTableFieldValue( workflowExecContext, form, tableFieldId, columnIds, entryId, 0, null, sortResult );
   }
   
   @Override
	public Value getTableFieldValue( final WorkflowExecutorContext workflowExecContext,
                                     final Form form, final int tableFieldId,
                                     final Set<Integer> columnIds, final EntryLocator entryId,
                                     final int startEntry, final Value numMatches )
                 throws ARException {
		// Sorting is on for this overload.
		return this.getTableFieldValue( workflowExecContext, form, tableFieldId, columnIds, entryId, startEntry, numMatches, true );
	}
   
   /**
    * Builds a table field's value. The table's qualification is expanded against the current
    * screen, and matching rows are read from the table's source form. Each row is then re-keyed
    * from source field ids to the table's column ids. Returns null with no workflow item, or when
    * the id is not a table field.
    */
   private Value getTableFieldValue( final WorkflowExecutorContext workflowExecContext,
                                     final Form form, final int tableFieldId,
                                     final Set<Integer> columnIds, final EntryLocator entryId,
                                     final int startEntry, final Value numMatches, boolean sortResult )
                 throws ARException {
	   
	WorkflowExecutorContextItem wkflowCtxItem = workflowExecContext.getCurrentWorkflowContextItem();
	   
	if( wkflowCtxItem == null )
	{
	   return null;
	}
	
	Field tField = form.getField( tableFieldId );
	
	if( tField != null && tField.getDataType() == DataType.TABLE )
	{
		TableField tableField = (TableField) tField;
		

        final String formName = form.getName();
        final String sourceForm = this.getDynamicFormName( workflowExecContext, wkflowCtxItem, tableField, formName );
		final List<Integer> columnFieldIds = new ArrayList<Integer>();
		columnFieldIds.addAll( tableField.getColumnIds() );
		// Requested column ids narrow the table's columns; null or empty means all columns.
		if( columnIds != null && columnIds.size() > 0 )
		{
			columnFieldIds.retainAll( columnIds );
		}
	
		// lookupTable:table -> source with column field id
		
        final List<Integer> srcFieldIds = new ArrayList<Integer>( columnFieldIds.size() );
        final Map<Integer, Integer> lookup = new HashMap<Integer, Integer>( columnFieldIds.size() );
	
        // Only columns fed by a data field are fetched and mapped; columns with other sources drop
        // out of the result.
        for( final int cid : columnFieldIds )
        {
            final ColumnField cf = (ColumnField) form.getField( cid );
            if( cf.getDataSource() == ColumnField.DataSource.DATA_FIELD )
            {
                final int srcFid = cf.getDataField();
                srcFieldIds.add( Integer.valueOf( cf.getDataField() ) );
                lookup.put( cid, srcFid );
            }
        }

        final Qualification tableQual = expandQualCurrentScreen( workflowExecContext, wkflowCtxItem, formName, sourceForm, tableField.getQualifier(), null );

        List<SortInfo> sortList = null;
		if(sortResult)
		{
		 sortList = tableField.getSortInfos(true);
		}
        final CallContext callContext = workflowExecContext.getCallContext();
        int maxRetrieve;
        // 0 is passed when the call context does not limit entries; otherwise the configured chunk
        // size caps the fetch.
        if( ( callContext != null ) && !callContext.isLimitEntries() )
        {
           maxRetrieve = 0;
        }
        else
        {
           maxRetrieve = configurator.getConfiguration( CommonConfiguration.class ).getSstableChunkSize();
        }

        List<Entry> result = null;
        if( numMatches != null )
        {
           result = this.entryService.getEntries( workflowExecContext.getCallContext(), sourceForm, tableQual, srcFieldIds, sortList, startEntry, maxRetrieve, numMatches );
        }
        else
        {
           result = this.entryService.getEntries( workflowExecContext.getCallContext(), sourceForm, tableQual, srcFieldIds, sortList, startEntry, maxRetrieve, null );
        }
	
		final List<Entry> result2 = new ArrayList<Entry>();
		
		 if( ( result != null ) && ( result.size() > 0 ) )
        {
    		 for (final Entry e : result)
    		 {
                // Each row becomes an entry keyed by column ids. For example, a column 1001 fed by
                // source field 7 receives the row's field 7 value. Null source values are left
                // out.
                Entry newEntry = new EntryImpl( e.getLocator() );
    			for( final int colid : lookup.keySet() )
    			{
    				final int srcid = lookup.get( colid ).intValue();
    				if(e.get( srcid ) != null){
                     final FieldLocator columnFldLocator = new FieldLocatorImpl( formName, colid );
    					newEntry.put( columnFldLocator, e.get( srcid) );
    				}
    			}
    			result2.add( newEntry );
    		 }
        }
	
        // All rows are returned as one composite entry under entryId.
        return new ValueImpl( new CompositeEntryImpl( entryId, result2 ), DataType.ENTRY );
	}
	else{
		return null;
	}

}

   @Override
   public Value getTableFieldValue( final WorkflowExecutorContext workflowExecContext,
		 							final int tableFieldId,
                                    final Set<Integer> columnIds, final EntryLocator entryId,
                                    boolean getDataAsUser ) 
						 throws ARException
   {
	   return this.getTableFieldValue( workflowExecContext, tableFieldId, columnIds, entryId, getDataAsUser, 0, null );
   }
   
   /**
    * Takes the form from the entry locator and wraps the table lookup in the data-access and
    * full-text-search switches, restoring both in finally.
    */
   @Override
   public Value getTableFieldValue( final WorkflowExecutorContext context,
		 							final int tableFieldId,
                                    final Set<Integer> columnIds, final EntryLocator entryId,
                                    boolean getDataAsUser, int startEntry, Value numMatches ) throws ARException 
   {
	   final String formName = entryId.getFormLocator().getFormName();
	   context.getCurrentWorkflowContextItem();
	   final Form form = formRepository.get( formName );
	   
	   this.applyFilterDataAccess( context, getDataAsUser);
       this.setFTSearchInCallContext( context );
	   try {
		   return this.getTableFieldValue( context, form, tableFieldId, columnIds, entryId, startEntry, numMatches);
	   } finally {
		   this.resetFilterDataAcess( context, getDataAsUser);
		   this.resetFTSearchInCallContext( context );
	   }
   }

   /**
    * Finds the source form of the column's table, resolving dynamic names, and returns the field
    * the column reads; null with no workflow item.
    */
   @Override
   public Field getColumnFieldSourceField( final WorkflowExecutorContext context, final ColumnField columnField, final Form form )
		   					throws ARException
   {
	   
	   WorkflowExecutorContextItem wkflowCtxItem = context.getCurrentWorkflowContextItem();
	   
	   if( wkflowCtxItem == null )
	   {
	      return null;
	   }

      final TableField tableField = (TableField) form.getField( columnField.getTableFieldId() );
      
      final String sourceFormName = this.getDynamicFormName( context, wkflowCtxItem, tableField, form.getName() );
      final Form sourceForm = formRepository.get( sourceFormName );
      
      return sourceForm.getField( columnField.getDataField() );
   }
   
   @Override
   public AttachmentValue getAttachmentFieldValue( CallContext callContext, int fieldId, EntryLocator entryLocator ) throws ARException
   {
   	final AttachmentValue attachment = this.entryRepository.getAttachment( callContext, entryLocator, fieldId );
   	return attachment;
   }
   
   /**
    * Fetches only the one field; a non-diary value gives null.
    */
   @Override
   public DiaryListValue getDiaryFieldValue( CallContext callContext, int fieldId, EntryLocator entryLocator )
         throws ARException
   {
      final Entry e = this.entryRepository.getEntry( callContext, entryLocator, Collections.singletonList( Integer.valueOf( fieldId ) ) );
      final Value v = e.get( fieldId );
      return ( v.getDataType() == DataType.DIARY ) ? v.getDiaryValue() : null;
   }
   
   /**
    * Lists the ids of fields that hold stored data: data fields without the display option. Status
    * history is skipped when the form has it disabled, and diary fields are skipped unless
    * includeDiary is set. Display-only and placeholder forms give an empty list.
    */
   @Override
   public List<Integer> getDBReferences( Form form, boolean includeDiary )
   {
      Collection<Field> fields = form.getUnmodifiableFields().values();
      List<Integer> refDataFieldIds = new ArrayList<Integer>();
      
      if( ( form instanceof DisplayOnlyForm ) || ( form instanceof PlaceholderForm ) )
      {
         return refDataFieldIds;
      }
      for( Field field : fields )
      {
         int id = field.getId();
         if( !( field instanceof DataField ) || ( field.getFieldOption() == Field.FieldOption.DISPLAY )
               || ( id == CoreField.STATUS_HISTORY.id() && form.isStatusHistoryDisabled() ) )
         {
            continue;
         }
         DataType type = field.getDataType();
         if( ( type == DataType.DIARY ) && ( !includeDiary ) )
         {
            continue;
         }
         refDataFieldIds.add( id );
      }
      
      return refDataFieldIds;
   }
   
   /**
    * Reads those stored fields, minus fieldsExclude, from the entry. When no field is left, or the
    * form is null, an empty entry carrying only the locator comes back and the repository is not
    * called.
    */
   @Override
   public Entry getDBReferenceValues( CallContext callContext, Form form, EntryLocator entryId, boolean includeDiary, Collection<Integer> fieldsExclude )
         throws ARException
   {
      if( form != null )
      {
         List<Integer> refDataFieldIds = getDBReferences( form, includeDiary );
         
         if( fieldsExclude != null )
         {
            refDataFieldIds.removeAll( fieldsExclude );
         }
         
         if( refDataFieldIds.size() > 0 )
         {
            return this.entryRepository.getEntry( callContext, entryId, refDataFieldIds );
         }
         else 
         {   
            return new EntryImpl( entryId );
         }
      }
      else
      {
         return new EntryImpl( entryId );
      }
   }

   @Override
   public EntryService getEntryService(){
		  return entryService;
   }

   /**
    * Runs a service action. Input assignments fill a new entry for serviceForm, the entry service
    * runs it with the output field ids, and output assignments copy the result back into the
    * current transaction entry. The request id comes from reqId on the transaction entry, then the
    * database entry, else it is empty; only a non-empty id switches data access to the user. With
    * no workflow item, the method returns without doing anything.
    */
   @Override
   public void service( WorkflowExecutorContext context, final String serviceForm, int reqId, 
						final List<FieldAssignmentPair> inList, final List<FieldAssignmentPair> outList,
						boolean getDataAsUser, Action action )
		    throws ARException
   {
	  final LogContext logContext = context.getCallContext();
	  final WorkflowExecutorContextItem currentFilterContext = context.getCurrentWorkflowContextItem();
	  if( currentFilterContext == null )
	  {
	     return;
	  }
	  List<Integer> outIds = null;
      // Output field ids tell the service which fields to return; a null outList passes null.
      if( outList != null )
      {
    	  outIds = new ArrayList<Integer>();
	       for (final FieldAssignmentPair ap : outList) {
	       	outIds.add( Integer.valueOf( ap.getFieldId() ) );
	       }
      }
      
    // source Form
      final String srcForm = currentFilterContext.getTxnEntry().getParentLocator().getFormName();
      
	  Entry newEntry = new EntryImpl();
	  
	  if(logger.isDebugEnabled(logContext))
	  {
	  	 logger.debug( logContext, "--> service action input", false,9);
	  }
	  
      this.evaluateAssignmentsIntoEntry(context, logContext, srcForm, serviceForm, 
		                                newEntry, currentFilterContext.getTxnEntry(), 
		                                currentFilterContext.getDbEntry(), inList, action );
      
	  Value id = null;
	  Entry dbEntry = currentFilterContext.getDbEntry();
	 
	  // reqId 0 skips the transaction entry and goes straight to the database entry check.
	  if (reqId != 0) {
		  id = currentFilterContext.getTxnEntry().get(reqId);
	  }
	 
	  if (isValueNull( id ) ) {
		  if( dbEntry == null ){
			  newEntry.setEntryId(serviceForm,"");
		  }else{
			  id = dbEntry.get( reqId );
			  if( isValueNull( id ) ){
				  newEntry.setEntryId(serviceForm,"");
			  }else{
				  newEntry.setEntryId(serviceForm,id.getStringValue());
			  }
		  }
	  }else{
		  newEntry.setEntryId( serviceForm, id.getStringValue() );
	  }
	
	  boolean hasRequestId = !newEntry.getEntryId().isEmpty() ? true : false;
	  
	  if(hasRequestId) {
	      this.applyFilterDataAccess( context, getDataAsUser);
      }
	  
      this.setFTSearchInCallContext( context );
      Entry out = null;
      
	  try{
		  out = entryService.serviceEntry(context, newEntry, outIds);
      }
	  catch( final ARException e ) 
	  {
	     // Ignorable 353 errors leave out null and continue to the output assignments.
	     if( !ExceptionUtil.isExceptionIgnorable( e, 353 ) ) //ignorable
	      {
	         resetFilterDataAndFTSSearch(context, getDataAsUser, hasRequestId);
	         throw e;
	      }
		  logger.debug( logContext, "Suppressing error and returning out with null value instead.", e );
	  }
	  catch(ExitGuideException e)
	  {
		// The flags are reset and the output assignments still run before the exit is rethrown.
		// out is still null here because serviceEntry did not return.
		resetFilterDataAndFTSSearch(context, getDataAsUser, hasRequestId);
		this.evaluateAssignmentsIntoEntry(context, logContext, serviceForm, srcForm, 
		        currentFilterContext.getTxnEntry(), out, newEntry, outList, action );
	 
		throw e;
	  }
	  
	  resetFilterDataAndFTSSearch(context, getDataAsUser, hasRequestId);

	  if( logger.isDebugEnabled( logContext ) )
	  {
		  logger.debug( logContext, "--> service action output", false,9 );
	  }
      
	  this.evaluateAssignmentsIntoEntry( context, logContext, serviceForm, srcForm, 
		                                 currentFilterContext.getTxnEntry(), out,
		                                 newEntry, outList, action );
	   
   }

	protected void resetFilterDataAndFTSSearch(WorkflowExecutorContext context, boolean getDataAsUser,
			boolean hasRequestId) {
		 if(hasRequestId) { 		   
		    this.resetFilterDataAcess( context, getDataAsUser);
	     }
	     this.resetFTSearchInCallContext( context );
	}
   
	   private boolean isValueNull(Value id) {
		   if (id == null || id.getValue() == null ) {
		  		return true;
		  }
		  return false;
	 }
	   
	/**
	 * Placeholder forms cannot be push or set targets. Any other form type, or a failed lookup,
	 * returns true.
	 */
	@Override
	public boolean evaluatePushSetForm(final String formName) {
		FormInfo formInfo = null;
		try {
			formInfo = this.formRepository.getInfo(formName);
		} catch (ARException e) {
		}
		if ((formInfo != null) && (formInfo.getFormType() == Form.FormType.PLACEHOLDER)) {
			return false;
		}
		return true;
	}
	
	@Override
	@CacheOnlyTransactional( readOnly = false, rollbackFor = ARException.class ,
			                  propagation = Propagation.REQUIRED )
	public boolean checkIfMessagehasRTF( final KeywordEvaluatorContext context,
			                             final WorkflowExecutorContextItem wkflowContextItem,
			                             final String command, final boolean useLocalizedReferences,
			                             final boolean wrapinquotes) throws ARException {
		// Returns true when any referenced field is shown as rich text in the form's default VUI.
		// The form is fetched with display properties separately for each referenced field.
		boolean isRTF = false;
		final Matcher m = ARRegexPattern.arFieldIdPattern.matcher( command );

		while( m.find() )
		{
			final String match = m.group();
			int fid = 0;
			Field field = null;
			Form currentForm = null;
			
			if( match != null )
			{
				int dotIdx = match.indexOf( '.' );
				final String fieldName = match.substring( 1, dotIdx > -1 ? dotIdx : match.length()-1 );
				
				fid = Integer.parseInt( fieldName );
				currentForm = formRepository.getFormWithDisplayProperties( wkflowContextItem.getFormName(), Collections.singletonList(fid) );
				field = currentForm.getField( fid );
				
				if( field != null ){
					FieldDisplayPropertyMap fieldDisplayProps = field.getDisplayInstance();
					if (fieldDisplayProps != null){
						// Display type 4 is rich text
						final Value value = fieldDisplayProps.getProperty( currentForm.getDefaultVuiId(), DisplayPropertyName.CHARFIELD_DISPLAY_TYPE );
						if ((value != null) && ((value.getIntValue() == 4))){
							isRTF = true;
						}
					}
				}
			}
		}
		return isRTF;
      }
 
   /**
    * Every evaluator in this class is made through one of these two methods. This variant omits
    * the evaluation service, configuration, group and access-cache dependencies.
    */
   AssignEvaluator createAssignEvaluator( final KeywordEvaluatorContext ctx, final Form destForm, final Form sourceForm,
                                                    final Entry sourceTxEntry,
                                                    final Entry sourceDbEntry,
         final KeywordEvaluator keywordEvaluator, final Action action )
   {
      return new AssignEvaluator( ctx, destForm, sourceForm, sourceTxEntry, sourceDbEntry, keywordEvaluator, action);
   }

   AssignEvaluator createAssignEvaluator( final KeywordEvaluatorContext ctx,
         final Form destForm,
         final Form sourceForm,
         final Entry srcTxEntry,
         final Entry srcDbEntry,
         final QualAssignEvaluationService evaluationService,
         final Configurator configurator,
         final GroupService groupService,
         final AccessControlCacheManager accessControlCacheManager,
         final KeywordEvaluator keywordEvaluator,
         final Action action )
   {
      return new AssignEvaluator( ctx, destForm, sourceForm, srcTxEntry, srcDbEntry, evaluationService, configurator, groupService, accessControlCacheManager, keywordEvaluator, action);
   }

	/**
	 * Returns null for a diary value with no items and no or empty appended text, so callers treat
	 * it like an absent value; other values pass through.
	 */
	private static Value isDiaryListValue(Value value) {
		if ((value != null) && (value.getDataType() == DataType.DIARY)) {
			final DiaryListValue diaryListValue = (DiaryListValue) value.getValue();
			if (diaryListValue == null
					|| (diaryListValue.isEmpty() && (diaryListValue.getAppendedText() == null || diaryListValue
							.getAppendedText().isEmpty()))) {
				value = null;
			}
		}
		return value;
   }   
	
	/**
	 * Returns true as soon as a referenced field, found by id or by name, has encryption at rest
	 * in effect on the current form. Commands without $, or without a workflow item, return false.
	 */
	@Override
   public boolean processCommandHasEncryptedField( final WorkflowExecutorContext context, final String command )
		   throws ARException {
      final WorkflowExecutorContextItem workflowContextItem = context.getCurrentWorkflowContextItem();

		if (command.contains("$") && workflowContextItem != null){
			int fid = 0;
			Field field = null;
			final Form form = formRepository.get( workflowContextItem.getFormName() );

			final Matcher m = ARRegexPattern.arFieldIdPattern.matcher( command );

			while( m.find() )
			{
				final String match = m.group();

				if( match != null )
				{
					final int dotIdx = match.indexOf( '.' );
					final String fieldName = match.substring( 1, dotIdx > -1 ? dotIdx : match.length() - 1 );
                    
					try
					{
						fid = Integer.parseInt( fieldName );
						field = form.getField( fid );
					}
					catch( final NumberFormatException e )
					{
						field = form.getField( fieldName );
						if(field != null) {
							fid = field.getId();
						}
					}

					if( field != null )
					{
                        if( ( (FieldImpl) field ).isEncryptionAtRestEffective() ) {
                            return true;
                        }
					}
				}
		}
      }

      return false;
   }
	   

	/**
	 * Returns true if the current form is in use for a metadata update and the
	 * push-to form is a join form.
	 */
	@Override
	public boolean isFormInUseForMetadataUpdate( WorkflowExecutorContextItem contextItem, String pushToFormName ) {

		// Lookup errors give false rather than an exception.
		boolean result = false;
		if (contextItem != null) {
			String currentForm = contextItem.getFormName();
			if (currentForm != null) {
				try {
					Form form = formRepository.get(currentForm);
					Form pushToForm = formRepository.get(pushToFormName);
					result = formRepository.getFormInUseInfoSet().contains(form.getId()) && pushToForm instanceof JoinForm;
				} catch (ARException e) {
					result = false;
				}
			}
		}
		return result;
	}
	

	/**
	 * Configuration errors count as unlocked.
	 */
	private boolean isSubmitterModeLocked( )
	{
		boolean isSubModeBlocked = false;
		try
		{
			AuthConfiguration config = configurator.getConfiguration( AuthConfiguration.class );
			if( config.getSubmitterMode() == 1)
			{
			isSubModeBlocked = true;
		}
		}
		catch ( ARException ex )
		{
			
		}
		return isSubModeBlocked;
	}   
	
	/**
	 * Builds a map of string field ids to values, plus displayId, then recordDefinitionName and
	 * id. When the entry is not found (ignorable 302), the map is returned empty, without the name
	 * and id keys. With isRetrieveAllFields off, only name and id are included.
	 */
	@Override
	public Map<String, Object> getFieldIdToFieldValueMap(final KeywordEvaluatorContext keywordContext, final String formName, final String guid, final boolean isRetrieveAllFields) throws ARException {
		Map<String, Object> fieldIdToFieldValueMap = new HashMap<String, Object> ();
		
		//Check if values be returned
		if( isRetrieveAllFields ){
			Entry entry = null;
			try{
				entry = getEntryByGUID( keywordContext, formName, guid );
			}catch( final ARException ae ){
				if( ExceptionUtil.isExceptionIgnorable( ae, 302 ) ){
					return fieldIdToFieldValueMap;
				}else{
					throw ae;
				}
			}
			
			if (entry != null) {
				Set<Integer> fieldIds = entry.getFieldIds();
				for (Integer fieldId : fieldIds) {
					Value fieldValue = entry.get(fieldId.intValue());
					fieldIdToFieldValueMap.put(String.valueOf(fieldId), fieldValue );
				}
				fieldIdToFieldValueMap.put("displayId", entry.getEntryId());
			}
		}
		
		fieldIdToFieldValueMap.put("recordDefinitionName", formName);
		fieldIdToFieldValueMap.put("id", guid);
		
		return fieldIdToFieldValueMap;   
	}
	
	private CallContext getCallContextFromKeywordContext(KeywordEvaluatorContext keywordContext)
	{
		CallContext callContext = null;
		if (keywordContext instanceof CallContext) {
			callContext = (CallContext) keywordContext;
		} else if (keywordContext instanceof WorkflowExecutorContext) {
			WorkflowExecutorContext workflowExecutorContext = (WorkflowExecutorContext) keywordContext;
			callContext = workflowExecutorContext.getCallContext();
		}
		return callContext;
	}
	
	/**
	 * Returns null when any argument is missing. A CallContext is wrapped in a new
	 * WorkflowExecutorContext; other context kinds leave the workflow context null for the lookup.
	 */
	private Entry getEntryByGUID(final KeywordEvaluatorContext keywordContext, String formName, String guid) throws ARException{
		Entry entry = null;
		
		if ((keywordContext == null) || (formName == null
				|| formName.isEmpty())
				|| (guid == null || guid.isEmpty())) {
			return entry;
		}

		WorkflowExecutorContext workflowExecutorContext = null;

		if (keywordContext instanceof CallContext) {
			CallContext callContext = (CallContext) keywordContext;
			workflowExecutorContext = new WorkflowExecutorContext(callContext);
		} else if (keywordContext instanceof WorkflowExecutorContext) {
			workflowExecutorContext = (WorkflowExecutorContext) keywordContext;
		}
		return this.entryService.getEntryByRecordID(workflowExecutorContext, formName, guid, null);
	}
	
	/**
	 * Returns field maps for entries linked to guid through one association. The direction follows
	 * nodeSide: nodeB follows forward, nodeA backward. Entries of the indirect association record
	 * definition are left out. A null index gives one map per related entry with only its form
	 * name and id; an index gives that one entry with all its fields, and an index past the end
	 * gives null. Invalid arguments or no related entries give null.
	 */
	@Override
	public List<Map<String, String>> getAssociatedEntryFieldIdToFieldValueMap(final KeywordEvaluatorContext keywordContext, final String formName, final String guid, final String associationGuid, final String nodeSide, final Integer index) throws ARException {
		List<Map<String, String>> fieldIdToFieldValueMapList = null;
		if ((keywordContext == null) || (formName == null
				|| formName.isEmpty())
				|| (guid == null || guid.isEmpty())
				|| (associationGuid == null || associationGuid.isEmpty())
				|| (index != null && index < 0)
				) {
			return fieldIdToFieldValueMapList;
		}
		CallContext callContext = getCallContext(keywordContext);
		Association association =  this.arAssociationService.getAssociationByGuid(associationGuid);
		Map<Integer ,Set<EntryLocator>> relatedEntryLocatorsMap = null;
		
		if (association != null) {
			Set<String> associationNames = new HashSet<String>();
			associationNames.add(association.getName());
			AssociationsToFollow assocsToFollow = new AssociationsToFollow(
					AssociationSelectionType.SPECIFIC_ONLY, associationNames);
			if (nodeSide.equals(NodeSide.nodeB.toString())) {
				assocsToFollow.setFormAssociationDirection(FormAssociationDirection.FORWARD);
			} else if (nodeSide.equals(NodeSide.nodeA.toString())) {
				assocsToFollow.setFormAssociationDirection(FormAssociationDirection.BACKWARD);
			}

			relatedEntryLocatorsMap = this.relatedEntryService.getRelatedEntriesByGUID(callContext, formName, guid, assocsToFollow);
		}
		if (relatedEntryLocatorsMap != null && !relatedEntryLocatorsMap.isEmpty()) {
			List<EntryLocator> relatedEntryLocators = getRelatedEntryLocators(relatedEntryLocatorsMap);
			fieldIdToFieldValueMapList = new ArrayList<Map<String, String>>();
			if (index == null) { // return all
				for (EntryLocator relatedEntryLocator : relatedEntryLocators) {
					Map<String, String> fieldIdToFieldValueMap = getFieldIdToFieldValueMap(keywordContext, relatedEntryLocator, false);
					fieldIdToFieldValueMapList.add(fieldIdToFieldValueMap);
				}
			} else { // return single index entry
				if (index >= relatedEntryLocators.size()) {
					fieldIdToFieldValueMapList = null;
				} else {
					final EntryLocator relatedEntryLocator = relatedEntryLocators.get(index);
					final Map<String, String> fieldIdToFieldValueMap = getFieldIdToFieldValueMap(keywordContext, relatedEntryLocator, true);
					fieldIdToFieldValueMapList.add(fieldIdToFieldValueMap);
				}
			}
		}
		
		return fieldIdToFieldValueMapList;
	}
	
	@Override
	public Value getContextAttachment(WorkflowExecutorContext workflowContext, String contextId, int fieldId, int index) throws ARException {
		if (workflowContext == null || StringUtils.isBlank(contextId)) {
			return null;
		}

		// Matches rows on context id, on parameter id given as the field id's decimal text, and on
		// list index, all joined with And. For example, context c, field 7 and index 0 match rows
		// holding c, 7 and 0.
		FieldOperand leftOperandContextId = new FieldOperand(
				ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_CONTEXT_ID.id());
		ValueOperand rightOperandContextId = new ValueOperand(new ValueImpl(contextId));
		Qualification qualContextId = new RelationalQualificationImpl(leftOperandContextId,
				RelationalQualification.OPERATOR.Equal, rightOperandContextId);

		FieldOperand leftOperandParamId = new FieldOperand(
				ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_PARAMETER_ID.id());
		ValueOperand rightOperandParamId = new ValueOperand(new ValueImpl(fieldId+""));
		Qualification qualParamId = new RelationalQualificationImpl(leftOperandParamId,
				RelationalQualification.OPERATOR.Equal, rightOperandParamId);

		FieldOperand leftOperandIndex = new FieldOperand(
				ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_LIST_INDEX.id());
		ValueOperand rightOperandIndex = new ValueOperand(new ValueImpl(index));
		Qualification qualIndex = new RelationalQualificationImpl(leftOperandIndex, RelationalQualification.OPERATOR.Equal,
				rightOperandIndex);

		Qualification completeQual = new BinaryLogicalQualificationImpl(new BinaryLogicalQualificationImpl(qualContextId,
				BinaryLogicalQualification.OPERATOR.And, qualParamId), BinaryLogicalQualification.OPERATOR.And, qualIndex);
		return getContextAttachment(workflowContext, null, completeQual);
	}

	@Override
	public Value getContextAttachment(WorkflowExecutorContext workflowContext, String attachmentRecordId)
			throws ARException {
		if (workflowContext == null || StringUtils.isBlank(attachmentRecordId)) {
			return null;
		}

		return getContextAttachment(workflowContext, attachmentRecordId, null);
	}

	/**
	 * The live attachment record definition is tried first, with not-found errors ignored. Only if
	 * it has no entry is the historic one tried, and there errors propagate. The stored content is
	 * decompressed into the value that is returned.
	 */
	private Value getContextAttachment(WorkflowExecutorContext workflowContext, String attachmentRecordId,
			Qualification qual) throws ARException {
		boolean ignoreException = true;
		Entry entry = getContextAttachmentEntry(workflowContext, SystemFormType.PROCESS_CONTEXT_ATTACHMENT.getDefaultName(),
				attachmentRecordId, qual, ignoreException);
		if (entry == null) {
			ignoreException = false;
			entry = getContextAttachmentEntry(workflowContext, SystemFormType.HISTORIC_PROCESS_CONTEXT_ATTACHMENT.getDefaultName(),
					attachmentRecordId, qual, ignoreException);
		}
		if (entry != null) {
			final AttachmentValue attachment = this.entryRepository.getAttachment(workflowContext.getCallContext(), entry.getLocator(),
					ReservedFieldId.PROCESS_CONTEXT_ATTACHMENT_VALUE.id());
			if (attachment != null) {
				attachment.setValue(CompressionUtils.decompressBytes(attachment.getContent()));
				return new ValueImpl(attachment);
			}
		}
		return null;
	}

	/**
	 * Fetches only the record id and the entry id; a record id takes precedence over the
	 * qualification. With ignoreException set, an error whose last statuses include 302 returns
	 * null; anything else is rethrown.
	 */
	private Entry getContextAttachmentEntry(WorkflowExecutorContext workflowContext, String recordDefinitionName,
			String attachmentRecordId, Qualification qual, boolean ignoreException) throws ARException {
		List<Integer> fieldIds = new ArrayList<Integer>();

		fieldIds.add(ReservedFieldId.RECORD_ID.id());
		fieldIds.add(ReservedFieldId.CORE_ENTRY_ID.id());
		Value numMatches = new ValueImpl(0);

		try {
			Entry result = null;
			if (attachmentRecordId != null) {
				result = this.entryService.getEntryByRecordID(workflowContext, recordDefinitionName,
						attachmentRecordId, fieldIds);
			} else {
				result = this.entryService.getEntry(workflowContext, recordDefinitionName, qual,
						fieldIds, null, false, numMatches);
			}
			return result;
		} catch (ARException ex) {
			if (ignoreException) {
				Set<StatusInfo> statusList = ex.getLastStatus();
				if (statusList != null) {
					for (StatusInfo status : statusList) {
						if (status.getMessageNum() == 302) {
							return null;
						}
					}
				}
			}
			throw ex;
		}
	}
	
	// Skip the entries of the indirect association record definition
	private List<EntryLocator> getRelatedEntryLocators(Map<Integer ,Set<EntryLocator>> relatedEntryLocatorsMap) throws ARException 
	{
		// Flattens the related locators, skipping the indirect association form; the order follows
		// the map's key iteration.
		setIndirectAssociationFormId();
		List<EntryLocator> relatedEntryLocators = new ArrayList<EntryLocator>();
		
		for (Integer formId : relatedEntryLocatorsMap.keySet()) {
			if (formId == this.indirectAssociationFormId) {
				continue;
			}
			Set<EntryLocator> relatedEntryLocatorsSet = relatedEntryLocatorsMap.get(formId);
			if (relatedEntryLocatorsSet != null && !relatedEntryLocatorsSet.isEmpty()) {
				relatedEntryLocators.addAll(relatedEntryLocatorsSet);
			}
		}
		
		return relatedEntryLocators;
	}
	
	/**
	 * Converts every map value to its toString form for the string-map result.
	 */
	private Map<String, String> getFieldIdToFieldValueMap(final KeywordEvaluatorContext keywordContext, final EntryLocator relatedEntryLocator, final boolean isRetrieveAllFields) throws ARException {
		String relatedEntryFormName = relatedEntryLocator.getFormLocator().getFormName();
		String relatedEntryGUID = relatedEntryLocator.getEntryId();
		Map<String, Object> fieldIdToFieldValueMap = getFieldIdToFieldValueMap(keywordContext, relatedEntryFormName, relatedEntryGUID, isRetrieveAllFields);
		Map<String, String> fieldIdToFieldValueStringMap = new HashMap<String, String> ();
		for (Map.Entry<String, Object> entry : fieldIdToFieldValueMap.entrySet()){
			String key = entry.getKey();
			Object value = entry.getValue();
			fieldIdToFieldValueStringMap.put(key, value.toString());
		}
		return fieldIdToFieldValueStringMap;
	}
	
	/**
	 * Other context kinds give null.
	 */
	private CallContext getCallContext(final KeywordEvaluatorContext keywordContext) {
		CallContext callContext = null;
		if (keywordContext instanceof CallContext) {
			callContext = (CallContext) keywordContext;
		} else if (keywordContext instanceof WorkflowExecutorContext) {
			callContext = ((WorkflowExecutorContext) keywordContext).getCallContext();
		}
		return callContext;
	}

    @Override
    public boolean isJsonField( String formName, int fieldId )
    {
        // Null or empty names and field id 0 return false without a lookup.
        if( ( formName == null ) || ( formName.isEmpty() ) || ( fieldId == 0 ) )
        {
            return false;
        }
        final Form form = this.getForm( formName );
        if( form == null )
        {
            return false;
        }
        else
        {
            return this.isJsonField( form, fieldId );
        }
    }

    /**
     * Returns null when the form does not exist or its lookup fails.
     */
    private Form getForm( String formName )
    {
        if( this.formRepository.isExist( formName ) )
        {
            try
            {
                return this.formRepository.get( formName );
            }
            catch( final ARException e )
            {
                // do nothing
            }
        }
        return null;
    }

    @Override
    public boolean isJsonField( Form form, int fieldId )
    {
        if( ( form != null ) && ( fieldId != 0 ) )
        {
            Field f = form.getField( fieldId );
            if( f == null )
            {
                return false;
            }
            return this.isJsonField( f );
        }
        return false;
    }

    /**
     * Only CHAR fields can qualify. They return true when the field carries JSON metadata, or when
     * its composite type name equals the ObjectFieldType class name.
     */
    @Override
    public boolean isJsonField( Field f )
    {
        boolean jsonField = false;
        if( f != null && f.getDataType() == DataType.CHAR )
        {
            SMObjectPropertyMap smObjPropMap = f.getServerManagedProperties();
            if( smObjPropMap != null )
            {
                if( smObjPropMap.containsKey( ObjectPropertyName.SMOPROP_FIELD_JSON_METADATA ) )
                {
                    jsonField = true;
                }
                else
                {
                    final Value propertyValue = f.getServerManagedProperties().get( ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME );
                    if( propertyValue != null && propertyValue.getDataType() == DataType.CHAR )
                    {
                        final String compositeTypeValue = propertyValue.getStringValue();
                        if( compositeTypeValue.equals( ObjectFieldType.class.getName() ) )
                        {
                            jsonField = true;
                        }
                    }
                }
            }
            return jsonField;
        }
        return jsonField;
    }

    @Override
	public boolean isListField(Form form, int fieldId){
		final Field f = form.getField( fieldId );
		if(f == null) {
			return false;
		}
		return this.isListField( f );
	}
	
	@Override
	public boolean isListField(String formName, int fieldId){
		
		final Form form = this.getForm( formName );
		if( form == null ){
			return false;
		}
		return this.isListField( form, fieldId );
	}
	
	/**
	 * A field counts as a list when its server-managed properties include the process list
	 * subtype; missing or empty properties give false.
	 */
	private boolean isListField( Field field ){
		
        SMObjectPropertyMap smObjPropMap = field.getServerManagedProperties();
        if (smObjPropMap != null && !smObjPropMap.isEmpty())
        {
            return smObjPropMap.containsKey(ObjectPropertyName.SMOPROP_PROCESS_LIST_VARIABLE_SUBTYPE);
        }
		return false;
	}
	
   @Override
   public DataType getCompositeFieldDataType( final Field field )
   {
      // CHAR fields map to OBJECT or ENTRY by their composite type name. Anything else, including
      // a CHAR field with no recognised type, gives null.
      if( field != null && field.getDataType() == DataType.CHAR )
      {
         {
            DataType compositeFieldDataType = null;
            SMObjectPropertyMap smObjPropMap = field.getServerManagedProperties();
            if( smObjPropMap != null )
            {
               Value propertyValue = field.getServerManagedProperties().get( ObjectPropertyName.SMOPROP_RX_COMPOSITE_TYPE_NAME );
               if( propertyValue != null && propertyValue.getDataType() == DataType.CHAR )
               {
                  String compositeTypeValue = propertyValue.getStringValue();
                  if( compositeTypeValue.equals( ObjectFieldType.class.getName() ) )
                  {
                     compositeFieldDataType = DataType.OBJECT;
                  }
                  else if( compositeTypeValue.equals( RecordInstanceFieldType.class.getName() ) )
                  {
                     compositeFieldDataType = DataType.ENTRY;
                  }
               }
            }
            return compositeFieldDataType;
         }
      }
      else
      {
         return null;
      }
   }

   @Override
   @CacheOnlyTransactional( readOnly = false, rollbackFor = ARException.class,
		 propagation = Propagation.REQUIRED )
   public String expandReferencesInString( KeywordEvaluatorContext keywordContext, String expression,
			String formName, String guid, Object resultObject, boolean useLocalizedReferences ) throws ARException {

		// Expands an expression against the entry found by GUID. Unlike the workflow-item path,
		// keywords are expanded before JavaBean expressions, and the fetched entry serves as both
		// the transaction and database entry. Without a form name and GUID, the field pass is
		// skipped and the later passes run with a null form and entry.
		Entry entry = null;
		Form form = null;
		String expandedExpression = expression;
		if (formName != null && guid != null) {
			entry = getEntryByGUID(keywordContext, formName, guid);
			form = this.formRepository.get(formName);
			
			// Expand fields in jnbean expression string
			expandedExpression = expandFieldsInString(keywordContext, expression, form, entry,
					entry, useLocalizedReferences, false, false, false, null);
		}
		// Expand keywords in jnbean expression string
		expandedExpression = this.keywordEvaluator.expandKeywordsInString(keywordContext, expandedExpression, form, null, null,
				null, false, false);
		// Expand java bean references in the string eg: $SNOW$[incident.number]
		expandedExpression = expandJavaBeanReferencesInString(keywordContext, expandedExpression, form, entry, entry,
				resultObject, useLocalizedReferences, false, true);
		return expandedExpression;
	}

	@Override
	public Map<Integer, Field> getFields(String formName){
		// Returns null for an empty name or a failed lookup.
		if( formName == null || formName.isEmpty() ){
			return null;
			
		}
		
		try{
			Form form = this.formRepository.get( formName );
			return form.getUnmodifiableFields();
		}catch(final ARException ae){
			return null;
		}
		
	}

	@Override
	public Value evaluateAssignment(final KeywordEvaluatorContext context,
			final Assignment assignment,
			final WorkflowExecutorContextItem wkflowContextItem,
			final Action action) throws ARException {
		// Uses the workflow item's form and entries as the source.
		return evaluateAssignment(context, assignment, wkflowContextItem.getFormName(), wkflowContextItem.getTxnEntry(), wkflowContextItem.getDbEntry(),
				action);
	}
}
