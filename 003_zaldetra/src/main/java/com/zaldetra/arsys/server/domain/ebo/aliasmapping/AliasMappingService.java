package com.zaldetra.arsys.server.domain.ebo.aliasmapping;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

/**
 * Lookup service for alias mappings that is also Cachable. A single mapping is found by its GUID
 * or by alias type, application id and alias name together. Alias type and application id alone
 * can match many mappings.
 */
public interface AliasMappingService extends EBOService<AliasMapping>, Cachable
{
  /**
   * Get AliasMapping by alias type, application id and alias name
   * @return Alias Mapping Entry where the aliasType,ApplicationId and aliasName matched are needed
   * @throws ARException
   */
  public AliasMapping getAliasMapping(CallContext context,String aliasType, String applicationId, String aliasName)
      throws ARException ;
  
  /**
   * Get AliasMapping Entry from the GUID
   * @return Alias Mapping Entry where the Key Field 179 value the needed
   * @throws ARException
   */
  public AliasMapping getAliasMappingByGUID(CallContext context,String guid) throws ARException;
  
  /**
   * Get All AliasMapping Entries from the AliasType and ApplicationId
   * @return All Alias Mapping Entries where the Key Aliastype and ApplicationId value is needed
   * @throws ARException
   */
  public List<AliasMapping> getAliasMappings(CallContext context,String aliasType, String applicationId) throws ARException;

}
