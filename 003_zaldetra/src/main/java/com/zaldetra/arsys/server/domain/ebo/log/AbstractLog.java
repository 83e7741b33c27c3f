/*
 * Setters shared by every log entry kind. Each value ends up in a numbered field of the backing
 * entry. Only writes are declared here, and all ten kinds use this same set unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.log;

import com.zaldetra.arsys.domain.entry.EntryBackedObject;

import java.util.Date;

public interface AbstractLog extends EntryBackedObject 
{
	public void setThreadId( long data ) ; 
	public void setClientRpc( int data ) ; 
	public void setUser( String data ) ; 
	public void setLogMessage( String data ) ; 
	public void setTag( String data ) ; 
	public void setRpcId( int data ) ; 
	public void setQueue( String data ) ; 
	public void setTime( Date data ) ; 
	public void setServer( String data ) ; 
	public void setOverlayGroup( String data ) ;
	
}
