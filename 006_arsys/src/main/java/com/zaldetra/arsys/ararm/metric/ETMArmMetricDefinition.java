package com.zaldetra.arsys.ararm.metric;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ArmType;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.transaction.ArmDefinition;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.opengroup.arm40.metric.ArmMetricDefinition;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * The ArmMetricDefinition class represents a generic handle for all MetricDefintion. The subclasses of this class represent each type of metric that can be registered with an ARM application to create the metricDefinition. 
 * A generic ArmMetricDefinition can be passed to methods that don't need to know the exact type of the ArmMetricDefinition, or it can be cast to the exact metric type for use in the methods that do.
 */

public class ETMArmMetricDefinition extends ETMArmInterface 
										implements 	ArmMetricDefinition, 
													ArmDefinition,
													Serializable{
	/**
	 * generated serial version id.
	 */
	private static final long serialVersionUID = 7823844798377025139L;
	
	/**
	 * Counter32Unsigned 32-bit counter.
	 */
	public static final short ARM_METRIC_FORMAT_COUNTER32 = 1;
	/**
	 * Counter64Unsigned 64-bit counter.
	 */
	public static final short ARM_METRIC_FORMAT_COUNTER64 = 2;
	/**
	 * CounterFloat32Unsigned 32-bit float counter.
	 */
	public static final short ARM_METRIC_FORMAT_COUNTERFLOAT32 = 3;
	/**
	 * Gauge32Signed 32-bit gauge.
	 */
	public static final short ARM_METRIC_FORMAT_GAUGE32 = 4;
	/**
	 * Gauge64Signed 64-bit gauge.
	 */
	public static final short ARM_METRIC_FORMAT_GAUGE64 = 5;
	/**
	 * GaugeFloat32Signed 32-bit floating point gauge.
	 */
	public static final short ARM_METRIC_FORMAT_GAUGEFLOAT32 = 6;
	/**
	 * NumericID32Unsigned 32-bit integer (often represents an enumerated value).
	 */
	public static final short ARM_METRIC_FORMAT_NUMERICID32 = 7;
	/**
	 * NumericID64Unsigned 64-bit integer (often represents an enumerated value).
	 */
	public static final short ARM_METRIC_FORMAT_NUMERICID64 = 8;
	/**
	 * String32Null terminated string, up to 32 characters.
	 */
	public static final short ARM_METRIC_FORMAT_STRING32 = 10;
	
	//Data memebers
	
	protected String name;
	protected String units;
	protected ArmMetricDefinition.MetricUsage usage;
	protected ArmID id;
	protected ArmApplicationDefinition appDef;
	/**
	 * This is null when the format passed to the constructor has no MetricType, for example 9.
	 */
	protected MetricType metricType;
	
	/**
	 * The meteric types supported
	 *
	 */
	public enum MetricType{
		COUNTER32(ARM_METRIC_FORMAT_COUNTER32),
		COUNTER64(ARM_METRIC_FORMAT_COUNTER64),
		COUNTERFLOAT32(ARM_METRIC_FORMAT_COUNTERFLOAT32),
		GAUGE32(ARM_METRIC_FORMAT_GAUGE32),
		GAUGE64(ARM_METRIC_FORMAT_GAUGE64),
		GAUGEFLOAT32(ARM_METRIC_FORMAT_GAUGEFLOAT32),
		NUMERICID32(ARM_METRIC_FORMAT_NUMERICID32),
		NUMERICID64(ARM_METRIC_FORMAT_NUMERICID64),
		STRING32(ARM_METRIC_FORMAT_STRING32);

		
		private short id;
		/**
		 * Maps each format id to its type. It is filled once when the enum initializes.
		 */
		private static Map<Short,MetricType> metricMap = new HashMap<Short,MetricType>();
		
		static {
			// Static blocks run after the enum constants are built, so values() is already
			// complete here.
			MetricType[] values = MetricType.values();
			for (MetricType metricFormat : values) {
				metricMap.put(metricFormat.id,metricFormat);
			}
		}
		
		MetricType(short id){
			this.id = id;
		}
		
		public short getID(){
			return id;
		}
		
		/**
		 * Returns null for ids that are not listed.
		 */
		public static MetricType getByID(short id){
			return metricMap.get(id);
		}
		
	}
	
	/**
	 * ARM metric definition, non-public constructor. 
	 * @param appDef the application definition owner of this metric
	 * @param name non null string
	 * @param units can be null if the user want to ignore this as a member
	 * @param usage the type of usage of this metric
	 * @param format a short that stands for the metric type.
	 * 				use the relavent ARM 4 reserved id: 
	 * 				ARM_METRIC_FORMAT_COUNTER32
	 * 				ARM_METRIC_FORMAT_COUNTER64
	 * 				ARM_METRIC_FORMAT_COUNTERFLOAT32
	 * 				ARM_METRIC_FORMAT_GAUGE32
	 * 				ARM_METRIC_FORMAT_GAUGE64
	 * 				ARM_METRIC_FORMAT_GAUGEFLOAT32
	 * 				ARM_METRIC_FORMAT_NUMERICID32
	 * 				ARM_METRIC_FORMAT_NUMERICID64
	 * 				ARM_METRIC_FORMAT_STRING32
	 * @param id if null then will be generated. otherwise manually
	 * @param errorCallback
	 */
	ETMArmMetricDefinition(ArmApplicationDefinition appDef, String name, String units, ArmMetricDefinition.MetricUsage usage, short format, ArmID id, ETMArmErrorCallbackWrapper errorCallback){
		super(errorCallback);
		int errorCode = 0;
		// A null appDef clears valid. Code 4 is only recorded by the final setErrorCode.
		if (appDef == null){
			errorCode = 4;
			valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "appDef is null");
		} else if (!((ETMArmInterface)appDef).isValid()){
			setErrorCode(8);
			valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "appDef is invalid");
		}
		this.appDef = appDef;
		
		// A null name leaves this.name null and clears valid, so no id is generated.
		if (name == null){
			name = null;
			errorCode = 4;
			valid = false;
			ETMConfig.getLogger().log(Level.SEVERE, "metric name is null");
		} else if (name.length() > 127) {
			this.name = name.substring(0, 127);
			errorCode = 2;
			ETMConfig.getLogger().log(Level.WARNING, "metric name exceeded max length");
		} else if (name.length() == 0){
			errorCode = 2;
			this.name = null;
			ETMConfig.getLogger().log(Level.SEVERE, "metric name is an empty string");
		} else {
			this.name = name;
		}
		
		// Null units stay null. Empty units are kept as empty, which still changes the generated
		// id.
		if (units == null){
			this.units = null;
		} else if (units.length() == 0){
			this.units = units;
		} else if (units.length() > 127) {
			this.units = units.substring(0, 127);
			errorCode = 2;
			ETMConfig.getLogger().log(Level.WARNING, "unit name exceeded max length");
		} else {
			this.units = units;
		}
		
		this.usage = usage;
		// An unknown format gives a null metricType, and getFormat then returns -1.
		this.metricType = MetricType.getByID(format);
		//set the ID
		if (id != null) {
			//set manually
			this.id = id;
		} else {
			//Generate a new id
			this.id = generateNewID();
		}

		// This must run after the id is set, so only valid definitions are passed to
		// ETMConfig.notify and they already carry their id.
		if (isValid()){
			ETMConfig.notify(this);
		}
		
		// Recorded last, so code 2 or 4 from the checks above replaces any earlier setErrorCode
		// value. When every check passed, it is 0.
		setErrorCode(errorCode);
	}
	
	
	/**
	 * Returns the name of this metric definition.
	 * @return name string
	 */
	@Override
	public String getName(){
		return name;
	}

	/**
	 * Returns the unit name of this metric definition.
	 * @return unit name or null if no such name exist.
	 */
	@Override
	public String getUnits(){
		return units;
	}

	/**
	 * Returns the usage of this metric definition.
	 * @return usage
	 */
	@Override
	public ArmMetricDefinition.MetricUsage getUsage(){
		return usage;
		
	}

	
	/**
	 * Returns the id that uniquely identifies this definition.
	 * @return unique ID of this metric (ArmID object)
	 */
	@Override
	public ArmID getID(){
		return id;
	}
	
	/**
	 * Generates the id as an MD5 digest of the application id, name, usage and units.
	 * @return the generated id, or null if the definition is invalid or the digest fails
	 */
	private ArmID generateNewID(){
		// The digest covers the application id, name, usage and units, but not the format. Two
		// definitions equal in those four fields get the same id.
		MessageDigest mesDigest = null;
		String tempStr = null;
		byte[] md5ID = null;
		ArmID id = null;
		
		// An invalid definition gets a null id.
		if (isValid()){
			try {
				//add parent application ID..
				//use MD5 encoder to get the ID
				mesDigest = MessageDigest.getInstance("MD5");
				tempStr = appDef.getID().toString();
				mesDigest.update(tempStr.getBytes("UTF-8"));
				
				//add this metric's name.
				tempStr = "." + name;
				mesDigest.update(tempStr.getBytes("UTF-8"));
				
				//add metric's usage
				tempStr = Integer.toString(usage.getId());
				// Usage ids are padded to two digits. For example, 5 is hashed as ".05" and 12 as
				// ".12".
				if (tempStr.length() == 1){
					tempStr = ".0" + tempStr;
				} else {
					tempStr = "." + tempStr;
				}
				mesDigest.update(tempStr.getBytes("UTF-8"));
				
				//add units
				if (units != null){
					tempStr = "." + units;
					mesDigest.update(tempStr.getBytes("UTF-8"));
				}
				
				//digest MD5
				md5ID = mesDigest.digest();
				
				//construct the ID
				id = new ETMArmID(md5ID, 0, null);
			} 
			catch (NoSuchAlgorithmException e) {
				// Every Java platform must provide MD5 and UTF-8, so neither exception is
				// expected. If one is thrown, it is logged and the id stays null.
				ETMConfig.getLogger().log(Level.SEVERE, e.toString());
			} 
			catch (UnsupportedEncodingException e) {
				ETMConfig.getLogger().log(Level.SEVERE, e.toString());
			}
		} else {
			ETMConfig.getLogger().log(Level.SEVERE, "trying to create an id for an invalid metric definition");
		}
		
		return id;
	}
	
	
	/**
	 * Returns the format id of this metric definition, or -1 if the type is unknown.
	 * @return format
	 */
	public short getFormat() {
		// -1 is returned when the format given at construction was unknown.
		short ret = -1;
		if (metricType != null){
			ret = metricType.getID();
		}
		return ret;
	}

	
	/**
	 * Get the metric type (as MetricType) of this instance.
	 * @return MetricType
	 */
	public MetricType getMetricType(){
		return metricType;
	}
	
	
	/**
	 * Returns the parent ArmApplicationDefinition to this.
	 * @return the application definition
	 */
	public ArmApplicationDefinition getApplicationDefinition(){
		return appDef;
	}
	
	/**
	 * Returns the ArmType for this type of definition.
	 * @return ArmType.REGISTER_METRIC
	 */
	@Override
	public ArmType getType() {
		return ArmType.REGISTER_METRIC;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmMetricDefinition [metricType=");
		builder.append(metricType);
		builder.append(", name=");
		builder.append(name);
		builder.append(", units=");
		builder.append(units);
		builder.append(", usage=");
		builder.append(usage);
		builder.append(", id=");
		builder.append(id);
		builder.append("]");
		return builder.toString();
	}

	
	
}
