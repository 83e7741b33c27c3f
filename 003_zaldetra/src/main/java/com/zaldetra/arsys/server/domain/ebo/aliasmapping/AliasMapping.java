/*
 * Declares the getters and setters of an alias mapping entry-backed object. Alias type,
 * application id and alias name are the three keys the service looks mappings up by, and the alias
 * value and application short name are stored alongside them.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

public interface AliasMapping extends EntryBackedObject {
  public String getAliasValue();

  public String getAliasType();

  public String getApplicationId();

  public String getAliasName();

  public String getAppShortName();

  public void setAliasValue(String aliasValue);

  public void setAliasType(String aliasType);

  public void setApplicationId(String applicationId);

  public void setAliasName(String aliasName);

  public void setAppShortName(String appShortName);
}
