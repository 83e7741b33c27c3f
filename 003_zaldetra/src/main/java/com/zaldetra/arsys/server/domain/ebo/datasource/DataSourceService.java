/*
 * Extends the generic EBOService contract for DataSource with a GUID lookup that runs under a
 * CallContext and may throw ARException, plus two string accessors.
 */
package com.zaldetra.arsys.server.domain.ebo.datasource;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The service interface for the data source domain.
 */
public interface DataSourceService extends EBOService<DataSource> {

  public String getAliasMappingType();

  public DataSource getByGUID(CallContext callContext, String GUID) throws ARException;

  public String getSystemFormName();
}
