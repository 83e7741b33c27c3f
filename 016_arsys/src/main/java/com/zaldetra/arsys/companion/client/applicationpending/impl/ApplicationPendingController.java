/*
 * Combines the Controller and MessageHandler roles in one type for application-pending clients.
 */
package com.zaldetra.arsys.companion.client.applicationpending.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

public interface ApplicationPendingController extends Controller, MessageHandler {

}
