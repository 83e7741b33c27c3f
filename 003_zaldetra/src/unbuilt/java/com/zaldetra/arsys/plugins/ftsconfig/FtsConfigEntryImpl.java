/*
 * Stores FTS configuration settings as typed values in the inherited entry map, each under a fixed
 * numeric field id. Every getter reads its field with super.get and converts the stored Value back
 * to a Java type. Every setter wraps its argument in a Value and writes it with super.put under
 * the same id, so a getter sees what its paired setter last wrote. Null arguments are stored as an
 * empty Value rather than being removed from the map.
 */
package com.zaldetra.arsys.plugins.ftsconfig;

import com.zaldetra.arsys.api.Value;

public class FtsConfigEntryImpl extends com.zaldetra.arsys.api.Entry implements FtsConfigEntry {

	private static final long serialVersionUID = -4649587426472598360L;

	/**
	 * @return the FTS collection directory
	 */
	@Override
	public String getFtsCollectionDir() {
		// An absent field gives null; otherwise the stored object is cast to String, so a
		// non-string value in this field would throw ClassCastException.
		final Value propVal = super.get(16305);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setFtsCollectionDir(final String data) {
		Value propVal;
		// Null is stored as an empty Value, so the field stays present in the entry instead of
		// being removed.
		if(null == data){
			propVal = new Value();
		}
		else{
			propVal = new Value(data);
		}
		super.put(16305, propVal);
	}


	/**
	 * @return the FTS configuration directory
	 */
	@Override
	public String getFtsConfigurationDir() {
		final Value propVal = super.get(16323);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setFtsConfigurationDir(final String data) {
		Value propVal;
		if(null == data){
			propVal = new Value();
		}
		else{
			propVal = new Value(data);
		}
		super.put(16323, propVal);
	}

	/** FTS Agent */

	/**
	 * @return ftsAgent value
	 */
	@Override
	public boolean getFtsAgent() {
		// Reads the flag written by setFtsAgent: only a stored number equal to 1 gives true; a
		// missing field, a null value or any other number such as 0 or 2 gives false.
		final Value propVal = super.get(500007970);
		if (propVal != null
				&& propVal.getValue() != null) {
			// intValue truncates, so a stored 1.5 also reads as true here.
			return	((Number) propVal.getValue()).intValue() == 1 ;
		}
		return false;
	}

	/**
	 * @param data
	 * set the FTS agent value
	 */
	@Override
	public void setFtsAgent(final boolean data) {
		Value propVal;
		if(data){
			// The boolean is kept as the integer 1 or 0, the form getFtsAgent tests for.
			propVal= new Value(1);
		}
		else {
			propVal= new Value(0);
		}
		super.put(500007970, propVal);
	}

	/** FTS Server Configuration  */

	/**
	 * @return server configuration mode
	 */
	@Override
	public Mode getServerConfiguration() {
		final Value propVal = super.get(500007980);
		if (propVal != null && propVal.getValue() != null) {
			// The stored integer is mapped back to a Mode with Mode.valueOf, matching the intValue
			// encoding that setServerConfiguration writes.
			int intValue = propVal.getIntValue();
			return Mode.valueOf(intValue);
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setServerConfiguration(final Mode data) {
		Value propVal;
		if(null == data){
			propVal = new Value();
		}
		else{
			propVal = new Value(data.intValue());
		}
		super.put(500007980, propVal);
	}

	/** FTS Primary Configuration Server */

	@Override
	public String getPrimaryServerName() {
		final Value propVal = super.get(500008010);
		if (propVal != null) {
			return (String) propVal.getValue();
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setPrimaryServerName(final String data) {
		Value propVal;
		if(null == data){
			propVal = new Value();
		}
		else{
			propVal = new Value(data);
		}
		super.put(500008010, propVal);
	}

	/** FTS Secondary Port */

	@Override
	public Integer getFtsPort2() {
		final Value propVal = super.get(500008020);
		if (propVal != null) {
			// The value is cast to Integer, so this relies on the field holding an int, as
			// setFtsPort2 writes.
			return (Integer) propVal.getValue();
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setFtsPort2(final Integer data) {
		Value propVal;
		if(null == data){
			propVal = new Value();
		}
		else{
			// Unboxes to a primitive int before wrapping, so the Value is built from the int.
			propVal = new Value(data.intValue());
		}
		super.put(500008020, propVal);
	}

	/** Max JVM Secondary Memory */

	@Override
	public Integer getMaxJvmMemory2() {
		final Value propVal = super.get(500008030);
		if (propVal != null) {
			return (Integer) propVal.getValue();
		}
		return null;
	}

	/**
	 * @param data
	 */
	@Override
	public void setMaxJvmMemory2(final Integer data) {
		Value propVal;
		if(null == data){
			propVal = new Value();
		}
		else{
			propVal = new Value(data.intValue());
		}
		super.put(500008030, propVal);
	}
}
