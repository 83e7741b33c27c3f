/*
 * Declares the entry-backed view of a currency code record: request ID, code, precision,
 * description and active flag, each with its own getter and setter.
 */
package com.zaldetra.arsys.domain.currency;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface CurrencyCodes 
    extends EntryBackedObject
{
    String getRequestId();
    void setRequestId(String requestId);

    String getCurrency_code();
    void setCurrency_code(String currency_code);

    int getPrecision();
    void setPrecision(int precision);

    String getCode_description();
    void setCode_description(String code_description);

    boolean isActive();
    void setActive(boolean active);

}
