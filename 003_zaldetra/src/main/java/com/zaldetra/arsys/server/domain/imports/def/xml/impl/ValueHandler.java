package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler for parsing a field's value or default value
 * 
 * Handles null, character, keyword, numeric, time, date, diary, byte list,
 * attachment, coordinate list and currency values and passes the parsed
 * value to the parent handler.
 */
public class ValueHandler extends AbstractContentHandler {

	/**
	 * The return value
	 */
	private Value value;

	/**
	 * Flag as to whether this handler is parsing a byte list
	 */
	private boolean parsingByteList;

	/**
	 * The byte list being parsed
	 */
	private ByteListValue byteList;

	/**
	 * Flag as to whether this handler is parsing an attachment value
	 */
	private boolean parsingAttachment;

	/**
	 * The attachment value being parsed
	 */
	private AttachmentValue attachmentValue;

	/**
	 * Flag as to whether this handler is parsing a coordinate list
	 */
	private boolean parsingCoordinateList;

	/**
	 * The coordinate list being parsed
	 */
	private List<CoordinateInfo> coordinateList;

	/**
	 * The coordinate being parsed
	 */
	private CoordinateInfo currentCoordinate;

	/**
	 * Flag as to whether this handler is parsing a currency value
	 */
	private boolean parsingCurrency;

	/**
	 * The currency value being parsed
	 */
	private CurrencyValue currencyValue;

