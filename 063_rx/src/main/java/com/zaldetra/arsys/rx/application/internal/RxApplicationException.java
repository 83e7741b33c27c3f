package com.zaldetra.arsys.rx.application.internal;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * This class has all kind of constructors provided for application module.
 */
public class RxApplicationException extends RxException
{
    // represents signature of RxApplicationException
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxApplicationException.class);

    /**
     * The instance of class with the given error message number ,which is used to create the request message, and  
     * message parameters, which is used to localize the request message.
     * 
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param params used to localize the message.
     */
    public RxApplicationException(int messageNum, Object... params)
    {
        // The cast picks the (int, Throwable, Object...) constructor. A bare null here would be
        // ambiguous between the RxException and Throwable overloads.
        this(messageNum, (Throwable)null, params);
    }

    /**
     * The instance of class with the given error message number , which is used to create the request message, and 
     * appended text as an additional information to exception message. 
     * 
     * @param messageNum used to create an error request message which takes messageNum.
     * @param appendedText is additional information.
     */
    public RxApplicationException(int messageNum, String appendedText)
    {   
       // The cast picks the (int, String, Throwable) constructor, so the result carries one
       // message and no cause.
       this(messageNum, appendedText, (Throwable)null);
    }

    /**
     * The instance of class with the given error message number, which is used to create the request message, 
     * message parameters, which is used to localize the request message, and {@link RxException}.
     * 
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param rxException
     * @param params used to localize the message.
     */
    public RxApplicationException(int messageNum, RxException rxException, Object... params)
    {
        // rxException must not be null, since its request messages are read before the super call.
        // The new error message comes first, followed by the wrapped exception's messages.
        super( createMessages(messageNum, null, rxException.getRequestMessages(), params), rxException);
    }

    /**
     * The instance of class with the given error message number, which is used to create the request message, 
     * message parameters, which is used to localize the message, and the {@link Throwable}.
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param t object of {@link Throwable} type.
     * @param params used to localize the message.
     */
    public RxApplicationException(int messageNum, Throwable t, Object... params)
    {
        super(createMessages(messageNum, null, null, params), t);
    }

    /**
     * The instance of class with the given messageNum, which is used to create the request message, 
     * appended text as additional information, and {@link RxException}.
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param appendedText is additional information.
     * @param e object of {@link RxException} type.
     */
    public RxApplicationException(int messageNum, String appendedText, RxException e)
    {
        // e must not be null. No message parameters are passed, so a null or empty appendedText
        // yields a message with no parameters.
        super(createMessages(messageNum, appendedText, e.getRequestMessages()), e);
    }
    
    /**
     * The instance of class with the given messageNum, which is used to create the request message, 
     * appended text as additional information, and {@link Throwable}.
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param appendedText is additional information.
     * @param t object of {@link Throwable} type.
     */
    public RxApplicationException(int messageNum, String appendedText, Throwable t)
    {
        super(createMessages(messageNum,appendedText, null), t);
    }
    
    /**
     * The new error message always comes first and the given messages follow in their iteration
     * order. Null or empty messages give an immutable one-element collection.
     */
    private static Collection<RequestMessage> createMessages(int messageNum, String appendedText, Collection<RequestMessage> messages, Object... messageParameters)
    {
        Collection<RequestMessage> requestMessages;
        if(messages != null && !messages.isEmpty())
        {
            // The extra slot holds the new error message, so copying the given messages never
            // needs a resize.
            requestMessages = new ArrayList<>(messages.size() + 1);
            RequestMessage errorMessage =  createErrorMessage(messageNum,appendedText, messageParameters);
            requestMessages.add(errorMessage);
            requestMessages.addAll(messages);
        }
        else
        {
            RequestMessage errorMessage =  createErrorMessage(messageNum,appendedText, messageParameters);
            // Collections.singleton is immutable, so anything that tries to add to this collection
            // later fails.
            requestMessages = Collections.singleton(errorMessage);
        }
        return requestMessages;
    }
    
    /**
     * @param messageNum used to create an error request message which takes messageNum and the message parameters.
     * @param appendedText is additional information; used instead of the message parameters when not empty.
     * @param messageParameters used to localize the message.
     * @return {@link RequestMessage}
     */
    public static RequestMessage createErrorMessage(int messageNum, String appendedText, Object... messageParameters)
    {
        RequestMessage errorMessage  = null;
        // A non-empty appendedText replaces the message parameters entirely, and any params are
        // dropped. Both null and "" fall through to the parameters.
        if(StringUtils.isNotEmpty(appendedText))
        {
            errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum,"rx-framework", appendedText);
        } else
        {
           errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum,
                "rx-framework", messageParameters);
        }
        
        return errorMessage;
    }
}
