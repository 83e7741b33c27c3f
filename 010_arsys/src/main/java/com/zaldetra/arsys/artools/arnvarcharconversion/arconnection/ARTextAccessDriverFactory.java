package com.zaldetra.arsys.artools.arnvarcharconversion.arconnection;

/**
 * Maps a driver type constant to an implementation. Only TYPE_DATABASE yields a driver, so callers
 * must check for null.
 */
public class ARTextAccessDriverFactory {
	
	/**
	 * The DB driver type
	 */
	public static final int TYPE_DATABASE = 0;
	/**
	 * The AR api driver type
	 */
	public static final int TYPE_ARAPI= 1;

	/**
	 * Creates the access driver for the given type. Only the DB driver type
	 * is supported; other types yield null.
	 * 
	 * @param type
	 * @return IARTextAccessDriver
	 */
	public static IARTextAccessDriver createDriver(int type) {
		
		IARTextAccessDriver iARTextAccessDriver = null;
		switch (type) {
		case TYPE_DATABASE:
			iARTextAccessDriver = new ARTextAccessDriverDB();
			break;
		// TYPE_ARAPI falls here as well and gets null.
		default:
			iARTextAccessDriver = null;
			break;
		}
		
		return iARTextAccessDriver;
	}
}
