/*
 * Currency conversion ratios by time. It must be initialized with the available currencies and can
 * clear its cache. It stores a ratio between two currencies at a timestamp and converts values or
 * loads CurrencySnapshot instances at a timestamp, optionally compared with a
 * RelationalQualification operator.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;
import com.zaldetra.arsys.server.domain.repository.impl.CurrencySnapshot;

import java.util.List;
import java.util.SortedSet;

public interface CurrencyRepository
{
  /**
   * Interface fields are implicitly public, static and final, so this is one shared constant for
   * every implementer.
   */
  long CURRENT_TIME = 0;

  /**
   * Takes a SortedSet of Long values as the available currencies.
   */
  void init(SortedSet<Long> availableCurrencies) throws ARException;

  void clearCache() throws ARException;

  void updateCurrencyRatio(CallContext callContext, String fromCurrency, String toCurrency, double ratio, long timestamp) throws ARException;

  /**
   * Returns a boxed Double; the overload below adds a timestamp operator.
   */
  Double convertCurrency(CallContext callContext, String fromCurrency, String toCurrency, double value, long timestamp) throws ARException;

  Double convertCurrency(CallContext callContext, String fromCurrency, String toCurrency, double value, long timestamp, RelationalQualification.OPERATOR timestampOperator) throws ARException;

  CurrencySnapshot loadCurrencySnapshot(CallContext callContext, long timestamp) throws ARException;

  /**
   * Adds a timestamp operator, like the second convertCurrency.
   */
  CurrencySnapshot loadCurrencySnapshot(CallContext callContext, long timestamp, RelationalQualification.OPERATOR timestampOperator) throws ARException;

  List<CurrencyMapper> getMultipleCurrencyRatioSets(CallContext callContext, long timestamp, RelationalQualification.OPERATOR timestampOperator) throws ARException;
}
