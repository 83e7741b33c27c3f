/*
 * Carries a serializable payload and a SignalType as message data, both fixed at construction,
 * with the payload returned as whatever type the caller expects.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.signal.SignalType;
import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.io.Serializable;

/**
 * Serializable object for Signal Type messages
 * 
 * 
 */
public class SignalMessageData extends AbstractMessageData
{
	private static final long serialVersionUID = 1718954115185003079L;

	private final Serializable data;
	
	private final SignalType signalType;
	
	/**
	 * Leaves both fields null; being private, it can be reached only from inside the class or
	 * through reflection.
	 */
	@SuppressWarnings("unused")
	private SignalMessageData() 
	{
		this.data = null;
		this.signalType = null;
	}

	public SignalMessageData(Serializable data, SignalType signalType)
	{
		super();
		this.data = data;
		this.signalType = signalType;
	}

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
	 * assigns the result, not here.
	 */
	public <T> T getData()
	{
		return (T) data;
	}

	public SignalType getSignalType()
	{
		return signalType;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SignalMessageData [data=");
		sb.append(data);
		sb.append(", signalType=");
		sb.append(signalType);
		sb.append(", ");
		sb.append("super.toString()");
		sb.append('=');
		sb.append(super.toString());
		sb.append(']');
		
		return sb.toString();
	}


	
}
