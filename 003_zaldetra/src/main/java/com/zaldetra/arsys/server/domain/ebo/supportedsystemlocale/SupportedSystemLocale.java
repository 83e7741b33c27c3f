/*
 * Entry-backed object that exposes a settable locale string and a read-only display name.
 */
package com.zaldetra.arsys.server.domain.ebo.supportedsystemlocale;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public abstract interface SupportedSystemLocale extends EntryBackedObject
{
  public abstract String getLocale();

  public abstract void setLocale(String locale);

  public abstract String getDisplayName();
}
