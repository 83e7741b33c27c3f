/*
 * Converts property maps to and from their string form. Each operation borrows a converter from
 * the pool that matches the map's concrete type, uses it, and hands it back in a finally block, so
 * the converter is returned even when conversion throws. Encoding picks the pool with instanceof
 * checks on display, object and SM-object maps. Export encoding also passes the held image
 * service, and a character set when one resolves. Decoding has one typed method per map kind, and
 * the variants that take a charset name fall back to the plain ones when the name does not
 * resolve.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.properties.AbstractPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.DisplayPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.SMObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.pool.AbstractPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.DisplayPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.ObjectPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.SMObjectPropertiesConverterPool;
import com.zaldetra.arsys.services.v1.platform.PropertyEncoderDecoder;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

import org.slf4j.Logger;

public class PropertyEncoderDecoderImpl implements PropertyEncoderDecoder {
	/**
	 * Passed to every stringifyForExport call; destroy sets it to null, and after that exports
	 * receive a null image service.
	 */
	private ImageService imageService;
	
	private static Logger logger = PlatformLogFactory.getCommonLogger(PropertyEncoderDecoderImpl.class);

	/**
	 * Constructor. Initializes imageService property.
	 * 
	 * @param imageService
	 */
	public PropertyEncoderDecoderImpl(ImageService imageService) {
		this.imageService = imageService;
	}

	@Override
	public void destroy() {
		// Only drops the image service reference; the shared pools reached through getPool are not
		// touched here.
		this.imageService = null;
	}
	
	@Override
	public String encode(PropertyMap props) {
		// Every path leaves a string here: an empty one for a null or unrecognised map, or when an
		// ARException is caught, and otherwise the converter's output.
		String out = null;
		AbstractPropertiesConverterPool<?> pool = null;
		AbstractPropertiesConverter converter = null;

		try {
			if (props instanceof DisplayPropertyMap) {
				pool = DisplayPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				out = converter.stringify(props);
			} else if (props instanceof ObjectPropertyMap) {
				pool = ObjectPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				out = converter.stringify(props);
			} else if (props instanceof SMObjectPropertyMap) {
				pool = SMObjectPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				out = converter.stringify(props);
			} else {
				out = "";
			}
		} catch (ARException e) {
			// An ARException from checkOut or stringify is swallowed and becomes an empty string;
			// other exceptions still propagate once the finally block has run.
			out = "";
		} finally {
			// The converter is non-null only if checkOut returned, so exactly the borrowed
			// instance goes back; a failed checkout leaves nothing to return.
			if (pool != null && converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public String encodeForExport(PropertyMap props, SerializeOptions exportOptions) {
		// Delegates with a null charset, so setCharSet is never called and the converter keeps its
		// own charset setting.
		return encodeForExportWithCharset(props, exportOptions, null);		
	}

	/**
	 * Encodes for export, using the given character set when it is not null.
	 * 
	 * @param props
	 * @param exportOptions
	 * @param charSet
	 * @return
	 */
	private String encodeForExportWithCharset(PropertyMap props, SerializeOptions exportOptions, Charset charSet) {
		// Follows the same borrow, convert and return pattern as encode, but calls
		// stringifyForExport with the export options and the image service.
		String out = null;
		AbstractPropertiesConverterPool<?> pool = null;
		AbstractPropertiesConverter converter = null;

		try {
			if (props instanceof DisplayPropertyMap) {
				pool = DisplayPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				// Only a resolved charset is applied; null leaves the converter's current setting
				// in place.
				if(charSet != null) {
					converter.setCharSet(charSet);
				}
				out = converter.stringifyForExport(props, exportOptions, imageService);
			} else if (props instanceof ObjectPropertyMap) {
				pool = ObjectPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				if(charSet != null) {
					converter.setCharSet(charSet);
				}
				out = converter.stringifyForExport(props, exportOptions, imageService);
			} else if (props instanceof SMObjectPropertyMap) {
				pool = SMObjectPropertiesConverterPool.getPool();
				converter = (AbstractPropertiesConverter) pool.checkOut();
				if(charSet != null) {
					converter.setCharSet(charSet);
				}
				out = converter.stringifyForExport(props, exportOptions, imageService);
			} else {
				out = "";
			}
		} catch (ARException e) {
			out = "";
		} finally {
			if (pool != null && converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}
	
	@Override
	public String encodeForExport(PropertyMap props, String charSetName, SerializeOptions exportOptions) {
		// An unresolvable name yields null here, so the export then runs just like the
		// two-argument encodeForExport.
		Charset charSet = getCharSet(charSetName);
		return encodeForExportWithCharset(props, exportOptions, charSet);
	}

	@Override
	public DisplayPropertyMap decodeDisplayPropertyMap(String encodedStr) throws ARException {
		DisplayPropertyMap out = null;
		// Unlike encode, nothing is caught here: an ARException from checkout or destringify
		// reaches the caller, while the finally block still returns any borrowed converter.
		DisplayPropertiesConverterPool pool = DisplayPropertiesConverterPool.getPool();
		DisplayPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public ObjectPropertyMap decodeObjectPropertyMap(String encodedStr) throws ARException {
		ObjectPropertyMap out = null;
		ObjectPropertiesConverterPool pool = ObjectPropertiesConverterPool.getPool();
		ObjectPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public SMObjectPropertyMap decodeSMObjectPropertyMap(String encodedStr) throws ARException {
		SMObjectPropertyMap out = null;
		SMObjectPropertiesConverterPool pool = SMObjectPropertiesConverterPool.getPool();
		SMObjectPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public DisplayPropertyMap decodeDisplayPropertyMap(String encodedStr,
			String charSetName) throws ARException {
		Charset charSet = getCharSet(charSetName);
		// Example: a name such as "bad name" makes getCharSet catch IllegalCharsetNameException
		// and return null, so decoding runs through the overload that takes no charset.
		if(charSet == null) {
			return decodeDisplayPropertyMap(encodedStr);
		}
		
		DisplayPropertyMap out = null;
		DisplayPropertiesConverterPool pool = DisplayPropertiesConverterPool.getPool();
		DisplayPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			// The charset is set after checkout and before destringify, so it is in effect for
			// this decode call.
			converter.setCharSet(charSet);
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public ObjectPropertyMap decodeObjectPropertyMap(String encodedStr,
			String charSetName) throws ARException {
		Charset charSet = getCharSet(charSetName);
		// Same fallback as the display-map variant when the name does not resolve.
		if(charSet == null) {
			return decodeObjectPropertyMap(encodedStr);
		}
		
		ObjectPropertyMap out = null;
		ObjectPropertiesConverterPool pool = ObjectPropertiesConverterPool.getPool();
		ObjectPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			converter.setCharSet(charSet);
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	@Override
	public SMObjectPropertyMap decodeSMObjectPropertyMap(String encodedStr,
			String charSetName) throws ARException {
		Charset charSet = getCharSet(charSetName);
		// Same fallback as the display-map variant when the name does not resolve.
		if(charSet == null) {
			return decodeSMObjectPropertyMap(encodedStr);
		}
		
		SMObjectPropertyMap out = null;
		SMObjectPropertiesConverterPool pool = SMObjectPropertiesConverterPool.getPool();
		SMObjectPropertiesConverter converter = null;
		try {
			converter = pool.checkOut();
			converter.setCharSet(charSet);
			out = converter.destringify(encodedStr);
		} finally {
			if (converter != null) {
				pool.checkIn(converter);
			}
		}
		return out;
	}

	/**
	 * Returns character set from the input passed.
	 * 
	 * @param charSetName
	 * @return
	 */
	private Charset getCharSet(String charSetName) {
		// Returns null instead of throwing when a name is illegal or unsupported; the cause is
		// logged only when debug logging is enabled.
		Charset charSet = null;
		try {
			charSet = Charset.forName(charSetName);
		} catch (IllegalCharsetNameException ex) {
			//character set name invalid, so set to default value
			if(logger.isDebugEnabled()) {
				logger.debug("Invalid character set name " + charSetName + ex.toString());
			}
		} catch (UnsupportedCharsetException ex) {
			if(logger.isDebugEnabled()) {
				logger.debug("Invalid character set name " + charSetName + ex.toString());
			}
		}
		return charSet;
	}
}
