/*
 * Declares the checks run before a web API definition is created, read, updated or deleted. Each
 * method reports a rejected request by throwing ARException, and the set check also receives the
 * criteria describing what is being overwritten.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.WebApiGetCriteria;
import com.zaldetra.arsys.domain.criteria.WebApiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.webapi.WebApi;

public interface WebApiValidator {

    void validateCreateWebApi(CallContext context, WebApi webApi) throws ARException;

    void validateGetWebApi(CallContext context, String name, WebApiGetCriteria criteria) throws ARException;

    void validateSetWebApi(CallContext context, WebApi webApi, WebApiSetCriteria overwriteOption) throws ARException;

    void validateDeleteWebApi(CallContext context, String name) throws ARException;
}
