/*
 * Builds an RSA key pair by hand from two random probable primes and keeps the result in static
 * fields shared by the whole class. getInstance returns the single shared instance, clears any
 * previously generated keys and creates the RSA KeyFactory on first use. generateKeyPair depends
 * on that factory, so getInstance must be called first. The static getters return null until a
 * pair has been generated, and again after each later getInstance call.
 */
package com.zaldetra.arsys.util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class ARKeyGenerator {
    private static ARKeyGenerator arKeyGen = null;
    /**
     * Static, so a pair made through the instance is read through the static getters and is
     * replaced by the next generateKeyPair call.
     */
    private static PublicKey publicKey = null;
    private static PrivateKey privateKey = null;
    private static KeyFactory factory = null;
    
    private ARKeyGenerator() {}
    
    public static ARKeyGenerator getInstance() {
        if(arKeyGen == null){
            arKeyGen = new ARKeyGenerator();
        }
        
        // Each call discards the last pair, so callers must read the keys before calling
        // getInstance again.
        if(publicKey != null) {
            publicKey = null;
        }
        
        if(privateKey != null) {
            privateKey = null;
        }
        
        if(factory == null){
            try {
                // If this lookup throws, the trace is printed and factory stays null; the next
                // getInstance call tries again.
                factory = KeyFactory.getInstance("RSA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return arKeyGen;        
    }
    
    public void generateKeyPair(){
        // The modulus is the product of two primes of keySize / 2 bits each, 1024 and 1024 here,
        // giving a modulus of about 2048 bits.
        int keySize = 2048;
        
        SecureRandom random = new SecureRandom();
        BigInteger p = BigInteger.probablePrime(keySize / 2, random); 
        BigInteger q = BigInteger.probablePrime(keySize / 2, random);
        
        BigInteger modulus = p.multiply(q);
        
        // m is (p-1)(q-1). The public exponent must be coprime to it, or the modInverse on the
        // next lines would have no result.
        BigInteger m = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        BigInteger publicExponent = getCoprime(m, random);
        // The private exponent d satisfies e*d ≡ 1 (mod m).
        BigInteger privateExponent = publicExponent.modInverse(m);
        
        RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, publicExponent);
        RSAPrivateKeySpec privateSpec = new RSAPrivateKeySpec(modulus, privateExponent);
        
        // If either spec is rejected, the trace is printed and the key fields keep their earlier
        // values, which are null right after getInstance.
        try {
            publicKey = factory.generatePublic(spec);
            privateKey = factory.generatePrivate(privateSpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }
    
    public KeyFactory getKeyfactory() {
        return factory;
    }
    
    private static BigInteger getCoprime(BigInteger m, SecureRandom random) {
        BigInteger e;
        // The exponent is a prime one bit shorter than m, for example 2047 bits for a 2048-bit m.
        // Since it is prime, gcd(m, e) is either 1 or e, and the loop draws again in the second
        // case.
        int length = m.bitLength() - 1;
        e = BigInteger.probablePrime(length, random);
        while (!m.gcd(e).equals(BigInteger.ONE)) {
            e = BigInteger.probablePrime(length, random);
        }
        return e;
    }
    
    public static PrivateKey getPrivateKey() {
        return privateKey;
    }
    
    public static PublicKey getPublicKey() {
        return publicKey;
    }
}
