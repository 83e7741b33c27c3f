/*
 * Decides how Java values appear inside Rhino scripts. Strings, numbers and booleans pass through
 * as JavaScript primitives, and a Character becomes a one-character string. A Date becomes a
 * native JavaScript Date with the same millisecond time, and anything else gets Rhino's default
 * wrapping.
 */
package com.zaldetra.arsys.plugins.javascript;

import java.util.Date;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

public class PrimitiveWrapFactory extends WrapFactory 
{

	@Override
	public Object wrap(Context cx, Scriptable scope, Object obj,
			Class<?> staticType) 
	{
		if (obj instanceof String 
				|| obj instanceof Number 
				|| obj instanceof Boolean)
		{
			return obj;
		} 
		else if (obj instanceof Character) 
		{
			char[] chars = { ((Character) obj).charValue() };
			return new String(chars);
		}
		
		if (obj instanceof Date)
		{
			long time = ((Date)obj).getTime();
			
			return cx.newObject(scope, "Date", new Object[] {new Double(time)});
		}
		
		return super.wrap(cx, scope, obj, staticType);
	}
}
