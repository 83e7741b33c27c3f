/*
 * A checked exception for a stopped load that keeps its own message; Throwable's detail message
 * stays null.
 */
package com.zaldetra.arsys.server.rx.services.dataload.domain;

public class DataLoadStoppedException extends Exception{
	private static final long serialVersionUID = 1L;
	private final String message;

	public  DataLoadStoppedException(String message){
		this.message=message;
	}

	@Override
	public String getMessage(){
		return message;
	}
}