	/**
	 * Constructor
	 * 
	 * @param primaryElement the root element of this handler
	 * @param handler the parent handler
	 * @param attributes the attributes of the value element
	 */
	public ValueHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes) {
		super(primaryElement, handler, attributes);
	}

	@Override
	public void setReturnValue(Object obj) {
		// No child handler returns a value
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Reset buffer for new element
		setBuffer(null);

		if (XMLTags.BYTE_LIST.getName().equals(name)) {
			byteList = new ByteListValueImpl(0, null);

			String typeValue = attributes.getValue(XMLTags.TYPE.toString());
			byteList.setType(getByteListType(typeValue));

			parsingByteList = true;

		} else if (XMLTags.ATTACHMENT_VALUE.getName().equals(name)) {
			attachmentValue = new AttachmentValueImpl();

			parsingAttachment = true;

		} else if (XMLTags.COORDINATE_LIST.getName().equals(name)) {
			coordinateList = new ArrayList<CoordinateInfo>();

			parsingCoordinateList = true;

		} else if (XMLTags.COORDINATE.getName().equals(name)) {
			currentCoordinate = new CoordinateInfo();

		} else if (XMLTags.CURRENCY.getName().equals(name)) {
			parsingCurrency = true;
			currencyValue = new CurrencyValueImpl();
		}

		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (XMLTags.NULL_VALUE.getName().equals(name)) {
			value = new ValueImpl();

		} else if (XMLTags.CHARACTER_VALUE.getName().equals(name)) {
			value = new ValueImpl(getBuffer().toString());

		} else if (XMLTags.L10N_CHARACTER_VALUE.getName().equals(name)) {
			value = new ValueImpl(getBuffer().toString());

		} else if (XMLTags.KEYWORD_VALUE.getName().equals(name)) {
			value = new ValueImpl(Keyword.toKeyword(parseInteger(getBuffer().toString())));

		} else if (XMLTags.INTEGER_VALUE.getName().equals(name)) {
			value = new ValueImpl(parseInteger(getBuffer().toString()));

		} else if (XMLTags.MASK_VALUE.getName().equals(name)) {
			value = new ValueImpl(parseLong(getBuffer().toString()), DataType.BITMASK);

		} else if (XMLTags.REAL_VALUE.getName().equals(name)) {
			value = new ValueImpl(Double.parseDouble(getBuffer().toString()));

		} else if (XMLTags.ENUM_VALUE.getName().equals(name)) {
			value = new ValueImpl(parseLong(getBuffer().toString()), DataType.ENUM);

		} else if (XMLTags.TIME_VALUE.getName().equals(name)) {
			// The time is actually a long value in seconds. When importing,
			// we need to covert the time from seconds to milliseconds
			value = new ValueImpl(new Date(parseLong(getBuffer().toString()) * 1000));

		} else if (XMLTags.UNSIGNED_LONG_VALUE.getName().equals(name)) {
			value = new ValueImpl(parseLong(getBuffer().toString()));

		} else if (XMLTags.DECIMAL_VALUE.getName().equals(name)) {
			value = new ValueImpl(new BigDecimal(getBuffer().toString()));

		} else if (XMLTags.DIARY_VALUE.getName().equals(name)) {
			value = new ValueImpl(DiaryListValueImpl.decode(getBuffer().toString()));

		} else if (XMLTags.BYTES.getName().equals(name)) {
			if (parsingByteList) {
				byteList.setValue(StringByteUtil.base64Decode(getBuffer().toString().getBytes(Charset.forName("UTF-8"))));
				value = new ValueImpl(byteList);
				parsingByteList = false;
			}

		} else if (XMLTags.VIEW_VALUE.getName().equals(name)) {
			value = new ValueImpl(getBuffer().toString(), DataType.VIEW);

		} else if (XMLTags.DISPLAY_VALUE.getName().equals(name)) {
			value = new ValueImpl(getBuffer().toString(), DataType.DISPLAY);

		} else if (XMLTags.DATE_VALUE.getName().equals(name)) {
			value = new ValueImpl(new DateInfo(getBuffer().toString()));

		} else if (XMLTags.TIME_OF_DAY_VALUE.getName().equals(name)) {
			value = new ValueImpl(new Time(parseLong(getBuffer().toString())));

		} else if (XMLTags.ATTACHMENT_VALUE.getName().equals(name)) {
			if (parsingAttachment) {
				value = new ValueImpl(attachmentValue);
				parsingAttachment = false;
			}

		} else if (XMLTags.ATTACHMENT_NAME.getName().equals(name)) {
			if (parsingAttachment) {
				attachmentValue.setName(getBuffer().toString());
			}

		} else if (XMLTags.FILE_NAME.getName().equals(name)) {
			if (parsingAttachment) {
				try {
					attachmentValue.setValue(getBuffer().toString());
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}

		} else if (XMLTags.ATTACHMENT_DATA.getName().equals(name)) {
			if (parsingAttachment) {
				attachmentValue.setValue(StringByteUtil.base64Decode(getBuffer().toString().getBytes(Charset.forName("UTF-8"))));
			}

		} else if (XMLTags.ORIGINAL_SIZE.getName().equals(name)) {
			if (parsingAttachment) {
				attachmentValue.setOriginalSize(parseLong(getBuffer().toString()));
			}

		} else if (XMLTags.ATTACHMENT_ORIG_SIZE.getName().equals(name)) {
			if (parsingAttachment) {
				attachmentValue.setOriginalSize(parseLong(getBuffer().toString()));
			}

		} else if (XMLTags.COORDINATE_LIST.getName().equals(name)) {
			if (parsingCoordinateList) {
				value = new ValueImpl(coordinateList);
				parsingCoordinateList = false;
			}

		} else if (XMLTags.X.getName().equals(name)) {
			if (parsingCoordinateList) {
				currentCoordinate.setXCoordinate(parseInteger(getBuffer().toString()));
			}

		} else if (XMLTags.Y.getName().equals(name)) {
			if (parsingCoordinateList) {
				currentCoordinate.setYCoordinate(parseInteger(getBuffer().toString()));
			}

		} else if (XMLTags.COORDINATE.getName().equals(name)) {
			if (parsingCoordinateList && coordinateList != null && currentCoordinate != null) {
				coordinateList.add(currentCoordinate);
			}

		} else if (XMLTags.CURRENCY.getName().equals(name)) {
			if (parsingCurrency) {
				value = new ValueImpl(currencyValue);
				parsingCurrency = false;
			}

		} else if (XMLTags.CURRENCY_VALUE.getName().equals(name)) {
			if (parsingCurrency) {
				currencyValue.setValue(new BigDecimal(getBuffer().toString()));
			}

		} else if (XMLTags.CURRENCY_CODE.getName().equals(name)) {
			if (parsingCurrency) {
				currencyValue.setCurrencyCode(getBuffer().toString());
			}

		} else if (XMLTags.CODE.getName().equals(name)) {
			if (parsingCurrency) {
				currencyValue.setCurrencyCode(getBuffer().toString());
			}

		} else if (XMLTags.CURRENCY_VALUE.getName().equals(name)) {
			if (parsingCurrency) {
				currencyValue.setConversionDate(new Date(parseLong(getBuffer().toString())));
			}

		} else if (getPrimaryElement().getName().equals(name)) {
			// End of current element, send return value to parent handler
			getParent().setReturnValue(value);
			// Stop handling
			stopHandling();
		}

		super.endElement(uri, localName, name);
	}

	/**
	 * Returns the type corresponding to the type string
	 * 
	 * @param typeString the type string associated with the type
	 * 
	 * @return the type, or 0 (user defined) for an unknown type string
	 */
	private int getByteListType(String typeString) {
		if (XMLTags.USER_DEFINED.toString().equals(typeString)) {
			return 0;
		} else if (XMLTags.WINDOWS_BITMAP.toString().equals(typeString)) {
			return 1;
		} else if (XMLTags.JPEG.toString().equals(typeString)) {
			return 2;
		} else if (XMLTags.TIFF.toString().equals(typeString)) {
			return 3;
		} else if (XMLTags.TARGA.toString().equals(typeString)) {
			return 4;
		} else if (XMLTags.PCX.toString().equals(typeString)) {
			return 5;
		} else if (XMLTags.LOCALIZED_FILE.toString().equals(typeString)) {
			return 6;
		} else if (XMLTags.AUTHENTICATION_STRING.toString().equals(typeString)) {
			return 7;
		} else if (XMLTags.FUNC_PTR.toString().equals(typeString)) {
			return 8;
		} else if (XMLTags.GIF.toString().equals(typeString)) {
			return 9;
		} else if (XMLTags.PNG.toString().equals(typeString)) {
			return 10;
		} else {
			return 0;
		}
	}

}
