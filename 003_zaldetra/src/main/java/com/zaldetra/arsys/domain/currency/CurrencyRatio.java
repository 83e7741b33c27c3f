/*
 * Declares the entry-backed view of a currency conversion: a date, a ratio, and the source and
 * target currency codes, each readable and writable.
 */
package com.zaldetra.arsys.domain.currency;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface CurrencyRatio
    extends EntryBackedObject
{

    Date getConversionDate();

    void setConversionDate(Date conversionDate);

    Double getConversionRatio();

    void setConversionRatio(Double conversionRatio);

    String getToCurrency();

    void setToCurrency(String toCurrency);

    String getFromCurrency();

    void setFromCurrency(String fromCurrency);
}
