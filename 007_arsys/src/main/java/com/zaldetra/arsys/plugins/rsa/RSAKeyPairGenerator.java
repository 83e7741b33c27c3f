/*
 * Filter API plugin that creates a fresh 2048-bit RSA key pair on each call and returns two
 * values. The public key is returned as plain text of its modulus and public exponent. The private
 * key's modulus and private exponent text is passed through ARUtilEgcp.funcEUtil with a fixed
 * token before it is returned. Any exception is logged through the plugin context, and the method
 * then returns null.
 */
package com.zaldetra.arsys.plugins.rsa;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARFilterAPIPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.util.ARUtilEgcp;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;

public class RSAKeyPairGenerator extends ARFilterAPIPlugin {
    /**
     * Identifies this plugin in the log messages written by the catch blocks below.
     */
    private final ARPluginInfo pluginInfo = new ARPluginInfo("ARSYS.ARF.RSAKEYPAIRGENERATOR",
            this);
    private final int CIPHER_KEY_LENGTH = 2048;
    private final String CIPHER_ALGORITHM_RSA = "RSA";
    /**
     * Passed as the second argument to funcEUtil whenever the private key text is transformed.
     */
    private static final String CIPHER_TOKEN_KEY = "ARSYSTEM_DVF_PRIVATE_KEY";



    @Override
    public List<Value> filterAPICall(ARPluginContext context, List<Value> inValues) throws ARException {
        // inValues is ignored, so every call yields a new, unrelated key pair.
        return generateRSAKeyPair(context);
    }

    public List<Value> generateRSAKeyPair(ARPluginContext context) {
        List<Value> list = new ArrayList<Value>();
        try {
            // Create RSA Private/Public key pair
            KeyPairGenerator keypairGen = KeyPairGenerator.getInstance(CIPHER_ALGORITHM_RSA);
            keypairGen.initialize(CIPHER_KEY_LENGTH);
            KeyPair keyPair = keypairGen.genKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            // Retrieving private and public modulus and exponent values from Key pair
            KeyFactory keyFactory = KeyFactory.getInstance(CIPHER_ALGORITHM_RSA);
            // getKeySpec exposes the keys as BigInteger parts; the factory must be for the same
            // algorithm as the generator, or InvalidKeySpecException is thrown.
            RSAPublicKeySpec pubKeySpec = keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
            RSAPrivateKeySpec privKeySpec = keyFactory.getKeySpec(privateKey, RSAPrivateKeySpec.class);
            // BigInteger concatenation gives decimal digits, so the text is "<modulus
            // digits>\n<exponent digits>"; only the modulus and private exponent are kept, not the
            // CRT parameters.
            String privKeyString =
                    privKeySpec.getModulus() + "\n" + privKeySpec.getPrivateExponent();

            // encrypting the private key
            String encryptedPrivateKey = new ARUtilEgcp().funcEUtil(privKeyString, CIPHER_TOKEN_KEY);
            Value pubKeyVal =
                    new Value(pubKeySpec.getModulus().toString() + "\n"
                            + pubKeySpec.getPublicExponent());
            Value privKeyVal = new Value(encryptedPrivateKey);
            // Callers read by position: index 0 holds the public key text and index 1 holds the
            // private key text.
            list.add(pubKeyVal);
            list.add(privKeyVal);

            return list;
        } catch (NoSuchAlgorithmException nsae) {

            context.logMessage(pluginInfo, 0, nsae.getMessage());
        } catch (InvalidKeySpecException ikse) {

            context.logMessage(pluginInfo, 0, ikse.getMessage());
        } catch (Exception e) {

            context.logMessage(pluginInfo, 0, e.getMessage());
        }

        // Reached only after a logged failure, so callers must handle null rather than an empty
        // list.
        return null;
    }
}
