package com.zaldetra.arsys.services.v1.extension;

import com.zaldetra.arsys.messaging.ApplicationMessageData;

import java.util.Set;

/**
 * A server extension that handles the application commands of some categories (application
 * signals and application pending entries) in place of the native handler.
 */
public interface ARServerExtension extends Extension {

    /** The application command categories this extension handles. */
    Set<String> getApplicationCommandCategories();

    void handleMessage(ApplicationMessageData messageData);
}
