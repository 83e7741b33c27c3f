/*
 * Keeps approval configuration in line with record definitions as they are saved, driven by
 * SET_FORM events from the platform event bus. When a regular definition registered for approval
 * is saved, its two generated join definitions (' Detail' and ' Detail Signature') are renamed or
 * re-synced. Field renames are pushed into the registration details, flow configurations and
 * notifications, and a form rename rewrites the stored form name across the approval records. When
 * a join definition is saved, the listener rejects renaming a generated join and rejects dropping
 * primary fields that approval data still references. Services are fetched lazily and cached in
 * instance fields, so each event path must fill util and recordService before the methods that
 * read those fields directly.
 */
package com.zaldetra.arsys.rx.approval.business.impl.configuration;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.ApprovalService;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstance;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalFlowConfigurationInstanceContainer;
import com.zaldetra.arsys.rx.approval.business.domain.ApprovalRegistrationDetails;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalFlowConfigurationServiceImpl;
import com.zaldetra.arsys.rx.approval.business.impl.ApprovalServiceImpl;
import com.zaldetra.arsys.rx.approval.mapping.business.ApprovalMappingService;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMappingFieldIdsEnum;
import com.zaldetra.arsys.rx.approval.mapping.business.impl.ApprovalMappingServiceImpl;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.JoinRecordDefinitionFieldMapping;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.util.MetadataVersionUtil;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceSubscriber;
import com.zaldetra.arsys.services.v1.platform.serviceevent.SetFormEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;

public class ApprovalRegistrationListener implements PlatformServiceSubscriber {

  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger( ApprovalRegistrationListener.class );

  /**
   * The flag is static, so bind subscribes once for the class whatever the number of instances.
   * unbind clears it, so a later bind subscribes again.
   */
  private static volatile boolean listnerFlag;
  /**
   * Filled from Utils.getInstance by getUtils or the service setter. updateApprovalMapping,
   * validateApprovalMapping and both notification methods read the field directly, so getUtils
   * must run earlier in each path: validateFormFieldDelete calls it before its checks, and
   * updateRecordDefinition calls it at its start.
   */
  private Utils util;
  /**
   * Cached by getRecordService. updateRecordDefinition and processFieldsModification read the
   * field directly and rely on updateJoinRecordDefinitions having assigned it first.
   */
  private RecordService recordService;
  /**
   * Created on first use by getApprovalConfiguration, then reused for join-form updates and
   * AP:Form merges.
   */
  private ArApprovalConfiguration approvalConfiguration;
  private ApprovalService approvalService;
  /**
   * Join-type keys passed to updateJoinRecordDefinitions and compared case-insensitively. The
   * two-way join is looked up as '<form> Detail' and the three-way join as '<form> Detail
   * Signature'.
   */
  private static final String TWO_WAY_JOIN = "TwoWay";
  private static final String THREE_WAY_JOIN = "ThreeWay";
  /**
   * Accepts names built only from letters (upper, lower or other), decimal digits, space
   * separators, dash punctuation and connector punctuation such as '_'. 'Order Total' matches;
   * 'Req. ID?' fails because of '.' and '?', so fixFields renames such join fields.
   */
  private static final Pattern DEFINITION_NAME_PATTERN = Pattern.compile( "^[\\p{Lu}\\p{Ll}\\p{Lo}\\p{Nd}\\p{Zs}\\p{Pd}\\p{Pc}]+$" );
  /**
   * Fetched from the approval bundle on first getApprovalMappingService call unless a value was
   * injected through the setter.
   */
  private ApprovalMappingService approvalMappingService;

  public void setApprovalFlowConfigurationService( ApprovalFlowConfigurationService approvalFlowConfigurationService ) {
    // Fills util through Utils.getInstance, the same call getUtils makes.
    this.util = Utils.getInstance();
  }

  /**
   * Subscribes for SET_FORM events only, and only if no instance has subscribed since the last
   * unbind.
   */
  public void bind( PlatformServiceEventBus serviceEventBus ) {
    PlatformServiceEvent.EventType[] eventTypes = { PlatformServiceEvent.EventType.SET_FORM };
    if (!listnerFlag) {
      serviceEventBus.subscribe( this, eventTypes );
      listnerFlag = true;
    }
  }

  public void unbind( PlatformServiceEventBus serviceEventBus ) {
    PlatformServiceEvent.EventType[] eventTypes = { PlatformServiceEvent.EventType.SET_FORM };
    // With a null bus nothing is unsubscribed and the flag stays set, so a later bind does not
    // subscribe again.
    if ( serviceEventBus != null ) {
      serviceEventBus.unsubscribe( this, eventTypes );
      listnerFlag = false;
    }
  }

  /**
   * Entry point for each event. Regular forms have their approval artifacts updated to match, join
   * forms are checked before fields may disappear, and every other form type passes through
   * untouched.
   */
  @Override
  public void notify( PlatformServiceEvent event )
  {
    try{
      CallContext callcontext = (CallContext) Utils.getInstance().getContext();
      // Definitions arriving through an import, and every change made while the metadata opt-in
      // flow is active, are skipped, so approval records are left as they are.
      if (!callcontext.isImport() && !MetadataVersionUtil.isOptInFlow()) {
      if ( event.getEventType() == PlatformServiceEvent.EventType.SET_FORM )
        {
          SetFormEvent setFormEvent = (SetFormEvent) event;
          Form form = setFormEvent.getForm();
          // Regular definitions are the registered primary records, whose renames must reach the
          // joins and approval data; join definitions are only validated.
          if( Form.FormType.REGULAR == form.getFormType() ) {
            updateRecordDefinition( form );
          } else if ( Form.FormType.JOIN == form.getFormType() ) {
            validateFormFieldDelete( form );
          }
        }
      }
    } catch ( RxException e ) {
      // RxExceptions thrown by the checks reach the event bus caller unchanged.
      throw e;
    }
  }

