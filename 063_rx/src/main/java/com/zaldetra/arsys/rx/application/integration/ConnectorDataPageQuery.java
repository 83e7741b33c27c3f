/*
 * Returns a page of connector data by passing this query's parameters to the connector service,
 * after requiring that the request ask for every result at once. The execute method checks the
 * page size first, then gets the service from ServiceLocator and returns its page unchanged. The
 * annotations run the call in a read-only transaction and limit it to valid users.
 */
package com.zaldetra.arsys.rx.application.integration;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.connector.ConnectorService;

import org.springframework.transaction.annotation.Isolation;

public class ConnectorDataPageQuery
    extends DataPageQuery
{
  
  public ConnectorDataPageQuery(DataPageQueryParameters dataPageQueryParameters)
  {
    super(dataPageQueryParameters);
  }
  
  @Override
  @RxInstanceTransactional(readOnly = true, isolation=Isolation.DEFAULT, rollbackFor=Exception.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
  public DataPage execute()
  {
    // Must come first so that a bounded request fails before the service is looked up or queried.
    validateConnectorDataPageSize();
    ConnectorService connectorService = ServiceLocator.getConnectorService();
    // The same parameter object is passed on; only its page size has been checked here.
    DataPage dataPage = connectorService.getConnectorDataPage(getDataPageQueryParameters());
    return dataPage;
  }
  
  /**
   * This method checks the value set for the page size in the 
   * query parameters. Setting the page size to -1 means there is 
   * no limit set for the number of results that may be returned.
   */
  private void validateConnectorDataPageSize()
  {
    DataPageQueryParameters dataPageQueryParameters = 
      getDataPageQueryParameters();
    
    Integer pageSize = dataPageQueryParameters.getPageSize();
    // A requested size such as 25 or 0 fails here with IllegalArgumentException; only the
    // unlimited value passes.
    if (pageSize != DataPage.INFINITE_PAGE_SIZE)
    {
      String errorMessage = "The pageSize parameter must be set to -1 (infinite).";
      throw new IllegalArgumentException(errorMessage);
    }
  }

}
