/*
 * Declares reading and writing server settings as a ServerInfoMap, with getters taking a list of
 * ServerInfo keys to fetch. Each operation has an overload that adds a ConfigSettingType argument.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.ConfigSettingType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;

import java.util.List;

public interface ConfigurationFacade {

  void setServerInfo( CallContext callCtxt, ServerInfoMap renamePropLabels ) throws ARException;


  /**
   * The three-argument setter adds a ConfigSettingType to the plain map update.
   */
  void setServerInfo(
          CallContext callCtxt,
          ServerInfoMap renamePropLabels,
          ConfigSettingType updateInternalizationMode) throws ARException;

  
  
  ServerInfoMap getServerInfo( CallContext callCtxt, List<ServerInfo> server_ServerInfo_Seq ) throws ARException;
  

  ServerInfoMap getServerInfo( CallContext callCtxt, List<ServerInfo> server_ServerInfo_Seq, ConfigSettingType returnTranslatedModeFor ) throws ARException;

  
}