  /**
   * Re-saves the auto-, self- and flow-approval mappings that point at a definition. It returns at
   * once for definitions that are not Rx definitions.
   */
  private void handleApprovalMappingUpdate( final Form form ) {

    if ( !form.isRxDefinition() ) {
      return;
    }
    String formName = form.getName();
    try {
      // A non-blank new name wins, so after a rename the mappings are found under the name they
      // will carry. A blank or whitespace-only new name keeps the current name.
      if ( form.getNewName() != null && ! form.getNewName().trim().isEmpty() ){
        formName = form.getNewName();
      }
      LOGGER.info( "Form Updated is " + formName );
      this.updateApprovalMapping( "com.zaldetra.arsys.rx.approval:AutoApprovalMapping", formName );
      this.updateApprovalMapping( "com.zaldetra.arsys.rx.approval:SelfApprovalMapping", formName );
      this.updateApprovalMapping( "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping", formName );

    } catch ( Throwable ex ) {
      // Any failure, errors included, is logged with the form name and rethrown so the caller
      // still sees it.
      LOGGER.error( "Error in processing record definition update for " + formName, ex );
      throw ex; //Dont swallow this exception
    }
  }

  /**
   * Finds the rows of the given mapping definition whose record-definition field equals
   * recordDefinition, selecting only the ID field. Each mapping is then loaded by that ID and
   * passed back to the mapping service's update as loaded. With no rows nothing is touched.
   */
  private void updateApprovalMapping( final String approvalMappingRecordDefinition, final String recordDefinition ) {
    Map<String, String> queryPredicatesByName = new HashMap<>();
    List<String> propertySelections = new ArrayList<>();
    propertySelections.add( Integer.toString( ApprovalMappingFieldIdsEnum.ID.id() ) );
    queryPredicatesByName.put( Integer.toString( ApprovalMappingFieldIdsEnum.RecordDefinition.id() ), recordDefinition );
    DataPage datePage = util.getData( queryPredicatesByName, propertySelections, approvalMappingRecordDefinition );
    List<? extends Object> dataList = datePage.getData();


    if ( !dataList.isEmpty() ) {
      Map<String, String> recordInstanceMap;
      for ( Object record : dataList ) {
        recordInstanceMap = (Map<String, String>) record;
        String recordInstanceId = recordInstanceMap.get( Integer.toString( ApprovalMappingFieldIdsEnum.ID.id() ) );
        // The getter runs first so the field used on the next line is filled.
        ApprovalMapping approvalMapping = this.getApprovalMappingService().getApprovalMapping( approvalMappingRecordDefinition, recordInstanceId );
        this.approvalMappingService.updateApprovalMapping( approvalMapping );
      }
    }
  }

  public ApprovalMappingService getApprovalMappingService() {
    // An injected service takes precedence; otherwise the bundle lookup result is cached for later
    // calls.
    if ( approvalMappingService == null ) {
      approvalMappingService = ( ApprovalMappingService ) RxBundle.getBundle( "com.zaldetra.arsys.rx.approval" )
        .getRegisteredService( ApprovalMappingServiceImpl.class.getName() );
    }
    return approvalMappingService;
  }

  public void setApprovalMappingService( ApprovalMappingService approvalMappingService ) {
    this.approvalMappingService = approvalMappingService;
  }

  /**
   * Guards a join definition save. If the join's primary definition is registered for approval,
   * only the generated join names are allowed on rename. Primary fields missing from the join are
   * rejected while approval data still uses them. Non-Rx definitions are not checked.
   */
  private void validateFormFieldDelete( final Form form ) {
    if ( !form.isRxDefinition() ) {
      return;
    }
    String joinFormName = form.getName();
    String newJoinFormName = form.getNewName();
    JoinRecordDefinition joinRecordDefinition = null;
    // The new name is preferred for lookup because the join may already be stored under it. A
    // non-null but empty new name is still used here.
    if ( newJoinFormName != null ) {
      joinRecordDefinition = ( JoinRecordDefinition ) getRecordService().getRecordDefinition( newJoinFormName );
    } else {
      joinRecordDefinition = ( JoinRecordDefinition ) getRecordService().getRecordDefinition( joinFormName );
    }
    String formName = joinRecordDefinition.getPrimaryRecordDefinitionName();
    // Only joins over a registered primary are checked. getUtils also assigns util, which
    // validateApprovalMapping and the notification check below read.
    String registeredInstance = getUtils().checkRegistration( formName );
    if( registeredInstance != null && !registeredInstance.trim().isEmpty() ) {
      // A rename is allowed only to the two generated names. For primary 'Orders', renaming to
      // 'Orders Detail' or 'Orders Detail Signature' passes, while 'Orders Lines' throws.
      if ( ( newJoinFormName != null && !newJoinFormName.trim().isEmpty() ) && registeredInstance != null &&
          ( !( formName + " Detail" ).equals( newJoinFormName ) && !( formName + " Detail Signature" ).equals( newJoinFormName ) ) ) {
        throw new RxException( "Approval auto generated " + joinFormName + " Join Record Definition cannot be renamed." );
      }
      RecordDefinition formRecordDefinition = getRecordService().getRecordDefinition( formName );
      // A primary field counts as deleted when no join field maps to it any more.
      Map<Integer, FieldDefinition<? extends StorageType>> deletedFields = getDeletedFields( formRecordDefinition, joinRecordDefinition );
      // Checks run in this order: registration details, flows with their notifications, then auto,
      // self and flow mapping qualifications. The first hit throws and stops the rest; with no
      // deleted fields nothing is checked.
      if ( deletedFields.size() > 0 ) {
        validateFieldDeleteForAPFormFields( deletedFields, formName );
        validateFieldDeleteForAPProcessFields( deletedFields, formName );
        this.validateApprovalMapping( deletedFields, "com.zaldetra.arsys.rx.approval:AutoApprovalMapping", formName );
        this.validateApprovalMapping( deletedFields, "com.zaldetra.arsys.rx.approval:SelfApprovalMapping", formName );
        this.validateApprovalMapping( deletedFields, "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping", formName );
      }
    }
  }

