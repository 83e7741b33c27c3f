/*
 * Combines the controller lifecycle and message handling in one type for D2P packages.
 */
package com.zaldetra.arsys.companion.client.d2ppackage.impl;

import com.zaldetra.arsys.companion.client.impl.Controller;
import com.zaldetra.arsys.companion.client.messaging.MessageHandler;

public interface D2PPackageController extends Controller, MessageHandler {
}
