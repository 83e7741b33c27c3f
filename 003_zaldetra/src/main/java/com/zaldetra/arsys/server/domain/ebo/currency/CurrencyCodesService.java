/*
 * Declares the service for currency code entities, adding a lookup of the codes the server
 * currently holds.
 */
package com.zaldetra.arsys.server.domain.ebo.currency;

import com.zaldetra.arsys.domain.currency.CurrencyCodes;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Collection;

public interface CurrencyCodesService extends EBOService<CurrencyCodes> {
  
  public Collection<String> getServerCurrencyCodes();

}
