/*
 * Names the two error kinds that an ErrorEventDefinition may carry: BUSINESS_ERROR and EXCEPTION.
 */
package com.zaldetra.arsys.rx.services.process.domain;

public enum ErrorType
{
    BUSINESS_ERROR,
    EXCEPTION;
}
