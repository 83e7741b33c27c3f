/*
 * Holds two client-managed transaction settings, a maximum count and a timeout, as a plain getter
 * and setter bean on ARConfiguration.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

public class ClientTransactionConfiguration extends ARConfiguration
{
	private static final long serialVersionUID = -5494948480541951452L;

	private int maxClientManagedTransactions;

	private int clientManagedTransactionTimeout;

	/**
	 * Defaults are 10 transactions and a timeout of 60. The setters accept any int with no range
	 * check.
	 */
	public ClientTransactionConfiguration()
	{
		maxClientManagedTransactions=10;
		clientManagedTransactionTimeout=60;
	}
	public int getMaxClientManagedTransactions()
	{
		return (this.maxClientManagedTransactions);
	}

	public int getClientManagedTransactionTimeout()
	{
		return (this.clientManagedTransactionTimeout);
	}

	public void setMaxClientManagedTransactions(int maxClientManagedTransactions)
	{
		this.maxClientManagedTransactions = maxClientManagedTransactions;
	}

	public void setClientManagedTransactionTimeout(int clientManagedTransactionTimeout)
	{
		this.clientManagedTransactionTimeout = clientManagedTransactionTimeout;
	}
}
