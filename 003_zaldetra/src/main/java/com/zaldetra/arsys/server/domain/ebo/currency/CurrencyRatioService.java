/*
 * Declares the currency ratio service: besides the generic entity operations, it returns ratio
 * sets for a list of dates and converts an amount between two currencies at a timestamp, both
 * possibly failing with ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.currency;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.currency.CurrencyRatio;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Date;
import java.util.List;

public interface CurrencyRatioService extends EBOService<CurrencyRatio> {
  List<List<CurrencyMapper>> getCurrencyRatioSets (CallContext callContext, List<Date> dateList)
      throws ARException;
  
  Double convertCurrency(String fromCurrency, String toCurrency, double value, long timestamp) throws ARException;
}
