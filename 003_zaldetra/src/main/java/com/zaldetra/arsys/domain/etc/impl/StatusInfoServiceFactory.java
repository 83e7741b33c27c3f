/*
 * Keeps a single shared slot for a StatusInfoService, filled by bind and cleared by unbind.
 * Callers read it through getInstance().getStatusInfoService().
 */
package com.zaldetra.arsys.domain.etc.impl;

import com.zaldetra.arsys.domain.etc.StatusInfoService;

import java.util.Map;

public class StatusInfoServiceFactory {

    private StatusInfoService statusInfoService;

    private static StatusInfoServiceFactory INSTANCE = new StatusInfoServiceFactory();

    private StatusInfoServiceFactory() {
    }

    public static StatusInfoServiceFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The properties map is ignored, and a second bind replaces the first service.
     */
    public void bind(StatusInfoService statusInfoService, Map properties) {
        this.statusInfoService = statusInfoService;
    }

    public void unbind(StatusInfoService statusInfoService) {
        // Clears the slot whatever service is passed, so the getter returns null until the next
        // bind.
        this.statusInfoService = null;
    }

    public StatusInfoService getStatusInfoService() {
        return this.statusInfoService;
    }

}
