/*
 * Checks a WebAPI definition name, rejecting blank names and names over 254 characters with
 * distinct framework error codes.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates the Web Api details
 */
public class WebApiDefinitionValidator {

    public void validateWebApiDefinitionName(String name){
        // isBlank covers null, empty and whitespace-only names.
        if(StringUtils.isBlank(name)) {
            throw new RxFrameworkException(2, 102);
        } else if(name.length() > 254) {
            // A name of exactly 254 characters passes, while 255 fails.
            throw new RxFrameworkException(12182);
        }
    }
}
