/*
 * Implements MessageEncoder with Java serialization and Base64 text: encrypt serializes the object
 * to bytes and returns their Base64 string, and decrypt parses that string and deserializes the
 * bytes with ActiveMQ's class-loading-aware object stream. No other transformation is applied, and
 * errors are printed to standard output and then rethrown.
 */
package com.zaldetra.arsys.companion.client.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.xml.bind.DatatypeConverter;

import org.apache.activemq.util.ClassLoadingAwareObjectInputStream;

public class Base64MessageEncoderImpl implements MessageEncoder{

	private byte[] getByteArray(Object o) throws Exception
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = new ObjectOutputStream(bos);
		
		out.writeObject(o);
		byte[] yourBytes = bos.toByteArray();

		out.close();
		bos.close();
		return yourBytes;
	}


	public Serializable encrypt(Serializable object) throws Exception
	{
		Serializable obj = null;
		String base64 = "";
		try{

			byte[] arr = getByteArray(object);
			// printBase64Binary gives standard Base64 on a single line, which parseBase64Binary in
			// decrypt reads back.
			base64 = DatatypeConverter.printBase64Binary(arr);
			obj = base64;
		}catch(Exception e){
			System.out.println("Exception while encrypting an object  " + object + " : " + e.getMessage());
			throw e;
		}

		return obj;
	}

	/*
	  Method - decrypt
	  Converts the base64 encoded string back to a serialized object.
	*/
	public Serializable decrypt(Serializable object) throws Exception
	{
		byte[] result = null;
		Serializable obj = null;
		// The argument must be a String, such as one returned by encrypt; any other Serializable
		// fails this cast with a ClassCastException.
		result = DatatypeConverter.parseBase64Binary((String)object);
		obj = toObject(result);

		return obj;
	}

	public Serializable toObject(byte[] byteArray)throws Exception
	{
		Serializable obj = null;
		try{
			ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
	        DataInputStream dataIn = new DataInputStream(bis);
	        ClassLoadingAwareObjectInputStream objIn = new ClassLoadingAwareObjectInputStream(dataIn);
			// Only the first object in the bytes is read, and anything after it is ignored; a
			// result that is not Serializable fails the cast.
			obj =(Serializable)objIn.readObject();
			dataIn.close();
		}catch(Exception e){
			System.out.println("Exception while converting byte array to object -" + e.getMessage());
			throw e;
		}

		return obj;
	}
}
