/*
 * Holds a real-number field: fromVariant skips null input and otherwise defers to Field, and
 * deserializeFromObjectStr turns base64 text of an XDR-encoded double into a double.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.arxdrenc.ArXdrUnXdrBufferStream;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.Serializable;

public class RealField extends Field implements Serializable
{
	private static final long	serialVersionUID	= -9090865371736270096L;

	@Override
	void fromVariant(Object[] varField, ARServerUser context) 
	{
		// A null array returns before super runs, so the field keeps its current state.
		if (varField == null)
			return;
			
		super.fromVariant(varField, context);
	}

	static double deserializeFromObjectStr(String xdrStr) throws ARException
	{
		double dbl_val;
		try
		{
			// Any failure here, including a null xdrStr, becomes ARException(2, 110) without the
			// underlying cause.
			dbl_val = ArXdrUnXdrBufferStream.unXdrDouble( StringByteUtil.base64Decode( xdrStr.getBytes() ) ) ;
		}
		catch ( Exception e )
		{
			// something went wrong -> throwing exception 
			// this ARException will be put into a return status
			throw new ARException( 2, 110);
		}

		return dbl_val;
	}

}
