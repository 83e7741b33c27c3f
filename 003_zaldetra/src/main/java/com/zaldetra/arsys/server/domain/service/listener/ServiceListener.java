package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.server.domain.service.ARService;

/** Interface representing a listener for a service. */
public interface ServiceListener<T extends ARService> {
}
