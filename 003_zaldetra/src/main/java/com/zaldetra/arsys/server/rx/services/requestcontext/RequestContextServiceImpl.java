/*
 * Builds status messages for the current call. A warning or info request names a message number
 * and a bundle, the text is looked up through the localization service in the caller's language,
 * and the resulting status entry is appended to the call context that ContextUtils returns. The
 * localization service is injected through its setter; when it is absent, messages are still
 * added, but with empty text.
 */
package com.zaldetra.arsys.server.rx.services.requestcontext;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.rx.services.localization.LocalizationService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.requestcontext.RequestContextService;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.Locale;
import java.util.Optional;

public class RequestContextServiceImpl implements RequestContextService {

    private LocalizationService localizationService;

    public LocalizationService getLocalizationService() {
        return localizationService;
    }

    public void setLocalizationService(LocalizationService localizationService) {
        this.localizationService = localizationService;
    }

    public void addWarningMessage(int messageNum, String bundleId, String appendedText) {
        // message type 1: warning
        addMessage(1, messageNum, bundleId, appendedText);
    }

    public void addInfoMessage(int messageNum, String bundleId, String appendedText) {
        // message type 0: note
        addMessage(0, messageNum, bundleId, appendedText);
    }

    private void addMessage(int messageType, int messageNum, String bundleId, String appendedText) {
        String messageText = getMessageTextFromLocalizationService(messageNum, bundleId);
        StatusInfo message = new StatusInfo(messageType, messageNum, messageText, appendedText);
        CallContext callContext = ContextUtils.getContext();
        // The message is added to the same context the locale was read from, so the language of
        // the text matches the call that receives it.
        callContext.addMessage(message);
    }

    private String getMessageTextFromLocalizationService(int messageNum, String bundleId) {
        String messageText = "";

        // The locale falls back to the JVM default when there is no context, no localization info
        // or no locale. Only the language part is used, so a locale of fr_CA asks for the fr
        // string.
        Locale locale = Optional.ofNullable(ContextUtils.getContext()).map(CallContext::getLocalizationInfo)
                .map(LocalizationInfo::getLocale).orElse(Locale.getDefault());
        // The string key is the message number as text, so message 4402 in bundle B is looked up
        // as (B, language, "4402").
        LocalizedStringId identifier = new LocalizedStringId(bundleId, locale.getLanguage(),
                String.valueOf(messageNum));

        if (localizationService != null) {
            messageText = localizationService.getString(identifier);
        }

        return messageText;
    }
}
