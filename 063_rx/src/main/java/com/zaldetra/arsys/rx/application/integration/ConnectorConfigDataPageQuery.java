/*
 * Returns a page of connector configuration data by passing this query's parameters to the
 * connector service, but only when the request asks for every result at once. The execute method
 * first checks the page size, then gets the service from ServiceLocator and returns its page
 * unchanged. The annotations run the call in a read-only transaction and limit it to valid users.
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

public class ConnectorConfigDataPageQuery
    extends DataPageQuery
{
 
  public ConnectorConfigDataPageQuery(DataPageQueryParameters dataPageQueryParameters)
  {
    super(dataPageQueryParameters);
  }
  
  @Override
  @RxInstanceTransactional(readOnly = true, isolation=Isolation.DEFAULT, rollbackFor=Exception.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
  public DataPage execute()
  {
    // Runs before the service lookup, so a request with a bounded page size fails with
    // IllegalArgumentException before any data is read.
    validateConnectorConfigDataPageSize();

    ConnectorService connectorService = ServiceLocator.getConnectorService();

    // The parameters go through as the base class holds them; by this point their page size equals
    // the unlimited value.
    DataPage dataPage = connectorService.getConnectorConfigDataPage(getDataPageQueryParameters());

    return dataPage;
  }
  
  /**
   * This method checks the value set for the page size in the 
   * query parameters. Setting the page size to -1 means there is 
   * no limit set for the number of results that may be returned.
   */
  private void validateConnectorConfigDataPageSize()
  {
    DataPageQueryParameters dataPageQueryParameters = 
      getDataPageQueryParameters();
    
    Integer pageSize = dataPageQueryParameters.getPageSize();
    // Any other value, such as a page size of 50, is rejected, so this query only ever serves one
    // unbounded page.
    if (pageSize != DataPage.INFINITE_PAGE_SIZE)
    {
      String errorMessage = 
        "The pageSize parameter must be set to -1 (infinite).";
      throw new IllegalArgumentException(errorMessage);
    }
  }

}
