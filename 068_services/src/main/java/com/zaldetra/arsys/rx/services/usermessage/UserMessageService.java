/*
 * Declares how messages reach users and alerts reach modules. Per-user messages can carry an
 * optional device, locale, sound, badge, tab and attachments. Alerts are built either directly or
 * from subject and message keys with parameters. It also covers paged retrieval of messages and
 * state changes for chosen messages or for all of one user's.
 */
package com.zaldetra.arsys.rx.services.usermessage;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;

import java.util.List;
import java.util.Map;

import org.hibernate.validator.constraints.NotBlank;

public interface UserMessageService {

    public void sendUserMessage(@NotBlank String userName, @NotBlank String subject, @NotBlank String message, String deviceId,
                                List<Attachment> attachments);

    /**
     * Overload without attachments, kept deprecated beside the attachment-taking form above.
     */
    @Deprecated
    public void sendUserMessage(@NotBlank String userName, @NotBlank String subject, @NotBlank String message, String deviceId);

    public void sendUserMessage(@NotBlank String userName, String locale, @NotBlank String subject, @NotBlank String message, String sound, String badgeIcon, String tab, List<Attachment> attachments);

    /**
     * Deprecated counterpart of the locale-aware overload, lacking the attachments list.
     */
    @Deprecated
    public void sendUserMessage(@NotBlank String userName, String locale, @NotBlank String subject, @NotBlank String message, String sound, String badgeIcon, String tab);

    public void sendAlert(final String subject, final String message, final String module);

    public void sendAlertUsingTemplate(final String subjectKey, final String subjectParams, final String messageKey,
                                       final String messageParams, final String module, final String parameters);

    public DataPage getUserMessages(DataPageQueryParameters queryParameters);

    public void updateStateOfUserMessages(final Map<String, String> states);

    public void updateStateOfAllUserMessages(String userName, String state);
}
