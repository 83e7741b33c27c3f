package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains the display properties factory and cache
 *
 */
public class DisplayPropertyFactory {

	/**
	 * Hold the share instances which needs to be reused using the singleton pattern.
	 */
	private static Map<Integer, Map<Value, DisplayProperty>> sharedDisplayPropertiesMap = new ConcurrentHashMap<Integer, Map<Value, DisplayProperty>>();

	/**
	 * Private Instance of the singleton
	 */
	private static DisplayPropertyFactory singleton = new DisplayPropertyFactory();

	/**
	 * Private Constructor
	 */
	private DisplayPropertyFactory() {
	}

	/**
	 * an instance of Value(0, 0)
	 */
	private static Value valueWithZeroCoordinate = null;

	static {
		// The zero value holds the same (0, 0) coordinate twice, so only a value equal to this
		// two-entry COORDS value is shared.
		List<CoordinateInfo> coordinateInfoList = new ArrayList<CoordinateInfo>();
		CoordinateInfo valueWithZeroCoordinates = new CoordinateInfo(0L, 0L);
		coordinateInfoList.add(valueWithZeroCoordinates);
		coordinateInfoList.add(valueWithZeroCoordinates);
		valueWithZeroCoordinate = new ValueImpl(coordinateInfoList, DataType.COORDS);
	}

	/**
	 * Return the instance of the singleton
	 *
	 * @return this instance
	 */
	public static DisplayPropertyFactory getInstance() {
		return singleton;
	}

	/**
	 * Instantiate a DisplayProperty class unless the DisplayProperty instance has already been previously created
	 * <p>
	 * Only properties with ID 65 or 66 whose value is the zero coordinate value are shared; for those, a previously
	 * built instance is returned if one exists.
	 *
	 * @param id
	 *            the DisplayProperty ID
	 * @param value
	 *            the DisplayProperty value
	 * @return a new DisplayProperty instance, or a previously built DisplayProperty
	 */
	public DisplayProperty getDisplayProperty(int id, Value value) {
		DisplayProperty sharedProperty = null;
		// Any other id, or any other value for 65 or 66, falls through and gets a new instance on
		// every call.
		if ((id == 65 || id == 66) && valueWithZeroCoordinate.equals(value)) {
			Map<Value, DisplayProperty> propertiesMap = sharedDisplayPropertiesMap.get(id);
			if (propertiesMap != null) {
				sharedProperty = propertiesMap.get(value);
				if (sharedProperty == null) {
					sharedProperty = new DisplayProperty(id, value);
					propertiesMap.put(value, sharedProperty);
				}
			} else {
				// The inner map for an id is created on first use. Only values equal to the zero
				// coordinate value reach it, so it holds a single entry.
				propertiesMap = new ConcurrentHashMap<Value, DisplayProperty>();
				sharedDisplayPropertiesMap.put(id, propertiesMap);
				sharedProperty = new DisplayProperty(id, value);
				propertiesMap.put(value, sharedProperty);
			}
		} else {
			// Instances built here are never cached, so repeated calls return distinct objects.
			sharedProperty = new DisplayProperty(id, value);
		}
		return sharedProperty;
	}
}
