/*
 * Turns a framework exception into a not-found form and strips HTML from message text with Jsoup.
 * throwNotFoundException always ends by throwing, and it passes both the looked-up text and the
 * requested element name through cleanMessage.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;
import org.slf4j.Logger;

public final class FrameworkExceptionUtil {



    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(FrameworkExceptionUtil.class);

    private FrameworkExceptionUtil() {
    }

    /**
     * Never returns normally. If the first request message carries originalMsgNumber, every
     * message with that number gets newMsgNumber, its looked-up text and the element name as
     * appended text, and a new exception wraps them. Otherwise ex is rethrown unchanged.
     */
    public static RxFrameworkException throwNotFoundException(String requestedElement, RxFrameworkException ex, int originalMsgNumber, int newMsgNumber) {
        if (ex.getRequestMessages().first().getMessageNumber() == originalMsgNumber) {
            LOGGER.info("{}, is not accessible", requestedElement);
            Collection<RequestMessage> mesgs = ex.getRequestMessages();
            mesgs.forEach(each -> {
                if (each.getMessageNumber() == originalMsgNumber) {
                    each.setMessageNumber(newMsgNumber);
                    each.setMessageText(cleanMessage(RxFrameworkException.getMessagetextFromStatusInfoService(newMsgNumber, null)));
                    each.setAppendedText(cleanMessage(requestedElement));
                }
            });
            throw new RxFrameworkException(mesgs);
        }
        throw ex;
    }

    public static String cleanMessage(String messageText) {
        // Null or empty input returns null, not an empty string.
        String cleanMessageText = null;
        if (!StringUtils.isEmpty(messageText)) {
            // Whitelist.none() allows no tags, so "<b>x</b>" becomes "x".
            cleanMessageText = Jsoup.clean(messageText, Whitelist.none());
            LOGGER.debug(new StringBuilder("Original message text = ").append(messageText).toString());
            LOGGER.debug(new StringBuilder("cleaned message text = ").append(cleanMessageText).toString());
        }
        return cleanMessageText;
    }
}
