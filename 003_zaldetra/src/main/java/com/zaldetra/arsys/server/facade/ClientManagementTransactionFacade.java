/*
 * Declares a client transaction pair: begin returns a String, and end takes a
 * ClientTransactionOperation; both take a CallContext and may throw ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;

public interface ClientManagementTransactionFacade {

  String beginClientTransaction( CallContext callCtxt ) throws ARException;
  
  void endClientTransaction( CallContext callCtxt, ClientTransactionOperation operation ) throws ARException;
  
}
