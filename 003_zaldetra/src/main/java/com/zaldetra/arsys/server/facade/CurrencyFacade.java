/*
 * Declares one query that takes a list of dates and returns a nested list of CurrencyMapper
 * values, throwing ARException on failure.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.impl.CurrencyMapper;

import java.util.Date;
import java.util.List;

public interface CurrencyFacade {

  List<List<CurrencyMapper>> getCurrencyRatioSets( CallContext ctxt, List<Date> dates ) throws ARException;
  
}
