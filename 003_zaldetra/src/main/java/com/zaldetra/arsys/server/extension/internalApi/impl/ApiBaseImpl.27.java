package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.services.v1.platform.ApiBase;

/**
 * Declares no members, so every ApiBase method must stay default or static.
 */
public class ApiBaseImpl implements ApiBase {
}
