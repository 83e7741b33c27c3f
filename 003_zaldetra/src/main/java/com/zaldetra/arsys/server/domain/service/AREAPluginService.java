package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.services.v1.extension.AREAExtension;

/**
 * @see AREAExtension
 * @see PluginService
 */
public interface AREAPluginService extends AREAExtension, PluginService {
}
