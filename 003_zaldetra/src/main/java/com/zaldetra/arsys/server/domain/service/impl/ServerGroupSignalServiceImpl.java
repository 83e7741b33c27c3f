/*
 * Sends suspend and resume signals for server group operations, choosing one of four message
 * publishers by the operation type. The public entry points read a ServerGroupContext. Resume runs
 * only on takeover and suspend only when the context is not a takeover, while init suspends when
 * the server is a group member. Each path turns the operation's stored value into an
 * OperationType, and a private helper builds the message and sends it. A MessagingException is
 * rethrown as an ARException with code 8505, which the callers log with code 3328 and do not
 * propagate.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.server.ServerGroupOpMstr;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;
import com.zaldetra.arsys.server.domain.runtime.jms.MessageDataFactoryImpl;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.servergroup.listener.ServerGroupListenerRegistrar;
import com.zaldetra.arsys.server.domain.service.ServerGroupSignalService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ServerGroupSignalServiceImpl implements ServerGroupSignalService
{
    /**
     * Each publisher carries the messages for one operation type, and the switch statements below
     * pick which one is used.
     */
    private final MessagePublisher dsoPublisher, flashboardPublisher, atriumIntegratorPublisher, applicationPublisher;
    private final MessageDataFactoryImpl messageDataFactory;

    public ServerGroupSignalServiceImpl(MessagePublisher dsoPublisher, MessagePublisher flashboardPublisher,
            MessagePublisher atriumIntegratorPublisher, MessagePublisher applicationPublisher)
    {
        this.dsoPublisher = dsoPublisher;
        this.flashboardPublisher = flashboardPublisher;
        this.atriumIntegratorPublisher = atriumIntegratorPublisher;
        this.applicationPublisher = applicationPublisher;
        // The message factory is created here rather than passed in, and both the suspend and the
        // resume helper share it.
        this.messageDataFactory = new MessageDataFactoryImpl();
    }

    /**
     * this is a special handling - the call gets forwarded to signalSuspend in case we are a member of a group so the
     * operation we are bound to (or every registered operation, if none) gets a suspend signal
     */
    @Override
    public void init(ServerGroupContext context)
    {
        // A server that is not a group member sends nothing from init. A member with no bound
        // operation passes null, and null makes the private signalSuspend suspend every registered
        // operation type.
        if (context.isGroupMember())
        {
            try
            {
                ServerGroupOpMstr serverGroupOpMstr = context.getOperation();
                signalSuspend(serverGroupOpMstr != null ? serverGroupOpMstr.getOperation() : null);
            }
            catch (ARException e)
            {
                // The failure is logged at ERROR and not rethrown, so init always returns
                // normally.
                ExceptionUtil.logException(null, "Exception encountered while sending signal to a process.",
                        LogLevel.ERROR, null, null);
            }
        }
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void signalResume(ServerGroupContext context) throws ARException
    {
        // Resume is sent only on takeover, and signalSuspend below uses the opposite test.
        // getOperation is dereferenced without a null check, so it must return an operation here.
        if (context.isTakeover())
        {
            ServerGroupOpMstr operation = context.getOperation();
            OperationType operationType = OperationType.get(operation.getOperation());
            // An unknown operation value gives a null type, which makes this description null. The
            // trace then reads "Starting null operation." and the helper returns without sending.
            String opDesc = operationType != null ? operationType.getDescription() : null;

            // fire the resume event
            ExceptionUtil.logException(null, "Starting " + opDesc + " operation.", LogLevel.TRACE, LogType.SGRP, null);
            try
            {
                signalToResumeOperation(operationType, operation);
            }
            catch (ARException e)
            {
                // The message is the description, then a colon, then the wrapped cause, as in
                // "<description>: Server Group resume - <cause>".
                ExceptionUtil.handleException(e, 3328,
                        opDesc + ": " + e.getMessage(), LogLevel.ERROR, LogType.SGRP, null);
            }
        }
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = ARException.class)
    public void signalSuspend(final ServerGroupContext context) throws ARException
    {
        // Suspend is sent only when the context is not a takeover, so a single context never
        // produces both signals.
        if (!context.isTakeover())
        {
            ServerGroupOpMstr operation = context.getOperation();
            OperationType operationType = OperationType.get(operation.getOperation());
            String opDesc = operationType != null ? operationType.getDescription() : null;
            try
            {
                signalToSuspendOperation(operationType, operation);
            }
            catch (ARException e)
            {
                ExceptionUtil.handleException(e, 3328,
                        opDesc + ": " + e.getMessage(), LogLevel.ERROR, LogType.SGRP, null);
            }
        }
    }

   
    /**
     * Suspends the given operation, or every registered operation when none is given
     */
    private void signalSuspend(String operationTypeVal) throws ARException
    {
    	// Find the Annotated class
        Class<?> serverGroupComponentClass = ServerGroupListenerRegistrar.findServerGroupComponentAnnotatedClass(ServerGroupSignalServiceImpl.class);
        // If no class carries the server group component annotation, the method returns and
        // nothing is suspended.
        if (serverGroupComponentClass == null)
        {
            return;
        }
        // if Operation Type null, Bulk suspend all Operations registered with the class annotated @ServerGroupComponent
        if (operationTypeVal == null || operationTypeVal.isEmpty())
        {
        	// Each registered type gets its own try block, so a failed send for one type is logged
        	// and the loop still goes on to the rest.
        	List<OperationType> operationTypes = ServerGroupListenerRegistrar.getOperationTypes(serverGroupComponentClass);
            
        	for (OperationType operationType : operationTypes) {
        		String opDesc = operationType != null ? operationType.getDescription() : null;
        	    try
        	    {
        	        // No operation record is passed, so a GENERAL suspend builds its message from
        	        // a null operation.
        	        signalToSuspendOperation(operationType, null);
        	    }
        	    catch (ARException e)
        	    {
        	        ExceptionUtil.handleException(e, 3328,
        	                opDesc + ": " + e.getMessage(), LogLevel.ERROR, LogType.SGRP, null);
        	    }
        	}
        }else{
        	// Single Suspend
        	OperationType operationType = OperationType.get(operationTypeVal);
	        String opDesc = operationType != null ? operationType.getDescription() : null;
	        try
	        {
	            // The named operation value is suspended alone, again with a null operation
	            // record.
	            signalToSuspendOperation(operationType, null);
	        }
	        catch (ARException e)
	        {
	            ExceptionUtil.handleException(e, 3328,
	                    opDesc + ": " + e.getMessage(), LogLevel.ERROR, LogType.SGRP, null);
	        }
        }
    }
    
    /**
     * Resume
     */
    private void signalToResumeOperation(OperationType operationType, ServerGroupOpMstr operation) throws ARException {
        try
        {
            // A null operationType sends nothing, because a switch on a null enum throws
            // NullPointerException.
            if (operationType == null)
            {
                return;
            }
            // DSO and GENERAL share a config-change message that is told RESUME, while the
            // flashboard and Atrium Integrator paths each have their own resume message.
            switch (operationType)
            {
                case DSO:
                    dsoPublisher.sendMessage(messageDataFactory.getDsoConfigChangeMessage(ServerGroupMessageData.CallType.RESUME));
                    break;
                case FLASHBOARDS:
                    flashboardPublisher.sendMessage(messageDataFactory.getFlashboardResumeMessage());
                    break;
                case ATRIUM_INTEGRATOR:
                    atriumIntegratorPublisher.sendMessage(messageDataFactory.getAtriumIntegratorResumeMessage());
                    break;
                case GENERAL:
                    // Only GENERAL puts the operation record into its message.
                    applicationPublisher.sendMessage(messageDataFactory.getApplicationConfigChangeMessage(operation, ServerGroupMessageData.CallType.RESUME));
                    break;
                // Any other operation type sends nothing.
                default:
                    break;

            }
        }
        catch (MessagingException e)
        {
            // The cause's text is kept inside the new exception's message, so callers that log
            // e.getMessage() still show it.
            throw new ARException(2, 8505,
                    "Server Group resume - " + e.getMessage());
        }
    }

    /**
     * Suspend
     */
    private void signalToSuspendOperation(OperationType operationType, ServerGroupOpMstr operation) throws ARException
    {
        try
        {
            if (operationType == null)
            {
                return;
            }
            // The cases match the resume switch except that suspend messages are sent.
            switch (operationType)
            {
                case DSO:
                    dsoPublisher.sendMessage(messageDataFactory.getDsoConfigChangeMessage(ServerGroupMessageData.CallType.SUSPEND));
                    break;
                case FLASHBOARDS:
                    flashboardPublisher.sendMessage(messageDataFactory.getFlashboardSuspendMessage());
                    break;
                case GENERAL:
                    applicationPublisher.sendMessage(messageDataFactory.getApplicationConfigChangeMessage(operation, ServerGroupMessageData.CallType.SUSPEND));
                    break;
                default:
                    break;
            }
        }
        catch (MessagingException e)
        {
            throw new ARException(2, 8505, "Server Group suspend - " + e.getMessage());
        }
    }

}