  /**
   * Returns the primary definition's fields, keyed by id, that no join field sources from the
   * primary. For example, a form with fields 8 and 536870913 whose join maps only primary 8 yields
   * {536870913}.
   */
  private Map<Integer, FieldDefinition<? extends StorageType>> getDeletedFields( RecordDefinition formRecordDefinition, JoinRecordDefinition joinRecordDefinition ) {
    List<FieldDefinition<? extends StorageType>> formFields = formRecordDefinition.getFieldDefinitions();

    //fix the field names
    formFields = fixFields( formFields );

    List<FieldDefinition<? extends StorageType>> joinFormFields = joinRecordDefinition.getFieldDefinitions();

    //fix the field names
    List<FieldDefinition<? extends StorageType>> joinFormModifiedFields = fixFields( joinFormFields );

    Map<Integer, FieldDefinition<? extends StorageType>> joinFormFieldDefinitionMap = new HashMap<>();
    //store all fields in map with field id from primary record definition
    for ( FieldDefinition<? extends StorageType> joinFormFieldDefinition : joinFormModifiedFields ) {
      JoinRecordDefinitionFieldMapping joinFieldMappingDB = ( JoinRecordDefinitionFieldMapping ) joinFormFieldDefinition.getFieldMapping();
      // Fields sourced from the secondary definition are ignored, since only primary fields can be
      // reported as deleted.
      if ( joinFieldMappingDB.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION ) {
        joinFormFieldDefinitionMap.put( joinFieldMappingDB.getSourceFieldId(), joinFormFieldDefinition );
      }
    }
    Map<Integer, FieldDefinition<? extends StorageType>> deletedFields = new HashMap<>();
    //check every form field against the join form's primary record defnition
    for ( FieldDefinition<? extends StorageType> formFieldDefinition : formFields ) {
      int fieldId = formFieldDefinition.getId();
      // Matching is by field id, not name, so a renamed primary field that is still mapped does
      // not count as deleted.
      if ( !joinFormFieldDefinitionMap.containsKey( fieldId ) ) {
        deletedFields.put( fieldId, formFieldDefinition );
      }
    }
    return deletedFields;
  }

  /**
   * Rejects the delete if a deleted field's name fills any slot of the approval registration
   * (summary, notes, request ID, requestor, tooltip) or one of the request information mappings.
   * The first match throws.
   */
  private void validateFieldDeleteForAPFormFields( Map<Integer, FieldDefinition<? extends StorageType>> deletedFieldsMap, String recordDefinition ) {
    ApprovalRegistrationDetails details = getApprovalService().getApprovalRegistrationDetails( recordDefinition );
    for ( Entry<Integer, FieldDefinition<? extends StorageType>> entry : deletedFieldsMap.entrySet() ) {
      String fieldName = entry.getValue().getName();
      // Removes '?', '|' and '.', so 'Req. ID?' is compared as 'Req ID'.
      fieldName = fieldName.replaceAll( "[\\?|\\.]", "" );
      //Check if any of the following fields are used in approval registration details
      if ( !details.getSummaryField().isEmpty() ) {
        if ( details.getSummaryField().equalsIgnoreCase( fieldName ) ) {
          throw new RxException(
            fieldName
              + " field cannot be deleted. "
              + "It is used in Summary of Approval Record Definition Registration."
          );
        }
      }
      if ( !details.getNotesField().isEmpty() ) {
        if ( details.getNotesField().equalsIgnoreCase( fieldName ) ) {
          throw new RxException(
            fieldName
              + " field cannot be deleted. "
              + "It is used in Notes of Approval Record Definition Registration."
          );
        }
      }
      if ( !details.getRequestIDField().isEmpty() ) {
        if ( details.getRequestIDField().equalsIgnoreCase( fieldName ) ) {
          throw new RxException(
            fieldName
              + " field cannot be deleted. "
              + "It is used in RequestID of Approval Record Definition Registration."
          );
        }
      }
      if ( !details.getRequestorField().isEmpty() ) {
        if ( details.getRequestorField().equalsIgnoreCase( fieldName ) ) {
          throw new RxException(
            fieldName
              + " field cannot be deleted. "
              + "It is used in Requestor of Approval Record Definition Registration."
          );
        }
      }
      if ( !details.getToolTipField().isEmpty() ) {
        if ( details.getToolTipField().equalsIgnoreCase( fieldName ) ) {
          throw new RxException(
            fieldName
              + " field cannot be deleted. "
              + "It is used in ToolTip of Approval Record Definition Registration."
          );
        }
      }
      // The request information mappings are checked only after the five named slots passed for
      // this field.
      validateFieldDeleteForAPFormFieldMapping( fieldName, details );
    }
  }

  /**
   * Checks the four request information mappings, Field3 to Field6. A mapping counts when it is
   * present and its field ID equals the cleaned name case-insensitively; the Field3 test also
   * requires a non-empty label.
   */
  private void validateFieldDeleteForAPFormFieldMapping( String fieldName, ApprovalRegistrationDetails details ) {
    boolean fieldUsed = false;
    //Check if any of the following fields are used in approval form field mapping
    if ( details.getField3Mapping() != null &&
      details.getField3Mapping().getFieldID() != null ) {
      if ( !details.getField3Mapping().getLabel().isEmpty() &&
        details.getField3Mapping().getFieldID().equalsIgnoreCase( fieldName ) ) {
        fieldUsed = true;
      }
    }
    if ( details.getField4Mapping() != null &&
      details.getField4Mapping().getFieldID() != null ) {
      if ( !details.getField4Mapping().getFieldID().isEmpty() &&
        details.getField4Mapping().getFieldID().equalsIgnoreCase( fieldName ) ) {
        fieldUsed = true;
      }
    }
    if ( details.getField5Mapping() != null &&
      details.getField5Mapping().getFieldID() != null ) {
      if ( !details.getField5Mapping().getFieldID().isEmpty() &&
        details.getField5Mapping().getFieldID().equalsIgnoreCase( fieldName ) ) {
        fieldUsed = true;
      }
    }
    if ( details.getField6Mapping() != null &&
      details.getField6Mapping().getFieldID() != null ) {
      if ( !details.getField6Mapping().getFieldID().isEmpty() &&
        details.getField6Mapping().getFieldID().equalsIgnoreCase( fieldName ) ) {
        fieldUsed = true;
      }
    }
    // All four mappings are checked before throwing, so one error is raised however many mappings
    // match.
    if ( fieldUsed ) {
      throw new RxException(
        fieldName
          + " field cannot be deleted. "
          + "It is used in approval request information field of Approval Record Definition Registration."
      );
    }
  }

