/*
 * Cachable EBO service for SupportedSystemLocale objects that adds one check, isSystemLocale,
 * which tells for a call context whether a locale string is a system locale and can throw
 * ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public abstract interface SupportedSystemLocaleService extends EBOService<SupportedSystemLocale>, Cachable
{
  public abstract boolean isSystemLocale(CallContext context, String locale)
    throws ARException;
}
