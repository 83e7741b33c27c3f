/*
 * Runs the actions of a post-phase filter asynchronously, apart from the work that queued them.
 * Messages arrive through the subscriber that init creates, or are rebuilt by
 * convertFromPersistence (Base64 decode, Java deserialization, attachment rebuild).
 * handlePersistenceAwareMessage drops sanity-check messages and hands the rest to the async
 * executor service, which calls back handleMessageAsync. That method clones the call context with
 * the user reloaded and fills thread-local state. It then runs each action of the filter in turn
 * and clears the thread-local state in a finally block. All setters must be called before init and
 * before any message arrives.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.messaging.MessageService;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.configuration.MessageSubscriberConfiguration;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.runtime.FilterExecutor;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.FilterExecutorJavaContextItemImpl;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.impl.FilterExecutorImpl;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.messaging.persistence.PersistenceMessageHandler;
import com.zaldetra.arsys.server.messaging.persistence.PersistentMessage;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class PostPhaseActionMessageHandler extends PersistenceMessageHandler<PostPhaseActionData> implements AsyncMessageHandler {
  private FilterExecutor           filterExecutor;
  private FilterRepository         filterRepository;
  private UserService userService;
  private AsyncMessageHandlerExecutorService asyncMessageHandlerExecutorService;
  private AccessControlService accessControlService;
  private MessageService messageService;
  private MessageSubscriberConfiguration subscriberConfiguration;
  protected static final FilterLogger LOGGER = new FilterLogger(FilterExecutorImpl.class);

  /**
   * Package-private, and fixes only the executor and repository. Every other collaborator comes
   * through a setter and stays null until that setter is called.
   */
  PostPhaseActionMessageHandler(FilterExecutor filterExecutor, FilterRepository filterRepository) {
    this.filterExecutor      = filterExecutor;
    this.filterRepository    = filterRepository;
  }

  public void setUserService( UserService userService ) {
    this.userService = userService;
  }

  /**
   * Besides storing the service, this calls initHandler with this handler, so the service can
   * later dispatch handleMessageAsync to it.
   */
  public void setAsyncMessageHandlerExecutorService(
    final AsyncMessageHandlerExecutorService asyncMessageHandlerExecutorService) {
    this.asyncMessageHandlerExecutorService = asyncMessageHandlerExecutorService;
    // Register this handler with the executor service
    asyncMessageHandlerExecutorService.initHandler(this);
  }

  public AccessControlService getAccessControlService() {
    return accessControlService;
  }

  public void setAccessControlService(AccessControlService accessControlService) {
    this.accessControlService = accessControlService;

  }

  public void setMessageService(MessageService messageService) {
    this.messageService = messageService;
  }

  public void setSubscriberConfiguration(MessageSubscriberConfiguration subscriberConfiguration) {
    this.subscriberConfiguration = subscriberConfiguration;
  }

  /**
   * Subscribes to the destination the filter executor publishes post phase actions to. Without a
   * reachable broker the error is logged and post phase actions are not run.
   */
  public void init() {
    try {
      // messageService and subscriberConfiguration must already be set, and this handler becomes
      // the listener for the created subscriber.
      messageService.createMessageSubscriber(subscriberConfiguration, this);
    } catch (MessagingException e) {
      LOGGER.error("Error creating message subscriber for post phase actions.", e);
    }
  }

  @Override
  public String getId() {
    // The id is the fully qualified class name, so every instance reports the same id.
    return PostPhaseActionMessageHandler.class.getName();
  }

  @Override
  protected <E> E deserializeData(final String data, final String messageId, final Class<E> targetType) {
    E messageData = null;
    final String targetTypeClassName = targetType.getName();
    try {
      if (data != null) {
        // Get the bytes of the serialized object
        byte[] dataBytes = Base64.getDecoder().decode(data);
        if (dataBytes != null) {
          ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(dataBytes));
          messageData = (E) in.readObject();
        }
        if (messageData != null) {
          final String messageDataClassName = messageData.getClass().getName();
          // This is an exact class-name match, not instanceof. With targetType
          // PostPhaseActionData, an object of a subclass is also turned into null.
          if (!messageDataClassName.equals(targetTypeClassName)) {
            messageData = null;
          }
        }
      }
    } catch (Exception exception) {
      LOGGER.error("Error while deserializing persistance message. Message Id is : " + messageId, exception);
    }
    return messageData;
  }

  @Override
  public void handlePersistenceAwareMessage(final PostPhaseActionData postPhaseActionData) throws MessagingException {
    // Only messages carrying the sanity-check operation id are dropped. Null data is not filtered
    // here and goes on to the executor service.
    if ((postPhaseActionData != null) && "sanity-check-operation-id".equals(postPhaseActionData.getOperationId())) {
      return;
    } else {
      asyncMessageHandlerExecutorService.execute(this, postPhaseActionData);
    }
  }

  @Override
  @SuppressWarnings("PMD.AvoidCatchingGenericException")
  @Transactional(readOnly = true, propagation = Propagation.REQUIRES_NEW)
  public void handleMessageAsync(final Serializable message) {

    // Any other message type, including null, is ignored without logging.
    if (message instanceof PostPhaseActionData) {
      final PostPhaseActionData postPhaseActionData = (PostPhaseActionData) message;

      CallContext callContext = null;
      try {
        // The message's call context is cloned and its user reloaded. A null result means the user
        // could not be resolved, and that case was already logged.
        callContext = buildInternalCallContext(postPhaseActionData.getCallContext());
      } catch (CloneNotSupportedException e) {
        LOGGER.error(callContext, e);
      }
      if (callContext == null) { // User cannot be resolved from provided call context
        return;
      }

      // The thread-local values are set before the filter is loaded or any action runs, so filter
      // execution sees this message's call context, bulk mode, operation id, bundle scope,
      // post_phase_action flag and security labels. The finally block removes most of them.
      try {
        ThreadLocalContext.putValue("default-bundle-scope", postPhaseActionData.getDefaultBundleId());
        ContextUtils.setCallContext(callContext);
        ThreadLocalStorage.initialize();
        ThreadLocalStorage.putCallContext(callContext);
        ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
        ThreadLocalContext.setOperationId(postPhaseActionData.getOperationId());
        ThreadLocalContext.putValue("post_phase_action", true);
        ThreadLocalSavePoint.putSecurityLabelRecordIds(postPhaseActionData.getChangedSecurityLabels());

        // The filter is looked up by GUID on every message, so the actions run are those of the
        // filter as currently stored. The message itself carries only the GUID.
        final int filterId = filterRepository.getIdByGuid(postPhaseActionData.getFilterGuid());
        final Filter filter = filterRepository.get(filterId);

        // If the filter has no actions, the loop does nothing, but the start and end lines are
        // still logged.
        final List<FilterAction> actions = filter.getActionList();
        WorkflowExecutorContext workflowExecutorContext =
            WorkflowExecutorFactory.getInstance().createFilterExecutorContext(callContext);

        if (LOGGER.isInfoEnabled(callContext)) {
          LOGGER.info(callContext, "Resuming Post phase filter <" + filter.getName() + ">", false, 4);
          LOGGER.info(callContext,
            "User in context: " + callContext.getUser() + ", overlayGroup: " + callContext.getOverlayGroup(), false, 9);
          LOGGER.info(callContext, "Current entry in context " + postPhaseActionData.getTxnEntry(), false, 9);
          LOGGER.info(callContext, "DB entry in context " + postPhaseActionData.getDbEntry(), false, 9);
        }
        // Each action gets its own context item, built from new Entry instances made from the
        // message's transaction and DB entries. The item is pushed before the action and popped
        // after it.
        for (FilterAction action : actions) {
          FilterExecutorJavaContextItemImpl filterContextItem =
              new FilterExecutorJavaContextItemImpl(cloneEntry(postPhaseActionData.getTxnEntry()),
                  postPhaseActionData.getEvent(), null);
          filterContextItem.setDbEntry(this.cloneEntry(postPhaseActionData.getDbEntry()));
          workflowExecutorContext.pushWorkflowContextItem(filterContextItem);
          executePostPhaseActions(workflowExecutorContext, action);
          workflowExecutorContext.popWorkflowContextItem();
        }
        if (LOGGER.isInfoEnabled(callContext)) {
          LOGGER.info(callContext, "End of Post phase filter <" + filter.getName() + ">", false, 4);
        }
      } catch (final ARException e) {
        LOGGER.error(callContext, e);
      } finally {
        ContextUtils.resetCallContext();
        ThreadLocalStorage.resetCallContext();
        ThreadLocalStorage.putBulkEntryMode(null);
        ThreadLocalStorage.cleanUp();
        ThreadLocalContext.removeValue("post_phase_action");
        // Clears the security label record ids stored under the current save point. These are the
        // labels that were put before the actions ran.
        ThreadLocalSavePoint.removeSecurityLabelRecordIds(ThreadLocalSavePoint.getSavePoint());
      }

    }
  }

  /**
   * Clones the context so the one held in the message is left unchanged. A
   * CloneNotSupportedException is caught by handleMessageAsync, which then returns without running
   * anything.
   */
  CallContext buildInternalCallContext( final CallContext context ) throws CloneNotSupportedException{
    final CallContext clonedCallContext = (CallContext) context.clone();
    return processUserDataOnClonedObject( clonedCallContext );
  }


  @SuppressWarnings("PMD.NPathComplexity")
  private CallContext processUserDataOnClonedObject( CallContext clonedCallContext ){
    String userName = clonedCallContext.getUser();
    if ( ( userName != null ) && (! userName.isEmpty())){
      userName = ContextUtils.getUserNameWithoutDomain(userName);
      User userObj;
      try {
        userObj = userService.getUserByName( userName );
        if (userObj == null) {
          LOGGER.error(clonedCallContext, "Cannot load user - " + userName);
          return null;
        }
        // If cloning the user fails, the uncloned user is still set on the context, and functional
        // roles are not resolved onto it.
        try {
          userObj = (User) ((Entry) userObj).clone();
          accessControlService.resolveFunctionalRolesToGroup(userObj);
        } catch (CloneNotSupportedException e) {
          // in case cloning fails just ignore
        }
        clonedCallContext.setUserObject(userObj);
      } catch (ARException e) {
        LOGGER.error(clonedCallContext, e);
        return null;
      }
    } else {
      LOGGER.error(clonedCallContext, "User in context is null");
      return null;
    }
    return clonedCallContext;
  }


  /**
   * Null in gives null out. Otherwise it returns a new EntryImpl on which only the entry id,
   * locator and field values of the given entry are set.
   */
  private Entry cloneEntry( Entry entry ) {
    if ( entry == null ){
      return null;
    }
    Entry cloneEntry = new EntryImpl();
    cloneEntry.setEntryId( entry.getEntryId() );
    cloneEntry.setEntryLocator( entry.getLocator() );
    cloneEntry.setFieldValues( entry.getFieldValues() );
    return cloneEntry;
  }

  @EntryApiTransactional(readOnly = false,
                         propagation = Propagation.REQUIRES_NEW,
                         rollbackFor = ARException.class)
  private void executePostPhaseActions(WorkflowExecutorContext internalFilterExecContext, FilterAction action) {
    LogContext logContext = internalFilterExecContext.getCallContext();
    try {
      filterExecutor.executeAction(internalFilterExecContext, action);
    } catch (final ARException exception) {
      LOGGER.error(logContext, exception);
    }
  }

  @Override
  public String getQueueType() {
    // The queue type is the simple class name of the data type this handler accepts.
    return PostPhaseActionData.class.getSimpleName();
  }

  @Override
  public PostPhaseActionData convertFromPersistence( PersistentMessage persistentMessage ) throws ARException{
    final String data = persistentMessage.getData();
    final String messageId = persistentMessage.getMessageId();
    final PostPhaseActionData postPhaseActionData = deserializeData(data, messageId, PostPhaseActionData.class);
    if (postPhaseActionData != null) {
      buildEntryAttachments(postPhaseActionData.getDbEntry(), persistentMessage.getDbAttachmentsByFieldId());
      buildEntryAttachments(postPhaseActionData.getTxnEntry(), persistentMessage.getTxnAttachmentsByFieldId());
      postPhaseActionData.setPersistentMessageId(persistentMessage.getMessageId());
      return postPhaseActionData;
    }
    return null;
  }
}
