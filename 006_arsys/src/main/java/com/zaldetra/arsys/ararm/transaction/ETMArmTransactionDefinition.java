/*
 * Builds a transaction definition that a transaction needs before it can be created. The
 * constructor checks the application and name, cutting a name over 127 characters down to 127.
 * When no ID is passed and the checks pass, it derives one by MD5 from the application ID, the
 * name and the identity properties. If dispatch is requested and the definition is valid, it hands
 * itself to ETMConfig.notify. Errors set an error code and log, and a null app, invalid app or
 * null name also clears valid.
 */
package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ArmType;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.data.KeyValuePair;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmTransactionDefinition;

/**
 * This class represent the transaction definition, this class must be instantiated before instantiating the transaction.
 * 
 * @see ETMArmTransaction
 */
public class ETMArmTransactionDefinition extends ETMArmInterface implements ArmTransactionDefinition, ArmDefinition, Serializable {
	private static final long serialVersionUID = -2325320651502787994L;
	protected ArmApplicationDefinition app;
	protected String name;
	protected ETMArmIdentityPropertiesTransaction identityProperties;
	protected ArmID id;

	protected ETMArmTransactionDefinition(ArmApplicationDefinition app, String name, ETMArmIdentityPropertiesTransaction identityProperties, boolean dispatch, ETMArmErrorCallbackWrapper callback) {
		this(app, name, identityProperties, null, dispatch, callback);
	}

	protected ETMArmTransactionDefinition(ArmApplicationDefinition app, String name, ETMArmIdentityPropertiesTransaction identityProperties, ArmID id, boolean dispatch,
			ETMArmErrorCallbackWrapper callback) {
		super(callback);

		this.app = app;
		if (app == null) {
			setErrorCode(4);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "app is null");
		} else if (((ETMArmInterface) app).isValid() == false) {
			setErrorCode(10);
			this.valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "app is invalid");
		}

		if (name == null) {
			this.name = null;
			this.valid = false;
			setErrorCode(4);
			ETMConfig.getLogger().log(Level.SEVERE, "transaction name is null");
		} else if (name.length() > 127) {
			// truncate to max length
			this.name = name.substring(0, 127);
			// Truncation is only a warning: a 200-character name keeps its first 127 characters
			// and the definition stays valid.
			setErrorCode(2);
			ETMConfig.getLogger().log(Level.WARNING, "transaction name exceeded max length");
		} else {
			this.name = name;
		}

		this.identityProperties = identityProperties;
		// Runs after the app and name checks because generateNewID reads app.getID() and
		// this.name. An invalid app or null name therefore leaves id null unless one was passed
		// in.
		this.id = id == null && this.isValid() ? generateNewID() : id;
		if (identityProperties != null && identityProperties.isValid() == false) {
			setErrorCode(7);
			ETMConfig.getLogger().log(Level.SEVERE, "identityProperties is invalid");
		}

		// Only valid definitions are dispatched, so ETMConfig.notify never sees one that failed
		// the app or name checks.
		if (dispatch && isValid()) {
			ETMConfig.notify(this);
		}
	}

	public ArmApplicationDefinition getApplicationDefinition() {
		return app;
	}

	public ArmID getID() {
		return id;
	}

	public ETMArmIdentityPropertiesTransaction getIdentityProperties() {
		return identityProperties;
	}

	public String getName() {
		return name;
	}

	/**
	 * The digest input is the app ID text, then ".name", then ".key=value" for each sorted
	 * identity pair, then ";", then ".context" for each sorted context name. For name "pay", pair
	 * k=v and context c, the input is the app ID followed by ".pay.k=v;.c". Sorting makes the
	 * result independent of the order in which properties were added. If MD5 or UTF-8 is
	 * unavailable, it logs and returns null.
	 */
	private ArmID generateNewID() {
		MessageDigest mesDigest = null;
		String tempStr = null;
		byte[] md5ID = null;
		ArmID id = null;

		try {
			mesDigest = MessageDigest.getInstance("MD5");
			// guid represents the application handle or application ID
			tempStr = app.getID().toString();
			mesDigest.update(tempStr.getBytes("UTF-8"));

			tempStr = "." + name;
			mesDigest.update(tempStr.getBytes("UTF-8"));

			if (identityProperties != null) {
				// build MD5 ID from the sorted key/value pairs
				KeyValuePair[] identityPairs = identityProperties.getSortedIdentityPairs();
				if (identityPairs != null) {
					for (int i = 0; i < identityPairs.length; i++) {

						tempStr = "." + identityPairs[i].getKey() + "=" + identityPairs[i].getValue();
						mesDigest.update(tempStr.getBytes("UTF-8"));

					}
				}
				// separate between regular properties and context names
				tempStr = ";";
				// The separator marks where the identity pairs end and the context names begin, so
				// those two parts of the digest input stay distinct.
				mesDigest.update(tempStr.getBytes("UTF-8"));

				// now work on the context names
				String[] sortedContext = identityProperties.getSortedContextNames();
				if (sortedContext != null) {
					for (int i = 0; i < sortedContext.length; i++) {
						tempStr = "." + sortedContext[i];
						mesDigest.update(tempStr.getBytes("UTF-8"));
					}
				}
			}
			md5ID = mesDigest.digest();
			// The ID wraps the full 16-byte digest, read from offset 0.
			id = new ETMArmID(md5ID, 0, callbackWrapper);
		} catch (NoSuchAlgorithmException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		} catch (UnsupportedEncodingException e) {
			ETMConfig.getLogger().log(Level.SEVERE, e.toString());
		}

		return id;
	}

	public ArmType getType() {
		return ArmType.REGISTER_TRANSACTION;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmTransactionDefinition[id=");
		builder.append(id);
		builder.append(", name=");
		builder.append(name);
		builder.append(", identityProperties=");
		builder.append(identityProperties);
		builder.append("ETMArmTransactionDefinition [app=");
		builder.append(app);
		builder.append("]");
		return builder.toString();
	}
}
