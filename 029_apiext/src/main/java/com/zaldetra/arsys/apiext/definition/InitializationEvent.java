/*
 * An event for a setup stage such as LOGIN, RETRIEVAL, STARTING or ITEM_NOT_ON_SERVER. It passes
 * that integer type, with the parent's type and name, to the superclass, and adds a server name
 * and an item count.
 */
package com.zaldetra.arsys.apiext.definition;

public class InitializationEvent extends DefinitionEvent
{
	/**
	 * Connect to the server
	 */
	public static final int LOGIN = 1;
	/**
	 * Retrieve items
	 */
	public static final int RETRIEVAL = 2;
	/**
	 * Processing is starting
	 */
	public static final int STARTING = 3;
	/**
	 * Item is not on the server
	 */
	public static final int ITEM_NOT_ON_SERVER = 4;
	
	private String server = null;	
	/**
	 * Stays 0 unless the five-argument constructor or setNumItems supplies a count.
	 */
	private int numItems = 0;
	
	public InitializationEvent(int type, DefinitionItemType parentType, String parentName, String server)
	{
		super(type, parentType, parentName);
		this.server = server;
	}
	
	public InitializationEvent(int type, DefinitionItemType parentType, String parentName, String server, int numItems)
	{
		super(type, parentType, parentName);
		this.server = server;
		this.numItems = numItems;
	}	
	
	public int getNumItems()
	{
		return numItems;
	}

	public void setNumItems(int numItems)
	{
		this.numItems = numItems;
	}

	public String getServer()
	{
		return server;
	}

	public void setServer(String server)
	{
		this.server = server;
	}	
}
