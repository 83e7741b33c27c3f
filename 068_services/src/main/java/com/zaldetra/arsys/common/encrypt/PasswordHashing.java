package com.zaldetra.arsys.common.encrypt;

/**
 * The Interface PasswordHashing.
 */
public interface PasswordHashing {
	
    /**
     * Hashes a password for storage.
     *
     * @param password   the password to hash
     * @return           a hashed version of the password suitable for storage in a database.
     * 					 It contains the salt and the hash.
     * @throws AREncryptionException
     */
	public String hashPasswordForStorage(String password) throws AREncryptionException;
	
    /**
     * Determines if a hashed version of a given password is valid.
     * 
     * @param password        the password to hash and compare to hashedPassword
     * @param hashedPassword  the previously-hashed password
     * @return                <code>true</code> if the password is valid, <code>false</code> otherwise
     */
    public boolean isPasswordValid( String password, String hashedPassword ) throws AREncryptionException;
    
    /**
     * Determines if the given String was hashed using the current implementation
     * @param hashedPassword  the previously-hashed password
     * @return                <code>true</code> if the hashedPassword was hashed using the current mechanism
     * 						                        <code>false</code> if it wasn't
     */
    public boolean isHashedBy(String hashedPassword);   
    
    public byte[] getSalt();

}
