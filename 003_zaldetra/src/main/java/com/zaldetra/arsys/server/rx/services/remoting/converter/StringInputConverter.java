package com.zaldetra.arsys.server.rx.services.remoting.converter;

import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.logger.ServiceLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.remoting.utils.RemotingJsonUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;

/**
 * Turns any input into a value for a String-typed parameter. Only dates and times keep their own
 * type.
 */
public class StringInputConverter implements RemoteActionInputConverter<Object> {

	private static final ServiceLogger LOGGER = new ServiceLogger(RemoteServiceProxy.class);
	
	@Override
	public Object convert(Object in) {
		
        if (in == null) {
            return null;
        }
        
        // Strings are Strings no need for conversion 
        if(in instanceof String) {
        	return in;
        }
        
        // Dates, DateInfos and Times are passed through unchanged
		if (in instanceof DateInfo || in instanceof Time || in instanceof Date) {
			return in;
		}
		
		// Other number or Booleans should be send as their string representation
		if (in instanceof Number || in instanceof Boolean) {
			return in.toString();
		}
		
		// A JSON failure is not fatal. convertToJson wraps it as RxFrameworkException, and the
		// input then falls back to toString().
		try {
			return RemotingJsonUtils.convertToJson(in); // any other object is sent as JSON
		} catch (RxFrameworkException e) {
			String inAsString = in.toString();
            LOGGER.debug(ThreadLocalStorage.getLogContext(),
                    "unable to serialize remote action input to JSON, falling back to using toString(): " + inAsString);
            return in.toString();
		}
		
	}
	
}
