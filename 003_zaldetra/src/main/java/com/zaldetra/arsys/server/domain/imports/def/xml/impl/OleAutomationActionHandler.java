/*
 * Builds an OleAutomationAction and fires it as the AUTO_ACTION event when its element closes.
 * Top-level text elements set action fields directly. Three in-progress fields track the current
 * COM method, value and parameter: startElement creates them, and endElement fills them from
 * element text and attaches them to their owner. A nested VALUE is parsed by a ValueHandler, whose
 * result comes back through setReturnValue.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.COMMethodInfo;
import com.zaldetra.arsys.domain.workflow.COMMethodParmInfo;
import com.zaldetra.arsys.domain.workflow.COMValue;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.impl.COMMethodInfoImpl;
import com.zaldetra.arsys.domain.workflow.impl.COMMethodParmInfoImpl;
import com.zaldetra.arsys.domain.workflow.impl.COMValueImpl;
import com.zaldetra.arsys.domain.workflow.impl.OleAutomationActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for <code>OleAutomationAction</code> elements.
 */
public class OleAutomationActionHandler extends BaseActionHandler {

	private OleAutomationAction action;
	private COMMethodInfo comMethod;
	private COMValue comValue;
	private COMMethodParmInfo comParm;

	public OleAutomationActionHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	@Override
	public void setReturnValue(Object value) throws SAXException {
		// A parsed Value is kept only while a return or parameter value is open; it sets value
		// type 2, whereas a FIELD_ID sets type 1.
		if (comValue != null && value instanceof Value) {
			comValue.setValueType(2);
			comValue.setValue((Value) value);
		}
	}

	private OleAutomationAction getAction() {
		if (action == null) {
			action = new OleAutomationActionImpl();
		}
		return action;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (XMLTags.METHOD_NAME.getName().equals(name)) {
			// A new method object is created only when METHOD_NAME opens. comMethod is null before
			// the first name and after each COM_METHOD closes, so method children that close
			// before the name are ignored.
			comMethod = new COMMethodInfoImpl();

		} else if (XMLTags.METHOD_RETURN_VALUE.getName().equals(name)) {
			comValue = new COMValueImpl();

		} else if (XMLTags.VALUE.getName().equals(name)) {
			AbstractContentHandler handler = new ValueHandler(XMLTags.VALUE, this, attributes);
			handler.startHandling();

		} else if (XMLTags.METHOD_PARAMETER_LIST.getName().equals(name)) {
			// The parameter list is created once per method and only while a method is open;
			// without it, closing METHOD_PARAMETER adds nothing.
			if (comMethod != null && comMethod.getParameterList() == null) {
				comMethod.setParameterList(new ArrayList<COMMethodParmInfo>());
			}
		} else if (XMLTags.METHOD_PARAMETER.getName().equals(name)) {
			comParm = new COMMethodParmInfoImpl();
		} else if (XMLTags.PARAMETER_VALUE.getName().equals(name)) {
			comValue = new COMValueImpl();
		}
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.AUTOMATION_SERVER_NAME.getName().equals(name)) {
			getAction().setAutoServerName(getBuffer().toString());
		} else if (XMLTags.CLASS_ID.getName().equals(name)) {
			getAction().setClsId(getBuffer().toString());
		} else if (XMLTags.ACTION.getName().equals(name)) {
			getAction().setAction(getBuffer().toString());
		} else if (XMLTags.VISIBLE.getName().equals(name)) {
			// Only the exact text "true" sets visible; "TRUE" or an empty element gives false.
			getAction().setVisible("true".equals(getBuffer().toString()));
		} else if (XMLTags.AUTOMATION_SERVER_NAME.getName().equals(name)) {
			getAction().setAutoServerName(getBuffer().toString());
		} else if (XMLTags.AUTOMATION_SERVER_NAME.getName().equals(name)) {
			getAction().setAutoServerName(getBuffer().toString());
		} else if (XMLTags.AUTOMATION_SERVER_NAME.getName().equals(name)) {
			getAction().setAutoServerName(getBuffer().toString());
		} else if (XMLTags.AUTOMATION_SERVER_NAME.getName().equals(name)) {
			getAction().setAutoServerName(getBuffer().toString());
		} else if (XMLTags.COM_METHOD.getName().equals(name) && comMethod != null) {
			// Appends the open method to the action's list, creating the list on first use, then
			// clears comMethod so the next method starts fresh.
			if (getAction().getMethodList() == null) {
				getAction().setMethodList(new ArrayList<COMMethodInfo>());
			}
			getAction().getMethodList().add(comMethod);
			comMethod = null;
		} else if (XMLTags.METHOD_NAME.getName().equals(name) && comMethod != null) {
			comMethod.setMethodName(getBuffer().toString());
		} else if (XMLTags.METHOD_IDENTIFIER.getName().equals(name) && comMethod != null) {
			comMethod.setMethodIId(getBuffer().toString());
		} else if (XMLTags.METHOD_TYPE.getName().equals(name) && comMethod != null) {
			comMethod.setMethodType(parseInteger(getBuffer().toString()));
		} else if (XMLTags.METHOD_RETURN_VALUE.getName().equals(name) && comMethod != null && comValue != null) {
			// The return value is attached only if both a method and a value are open when this
			// element closes.
			comMethod.setMethodValue(comValue);
		} else if (XMLTags.VALUE_IDENTIFIER.getName().equals(name) && comValue != null) {
			comValue.setValueId(getBuffer().toString());
		} else if (XMLTags.TRANS_ID.getName().equals(name) && comValue != null) {
			comValue.setTransId(parseInteger(getBuffer().toString()));
		} else if (XMLTags.FIELD_ID.getName().equals(name) && comValue != null) {
			// A field reference marks the value with type 1. The text must be a decimal integer,
			// because Integer.parseInt throws NumberFormatException otherwise.
			comValue.setValueType(1);
			comValue.setFieldId(Integer.parseInt(getBuffer().toString()));
		} else if (XMLTags.METHOD_PARAMETER.getName().equals(name) && comMethod != null && comParm != null && comMethod.getParameterList() != null) {
			// Parameters are appended to the open method's list in document order.
			comMethod.getParameterList().add(comParm);
		} else if (XMLTags.PARAMETER_NAME.getName().equals(name) && comParm != null) {
			comParm.setParmName(getBuffer().toString());
		} else if (XMLTags.PARAMETER_TYPE.getName().equals(name) && comParm != null) {
			comParm.setParmType(parseInteger(getBuffer().toString()));
		} else if (XMLTags.PARAMETER_VALUE.getName().equals(name) && comParm != null) {
			// The parameter receives whichever value object is currently open, normally the one
			// created when PARAMETER_VALUE started.
			comParm.setParmValue(comValue);
		}
		super.endElement(uri, localName, name);
		// Clearing the buffer after every closing tag keeps one element's text out of the next.
		setBuffer(null);
	}

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefItemLabel.AUTO_ACTION, getAction());
		super.stopHandling();
	}
}
