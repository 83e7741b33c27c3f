package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMapTypeInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * The display property map contains all field properties of a display instance. A map contains
 * key-value pairs, in which the key is a property tag and the value is the property values. You can
 * use setProperty to set the value for an existing property or use {@link #put(Object, Object)} to
 * add a new property and its properties value. DisplayPropertyMap extends PropertyMap and implements
 * the Serializable and Cloneable interfaces.
 *
 */
@ARStructMapTypeInfo(KeyType="java.lang.Integer", KeyIndex=0, ValueType="com.zaldetra.arsys.api.Value", ValueIndex=1)
public class DisplayPropertyMap extends PropertyMap implements Serializable,
		Cloneable
{

	/**
	 @serial */
	private static final long serialVersionUID = 779710245288005676L;

	public DisplayPropertyMap()
	{
		super();
	}

	public DisplayPropertyMap( Comparator<? super Integer> c )
	{
		super( c );
	}

	public DisplayPropertyMap( Map<? extends Integer, ? extends Value> m )
	{
		super( m );
	}

	public DisplayPropertyMap( SortedMap<Integer, ? extends Value> m )
	{
		super( m );
	}
	
	@Override
	public boolean equals( Object rhs )
	{
		// Only another DisplayPropertyMap, or a subclass, can be equal; comparing the entries is
		// left to the superclass.
		if( !(rhs instanceof DisplayPropertyMap) )
			return false;
		if( this == rhs )
			return true;
		
		// With nothing but appendSuper, this returns exactly the superclass result.
		return new EqualsBuilder()
		.appendSuper( super.equals( rhs ) )
		.isEquals();
	}
}