  /**
   * Rejects the delete if any approval flow configured for the definition names a deleted field as
   * its justification, approvers list or submitter. Each flow's notifications are then checked.
   */
  private void validateFieldDeleteForAPProcessFields( Map<Integer, FieldDefinition<? extends StorageType>> deletedFieldsMap, String recordDefinition ) {
    ServiceLocator.getBundleService();
    // The flow configuration service is looked up from the approval bundle on every call rather
    // than cached.
    ApprovalFlowConfigurationService approvalServicApprovalFlowConfigurationService = ( ApprovalFlowConfigurationService ) RxBundle.getBundle( "com.zaldetra.arsys.rx.approval" )
      .getRegisteredService( ApprovalFlowConfigurationServiceImpl.class.getName() );

    ApprovalFlowConfigurationInstanceContainer approvalFlows = approvalServicApprovalFlowConfigurationService.
      getProcessDefinitionList( recordDefinition );
    if ( approvalServicApprovalFlowConfigurationService != null && approvalFlows.getApprovalFlowConfigurationInstanceList() != null &&
      !approvalFlows.getApprovalFlowConfigurationInstanceList().isEmpty() ) {
      for ( ApprovalFlowConfigurationInstance flowInstance : approvalFlows.getApprovalFlowConfigurationInstanceList() ) {
        for ( Entry<Integer, FieldDefinition<? extends StorageType>> entry : deletedFieldsMap.entrySet() ) {
          String fieldName = entry.getValue().getName();
          fieldName = fieldName.replaceAll( "[\\?|\\.]", "" );
          // Flow fields hold references as '$Name$' tokens, and only a whole-value,
          // case-insensitive match counts. 'Req. ID?' becomes '$Req ID$', though the error message
          // keeps the raw name.
          fieldName = "$" + fieldName + "$";

          if ( flowInstance.getJustificationRequiredField() != null &&
            flowInstance.getJustificationRequiredField().equalsIgnoreCase( fieldName ) ) {
            throw new RxException(
              entry.getValue().getName()
                + " field cannot be deleted. "
                + "It is used in Justification Field of Approval Flow Configuration."
            );
          }
          if ( flowInstance.getApproversList() != null &&
            flowInstance.getApproversList().equalsIgnoreCase( fieldName ) ) {
            throw new RxException(
              entry.getValue().getName()
                + " field cannot be deleted. "
                + "It is used in Approvers List of Approval Flow Configuration."
            );
          }
          if ( flowInstance.getSubmitterField() != null &&
            flowInstance.getSubmitterField().equalsIgnoreCase( fieldName ) ) {
            throw new RxException(
              entry.getValue().getName()
                + " field cannot be deleted. "
                + "It is used in Submitter of Approval Flow Configuration."
            );
          }
        }
        // Notifications are checked once per flow, after every deleted field passed that flow's
        // own fields.
        this.validateFieldDeleteForAPNotification( deletedFieldsMap, flowInstance );
      }
    }
  }

