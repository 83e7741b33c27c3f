package com.zaldetra.arsys.artools.ccu;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builder run by a Java thread executor, so builders can run in parallel
 *
 */
public interface IBuilder<T> extends Callable<Boolean>{
	
	/**
	 * get Objects of type <T> from server
	 * @return list of objects
	 * @throws Exception
	 */
	public List<T> getListObjectsFromServer() throws Exception;
	
	/**
	 * opens file to print property values to the given file path
	 * @param fileOutputPath file path name
	 */
	public void openPropertyValueWriter(String fileOutputPath);
	
	/**
	 * closes opened property value file
	 */
	public void closePropertyValueWriter();
	
}
