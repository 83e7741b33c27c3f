/*
 * Reads an audit-information element and hands exactly one result object, or none, back to the
 * parent handler. While the element is parsed, leaf tags fill the enabled flag, mask, form name
 * and style. A query qualification is built by a child QualifierHandler and delivered through
 * setReturnValue. On stopHandling the collected values choose the kind of result: log-shadow info,
 * regular-shadow info naming its main form, or main-form info carrying every field.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.audit.AuditStyle;
import com.zaldetra.arsys.domain.form.MainFormAuditInfo;
import com.zaldetra.arsys.domain.form.impl.LogShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.MainFormAuditInfoImpl;
import com.zaldetra.arsys.domain.form.impl.RegularShadowFormAuditInfoImpl;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuditInfoHandler extends AbstractContentHandler {

  /**
   * A Boolean object rather than a primitive, so null can mean "element absent". That absence
   * decides whether main-form info is produced at all.
   */
  private Boolean enabled;
  private Qualification qualification;
  private String formName;
  /**
   * Stays 0 when no mask element appears.
   */
  private int auditMask;
  private AuditStyle style;

  public AuditInfoHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes) {
    super(aPrimaryElement, aParent, aAttributes);
    // Defaulting to AUDIT_NONE lets stopHandling compare the style safely when no style element is
    // present.
    this.style = AuditStyle.AUDIT_NONE;
  }

  @Override
  public void setReturnValue(Object aValueAsObj) throws SAXException {
    // Only Qualification values are kept; any other returned object is ignored.
    if(aValueAsObj instanceof Qualification) {
      this.qualification = (Qualification)aValueAsObj;
    }
  }

  @Override
  public void endElement(String aUri, String aLocalName, String aName) throws SAXException {
    if(getPrimaryElement().getName().equals(aName)) {
      stopHandling();
    } else if(XMLTags.ENABLED.getName().equals(aName)) {
      this.enabled = "true".equals(getBuffer().toString()) ? Boolean.TRUE : Boolean.FALSE;
    } else if(XMLTags.AUDIT_MASK.getName().equals(aName)) {
      this.auditMask = parseInteger(getBuffer().toString());
    } else if(XMLTags.FORM_NAME.getName().equals(aName)) {
      this.formName = getBuffer().toString();
    } else if(XMLTags.STYLE.getName().equals(aName)) {
      // The text is parsed as an integer and mapped to an AuditStyle constant.
      this.style = AuditStyle.getEnum(parseInteger(getBuffer().toString()));
    }
    super.endElement(aUri, aLocalName, aName);
  }

  @Override
  public void startElement(String aUri, String aLocalName, String aName,
      Attributes aAttributes) throws SAXException {
    if(XMLTags.QUERY_QUALIFICATION.getName().equals(aName)) {
      AbstractContentHandler qualHandler = new QualifierHandler(
          XMLTags.QUERY_QUALIFICATION, this, aAttributes);
      qualHandler.startHandling();
    }
    super.startElement(aUri, aLocalName, aName, aAttributes);
  }

  @Override
  public void stopHandling() throws SAXException {
    // Checks run in order, so style wins over the other fields. With no style element and form
    // name "X", a regular-shadow result naming "X" is returned even if ENABLED was also given.
    // With neither a shadow style, a form name nor ENABLED, nothing is returned to the parent.
    if(this.style.equals(AuditStyle.AUDIT_SHADOW)) {
      // Log shadow
      LogShadowFormAuditInfoImpl result = new LogShadowFormAuditInfoImpl();
      getParent().setReturnValue(result);
    } else if(this.style.equals(AuditStyle.AUDIT_NONE) && formName != null) {
        // Regular shadow
      RegularShadowFormAuditInfoImpl result = new RegularShadowFormAuditInfoImpl();
      result.setMainForm(formName);
      getParent().setReturnValue(result);
    } else if(enabled != null) {
        // Main form
      MainFormAuditInfo result = new MainFormAuditInfoImpl();
        result.setEnable(this.enabled);
        result.setAuditMask(this.auditMask);
        result.setAuditStyle(this.style);
        result.setQualifier(this.qualification);
        // In the main-form case the form name is reused as the audit destination.
        result.setAuditDest(this.formName);
      getParent().setReturnValue(result);
    }
    super.stopHandling();
  }

}