  /**
   * Reads AP:Notification rows through Utils.getDataPage for the flow's process name. It throws if
   * the subject, message or send-to-other value contains a deleted field's '$Name Primary$' token,
   * or if the qualification contains it without the dollar signs.
   */
  public void validateFieldDeleteForAPNotification( Map<Integer, FieldDefinition<? extends StorageType>> deletedFieldsMap, ApprovalFlowConfigurationInstance flowInstance ) {
    DataPage data =
      util.getDataPage( flowInstance.getProcessName(), String.valueOf( 10000 ), "AP:Notification" );
    if ( data != null && data.getData() != null && !data.getData().isEmpty() ) {
      for ( Object recordInstanceObject : data.getData() ) {
        Map<String, String> recordInstanceMap = ( Map<String, String> ) recordInstanceObject;
        Optional<String> subject = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12305 ) ) );
        Optional<String> message = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12303 ) ) );
        Optional<String> notificationQualification = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12308 ) ) );
        Optional<String> sendToOther = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12300 ) ) );
        for ( Entry<Integer, FieldDefinition<? extends StorageType>> entry : deletedFieldsMap.entrySet() ) {
          // Notifications refer to join fields, so 'Cost' is searched as '$Cost Primary$'. The
          // name is not cleaned of '?', '|' or '.' here.
          String fieldName = "$" + entry.getValue().getName() + " Primary" + "$";
          boolean fieldUsed = false;
          // The Optionals are searched through toString. A present value prints wrapped as
          // Optional[...], so contains still finds the token, while an absent one prints
          // Optional.empty and cannot contain a '$'-wrapped name.
          if ( subject.toString().contains( fieldName ) || message.toString().contains( fieldName ) ||
            sendToOther.toString().contains( fieldName ) ) {
            fieldUsed = true;
          } else if ( notificationQualification.toString().contains( fieldName.replaceAll( "\\$", "" ) ) ) {
            fieldUsed = true;
          }
          if ( fieldUsed ) {
            throw new RxException(
              fieldName
                + " field cannot be deleted. "
                + "It is used in Approval Notification."
            );
          }
        }
      }
    }
  }

  /**
   * Rejects the delete if any mapping row of the given kind for the definition has a qualification
   * that quotes a deleted field's id. Rows with a null or blank qualification are skipped.
   */
  private void validateApprovalMapping( Map<Integer, FieldDefinition<? extends StorageType>> deletedFieldsMap, final String approvalMappingRecordDefinition, final String recordDefinition ) {

    Map<String, String> queryPredicatesByName = new HashMap<String, String>();
    List<String> propertySelections = new ArrayList<String>();
    propertySelections.add( Integer.toString( ApprovalMappingFieldIdsEnum.Qualification.id() ) );
    queryPredicatesByName.put( Integer.toString( ApprovalMappingFieldIdsEnum.RecordDefinition.id() ), recordDefinition );
    DataPage datePage = util.getData( queryPredicatesByName, propertySelections, approvalMappingRecordDefinition );
    if ( datePage != null && datePage.getData() != null && !datePage.getData().isEmpty() ) {
      List<? extends Object> dataList = datePage.getData();

      for ( Object record : dataList ) {
        Map<String, String> recordInstanceMap = ( Map<String, String> ) record;
        String qualification = recordInstanceMap.get( Integer.toString( ApprovalMappingFieldIdsEnum.Qualification.id() ) );
        if ( qualification != null && !qualification.trim().isEmpty() ) {
          for ( Entry<Integer, FieldDefinition<? extends StorageType>> entry : deletedFieldsMap.entrySet() ) {
            // Ids are matched in single quotes, so deleting field 8 looks for "'8'", which does
            // not match inside "'18'".
            String fieldId = "'" + entry.getValue().getId() + "'";
            if ( qualification.contains( fieldId ) ) {
              throw new RxException( entry.getValue().getName() + " cannot be deleted. " +
                "It is used in Approval Mapping Qualification." );
            }
          }
        }
      }
    }
  }

  /**
   * Handles a save of a regular definition. It does nothing unless the old name is registered for
   * approval, as reported by checkRegistration. Both joins are then updated and, on a real rename,
   * the registration and every stored reference move to the new name.
   */
  private void updateRecordDefinition( Form form ) {
    String oldFormName = form.getName();
    String newFormName = form.getNewName();
    util = getUtils();
    String registeredInstance = util.checkRegistration( oldFormName );
    if ( registeredInstance != null && !registeredInstance.isEmpty() ) {
      // The three-way join is handled before the two-way join. Either call also assigns
      // recordService, which the AP:Form update below uses directly.
      updateJoinRecordDefinitions( form, THREE_WAY_JOIN );
      updateJoinRecordDefinitions( form, TWO_WAY_JOIN );
      // A null new name means no rename. The comparison ignores case, so a rename that changes
      // only letter case skips the AP:Form and reference updates.
      if ( newFormName != null && !oldFormName.equalsIgnoreCase( newFormName ) ) {
        RecordInstance apFormRecordInstance = recordService.getRecordInstance( "AP:Form", registeredInstance );
        // Field ids 12000 and 12001 of the registered AP:Form entry both take the new name before
        // it is saved.
        apFormRecordInstance.setFieldValue( 12000, newFormName );
        apFormRecordInstance.setFieldValue( 12001, newFormName );
        recordService.updateRecordInstance( apFormRecordInstance );
        // Each call rewrites old-name references in the named record definition using the given
        // field id. Most approval records are matched on 10000, two on 10050 and AP:DynamicLabels
        // on 13900.
        util.updateReferences( oldFormName, newFormName, "AP:DynamicLabels", 13900 );
        util.updateReferences( oldFormName, newFormName, "AP:Process Definition", 10050 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalFlowList", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:AutoApprovalMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:SelfApprovalMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:SelfApprovalMappingV2", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalFlowConfiguration", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalFlowOutcomeMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:SelfApprovalFlowList", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ApprovalProcessRecordDefinitionMapping", 10000 );
        util.updateReferences( oldFormName, newFormName, "com.zaldetra.arsys.rx.approval:ParentChildWaitForApprovalProcesses", 10050 );
      }
    }
  }

  private Utils getUtils() {
    // Refreshes util on every call, so methods that read the field directly see the instance
    // fetched here.
    util = Utils.getInstance();
    return util;
  }

  /**
   * Brings one generated join in line with a saved primary definition. On rename the join is
   * renamed and re-pointed, then the method returns. Otherwise primary field renames are copied
   * into the join, and ArApprovalConfiguration.updateJoinForms runs for the form.
   */
  private void updateJoinRecordDefinitions( Form form, String joinFormType ) {
    recordService = getRecordService();
    String oldFormName = form.getName();
    String newFormName = form.getNewName();
    JoinRecordDefinition joinRecordDefinition = null;
    if ( joinFormType.equalsIgnoreCase( TWO_WAY_JOIN ) ) {
      joinRecordDefinition = ( JoinRecordDefinition ) getTwoWayJoinRecordDefintion( oldFormName );
      // Renaming needs both a new name and an existing join; a missing join falls through to
      // updateJoinForms.
      if ( newFormName != null && joinRecordDefinition != null ) {
        recordService.renameRecordDefinition( joinRecordDefinition.getName(), newFormName + " Detail" );
        JoinRecordDefinition newRecord = ( JoinRecordDefinition ) recordService.getRecordDefinition( newFormName + " Detail" );
        // For new name 'Orders' this is ($1$ = '8') AND ('10050' = "'Orders'"), and the join
        // becomes 'Orders Detail'.
        String firstQualification = "($1$ = '8') AND ('10050' = \"'" + newFormName + "'\")";
        newRecord.setJoinCriteria( firstQualification );
        List<FieldDefinition<? extends StorageType>> joinFormFields = newRecord.getFieldDefinitions();
        List<FieldDefinition<? extends StorageType>> joinFormModifiedFields = fixFields( joinFormFields );
        if ( !joinFormModifiedFields.isEmpty() ) {
          // An empty fixed list leaves the reloaded field definitions as they are.
          newRecord.setFieldDefinitions( joinFormModifiedFields );
        }
        recordService.updateRecordDefinition( newRecord );
        // Returning here skips field-rename propagation and updateJoinForms for a renamed form.
        return;
      }
    } else if ( joinFormType.equalsIgnoreCase( THREE_WAY_JOIN ) ) {
      joinRecordDefinition = ( JoinRecordDefinition ) getThreeWayJoinRecordDefintion( oldFormName );
      if ( newFormName != null && joinRecordDefinition != null ) {
        recordService.renameRecordDefinition( joinRecordDefinition.getName(), newFormName + " Detail Signature" );
        JoinRecordDefinition newRecord = ( JoinRecordDefinition ) recordService.getRecordDefinition( newFormName + " Detail Signature" );
        String secondQualification = "($1$ = '10051') AND ('10050' = \"'" + newFormName + "'\")";
        newRecord.setJoinCriteria( secondQualification );
        List<FieldDefinition<? extends StorageType>> joinFormFields = newRecord.getFieldDefinitions();
        List<FieldDefinition<? extends StorageType>> joinFormModifiedFields = fixFields( joinFormFields );
        if ( !joinFormModifiedFields.isEmpty() ) {
          newRecord.setFieldDefinitions( joinFormModifiedFields );
        }
        recordService.updateRecordDefinition( newRecord );
        return;
      }
    }

    // Collects old-to-new field names, filled only for the two-way join, to drive the AP:Form and
    // flow updates.
    HashMap<String, String> fieldModifed = new HashMap<>();
    if ( joinRecordDefinition != null ) {
      // Skipped when no join exists under either naming style.
      processFieldsModification( form, joinFormType, joinRecordDefinition, fieldModifed );
    }
    approvalConfiguration = getApprovalConfiguration();
    this.approvalConfiguration.updateJoinForms( util, form.getName() );
  }

  private List<FieldDefinition<? extends StorageType>> processFieldsModification( Form form, String joinFormType, JoinRecordDefinition joinRecordDefinition,
    HashMap<String, String> fieldModifed ) {
    // The cast needs the event's form to be a FormImpl. Its fields, keyed by id, are matched
    // against join fields that source that primary id.
    Map<Integer, Field> modifiedFieldsMap = ( ( FormImpl ) form ).getUnmodifiableFields();
    FieldDefinition<? extends StorageType> field;
    JoinRecordDefinitionFieldMapping joinFieldMappingDB;

    List<FieldDefinition<? extends StorageType>> joinFields = joinRecordDefinition.getFieldDefinitions();
    // Names are fixed before matching, so join fields with invalid names are already suffixed with
    // ' Primary' or ' Secondary'.
    List<FieldDefinition<? extends StorageType>> joinFormModifiedFields = fixFields( joinFields );

    for ( Entry<Integer, Field> modifiedFieldEntry : modifiedFieldsMap.entrySet() ) {
      Field modifiedField = modifiedFieldEntry.getValue();
      Iterator<FieldDefinition<? extends StorageType>> fields = joinFormModifiedFields.listIterator();
      while ( fields.hasNext() ) {
        field = ( FieldDefinition<? extends StorageType> ) fields.next();
        joinFieldMappingDB = ( JoinRecordDefinitionFieldMapping ) field.getFieldMapping();
        if ( joinFieldMappingDB.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION
          && joinFieldMappingDB.getSourceFieldId() == modifiedFieldEntry.getKey().intValue() ) {
          // Strips '?', '|' and '.' and then the suffixes, so a join field 'Cost Primary' over a
          // primary now named 'Price' gives 'Cost'. Since 'Cost' differs from 'Price', the field
          // becomes 'Price Primary' and 'Cost'->'Price' is recorded.
          String derivedName = field.getName().replaceAll( "[\\?|\\.]", "" );
          derivedName = derivedName.replace( " Primary", "" );
          derivedName = derivedName.replace( " Secondary", "" );
          if ( !derivedName.equalsIgnoreCase( modifiedField.getName() ) ) {
            field.setName( modifiedField.getName() + " Primary" );
            if ( joinFormType.equalsIgnoreCase( TWO_WAY_JOIN ) ) {
              fieldModifed.put( derivedName, modifiedField.getName() );
            }
          } else {
            // When a matching join field already carries the current name, the scan for that
            // primary field stops.
            break;
          }
        }
      }
    }
    // The fixed and renamed list is saved as the join's full field list, whether or not any name
    // changed.
    joinRecordDefinition.setFieldDefinitions( joinFormModifiedFields );
    recordService.updateRecordDefinition( joinRecordDefinition );
    if ( joinFormType.equalsIgnoreCase( TWO_WAY_JOIN ) ) {
      // Registration details are updated before flows and notifications, each keyed by the old
      // name without its suffix.
      handleAPFormFields( fieldModifed, form.getName() );
      handleAPProcessFields( fieldModifed, form.getName() );
    }
    return joinFormModifiedFields;
  }

  /**
   * Rewrites the AP:Notification rows of a flow so they name renamed join fields. For each
   * old-to-new pair, '$Old Primary$' tokens in the subject, message and send-to-other values and
   * the bare name in the qualification are replaced. Changed rows are saved.
   */
  public void handleAPNotificationFields( HashMap<String, String> fieldsModified, ApprovalFlowConfigurationInstance flowInstance ) {
    DataPage data =
      util.getDataPage( flowInstance.getProcessName(), String.valueOf( 10000 ), "AP:Notification" );
    boolean changed = false;

    if ( data != null && data.getData() != null && !data.getData().isEmpty() ) {
      for ( Object recordInstanceObject : data.getData() ) {
        Map<String, String> recordInstanceMap = ( Map<String, String> ) recordInstanceObject;
        Optional<String> subject = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12305 ) ) );
        Optional<String> message = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12303 ) ) );
        Optional<String> notificationQualification = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12308 ) ) );
        Optional<String> sendToOther = Optional.ofNullable( recordInstanceMap.get( String.valueOf( 12300 ) ) );
        // The full record instance is loaded by its record id so that edits can be saved back.
        RecordInstance recordInstance = getRecordService().getRecordInstance( "AP:Notification",
          recordInstanceMap.get( String.valueOf( ReservedFieldId.RECORD_ID.id() ) ) );
        // Absent values become empty strings so that the replacements work on plain text.
        String subjectVal = "";
        String messageVal = "";
        String sendToOtherVal = "";
        String notificationQualificationVal = "";
        if ( subject.isPresent() ) {
          subjectVal = subject.get();
        }
        if ( message.isPresent() ) {
          messageVal = message.get();
        }
        if ( sendToOther.isPresent() ) {
          sendToOtherVal = sendToOther.get();
        }
        if ( notificationQualification.isPresent() ) {
          notificationQualificationVal = notificationQualification.get();
        }
        for ( Entry<String, String> entry : fieldsModified.entrySet() ) {
          String oldName = "$" + entry.getKey() + " Primary" + "$";
          // The escaped dollar signs make '$' literal both as a regex and in the replacement. For
          // 'Cost'->'Price', '$Cost Primary$' turns into '$Price Primary$'.
          String oldNameReplace = "\\$" + entry.getKey() + " Primary" + "\\$";
          String newNameReplace = "\\$" + entry.getValue() + " Primary" + "\\$";
          changed = this.setMessageValues( subject, message, sendToOther, recordInstance, subjectVal, messageVal, sendToOtherVal, oldName, oldNameReplace, newNameReplace ) || changed;
          // With the same pair, the qualification "'Cost Primary' > 5" becomes "'$Price Primary$'
          // > 5", and after quotes are removed, "$Price Primary$ > 5".
          if ( notificationQualificationVal.contains( oldName.replaceAll( "\\$", "" ) ) ) {
            String stringToBeRepalced = oldName.replaceAll( "\\$", "" );
            notificationQualificationVal = notificationQualificationVal.replaceAll( stringToBeRepalced, newNameReplace );
            notificationQualificationVal = notificationQualificationVal.replaceAll( "'", "" );
            recordInstance.setFieldValue( 12308, notificationQualificationVal );
            changed = true;
          }
        }
        if ( changed ) {
          // recordService was assigned earlier in the two-way join path that leads here.
          recordService.updateRecordInstance( recordInstance );
        }
      }
    }
  }

  /**
   * Sets subject, message and sendToOther on the record instance where they
   * reference the old name, and returns whether any of them changed so that
   * handleAPNotificationFields can update the record instance.
   * 
   * @param subject
   * @param message
   * @param sendToOther
   * @param recordInstance
   * @param subjectVal
   * @param messageVal
   * @param sendToOtherVal
   * @param oldName
   * @param oldNameReplace
   * @param newNameReplace
   * @return true/false
   */
  public boolean setMessageValues( Optional<String> subject, Optional<String> message, Optional<String> sendToOther, RecordInstance recordInstance, String subjectVal, String messageVal,
    String sendToOtherVal, String oldName, String oldNameReplace, String newNameReplace ) {
    boolean changed = false;
    // The match is tested on the Optional's toString, while the replacement runs on the plain
    // value. For example, 'Total $Cost Primary$' becomes 'Total $Price Primary$'.
    if ( subject.toString().contains( oldName ) ) {
      recordInstance.setFieldValue( 12305, subjectVal.replaceAll( oldNameReplace, newNameReplace ) );
      changed = true;
    }
    if ( message.toString().contains( oldName ) ) {
      recordInstance.setFieldValue( 12303, messageVal.toString().replaceAll( oldNameReplace, newNameReplace ) );
      changed = true;
    }
    if ( sendToOther.toString().contains( oldName ) ) {
      recordInstance.setFieldValue( 12300, sendToOtherVal.toString().replaceAll( oldNameReplace, newNameReplace ) );
      changed = true;
    }
    return changed;
  }

  /**
   * Copies field renames into the approval registration of a definition. Each of the five named
   * slots and each request information mapping that equals an old name case-insensitively takes
   * the new name.
   */
  private void handleAPFormFields( HashMap<String, String> fieldsMap, String recordDefinition ) {
    approvalService = getApprovalService();
    approvalConfiguration = getApprovalConfiguration();
    ApprovalRegistrationDetails details = approvalService.getApprovalRegistrationDetails( recordDefinition );
    for ( Entry<String, String> entry : fieldsMap.entrySet() ) {
      //Check if any of the following fields are used in approval registration details
      if ( !details.getSummaryField().isEmpty() ) {
        if ( details.getSummaryField().equalsIgnoreCase( entry.getKey() ) ) {
          details.setSummaryField( entry.getValue() );
        }
      }
      if ( !details.getNotesField().isEmpty() ) {
        if ( details.getNotesField().equalsIgnoreCase( entry.getKey() ) ) {
          details.setNotesField( entry.getValue() );
        }
      }
      if ( !details.getRequestIDField().isEmpty() ) {
        if ( details.getRequestIDField().equalsIgnoreCase( entry.getKey() ) ) {
          details.setRequestIDField( entry.getValue() );
        }
      }
      if ( !details.getRequestorField().isEmpty() ) {
        if ( details.getRequestorField().equalsIgnoreCase( entry.getKey() ) ) {
          details.setRequestorField( entry.getValue() );
        }
      }
      if ( !details.getToolTipField().isEmpty() ) {
        if ( details.getToolTipField().equalsIgnoreCase( entry.getKey() ) ) {
          details.setToolTipField( entry.getValue() );
        }
      }
      // The request information mappings follow the same old-to-new rule through
      // setAPFormFieldMapping.
      setAPFormFieldMapping( entry.getKey(), entry.getValue(), details );
    }
    // The details are merged into AP:Form once, after every rename has been applied.
    this.approvalConfiguration.mergeAPFormEntry( util, details );
  }

  /**
   * Rewrites each approval flow of the definition whose justification, approvers list or submitter
   * equals a renamed field's '$Old$' token. It saves only the flows that changed, then updates
   * each flow's notifications.
   */
  private void handleAPProcessFields( HashMap<String, String> fieldsModified, String recordDefinition ) {
    ServiceLocator.getBundleService();
    ApprovalFlowConfigurationService approvalServicApprovalFlowConfigurationService = ( ApprovalFlowConfigurationService ) RxBundle.getBundle( "com.zaldetra.arsys.rx.approval" )
      .getRegisteredService( ApprovalFlowConfigurationServiceImpl.class.getName() );

    ApprovalFlowConfigurationInstanceContainer approvalFlows = approvalServicApprovalFlowConfigurationService.
      getProcessDefinitionList( recordDefinition );
    if ( approvalServicApprovalFlowConfigurationService != null && approvalFlows.getApprovalFlowConfigurationInstanceList() != null &&
      !approvalFlows.getApprovalFlowConfigurationInstanceList().isEmpty() ) {

      for ( ApprovalFlowConfigurationInstance flowInstance : approvalFlows.getApprovalFlowConfigurationInstanceList() ) {
        boolean changed = false;
        for ( Entry<String, String> entry : fieldsModified.entrySet() ) {
          String stringToUpdate = "$" + entry.getKey() + "$";
          if ( flowInstance.getJustificationRequiredField() != null &&
            flowInstance.getJustificationRequiredField().equalsIgnoreCase( stringToUpdate ) ) {
            // For 'Cost'->'Price', '$Cost$' becomes '$Price$'. Because of the case-insensitive
            // test, a value stored with different letter case matches, yet replace finds nothing
            // to swap.
            flowInstance.setJustificationRequiredField( flowInstance.getJustificationRequiredField().replace( entry.getKey(), entry.getValue() ) );
            changed = true;
          }
          if ( flowInstance.getApproversList() != null &&
            flowInstance.getApproversList().equalsIgnoreCase( stringToUpdate ) ) {
            flowInstance.setApproversList( flowInstance.getApproversList().replace( entry.getKey(), entry.getValue() ) );
            changed = true;
          }
          if ( flowInstance.getSubmitterField() != null &&
            flowInstance.getSubmitterField().equalsIgnoreCase( stringToUpdate ) ) {
            flowInstance.setSubmitterField( flowInstance.getSubmitterField().replaceAll( entry.getKey(), entry.getValue() ) );
            changed = true;
          }
        }
        // Flows without a matching reference are not written back.
        if ( changed ) {
          approvalServicApprovalFlowConfigurationService.updateApprovalFlowConfigurationInfo( flowInstance.getId(), flowInstance );
        }
        // Notification rewrites run for every flow, whether or not its own fields changed.
        this.handleAPNotificationFields( fieldsModified, flowInstance );
      }
    }
  }

  /**
   * Sets the field ID of each of the Field3 to Field6 request information mappings to newName when
   * it equals oldName case-insensitively. The Field3 test also requires a non-empty label. Changes
   * are made on details only; the caller saves them.
   */
  public void setAPFormFieldMapping( String oldName, String newName, ApprovalRegistrationDetails details ) {
    //Check if old field is used in approval form field mapping
    if ( details.getField3Mapping() != null &&
      details.getField3Mapping().getFieldID() != null ) {
      if ( !details.getField3Mapping().getLabel().isEmpty() &&
        details.getField3Mapping().getFieldID().equalsIgnoreCase( oldName ) ) {
        details.getField3Mapping().setFieldID( newName );
      }
    }
    if ( details.getField4Mapping() != null &&
      details.getField4Mapping().getFieldID() != null ) {
      if ( !details.getField4Mapping().getFieldID().isEmpty() &&
        details.getField4Mapping().getFieldID().equalsIgnoreCase( oldName ) ) {
        details.getField4Mapping().setFieldID( newName );
      }
    }
    if ( details.getField5Mapping() != null &&
      details.getField5Mapping().getFieldID() != null ) {
      if ( !details.getField5Mapping().getFieldID().isEmpty() &&
        details.getField5Mapping().getFieldID().equalsIgnoreCase( oldName ) ) {
        details.getField5Mapping().setFieldID( newName );
      }
    }
    if ( details.getField6Mapping() != null &&
      details.getField6Mapping().getFieldID() != null ) {
      if ( !details.getField6Mapping().getFieldID().isEmpty() &&
        details.getField6Mapping().getFieldID().equalsIgnoreCase( oldName ) ) {
        details.getField6Mapping().setFieldID( newName );
      }
    }
  }

  /**
   * Drops the join field mapped to the primary request id and suffixes names
   * that are not valid definition names with " Primary" or " Secondary".
   *
   * @param joinFormFields
   * @return List<FieldDefinition <? extends StorageType>>
   */
  private List<FieldDefinition<? extends StorageType>> fixFields( List<FieldDefinition<? extends StorageType>> joinFormFields ) {
    List<FieldDefinition<? extends StorageType>> joinFormModifiedFields;
    FieldDefinition<? extends StorageType> field;
    JoinRecordDefinitionFieldMapping joinFieldMappingDB;
    boolean isValidDefinitionName = false;
    joinFormModifiedFields = new ArrayList<FieldDefinition<? extends StorageType>>();
    Iterator<FieldDefinition<? extends StorageType>> fields = joinFormFields.listIterator();
    while ( fields.hasNext() ) {
      field = ( FieldDefinition<? extends StorageType> ) fields.next();
      // Only field 61001 mapped from primary field 1 is dropped; a field 61001 with another
      // mapping is kept and checked by name.
      if ( field.getId() == 61001 ) {
        joinFieldMappingDB = ( JoinRecordDefinitionFieldMapping ) field.getFieldMapping();
        if ( joinFieldMappingDB != null && joinFieldMappingDB.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION
          && joinFieldMappingDB.getSourceFieldId() == 1 ) {
          // The removal goes through an iterator over the list passed in, so the field also leaves
          // the caller's list, not only the returned one.
          fields.remove();
          continue;
        }
      }
      Matcher matcher = DEFINITION_NAME_PATTERN.matcher( field.getName() );
      isValidDefinitionName = matcher.matches();
      // Fields whose mapping is not a join mapping keep their names even when invalid, as in a
      // primary definition's own fields.
      if ( !isValidDefinitionName && field.getFieldMapping() instanceof JoinRecordDefinitionFieldMapping ) {
        joinFieldMappingDB = ( JoinRecordDefinitionFieldMapping ) field.getFieldMapping();
        if ( joinFieldMappingDB.getSource() == JoinRecordDefinitionFieldMapping.SourceType.PRIMARY_RECORD_DEFINITION ) {
          // Primary-sourced names lose every non-word character, spaces included, so 'Req. ID?'
          // becomes 'ReqID Primary'.
          String derivedName = field.getName().replaceAll( "\\W", "" );
          derivedName = derivedName.replaceAll( "[\\?|\\.]", "" );
          field.setName( derivedName + " Primary" );
          joinFormModifiedFields.add( field );
        } else {
          // Fields not sourced from the primary keep their spaces, and characters the pattern
          // rejects are removed. For example, "Req. ID?" becomes "Req ID Secondary".
          String derivedName = field.getName().replaceAll( "[^\\p{Lu}\\p{Ll}\\p{Lo}\\p{Nd}\\p{Zs}\\p{Pd}\\p{Pc}]", "" );
          field.setName( derivedName + " Secondary" );
          joinFormModifiedFields.add( field );
        }
      } else {
        // Valid names pass through unchanged, so a call on already-fixed names changes nothing.
        joinFormModifiedFields.add( field );
      }
    }
    return joinFormModifiedFields;
  }

  /**
   * Finds the two-way join under '<form> Detail', falling back to '<form>-Detail'.
   */
  private RecordDefinition getTwoWayJoinRecordDefintion( String oldFormName ) {
    RecordDefinition twoJoinFormName = null;
    try {
      twoJoinFormName = getRecordService().getRecordDefinition( oldFormName + " Detail" );
    } catch ( RxException e ) {
      // The fallback is tried only for message number 303. Any other RxException leaves the result
      // null, and an error from the fallback lookup propagates.
      if ( e.getFirstMessageNum() == 303 ) {
        twoJoinFormName = getRecordService().getRecordDefinition( oldFormName + "-Detail" );
      }
    }
    return twoJoinFormName;
  }

  /**
   * Same lookup as the two-way join for '<form> Detail Signature', with '<form>-Detail Signature'
   * as the fallback.
   */
  private RecordDefinition getThreeWayJoinRecordDefintion( String oldFormName ) {
    RecordDefinition threeWayFormName = null;
    try {
      threeWayFormName = getRecordService().getRecordDefinition( oldFormName + " Detail Signature" );
    } catch ( RxException e ) {
      if ( e.getFirstMessageNum() == 303 ) {
        threeWayFormName = getRecordService().getRecordDefinition( oldFormName + "-Detail Signature" );
      }
    }
    return threeWayFormName;
  }

  private RecordService getRecordService() {
    // ServiceLocator is consulted once per instance, and later calls reuse the cached service.
    if ( this.recordService == null ) {
      this.recordService = ServiceLocator.getRecordService();
    }
    return this.recordService;
  }

  /**
   * @return the approvalService
   */
  public ApprovalService getApprovalService() {
    // The first call creates an ApprovalServiceImpl directly instead of looking it up, and later
    // calls return that instance.
    if ( this.approvalService == null ) {
      this.approvalService = new ApprovalServiceImpl();
      return this.approvalService;
    }
    return this.approvalService;
  }

  private ArApprovalConfiguration getApprovalConfiguration() {
    // One ArApprovalConfiguration is created per listener instance and shared by the join update
    // and AP:Form merge steps.
    if ( this.approvalConfiguration == null ) {
      this.approvalConfiguration = new ArApprovalConfiguration();
    }
    return this.approvalConfiguration;
  }

}
