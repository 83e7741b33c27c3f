/*
 * Extends bean validation's constraint-violation exception so it also carries RequestMessage
 * entries, kept in a sorted set. One constructor passes only the violations, one copies messages
 * supplied by the caller, and one builds a single ERROR message from a message number. In that
 * last case the text is looked up through the localization service for the user's locale, and any
 * failure there is logged rather than thrown.
 */
package com.zaldetra.arsys.rx.application.internal;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;

import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;

public class RxConstraintViolationException extends ConstraintViolationException
{

    /**
     * Field which represents {@link RequestMessage} as a sorted set of messages.
     */
    private SortedSet<RequestMessage> messages = new TreeSet<>(); 
    
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RxConstraintViolationException.class);

    /**
     * Instance creation of class {@link RxConstraintViolationException} which capture all violations and throws ConstraintViolationException.
     * @param constraintViolations which represent the constraint violations.
     */
    public RxConstraintViolationException(Set<? extends ConstraintViolation<?>> constraintViolations)
    {
        // Leaves the message set empty.
        super(constraintViolations);
    }

    /**
     * @param messages list of messages to be displayed.
     * @param constraintViolations which represent the constraint violations.
     */
    public RxConstraintViolationException(Collection<RequestMessage> messages, Set<? extends ConstraintViolation<?>> constraintViolations)
    {
        super(constraintViolations);
        // A null or empty collection adds nothing.
        if(messages != null && !messages.isEmpty())
        {
            this.messages.addAll(messages);
        }
    }
    
    /**
     * @param messageNum error code message number.
     * @param constraintViolations which represent the constraint violations.
     * @param messageParameters used to localize the message.
     */
    public RxConstraintViolationException(int messageNum, Set<? extends ConstraintViolation<?>> constraintViolations, Object... messageParameters)
    {
        super(constraintViolations);
        RequestMessage errorMessage =  createErrorMessage(messageNum, messageParameters);
        this.messages.add(errorMessage);
    }

    private static RequestMessage createErrorMessage(int messageNum, Object... params)
    {
        // The text is empty when no localization service is available or the lookup fails.
        String messageText = getMessageTextFromLocalizationService(messageNum, params);
        RequestMessage errorMessage = new RequestMessage(RequestMessageType.ERROR, messageNum,messageText,"rx-framework", "");
        return errorMessage;
    }
    
    private static String getMessageTextFromLocalizationService(int messageNum, Object... params)
    {
        // Stays empty unless the lookup below succeeds.
        String messageText = "";
        try
        {
            LocalizationService localizationService = ServiceLocator.getLocalizationService();
            // With no service available, the lookup is skipped and the text stays empty.
            if(Objects.nonNull(localizationService)) {
                Locale locale = localizationService.getUserLocale();
                // The key combines the "rx-framework" bundle, the language of the user's locale
                // and the message number as text, so 4021 under an English locale looks up id
                // "4021" with language "en".
                LocalizedStringId localizedStringId = new LocalizedStringId("rx-framework",
                        locale.getLanguage(), String.valueOf(messageNum));
                messageText = localizationService.getFormattedString(localizedStringId, params);
            }
        }
        catch(Exception exception)
        {
            String errorMessage = String.format(
                    "Localization service unavailable. Could not retrieve message[bundleId = %s, messageNum = %d]",
                    "rx-framework", messageNum);
            // The exception is logged and not rethrown, so building this exception never fails
            // because of localization.
            LOGGER.error(errorMessage, exception);
        }
        return messageText;
    }
    
    public SortedSet<RequestMessage> getRequestMessages()
    {
        // Returns the field itself, not a copy, so changes made by the caller show up in this
        // exception.
        return this.messages;
    }
    
}
