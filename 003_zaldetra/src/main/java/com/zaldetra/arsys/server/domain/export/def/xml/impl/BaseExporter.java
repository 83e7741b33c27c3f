package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.LogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class BaseExporter {

	/** White-space control characters that are written to text nodes unchanged. */
	private static final char CHLF = '\n', CHHTAB = '\t', CHCR = '\r';

	/**
	 * Offset added to low control characters (other than tab, line feed and carriage return) to map them into the
	 * Unicode Private Use Area before they are written as text.
	 */
	protected static final int ARXML_UNICODE_PRIVATE_USE_OFFSET = 63711;

	private Document document;

	/** Document version written into every exported object node. */
	public static final int AR_DOC_VERSION = 11;

	private static final SimpleDateFormat FORMAT;

	static {
		FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	}

	public BaseExporter(final Document document) {
		this.document = document;
	}

	protected Element createObjectNode(final String tagName, final String type, final String container) {
		final Element result = getDocument().createElement(tagName);
		result.setAttribute(XMLTags.XMLNS.getName(), XMLTags.AR_URN.getName());
		if (type != null) {
			result.setAttribute(XMLTags.XSI_TYPE.getName(), type);
		}
		result.setAttribute(XMLTags.XMLNS_XSI.getName(), XMLTags.XML_SCHEMA_INSTANCE.getName());
		result.setAttribute(XMLTags.AR_DOC_VERSION.getName(), Integer.toString(AR_DOC_VERSION));
		result.setAttribute(XMLTags.XSI_SCHEMA_LOCATION.getName(), new StringBuilder(String.valueOf(XMLTags.AR_URN.getName())).append(" ").append(container).toString());
		return result;
	}

	public void setDocument(final Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return this.document;
	}

	protected void addCommonNodes(final Element parentElement, final MetadataDef object) {
		if ((object.getOwner() != null) && (object.getOwner().length() > 0)) {
			final Element owner = createElement(XMLTags.OWNER);
			owner.appendChild(createTextNode(object.getOwner()));
			parentElement.appendChild(owner);
		}

		if ((object.getLastChangedBy() != null) && (object.getLastChangedBy().length() > 0)) {
			final Element lastModifiedBy = createElement(XMLTags.LAST_MODIFIED_BY);
			lastModifiedBy.appendChild(createTextNode(object.getLastChangedBy()));
			parentElement.appendChild(lastModifiedBy);
		}

		if (object.getLastUpdateTime() != null) {
			final Element modifiedDate = createElement(XMLTags.MODIFIED_DATE);
			modifiedDate.appendChild(createTextNode(dateToString(object.getLastUpdateTime())));
			parentElement.appendChild(modifiedDate);
		}

		if (object.getDiary() != null && object.getDiary().size() > 0) {
			addDiaryNode(parentElement, object.getDiary());
		}

		if ((object.getHelpText() != null) && (object.getHelpText().length() > 0)) {
			final Element modifiedDate = createElement(XMLTags.HELP_TEXT);
			modifiedDate.appendChild(createTextNode(object.getHelpText()));
			parentElement.appendChild(modifiedDate);
		}

	}

	protected void addDiaryNode(final Element parentElement, final DiaryListValue diary) {
		final Element diaryElement = createElement(XMLTags.CHANGE_HISTORY);

		for (final DiaryItem item : diary) {
			if (item != null) {
				final Element itemElement = createElement(XMLTags.CHANGE_ENTRY);
				itemElement.setAttribute(XMLTags.USER_NAME.getName(), item.getUser());
				itemElement.setAttribute(XMLTags.MODIFIED_DATE.getName(), dateToString(item.getTimestamp()));

				final Element entryElement = createElement(XMLTags.ENTRY);
				entryElement.appendChild(createTextNode(item.getText()));
				itemElement.appendChild(entryElement);

				diaryElement.appendChild(itemElement);
			}
		}
		parentElement.appendChild(diaryElement);
	}

	protected void addObjectPropertiesNode(final Element parentElement, final ObjectPropertyMap propertyMap, final SMObjectPropertyMap smObjectPropertyMap) {
		if (((propertyMap == null) || propertyMap.isEmpty()) && ((smObjectPropertyMap == null) || smObjectPropertyMap.isEmpty())) {
			return;
		}
		final List<PropertyName> tempList = new ArrayList<PropertyName>();

		if (propertyMap != null) {
			tempList.addAll(propertyMap.keySet());
		}
		if (smObjectPropertyMap != null) {
			tempList.addAll(smObjectPropertyMap.keySet());
		}
		Collections.sort(tempList, new PropertyNameComperator());
		final PropertyMap mergedMap = new PropertyMap();

		for (final PropertyName propertyName : tempList) {
			Value value = propertyMap != null ? propertyMap.getProperty(propertyName) : null;
			if (value != null) {
				mergedMap.put(propertyName, value);
			} else {
				value = smObjectPropertyMap != null ? smObjectPropertyMap.get(propertyName) : null;
				if ((value != null) && (value.getValue() != null)) {
					mergedMap.put(propertyName, value);
				}
			}

		}

		final Value overlayProp = mergedMap.get(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
		if ((overlayProp != null) && (overlayProp.getIntValue() == 0)) {
			mergedMap.remove(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
		}

		final Value overlayGroup = mergedMap.get(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
		final String baseStr = Integer.toString(0);
		if ((overlayGroup != null) && overlayGroup.getStringValue().equals(baseStr)) {
			mergedMap.remove(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
		}

		final Element objElement = createElement(XMLTags.OBJECT_PROPERTIES);
		populatePropertiesNode(objElement, mergedMap);
		parentElement.appendChild(objElement);

	}

	private static class PropertyNameComperator implements Comparator<PropertyName> {

		@Override
		public int compare(final PropertyName o1, final PropertyName o2) {
			return o1.id() - o2.id();
		}
	}

	protected void populatePropertiesNode(final Element parentElement, final PropertyMap propertyMap) {

		final Set<Map.Entry<PropertyName, Value>> set = propertyMap.entrySet();
		for (final Map.Entry<PropertyName, Value> property : set) {
			final Element propElement = createElement(XMLTags.PROPERTY);
			final Element valueElement = createValueNode(property.getValue());
			propElement.appendChild(valueElement);

			final Element tagElement = createElement(XMLTags.TAG);
			tagElement.appendChild(createTextNode(Integer.toString(property.getKey().id())));
			propElement.appendChild(tagElement);
			parentElement.appendChild(propElement);
		}
	}

	protected void populatePropertiesNode(final Element parentElement, final DisplayProperty[] propertyMap) {

		if (propertyMap != null) {
			for (final DisplayProperty property : propertyMap) {
				final Element propElement = createElement(XMLTags.PROPERTY);
				final Element valueElement = createValueNode(property.getValue());
				propElement.appendChild(valueElement);

				final Element tagElement = createElement(XMLTags.TAG);
				tagElement.appendChild(createTextNode(Integer.toString(property.getId())));
				propElement.appendChild(tagElement);
				parentElement.appendChild(propElement);
			}
		}
	}

	protected Element createValueNode(final Value value) {
		final Element valueElement = createElement(XMLTags.VALUE);
		populateValueNodeContent(valueElement, value);
		return valueElement;
	}

	protected void populateValueNodeContent(final Element parentElement, final Value value) {

		switch (value.getDataType()) {
		case NULL: {
			final Element el = createElement(XMLTags.NULL_VALUE);
			parentElement.appendChild(el);
		}
			break;
		case KEYWORD:
			final Element el1 = createElement(XMLTags.KEYWORD_VALUE);
			if (value.getValue() != null) {
				el1.appendChild(createTextNode(Integer.toString(value.getKeywordValue().toInt())));
			}
			parentElement.appendChild(el1);
			break;
		case INTEGER: {
			final Element el = createElement(XMLTags.INTEGER_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Integer.toString(value.getIntValue())));
			}
			parentElement.appendChild(el);
		}
			break;
		case REAL: {
			final Element el = createElement(XMLTags.REAL_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Double.toString(value.getDoubleValue())));
			}
			parentElement.appendChild(el);
		}
			break;
		case CHAR: {
			final Element el = createElement(XMLTags.CHARACTER_VALUE);
			if ((value.getValue() != null) && (((String) value.getValue()).length() > 0)) {
				el.appendChild(createTextNode((String) value.getValue()));
			}
			parentElement.appendChild(el);
		}
			break;
		case DIARY: {
			final Element el = createElement(XMLTags.DIARY_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(value.getDiaryValue().encodeForXML()));
			}
			parentElement.appendChild(el);
		}
			break;
		case ENUM: {
			final Element el = createElement(XMLTags.ENUM_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Integer.toString(value.getEnumValue())));
			}
			parentElement.appendChild(el);
		}
			break;
		case TIME: {
			final Element el = createElement(XMLTags.TIME_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Long.toString(value.getTimestampValue())));
			}
			parentElement.appendChild(el);
		}
			break;
		case BITMASK: {
			final Element el = createElement(XMLTags.MASK_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Long.toString(value.getLongValue())));
			}
			parentElement.appendChild(el);
		}
			break;
		case BYTES: {
			final ByteListValue byteList = (ByteListValue) value.getValue();

			final Element byteListNode = createElement(XMLTags.BYTE_LIST);

			switch (byteList.getType()) {
			case 1:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.WINDOWS_BITMAP.getName());
				break;
			case 2:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.JPEG.getName());
				break;
			case 3:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.TIFF.getName());
				break;
			case 4:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.TARGA.getName());
				break;
			case 5:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.PCX.getName());
				break;
			case 6:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.LOCALIZED_FILE.getName());
				break;
			case 7:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.AUTHENTICATION_STRING.getName());
				break;
			case 8:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.FUNC_PTR.getName());
				break;
			case 9:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.GIF.getName());
				break;
			case 10:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.PNG.getName());
				break;
			default:
				byteListNode.setAttribute(XMLTags.TYPE.getName(), XMLTags.USER_DEFINED.getName());
				break;
			}
			final Element byteNode = createElement(XMLTags.BYTES);

			byteNode.appendChild(createTextNode(new String(StringByteUtil.base64Encode(byteList.getValue()))));
			byteListNode.appendChild(byteNode);
			parentElement.appendChild(byteListNode);
		}
			break;
		case DECIMAL: {
			final Element el = createElement(XMLTags.DECIMAL_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(((BigDecimal) value.getValue()).toString()));
			}
			parentElement.appendChild(el);
		}
			break;
		case ATTACHMENT: {
			final AttachmentValue attach = value.getAttachmentValue();

			final Element attachNode = createElement(XMLTags.ATTACHMENT_VALUE);
			attachNode.setAttribute(XMLTags.ORIGINAL_SIZE.getName(), Long.toString(attach.getOriginalSize()));
			attachNode.setAttribute(XMLTags.COMPRESSED_SIZE.getName(), Long.toString(attach.getCompressedSize()));
			attachNode.setAttribute(XMLTags.ATTACHMENT_NAME.getName(), attach.getName());

			if (attach.getLocationType() == 1) {
				final Element fileNode = createElement(XMLTags.FILE_NAME);
				fileNode.appendChild(createTextNode(attach.getValueFileName()));
				attachNode.appendChild(fileNode);
			} else if (attach.getLocationType() == 2) {
				final Element byteNode = createElement(XMLTags.ATTACHMENT_DATA);
				byteNode.appendChild(createTextNode(new String(StringByteUtil.base64Encode(attach.getValue()))));
				attachNode.appendChild(byteNode);
			}

			if (value.getValue() != null) {
				attachNode.appendChild(createTextNode(Long.toString(value.getLongValue())));
			}

			parentElement.appendChild(attachNode);
		}
			break;
		case CURRENCY: {
			final CurrencyValue currency = value.getCurrencyValue();
			final Element el = createElement(XMLTags.CURRENCY);

			final Element currencyValueNode = createElement(XMLTags.CURRENCY_VALUE);
			currencyValueNode.appendChild(createTextNode(currency.getValue().toString()));
			el.appendChild(currencyValueNode);

			final Element currencyCodeNode = createElement(XMLTags.CURRENCY_CODE);
			currencyCodeNode.appendChild(createTextNode(currency.getCurrencyCode().toString()));
			el.appendChild(currencyCodeNode);

			final Element currencyDateNode = createElement(XMLTags.CURRENCY_CONVERSION_DATE);
			final Date convDate = currency.getConversionDate();
			if (convDate != null) {
				currencyDateNode.appendChild(createTextNode(Long.toString(currency.getConversionDate().getTime())));
			}
			el.appendChild(currencyDateNode);
			parentElement.appendChild(el);
		}
			break;
		case DATE:
			Element el = createElement(XMLTags.DATE_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Integer.toString(((DateInfo) value.getValue()).getValue())));
			}
			parentElement.appendChild(el);
			break;
		case TIME_OF_DAY:
			el = createElement(XMLTags.TIME_OF_DAY_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(Long.toString(value.getTimeValue())));
			}
			parentElement.appendChild(el);
			break;
		case ULONG:
			el = createElement(XMLTags.UNSIGNED_LONG_VALUE);
			if (value.getValue() != null) {
				el.appendChild(createTextNode(((Long) value.getValue()).toString()));
			}
			parentElement.appendChild(el);
			break;
		case COORDS: {
			final Element coordinateListNode = createElement(XMLTags.COORDINATE_LIST);
			final List<CoordinateInfo> coordinateList = value.getCoordinateValue();
			for (final CoordinateInfo coordinateInfo : coordinateList) {
				final Element coordinateNode = createElement(XMLTags.COORDINATE);
				final Element xNode = createElement(XMLTags.X);
				final Element yNode = createElement(XMLTags.Y);
				xNode.appendChild(createTextNode(Long.toString(coordinateInfo.getXasUnsignedLong())));
				yNode.appendChild(createTextNode(Long.toString(coordinateInfo.getYasUnsignedLong())));
				coordinateNode.appendChild(xNode);
				coordinateNode.appendChild(yNode);
				coordinateListNode.appendChild(coordinateNode);
			}
			parentElement.appendChild(coordinateListNode);
		}
			break;
		case VIEW: {
			final Element viewElement = createElement(XMLTags.VIEW_VALUE);
			if ((value.getValue() != null) && (((String) value.getValue()).length() > 0)) {
				viewElement.appendChild(createTextNode((String) value.getValue()));
			}
			parentElement.appendChild(viewElement);
		}
			break;
		case VALUELIST: {
			final Element valueListElement = createElement(XMLTags.VALUE_LIST);
			if (value.getValue() != null) {
				final List<Value> valueListValue = value.getValueListValue();
				for (final Value valueItem : valueListValue) {
					valueListElement.appendChild(this.createValueNode(valueItem));
				}
			}
			parentElement.appendChild(valueListElement);
		}
			break;
		}
	}

	protected String dateToString(final Date date) {
		final StringBuilder buffer;
		synchronized (FORMAT) {
			buffer = new StringBuilder(FORMAT.format(date));
		}
		buffer.insert(buffer.length() - 2, ':');
		return buffer.toString();
	}

	protected Element createServerName(final String serverName) {
		final Element server = createElement(XMLTags.SERVER_NAME);
		server.appendChild(createTextNode(serverName));
		return server;
	}

	protected Element createFormName(final String formName) {
		final Element formElement = createElement(XMLTags.FORM_NAME);
		formElement.appendChild(createTextNode(formName));
		return formElement;
	}

	protected Element createSampleServerName(String serverName) {
		if ((serverName != null) && serverName.trim().equals("*")) {
			serverName = "";
		}
		final Element server = createElement(XMLTags.SAMPLE_SERVER);
		server.appendChild(createTextNode(serverName));
		return server;
	}

	protected Element createSampleFormName(final String formName) {
		final Element formElement = createElement(XMLTags.SAMPLE_FORM);
		formElement.appendChild(createTextNode(formName));
		return formElement;
	}

	protected void populateQualificationNode(final Element parentElement, final Qualification qualification) {
		if (qualification instanceof RelationalQualification) {
			final RelationalQualification relQual = (RelationalQualification) qualification;
			parentElement.appendChild(createRelationalOperation(relQual));
		} else if (qualification instanceof LogicalQualification) {
			final LogicalQualification logicalQualification = (LogicalQualification) qualification;
			parentElement.appendChild(createLogicalOperation(logicalQualification));
		} else if (qualification instanceof ExternalQualification) {
			parentElement.appendChild(createExternalQualification((ExternalQualification) qualification));
		}
	}

	private Node createExternalQualification(final ExternalQualification qualification) {
		final Element fieldElement = createElement(XMLTags.FIELD_ID);
		fieldElement.appendChild(createTextNode(Integer.toString(qualification.getSourceField())));
		return fieldElement;
	}

	private Node createLogicalOperation(final LogicalQualification logicalQualification) {
		Element rootLogicalElement = null;

		if (logicalQualification instanceof BinaryLogicalQualification) {
			final BinaryLogicalQualification binaryLogicalQualification = (BinaryLogicalQualification) logicalQualification;
			switch (binaryLogicalQualification.getOperator()) {
			case And:
				rootLogicalElement = createElement(XMLTags.AND);
				break;
			case Or:
				rootLogicalElement = createElement(XMLTags.OR);
				break;
			}
			if (rootLogicalElement != null) {
				final Element leftElement = createElement(XMLTags.LEFT);
				rootLogicalElement.appendChild(leftElement);
				final Qualification leftQual = binaryLogicalQualification.getLeftOperand();
				if (leftQual != null) {
					populateQualificationNode(leftElement, leftQual);
				}

				final Element rightElement = createElement(XMLTags.RIGHT);
				rootLogicalElement.appendChild(rightElement);
				final Qualification rightQual = binaryLogicalQualification.getRightOperand();
				if (rightQual != null) {
					populateQualificationNode(rightElement, rightQual);
				}

			}
		} else if (logicalQualification instanceof NegateQualification) {
			final NegateQualification negateQualification = (NegateQualification) logicalQualification;
			rootLogicalElement = createElement(XMLTags.NOT);

			final Qualification operand = negateQualification.getOperand();
			if (operand != null) {
				populateQualificationNode(rootLogicalElement, operand);
			}
		}
		return rootLogicalElement;
	}

	protected Element createRelationalOperation(final RelationalQualification relational) {

		final Element relOpElement = createElement(XMLTags.RELATIONAL_OPERATION);
		final Element operationElement = createElement(XMLTags.OPERATION);

		switch (relational.getOperator()) {
		case LessThan:
			operationElement.appendChild(createTextNode(XMLTags.LESS.getName()));
			break;
		case LessThanOrEqual:
			operationElement.appendChild(createTextNode(XMLTags.LESS_EQUAL.getName()));
			break;
		case Equal:
			operationElement.appendChild(createTextNode(XMLTags.EQUAL.getName()));
			break;
		case NotEqual:
			operationElement.appendChild(createTextNode(XMLTags.NOT_EQUAL.getName()));
			break;
		case GreaterThanOrEqual:
			operationElement.appendChild(createTextNode(XMLTags.GREATER_EQUAL.getName()));
			break;
		case GreaterThan:
			operationElement.appendChild(createTextNode(XMLTags.GREATER.getName()));
			break;
		case Like:
			operationElement.appendChild(createTextNode(XMLTags.LIKE.getName()));
			break;
		case In:
			operationElement.appendChild(createTextNode(XMLTags.IN.getName()));
			break;
		}
		relOpElement.appendChild(operationElement);

		final Element leftElement = createElement(XMLTags.LEFT);
		relOpElement.appendChild(leftElement);
		final ArithmeticOrRelationalOperand leftOperand = relational.getLeftOperand();
		if (leftOperand != null) {
			addArithmeticOrRelationalOperand(leftElement, leftOperand);
		}

		final Element rightElement = createElement(XMLTags.RIGHT);
		relOpElement.appendChild(rightElement);
		final ArithmeticOrRelationalOperand rightOperand = relational.getRightOperand();
		if (rightOperand != null) {
			addArithmeticOrRelationalOperand(rightElement, rightOperand);
		}

		return relOpElement;
	}

	/**
	 * Adds an operand, which is the element inside the &lt;left&gt; and &lt;right&gt; element.
	 * The method does the following:
	 * <ol>
	 * <li>Creates the element matching the operand type
	 * <li>Attaches the newly created {@link Element} to the param parentElement
	 * </ol>
	 * 
	 * @param parentElement
	 *            This is the parent element of the operand. Its name can be &lt;left&gt; or &lt;right&gt;
	 * @param operand
	 *            The object that wraps the value of the operand, such as {@link FieldOperand}, {@link FieldCurrentOperand}, etc.
	 */
	@SuppressWarnings("incomplete-switch")
	protected void addArithmeticOrRelationalOperand(final Element parentElement, final ArithmeticOrRelationalOperand operand) {
		switch (operand.getOperandType()) {
		case Field: {
			final Element valueNode = createElement(XMLTags.FIELD_ID);
			valueNode.appendChild(createTextNode(Integer.toString(((FieldOperand) operand).getFieldId())));
			parentElement.appendChild(valueNode);
		}
			break;
		case Value:
			parentElement.appendChild(createValueNode(((ValueOperand) operand).getValue()));
			break;
		case ArithmeticOp:
			if ((operand instanceof UnaryArithmeticExpressionForQual) || (operand instanceof BinaryArithmeticExpressionForQual)) {
				final Element arithElement = createElement(XMLTags.ARITHMETIC_OPERATION);
				parentElement.appendChild(arithElement);
				createArithmaticExpressionNode(arithElement, (ArithmeticExpression) operand);
			}
			break;
		case StatusHistory: {
			final StatusHistoryOperand statusHistoryOperand = (StatusHistoryOperand) operand;
			final Element valueNode = createStatusHistoryNode(statusHistoryOperand.getStatusHistory());
			parentElement.appendChild(valueNode);
		}
			break;
		case ValueSet: {
			final Element valueNode = createElement(XMLTags.VALUE_LIST);
			final List<Value> values = ((ValueListOperand) operand).getValues();
			if ((values != null) && !values.isEmpty()) {
				for (final Value value : values) {
					valueNode.appendChild(createValueNode(value));
				}
			}
			parentElement.appendChild(valueNode);
		}
			break;
		case CurrencyField: {
			final CurrencyFieldOperand currencyFieldOperand = (CurrencyFieldOperand) operand;
			final Element valueNode = createCurrencyPartNode(currencyFieldOperand);
			parentElement.appendChild(valueNode);
		}
			break;
		case FieldTransaction: {
			final Element valueNode = createElement(XMLTags.TRANSACTION_VALUE_FIELD_ID);
			valueNode.appendChild(createTextNode(Integer.toString(((FieldTranOperand) operand).getFieldId())));
			parentElement.appendChild(valueNode);
		}
			break;
		case FieldDB: {
			final Element valueNode = createElement(XMLTags.DATABASE_VALUE_FIELD_ID);
			valueNode.appendChild(createTextNode(Integer.toString(((FieldDBOperand) operand).getFieldId())));
			parentElement.appendChild(valueNode);
		}
			break;
		case CurrencyFieldTran: {
			final CurrencyFieldOperand currencyFieldOperand = (CurrencyFieldOperand) operand;
			final Element valueNode = createCurrencyTransactionPartNode(currencyFieldOperand);
			parentElement.appendChild(valueNode);
		}
			break;
		case CurrencyFieldDB: {
			final CurrencyFieldOperand currencyFieldOperand = (CurrencyFieldOperand) operand;
			final Element valueNode = createCurrencyDatabasePartNode(currencyFieldOperand);
			parentElement.appendChild(valueNode);
		}
			break;
		case CurrencyFieldCurrent: {
			final CurrencyFieldOperand currencyFieldOperand = (CurrencyFieldOperand) operand;
			final Element valueNode = createCurrencyCurrentPartNode(currencyFieldOperand);
			parentElement.appendChild(valueNode);
		}
			break;
		case FieldCurrent: {
			final Element valueNode = createElement(XMLTags.CURRENT_VALUE_FIELD_ID);
			valueNode.appendChild(createTextNode(Integer.toString(((FieldCurrentOperand) operand).getFieldId())));
			parentElement.appendChild(valueNode);
		}
			break;
		}

	}

	protected void createArithmaticExpressionNode(final Element parentElement, final ArithmeticExpression arithExpression) {
		final Element operationNode = createElement(XMLTags.OPERATION);
		switch (arithExpression.getOperator()) {
		case Add:
			operationNode.appendChild(createTextNode(XMLTags.ADD.getName()));
			break;
		case Subtract:
			operationNode.appendChild(createTextNode(XMLTags.SUBTRACT.getName()));
			break;
		case Multiply:
			operationNode.appendChild(createTextNode(XMLTags.MULTIPLY.getName()));
			break;
		case Divide:
			operationNode.appendChild(createTextNode(XMLTags.DIVIDE.getName()));
			break;
		case Modulo:
			operationNode.appendChild(createTextNode(XMLTags.MODULO.getName()));
			break;
		case Negate:
			operationNode.appendChild(createTextNode(XMLTags.NEGATE.getName()));
			break;
		}
		parentElement.appendChild(operationNode);

		if (arithExpression instanceof BinaryArithmeticExpressionForAssign) {
			final BinaryArithmeticExpressionForAssign binaryAssign = (BinaryArithmeticExpressionForAssign) arithExpression;

			final Element leftElement = createElement(XMLTags.LEFT);
			final Assignment left = binaryAssign.getLeft();
			addAssignmentNode(leftElement, left);
			parentElement.appendChild(leftElement);

			final Element rightElement = createElement(XMLTags.RIGHT);
			parentElement.appendChild(rightElement);
			final Assignment right = binaryAssign.getRight();
			addAssignmentNode(rightElement, right);
			parentElement.appendChild(rightElement);
		} else if (arithExpression instanceof BinaryArithmeticExpressionForQual) {
			final BinaryArithmeticExpressionForQual binaryQual = (BinaryArithmeticExpressionForQual) arithExpression;

			final Element leftElement = createElement(XMLTags.LEFT);
			final ArithmeticOrRelationalOperand left = binaryQual.getLeft();
			addArithmeticOrRelationalOperand(leftElement, left);
			parentElement.appendChild(leftElement);

			final Element rightElement = createElement(XMLTags.RIGHT);
			parentElement.appendChild(rightElement);
			final ArithmeticOrRelationalOperand right = binaryQual.getRight();
			addArithmeticOrRelationalOperand(rightElement, right);
			parentElement.appendChild(rightElement);
		} else if (arithExpression instanceof UnaryArithmeticExpressionForAssign) {
			final Element rightElement = createElement(XMLTags.RIGHT);
			parentElement.appendChild(rightElement);
			final Assignment rightOperand = ((UnaryArithmeticExpressionForAssign) arithExpression).getOperand();
			addAssignmentNode(rightElement, rightOperand);
		} else if (arithExpression instanceof UnaryArithmeticExpressionForQual) {
			final Element rightElement = createElement(XMLTags.RIGHT);
			parentElement.appendChild(rightElement);
			final ArithmeticOrRelationalOperand rightOperand = ((UnaryArithmeticExpressionForQual) arithExpression).getOperand();
			addArithmeticOrRelationalOperand(rightElement, rightOperand);
		}
	}

	protected void addAssignmentNode(final Element parentElement, final Assignment assignment) {
		switch (assignment.getAssignType()) {
		case Value:
			parentElement.appendChild(createValueNode((Value) assignment));
			break;
		case Field: {
			final Element fieldElement = createElement(XMLTags.FIELD);
			addAssignFieldNode(fieldElement, (AssignFieldOperand) assignment);
			parentElement.appendChild(fieldElement);
		}
			break;
		case Process: {
			final Element processElement = createElement(XMLTags.PROCESS);
			final Element commandElement = createElement(XMLTags.COMMAND);
			commandElement.appendChild(createTextNode(((RunProcessResult) assignment).getCommandLine()));
			processElement.appendChild(commandElement);
			parentElement.appendChild(processElement);
		}
			break;
		case Arith: {
			Element arithElement = null;
			if (assignment instanceof UnaryArithmeticExpressionForAssign) {
				arithElement = createElement(XMLTags.ARITHMETIC_OPERATION);
			} else {
				arithElement = createElement(XMLTags.ARITHMETIC);
			}

			createArithmaticExpressionNode(arithElement, (ArithmeticExpression) assignment);
			parentElement.appendChild(arithElement);
		}
			break;
		case Function:
			parentElement.appendChild(createFunctionAssignNode((FunctionResult) assignment));
			break;
		case DDE:
			parentElement.appendChild(createAssignDDENode((DDEResult) assignment));
			break;
		case SQL:
			parentElement.appendChild(createAssignSQLNode((DirectSqlResult) assignment));
			break;
		case FilterApi:
			parentElement.appendChild(createAssignFilterApiNode((FilterApiResult) assignment));
			break;
		}
	}

	protected Element createAssignFilterApiNode(final FilterApiResult assignment) {
		final Element result = createElement(XMLTags.FILTER_API);
		final Element serviceName = createElement(XMLTags.SERVICE_NAME);
		serviceName.appendChild(createTextNode(assignment.getServiceName()));
		result.appendChild(serviceName);

		if ((assignment.getInputAssignList() != null) && !assignment.getInputAssignList().isEmpty()) {
			final Element inputListElement = createElement(XMLTags.INPUT_VALUE_LIST);
			Element inputElement;
			for (final Assignment inputAssign : assignment.getInputAssignList()) {
				inputElement = createElement(XMLTags.INPUT_VALUE);
				addAssignmentNode(inputElement, inputAssign);
				inputListElement.appendChild(inputElement);
			}
			result.appendChild(inputListElement);
		}

		final Element outputList = createElement(XMLTags.VALUE_INDEX);
		outputList.appendChild(createTextNode(Integer.toString(assignment.getOutputIndex())));
		result.appendChild(outputList);
		return result;
	}

	protected Element createAssignSQLNode(final DirectSqlResult assignment) {
		final Element sqlElement = createElement(XMLTags.SQL);
		sqlElement.appendChild(createServerName(assignment.getServer()));

		final Element commandElement = createElement(XMLTags.SQL_COMMAND);
		commandElement.appendChild(createTextNode(assignment.getCommand()));
		sqlElement.appendChild(commandElement);

		final Element valueIndexElement = createElement(XMLTags.VALUE_INDEX);
		valueIndexElement.appendChild(createTextNode(Integer.toString(assignment.getColumnIndex())));
		sqlElement.appendChild(valueIndexElement);

		sqlElement.appendChild(createNoMatchOptionNode(assignment.getNoMatchOption()));
		sqlElement.appendChild(createMultipMatchOptionNode(assignment.getMultiMatchOption()));
		return sqlElement;
	}

	protected Element createMultipMatchOptionNode(final int multiMatchOption) {
		final Element result = createElement(XMLTags.MULTIPLE_MATCH_OPTION);
		switch (multiMatchOption) {
		case 1:
			result.appendChild(createTextNode(XMLTags.ERROR));
			break;
		case 2:
			result.appendChild(createTextNode(XMLTags.SET_NULL));
			break;
		case 3:
			result.appendChild(createTextNode(XMLTags.USE_FIRST_MATCH));
			break;
		case 4:
			result.appendChild(createTextNode(XMLTags.DISPLAY_PICK_LIST));
			break;
		case 5:
			result.appendChild(createTextNode(XMLTags.MODIFY_ALL));
			break;
		case 6:
			result.appendChild(createTextNode(XMLTags.NO_ACTION));
			break;
		case 7:
			result.appendChild(createTextNode(XMLTags.USE_LOCALE));
			break;
		}

		return result;
	}

	protected Element createNoMatchOptionNode(final int noMatchOption) {
		final Element result = createElement(XMLTags.NO_MATCH_OPTION);
		switch (noMatchOption) {
		case 1:
			result.appendChild(createTextNode(XMLTags.ERROR));
			break;
		case 2:
			result.appendChild(createTextNode(XMLTags.SET_NULL));
			break;
		case 3:
			result.appendChild(createTextNode(XMLTags.NO_ACTION));
			break;
		case 4:
			result.appendChild(createTextNode(XMLTags.SUBMIT));
			break;
		}

		return result;
	}

	protected Element createAssignDDENode(final DDEResult assignment) {
		final Element ddeElement = createElement(XMLTags.DDE);
		if (assignment.getServiceName() != null) {
			final Element serviceName = createElement(XMLTags.SERVICE_NAME);
			serviceName.appendChild(createTextNode(assignment.getServiceName()));
			ddeElement.appendChild(serviceName);
		}
		if (assignment.getTopic() != null) {
			final Element topic = createElement(XMLTags.TOPIC);
			topic.appendChild(createTextNode(assignment.getTopic()));
			ddeElement.appendChild(topic);
		}
		if (assignment.getItem() != null) {
			final Element item = createElement(XMLTags.ITEM);
			item.appendChild(createTextNode(assignment.getItem()));
			ddeElement.appendChild(item);
		}
		final Element actionElement = createElement(XMLTags.ACTION);
		switch (assignment.getAction()) {
		case 1:
			actionElement.appendChild(createTextNode(XMLTags.EXECUTE));
			break;
		case 2:
			actionElement.appendChild(createTextNode(XMLTags.POKE));
			break;
		case 3:
			actionElement.appendChild(createTextNode(XMLTags.REQUEST));
			break;
		}
		ddeElement.appendChild(actionElement);

		if (assignment.getPathToProgram() != null) {
			final Element path = createElement(XMLTags.PATH_TO_PROGRAM);
			path.appendChild(createTextNode(assignment.getPathToProgram()));
			ddeElement.appendChild(path);
		}
		if (assignment.getCommand() != null) {
			final Element command = createElement(XMLTags.COMMAND);
			command.appendChild(createTextNode(assignment.getCommand()));
			ddeElement.appendChild(command);
		}
		return ddeElement;
	}

	protected Element createFunctionAssignNode(final FunctionResult assignment) {
		final Element functionElement = createElement(XMLTags.FUNCTION);
		final Element typeElement = createElement(XMLTags.FUNCTION_TYPE);
		switch (assignment.getFunctionCode()) {
		case Date:
			typeElement.appendChild(createTextNode(XMLTags.DATE));
			break;
		case Time:
			typeElement.appendChild(createTextNode(XMLTags.TIME));
			break;
		case Month:
			typeElement.appendChild(createTextNode(XMLTags.MONTH));
			break;
		case Day:
			typeElement.appendChild(createTextNode(XMLTags.DAY));
			break;
		case Year:
			typeElement.appendChild(createTextNode(XMLTags.YEAR));
			break;
		case Weekday:
			typeElement.appendChild(createTextNode(XMLTags.WORKDAY));
			break;
		case Hour:
			typeElement.appendChild(createTextNode(XMLTags.HOUR));
			break;
		case Minute:
			typeElement.appendChild(createTextNode(XMLTags.MINUTE));
			break;
		case Second:
			typeElement.appendChild(createTextNode(XMLTags.SECOND));
			break;
		case Trunc:
			typeElement.appendChild(createTextNode(XMLTags.TRUNCATE));
			break;
		case Round:
			typeElement.appendChild(createTextNode(XMLTags.ROUND));
			break;
		case Convert:
			typeElement.appendChild(createTextNode(XMLTags.CONVERT));
			break;
		case Length:
			typeElement.appendChild(createTextNode(XMLTags.LENGTH));
			break;
		case Upper:
			typeElement.appendChild(createTextNode(XMLTags.UPPER));
			break;
		case Lower:
			typeElement.appendChild(createTextNode(XMLTags.LOWER));
			break;
		case Substr:
			typeElement.appendChild(createTextNode(XMLTags.SUBSTRING));
			break;
		case Left:
			typeElement.appendChild(createTextNode(XMLTags.LEFT));
			break;
		case Right:
			typeElement.appendChild(createTextNode(XMLTags.RIGHT));
			break;
		case Ltrim:
			typeElement.appendChild(createTextNode(XMLTags.LEFT_TRIM));
			break;
		case Rtrim:
			typeElement.appendChild(createTextNode(XMLTags.RIGHT_TRIM));
			break;
		case Lpad:
			typeElement.appendChild(createTextNode(XMLTags.LEFT_PAD));
			break;
		case Rpad:
			typeElement.appendChild(createTextNode(XMLTags.RIGHT_PAD));
			break;
		case Replace:
			typeElement.appendChild(createTextNode(XMLTags.REPLACE));
			break;
		case Strstr:
			typeElement.appendChild(createTextNode(XMLTags.STRSTR));
			break;
		case Min:
			typeElement.appendChild(createTextNode(XMLTags.MIN));
			break;
		case Max:
			typeElement.appendChild(createTextNode(XMLTags.MAX));
			break;
		case Colsum:
			typeElement.appendChild(createTextNode(XMLTags.COLUMN_SUM));
			break;
		case Colcount:
			typeElement.appendChild(createTextNode(XMLTags.COLUMN_COUNT));
			break;
		case Colavg:
			typeElement.appendChild(createTextNode(XMLTags.COLUMN_AVG));
			break;
		case Colmin:
			typeElement.appendChild(createTextNode(XMLTags.COLUMN_MIN));
			break;
		case Colmax:
			typeElement.appendChild(createTextNode(XMLTags.COLUMN_MAX));
			break;
		case Dateadd:
			typeElement.appendChild(createTextNode(XMLTags.DATE_ADD));
			break;
		case Datediff:
			typeElement.appendChild(createTextNode(XMLTags.DATE_DIFF));
			break;
		case Datename:
			typeElement.appendChild(createTextNode(XMLTags.DATE_NAME));
			break;
		case Datenum:
			typeElement.appendChild(createTextNode(XMLTags.DATE_NUM));
			break;
		case Currconvert:
			typeElement.appendChild(createTextNode(XMLTags.CURRENCY_CONVERT));
			break;
		case Currsetdate:
			typeElement.appendChild(createTextNode(XMLTags.CURRENCY_SET_DATE));
			break;
		case Currsettype:
			typeElement.appendChild(createTextNode(XMLTags.CURRENCY_SET_TYPE));
			break;
		case Currsetvalue:
			typeElement.appendChild(createTextNode(XMLTags.CURRENCY_SET_VALUE));
			break;
		case Lengthc:
			typeElement.appendChild(createTextNode(XMLTags.LENGTHC));
			break;
		case Leftc:
			typeElement.appendChild(createTextNode(XMLTags.LEFTC));
			break;
		case Rightc:
			typeElement.appendChild(createTextNode(XMLTags.RIGHTC));
			break;
		case Lpadc:
			typeElement.appendChild(createTextNode(XMLTags.LEFT_PAD_C));
			break;
		case Rpadc:
			typeElement.appendChild(createTextNode(XMLTags.RIGHT_PAD_C));
			break;
		case Strstrc:
			typeElement.appendChild(createTextNode(XMLTags.STRSTRC));
			break;
		case Substrc:
			typeElement.appendChild(createTextNode(XMLTags.SUBSTRINGC));
			break;
		case Encrypt:
			typeElement.appendChild(createTextNode(XMLTags.ENCRYPT));
			break;
		case Decrypt:
			typeElement.appendChild(createTextNode(XMLTags.DECRYPT));
			break;
		case Hover:
			typeElement.appendChild(createTextNode(XMLTags.HOVER));
			break;
		case Template:
			typeElement.appendChild(createTextNode(XMLTags.TEMPLATE));
			break;
		case SelectedRowCount:
			typeElement.appendChild(createTextNode(XMLTags.SELECTEDROWCOUNT));
			break;
		case DroppedRowIndex:
			typeElement.appendChild(createTextNode(XMLTags.DROPPEDROWINDEX));
			break;
		case DroppedColumnIndex:
			typeElement.appendChild(createTextNode(XMLTags.DROPPEDCOLUMNINDEX));
			break;
		case MapGet:
			typeElement.appendChild(createTextNode(XMLTags.MAPGET));
			break;
		case ListGet:
			typeElement.appendChild(createTextNode(XMLTags.LISTGET));
			break;
		case ListSize:
			typeElement.appendChild(createTextNode(XMLTags.LISTSIZE));
			break;
		case StripHtml:
			typeElement.appendChild(createTextNode(XMLTags.STRIPHTML));
			break;
		case VisibleRows:
			typeElement.appendChild(createTextNode(XMLTags.VISIBLEROWS));
			break;
		case Hashcode:
			typeElement.appendChild(createTextNode(XMLTags.HASHCODE));
			break;
		case Substring:
			typeElement.appendChild(createTextNode(XMLTags.SUBSTR));
			break;
		case ReplaceAll:
			typeElement.appendChild(createTextNode(XMLTags.REPLACEALL));
			break;
		case Startswith:
			typeElement.appendChild(createTextNode(XMLTags.STARTSWITH));
			break;
		case Split:
			typeElement.appendChild(createTextNode(XMLTags.SPLIT));
			break;
		case Indexof:
			typeElement.appendChild(createTextNode(XMLTags.INDEXOF));
			break;
		case GenerateGuid:
			typeElement.appendChild(createTextNode(XMLTags.GENERATEGUID));
			break;
		case OpenView:
			typeElement.appendChild(createTextNode(XMLTags.OPENVIEW));
			break;
		case ElementListSize:
			typeElement.appendChild(createTextNode(XMLTags.ELEMENTLISTSIZE));
			break;
		case DateTimeAdd:
			typeElement.appendChild(createTextNode(XMLTags.DATETIMEADD));
			break;
		case DateTimeDiff:
			typeElement.appendChild(createTextNode(XMLTags.DATETIMEDIFF));
			break;
		case DateParse:
			typeElement.appendChild(createTextNode(XMLTags.DATEPARSE));
			break;
		default:
			break;
		}
		functionElement.appendChild(typeElement);

		final Element parmListElement = createElement(XMLTags.FUNCTION_PARAMETER_LIST);
		Element parameterElement;
		for (final Assignment parameter : assignment.getParameterList()) {
			parameterElement = createElement(XMLTags.FUNCTION_PARAMETER);
			addAssignmentNode(parameterElement, parameter);
			parmListElement.appendChild(parameterElement);
		}
		functionElement.appendChild(parmListElement);

		return functionElement;
	}

	protected void addAssignFieldNode(final Element parentElement, final AssignFieldOperand assignment) {

		parentElement.appendChild(createServerName(assignment.getServerName()));
		parentElement.appendChild(createFormName(assignment.getFormName()));

		if (assignment.getSetIfQualification() != null) {
			final Element qualElement = createElement(XMLTags.QUALIFICATION);
			populateQualificationNode(qualElement, assignment.getSetIfQualification());
			parentElement.appendChild(qualElement);
		}
		Element fieldIdElement;
		switch (assignment.getOperandType()) {
		case Field:
			fieldIdElement = createElement(XMLTags.FIELD_ID);
			fieldIdElement.appendChild(createTextNode(Integer.toString(assignment.getFieldId())));
			parentElement.appendChild(fieldIdElement);
			break;
		case StatusHistory:
			parentElement.appendChild(createStatusHistoryNode(((StatusHistoryAssignOperand) assignment).getStatusHistory()));
			break;
		case CurrencyField:
			final Element currencyElement = createElement(XMLTags.CURRENCY_PART);
			addCurrencyPartNode(currencyElement, ((CurrencyAssignOperand) assignment).getCurrencyPart());
			parentElement.appendChild(currencyElement);
			break;
		}

		parentElement.appendChild(createNoMatchOptionNode(assignment.getNoMatchOption()));
		parentElement.appendChild(createMultipMatchOptionNode(assignment.getMultiMatchOption()));
	}

	protected Element createStatusHistoryNode(final StatusHistoryValueIndicator statusHistory) {
		final Element statHistoryElement = createElement(XMLTags.STATUS_HISTORY_VALUE);
		final Element valueNode = createElement(XMLTags.STATUS_STATE);
		valueNode.appendChild(createTextNode(Integer.toString(statusHistory.getEnumValue())));

		final Element infoNode = createElement(XMLTags.STATUS_INFO);
		switch (statusHistory.getType()) {
		case USER:
			infoNode.appendChild(createTextNode(XMLTags.USER.getName()));
			break;
		case TIME:
			infoNode.appendChild(createTextNode(XMLTags.TIME.getName()));
			break;
		}
		statHistoryElement.appendChild(valueNode);
		statHistoryElement.appendChild(infoNode);
		return statHistoryElement;
	}

	protected Element createCurrencyTransactionPartNode(final CurrencyFieldOperand currencyFieldOperand) {
		final Element valueNode = createElement(XMLTags.CURRENCY_PART_TRANSACTION);
		final CurrencyPartInfo currencyPart = currencyFieldOperand.getCurrencyPart();
		addCurrencyPartNode(valueNode, currencyPart);
		return valueNode;
	}

	protected void addCurrencyPartNode(final Element parentElement, final CurrencyPartInfo currencyPart) {
		final Element fieldIdNode = createElement(XMLTags.FIELD_ID);
		fieldIdNode.appendChild(createTextNode(Integer.toString(currencyPart.getFieldId())));
		parentElement.appendChild(fieldIdNode);
		final Element partTypeNode = createElement(XMLTags.PART_TYPE);
		partTypeNode.appendChild(createTextNode(getCurrencyPartType(currencyPart.getPartTag())));
		parentElement.appendChild(partTypeNode);
		if ((currencyPart.getCurrencyCode() != null) && (currencyPart.getCurrencyCode().length() > 0)) {
			final Element codeNode = createElement(XMLTags.CURRENCY_CODE);
			codeNode.appendChild(createTextNode(currencyPart.getCurrencyCode()));
			parentElement.appendChild(codeNode);
		}
	}

	protected Element createCurrencyDatabasePartNode(final CurrencyFieldOperand currencyFieldOperand) {
		final Element valueNode = createElement(XMLTags.CURRENCY_PART_DATABASE);
		final CurrencyPartInfo currencyPart = currencyFieldOperand.getCurrencyPart();
		addCurrencyPartNode(valueNode, currencyPart);
		return valueNode;
	}

	protected Element createCurrencyCurrentPartNode(final CurrencyFieldOperand currencyFieldOperand) {
		final Element valueNode = createElement(XMLTags.CURRENCY_PART_CURRENT);
		final CurrencyPartInfo currencyPart = currencyFieldOperand.getCurrencyPart();
		addCurrencyPartNode(valueNode, currencyPart);
		return valueNode;
	}

	protected Element createCurrencyPartNode(final CurrencyFieldOperand currencyFieldOperand) {
		final Element valueNode = createElement(XMLTags.CURRENCY_PART);
		final CurrencyPartInfo currencyPart = currencyFieldOperand.getCurrencyPart();
		addCurrencyPartNode(valueNode, currencyPart);
		return valueNode;
	}

	protected String getCurrencyPartType(final CurrencyPartType partType) {
		switch (partType) {
		case AR_CURRENCY_PART_FIELD:
			return XMLTags.FIELD.getName();
		case AR_CURRENCY_PART_VALUE:
			return XMLTags.VALUE.getName();
		case AR_CURRENCY_PART_TYPE:
			return XMLTags.TYPE.getName();
		case AR_CURRENCY_PART_DATE:
			return XMLTags.DATE.getName();
		case AR_CURRENCY_PART_FUNCTIONAL:
			return XMLTags.FUNCTIONAL.getName();
		default:
			return null;
		}
	}

	protected Element createElement(final XMLTags xmlTag) {
		return getDocument().createElement(xmlTag.getName());
	}

	protected Element createElement(final String xmlTag) {
		return getDocument().createElement(xmlTag);
	}

	protected Text createTextNode(final XMLTags xmlTag) {
		return getDocument().createTextNode(xmlTag.getName());
	}

	protected Text createTextNode(String xmlTag) {
		if (xmlTag == null) {
			xmlTag = "";
		}

		// NUL characters are dropped; other low control characters are shifted into the private use area
		xmlTag = xmlTag.replace("\u0000", "");
		final StringBuilder builder = new StringBuilder();

		for (int iLoop = 0; iLoop < xmlTag.length(); ++iLoop) {
			final char ch = xmlTag.charAt(iLoop);

			if ((ch < ' ') && (ch > 0) && (ch != CHHTAB) && (ch != CHLF) && (ch != CHCR)) {
				builder.append((char) (ch + ARXML_UNICODE_PRIVATE_USE_OFFSET));
			} else {
				builder.append(ch);
			}
		}
		return getDocument().createTextNode(builder.toString());
	}

	protected void addAccessListWithXMLTag(final Element parentElement, final Collection<Integer> groupList, final XMLTags xmlTag) {
		if ((groupList == null) || groupList.isEmpty()) {
			return;
		}

		final Element listElement = createElement(xmlTag);
		for (final Integer groupId : groupList) {
			if (groupId != null) {
				final Element groupElement = createElement(XMLTags.GROUP_ID);
				groupElement.appendChild(createTextNode(groupId.toString()));
				listElement.appendChild(groupElement);
			}
		}
		parentElement.appendChild(listElement);
	}

	protected Element createSortListNode(final List<SortInfo> sortOrderList) {

		final Element result = createElement(XMLTags.SORT_LIST);

		if (sortOrderList != null) {
			for (final SortInfo sortInfo : sortOrderList) {
				final Element sortElement = createElement(XMLTags.SORT);
				final Element fieldIdElement = createElement(XMLTags.FIELD_ID);
				fieldIdElement.appendChild(createTextNode(Integer.toString(sortInfo.getFieldId())));
				final Element sortOrderElement = createElement(XMLTags.SORT_ORDER);
				if (sortInfo.getSortOrder() == SortInfo.SortOrder.ASCENDING) {
					sortOrderElement.appendChild(createTextNode(XMLTags.ASCENDING));
				} else {
					sortOrderElement.appendChild(createTextNode(XMLTags.DESCENDING));
				}

				sortElement.appendChild(fieldIdElement);
				sortElement.appendChild(sortOrderElement);
				result.appendChild(sortElement);
			}
			return result;
		}
		return result;
	}

	protected Element createEnabledNode(final boolean enable) {
		final Element result = createElement(XMLTags.ENABLED);
		result.appendChild(createTextNode(enable ? "true" : "false"));
		return result;
	}

	private void addSubAdminGroupNodeWithXMLTag(final Element containerElement, final Set<Integer> subAdminGroupList, final XMLTags xmlTag) {
		if ((subAdminGroupList == null) || subAdminGroupList.isEmpty()) {
			return;
		}
		final Element groupIdListElement = createElement(xmlTag);

		for (final Integer groupId : subAdminGroupList) {
			if (groupId != null) {
				final Element groupIdElement = createElement(XMLTags.GROUP_ID);
				groupIdElement.appendChild(createTextNode(groupId.toString()));
				groupIdListElement.appendChild(groupIdElement);
			}
		}

		containerElement.appendChild(groupIdListElement);
	}

	protected void addSubAdminGroupNode(final Element containerElement, final Container container) {
		addSubAdminGroupNodeWithXMLTag(containerElement, container.getFullSubAdminGroupIds(), XMLTags.SUB_ADMIN_ACCESS_LIST);

		if (container.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED) {
			addSubAdminGroupNodeWithXMLTag(containerElement, container.getSubAdminGroupIds(), XMLTags.ADD_SUB_ADMIN_ACCESS_LIST);
		}
	}

	protected void addSubAdminGroupNode(final Element containerElement, final Form form) {
		addSubAdminGroupNodeWithXMLTag(containerElement, form.getFullSubAdminGroupIds(), XMLTags.SUB_ADMIN_ACCESS_LIST);

		if (form.getPermissionGranularOverlayType() == GranularOverlayType.EXTENDED) {
			addSubAdminGroupNodeWithXMLTag(containerElement, form.getSubAdminGroupIds(), XMLTags.ADD_SUB_ADMIN_ACCESS_LIST);
		}
	}

}
