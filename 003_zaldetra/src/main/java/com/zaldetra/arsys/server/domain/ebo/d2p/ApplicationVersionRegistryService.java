/*
 * Declares the application version registry service: fetch every registry record, or only those of
 * one application ID, either call possibly failing with ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.d2p;

import com.zaldetra.arsys.domain.d2p.ApplicationVersionRegistry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface ApplicationVersionRegistryService extends EBOService<ApplicationVersionRegistry> {
  
  public List<ApplicationVersionRegistry> getAll() throws ARException;
  
  public List<ApplicationVersionRegistry> getAllOfApplication(String applicationId)
      throws ARException;
  
}
