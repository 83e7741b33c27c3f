package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

/**
 * {@link ValueOperand} holding a user name as its value.
 *
 */
public class UsernameOperand extends ValueOperand
{
	/**
	 * Kept fixed so serialized instances stay compatible after edits to this class.
	 */
	private static final long serialVersionUID = -5661203793178998162L;

	/**
	 * Create {@link UsernameOperand} from user name
	 * 
	 * @param user the user name
	 */
	public UsernameOperand(String user)
	{
		super(new ValueImpl(user));
	}

	/**
	 * Get string representation of user name.
	 * 
	 * @return user in string format
	 */
	public String getUser()
	{
		// Reads back the string stored through ValueImpl in the constructor.
		return this.getValue().getStringValue();
	}
	
	/**
	 * Public override delegating to the superclass; adds no copying of its own.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
