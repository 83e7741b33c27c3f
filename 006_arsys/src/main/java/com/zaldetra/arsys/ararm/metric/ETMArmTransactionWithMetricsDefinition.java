/*
 * Describes a transaction type that carries a metric group definition and derives its ARM id from
 * its content when none is given. The constructor sets up the base definition and stores the
 * group. It then keeps the caller's id, or generates an MD5-based id and reports the definition to
 * ETMConfig, or leaves the id null when the definition is invalid. The generated id depends only
 * on the application id, the group's metric definitions, the name and the identity properties, so
 * definitions with the same content get the same id.
 */
package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ArmType;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityPropertiesTransaction;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmTransactionDefinition;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.metric.ArmMetricGroupDefinition;
import org.opengroup.arm40.metric.ArmTransactionWithMetricsDefinition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * ARM transaction definition including a metric definition
 */
public class ETMArmTransactionWithMetricsDefinition extends ETMArmTransactionDefinition
		implements ArmTransactionWithMetricsDefinition, ArmDefinition, Serializable{
	private static final long serialVersionUID = -8685475916077167834L;

	ArmMetricGroupDefinition groupDef;

	ETMArmTransactionWithMetricsDefinition(ArmApplicationDefinition app, String txName,
			ETMArmIdentityPropertiesTransaction identityProperties, ArmMetricGroupDefinition groupDef,
			ArmID id, ETMArmErrorCallbackWrapper errCallbackWrapper) {
		super(app, txName, identityProperties, false, errCallbackWrapper);

		this.groupDef= groupDef;

		// A caller-supplied id wins and skips both generation and the ETMConfig notification.
		if(id!=null) {
			this.id= id;
		}
		else {
			if(isValid()) {
				this.id= generateNewID();
				// Only generated ids are announced to ETMConfig, and this.id is already set, so
				// the notified object carries its id.
				ETMConfig.notify(this);
			}
			else {
				this.id= null;
			}
		}
	}

	@Override
	public ArmMetricGroupDefinition getMetricGroupDefinition() {
		return groupDef;
	}

	/**
	 * Feeds the parts into one MD5 digest in a fixed order, so reordering any update changes every
	 * generated id. Returns null when the definition is invalid or when MD5 or UTF-8 is
	 * unavailable, and that failure is only logged.
	 */
	private ArmID generateNewID() {
		MessageDigest mesDigest= null;
		String tempStr= null;
		byte[] md5ID= null;
		ArmID tranDefID= null;
		ArmMetricDefinition metricDef= null;

		if(isValid()) {
			try {
				mesDigest = MessageDigest.getInstance("MD5");
				tempStr= app.getID().toString();
				mesDigest.update(tempStr.getBytes("UTF-8"));

				if(groupDef!=null) {
					// a metric group holds up to 7 metric slots
					for(int i=0; i<7; i++) {
						metricDef= groupDef.getMetricDefinition(i);

						if(metricDef!=null) {
							// Each present slot adds its index and id, for example ".2." plus the
							// id string for a definition in slot 2. The same metric in another
							// slot therefore gives a different digest, and empty slots add
							// nothing.
							tempStr= "."+i+"."+metricDef.getID().toString();
							mesDigest.update(tempStr.getBytes("UTF-8"));
						}
					}
				}

				tempStr = "." + name;
				mesDigest.update(tempStr.getBytes("UTF-8"));

				if(identityProperties!=null) {
					// Identity names are read by index until the first null name, and a null value
					// is appended as the text null.
					for(int i= 0; identityProperties.getIdentityName(i)!=null; i++) {
						tempStr=  "."+identityProperties.getIdentityName(i)+"="+identityProperties.getIdentityValue(i);
						mesDigest.update(tempStr.getBytes("UTF-8"));
					}

					// The semicolon separates identity pairs from context names, so moving a name
					// from one list to the other changes the digest.
					tempStr=  ";";
					mesDigest.update(tempStr.getBytes("UTF-8"));

					for(int i= 0; identityProperties.getContextName(i)!=null; i++) {
						tempStr=  "."+identityProperties.getContextName(i);
						mesDigest.update(tempStr.getBytes("UTF-8"));
					}
				}

				md5ID = mesDigest.digest();
				// The 16-byte MD5 digest becomes the id bytes.
				tranDefID= new ETMArmID(md5ID, 0, null);
			} catch (NoSuchAlgorithmException e) {
				ETMConfig.getLogger().log(Level.SEVERE, e.toString());
			} catch (UnsupportedEncodingException e) {
				ETMConfig.getLogger().log(Level.SEVERE, e.toString());
			}
		}
		else {
			ETMConfig.getLogger().log(Level.SEVERE, "trying to generate an id for an invalid ArmTransactionWithMetricsDefinition");
		}

		return tranDefID;
	}

	@Override
	public ArmType getType() {
		return ArmType.REGISTER_TRANSACTION_WITH_METRIC;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmTransactionWithMetricsDefinition [id=");
		builder.append(id);
		builder.append(", name=");
		builder.append(name);
		builder.append(", identityProperties=");
		builder.append(identityProperties);
		builder.append(", app=");
		builder.append(app);
		builder.append(", groupDef=");
		builder.append(groupDef);
		builder.append("]");
		return builder.toString();
	}
}
