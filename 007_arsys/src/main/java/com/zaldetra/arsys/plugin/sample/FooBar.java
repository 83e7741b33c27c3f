package com.zaldetra.arsys.plugin.sample;

/**
 * Simple helper class to illustration how to add a dependency into a plugin.
 */
public class FooBar 
{
	/**
	 * The count is shared by all instances and counts every construction.
	 */
	private static int count = 0;
	
	public FooBar()
	{
		count++;
	}
	
	public String doSomething()
	{
		//just return this information as was meant for us
		return "Illustration of a sample dependency jar file #" + count;
	}

}
