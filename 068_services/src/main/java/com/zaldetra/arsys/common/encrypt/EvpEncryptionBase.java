/*
 * Base for classes that finish a cipher or MAC operation on an engine passed in as Object.
 */
package com.zaldetra.arsys.common.encrypt;

import javax.crypto.Cipher;
import javax.crypto.Mac;

abstract class EvpEncryptionBase {
  
  /**
   * A Cipher returns the transformed bytes and a Mac returns its tag; any other engine raises
   * 9007.
   */
  protected byte[] evpEncryptDecrypt(Object encEngine, byte[] encryptedTextToDecrypt) throws AREncryptionException {
    byte[] rtn = new byte[0];
    try {
      if (encEngine instanceof Cipher) {
        rtn = ((Cipher)encEngine).doFinal(encryptedTextToDecrypt);
      } else if (encEngine instanceof Mac) {
        rtn = ((Mac)encEngine).doFinal(encryptedTextToDecrypt);        
      } else {
        throw new AREncryptionException(9007);
      }
    } catch (Exception e) {
      // The 9007 thrown above reaches this same handler, so an AREncryptionException is rethrown
      // as is, while any other exception is wrapped as 9005.
      if (e instanceof AREncryptionException) {
        throw (AREncryptionException)e;
      }      
      throw new AREncryptionException(e, 9005);
    }
    return rtn;
  }
  
}
