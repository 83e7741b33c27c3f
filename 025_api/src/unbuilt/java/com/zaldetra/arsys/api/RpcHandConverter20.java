/*
 * Adds no behavior; both constructors pass straight through to RpcHandConverter19.
 */
package com.zaldetra.arsys.api;

public class RpcHandConverter20 extends RpcHandConverter19
{
	public RpcHandConverter20() 
    {
    	super();
	}

	public RpcHandConverter20(String arHostName) 
    {
		super(arHostName);
	}
}
