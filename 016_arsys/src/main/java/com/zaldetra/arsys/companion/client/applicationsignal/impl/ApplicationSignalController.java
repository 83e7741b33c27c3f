/*
 * Joins Controller and MessageHandler so one object follows the client lifecycle and receives
 * subscriber messages.
 */
package com.zaldetra.arsys.companion.client.applicationsignal.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

public interface ApplicationSignalController extends Controller, MessageHandler {

}
