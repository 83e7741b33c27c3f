/*
 * Turns a qualification written as XML into a tree of qualification objects, using one VTD-XML
 * navigator as a shared cursor. parse encodes text in the configured charset, indexes the bytes,
 * steps to the root's first child and hands the cursor to buildQualification. That method picks a
 * builder by element name: and/or, not, external or relational nodes. Relational and arithmetic
 * nodes in turn build operands, which are values, field references or nested arithmetic. Each
 * builder starts with the cursor on its own element, moves down to children and climbs back, so it
 * leaves the cursor where it began; callers rely on this before stepping to the next child.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ExternalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.NegateQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Date;

public class QualificationXmlVTDDecoder
{
  /**
   * Used only to turn a String into bytes before parsing; never null after construction, since
   * both constructors fall back to the serialization default.
   */
  private final Charset decoderCharset;

  public QualificationXmlVTDDecoder() {
    this.decoderCharset = Decoder.getDefaultSerializationCharSet();
  }

  public QualificationXmlVTDDecoder(Charset characterSet)
  {
    if (characterSet == null)
      characterSet = Decoder.getDefaultSerializationCharSet();
    this.decoderCharset = characterSet;
  }

  public Qualification parse(String xmlContent)
    throws NavException, ParseException
  {
    try {
       // Encoding by charset name can throw the checked UnsupportedEncodingException, which is
       // swallowed so the method returns null instead of a qualification.
       byte[] bytes = xmlContent.getBytes(this.decoderCharset.name());

      return parse(bytes);
    } catch (UnsupportedEncodingException e) {
    }
    return null;
  }

  public Qualification parse(byte[] xmlContent)
    throws NavException, ParseException
  {
    Qualification qual = null;

    VTDGen vg = new VTDGen();
    vg.setDoc_BR(xmlContent);
    // True turns on namespace awareness in VTDGen; a malformed document fails here with
    // ParseException.
    vg.parse(true);
    VTDNav vn = vg.getNav();
    // In VTD-XML, toElement(2) is FIRST_CHILD, 1 is PARENT and 3 is LAST_CHILD; the qualification
    // must be the first child of the document's root element.
    vn.toElement(2);
    qual = buildQualification(vn);

    // Climbs back to the root; the navigator is local, so nothing reads this position afterwards.
    vn.toElement(1);

    return qual;
  }

  private Qualification buildQualification(VTDNav vn)
    throws NavException
  {
    Qualification qual = null;
    // Dispatch is by element name only; any other name, such as an operator tag met directly,
    // throws a NavException.
    if (vn.matchElement("and"))
      qual = buildBinaryLogicalQualification(BinaryLogicalQualification.OPERATOR.And, vn);
    else if (vn.matchElement("or"))
      qual = buildBinaryLogicalQualification(BinaryLogicalQualification.OPERATOR.Or, vn);
    else if (vn.matchElement("not"))
      qual = buildNegateQualification(vn);
    else if (vn.matchElement("externQual"))
      qual = buildExternalQualification(vn);
    else if (vn.matchElement("relQual"))
      qual = buildRelationalQualification(vn);
    else {
      throw new NavException("No qualification in this node.");
    }
    return qual;
  }

  private BinaryLogicalQualification buildBinaryLogicalQualification(BinaryLogicalQualification.OPERATOR operator, VTDNav vn)
    throws NavException
  {
    BinaryLogicalQualification element = new BinaryLogicalQualificationImpl();
    element.setOperator(operator);

    // The left operand is the first child and the right the last child, so with exactly two
    // children they are the two operands; each descent is followed by a climb to the parent so the
    // next toElement is relative to this node.
    vn.toElement(2);
    element.setLeftOperand(buildQualification(vn));
    vn.toElement(1);

    vn.toElement(3);
    element.setRightOperand(buildQualification(vn));
    vn.toElement(1);

    return element;
  }

  private NegateQualification buildNegateQualification(VTDNav vn) throws NavException {
    NegateQualification notInfo = new NegateQualificationImpl();

    // The operand is the first child; any further children are ignored.
    vn.toElement(2);
    notInfo.setOperand(buildQualification(vn));
    vn.toElement(1);

    return notInfo;
  }

  private RelationalQualification buildRelationalQualification(VTDNav vn) throws NavException {
    RelationalQualification.OPERATOR operator = null;
    // A relQual holds one child naming the operator, whose first and last children are the two
    // operands, so the cursor goes two levels down in total.
    vn.toElement(2);
    if (vn.matchElement("equal"))
      operator = RelationalQualification.OPERATOR.Equal;
    else if (vn.matchElement("greater"))
      operator = RelationalQualification.OPERATOR.GreaterThan;
    else if (vn.matchElement("greaterEqual"))
      operator = RelationalQualification.OPERATOR.GreaterThanOrEqual;
    else if (vn.matchElement("less"))
      operator = RelationalQualification.OPERATOR.LessThan;
    else if (vn.matchElement("lessEqual"))
      operator = RelationalQualification.OPERATOR.LessThanOrEqual;
    else if (vn.matchElement("notEqual"))
      operator = RelationalQualification.OPERATOR.NotEqual;
    else if (vn.matchElement("like"))
      operator = RelationalQualification.OPERATOR.Like;
    else if (vn.matchElement("in"))
      operator = RelationalQualification.OPERATOR.In;
    else if (vn.matchElement("notIn"))
      operator = RelationalQualification.OPERATOR.NotIn;
    else {
      throw new NavException("No relational op in this node.");
    }
    RelationalQualification relInfo = new RelationalQualificationImpl();
    relInfo.setOperator(operator);

    vn.toElement(2);
    // Each operand builder returns with the cursor on the operand element, so climbing once puts
    // it back on the operator element before taking the last child.
    relInfo.setLeftOperand(buildArithmeticOrRelationalOperand(vn));
    vn.toElement(1);
    vn.toElement(3);
    relInfo.setRightOperand(buildArithmeticOrRelationalOperand(vn));
    vn.toElement(1);

    // This second climb leaves the operator element and returns to the relQual element, restoring
    // the position the caller expects.
    vn.toElement(1);

    return relInfo;
  }

  private ExternalQualification buildExternalQualification(VTDNav vn) throws NavException {
    // Offset 2 from the element token skips its first attribute name and lands on that attribute's
    // value; the value must be a decimal integer or Integer.valueOf throws NumberFormatException.
    int attrValIndex = vn.getCurrentIndex() + 2;

    String fieldIdStr = vn.toString(attrValIndex);
    int fieldId = Integer.valueOf(fieldIdStr).intValue();

    ExternalQualification extInfo = new ExternalQualificationImpl(fieldId);

    return extInfo;
  }

  private ArithmeticOrRelationalOperand buildArithmeticOrRelationalOperand(VTDNav vn)
    throws NavException
  {
    ArithmeticOrRelationalOperand arith = null;
    // Reads the token right after the element token before the element type is known; only the
    // field branches use it, parsed as an integer field id.
    String attrValue = vn.toString(vn.getCurrentIndex() + 1);
    if (vn.matchElement("value")) {
      // buildValue descends into the value element's child and climbs back itself, so no
      // navigation is needed here.
      arith = new ValueOperand(buildValue(vn));
    } else if (vn.matchElement("field")) {
      arith = new FieldOperand(Integer.valueOf(attrValue).intValue());
    } else if (vn.matchElement("tr.field")) {
      arith = new FieldTranOperand(Integer.valueOf(attrValue).intValue());
    } else if (vn.matchElement("db.field")) {
      arith = new FieldDBOperand(Integer.valueOf(attrValue).intValue());
    } else if (vn.matchElement("current.field")) {
      arith = new FieldCurrentOperand(Integer.valueOf(attrValue).intValue());
    } else if (vn.matchElement("arith")) {
      arith = buildArithmeticExpression(vn);
    } else {
      throw new NavException("history and currency field operand parsing hasn't been implemented yet.");
    }

    return arith;
  }

  private ArithmeticOrRelationalOperand buildArithmeticExpression(VTDNav vn) throws NavException
  {
    // An arith element holds one child naming the operator, whose first and last children are the
    // operands, mirroring the relational layout.
    BinaryArithmeticExpressionForQual element = new BinaryArithmeticExpressionForQualImpl();
    ArithmeticExpression.OPERATOR operator = null;

    vn.toElement(2);
    if (vn.matchElement("add"))
      operator = ArithmeticExpression.OPERATOR.Add;
    else if (vn.matchElement("subtract"))
      operator = ArithmeticExpression.OPERATOR.Subtract;
    else if (vn.matchElement("multiply"))
      operator = ArithmeticExpression.OPERATOR.Multiply;
    else if (vn.matchElement("divide"))
      operator = ArithmeticExpression.OPERATOR.Divide;
    else if (vn.matchElement("modulo"))
      operator = ArithmeticExpression.OPERATOR.Modulo;
    else if (vn.matchElement("negate")) {
      operator = ArithmeticExpression.OPERATOR.Negate;
    }

    element.setOperator(operator);

    vn.toElement(2);
    element.setLeft(buildArithmeticOrRelationalOperand(vn));
    vn.toElement(1);

    vn.toElement(3);
    element.setRight(buildArithmeticOrRelationalOperand(vn));
    vn.toElement(1);

    // Returns from the operator element to the arith element, as
    // buildArithmeticOrRelationalOperand expects.
    vn.toElement(1);

    return element;
  }

  private Value buildValue(VTDNav vn) throws NavException {
    Value value = null;

    vn.toElement(2);
    // A null child yields an empty ValueImpl and reads no token text.
    if (vn.matchElement("null")) {
      value = new ValueImpl();
    } else {
      // The token after the typed child element is read as text once, then converted according to
      // the child's name.
      int attrValIndex = vn.getCurrentIndex() + 1;
      String strVal = vn.toString(attrValIndex);

      if (vn.matchElement("keyword"))
        value = new ValueImpl(Keyword.toKeyword(Integer.valueOf(strVal).intValue()));
      else if (vn.matchElement("int"))
        value = new ValueImpl(Integer.valueOf(strVal).intValue());
      else if (vn.matchElement("real"))
        value = new ValueImpl(Float.valueOf(strVal).floatValue());
      else if (vn.matchElement("char"))
        value = new ValueImpl(strVal);
      else if (vn.matchElement("enum"))
        value = new ValueImpl(strVal, DataType.ENUM);
      else if (vn.matchElement("time"))
        value = new ValueImpl(new Date(Long.valueOf(strVal).longValue() * 1000L));
      else if (vn.matchElement("decimal"))
        value = new ValueImpl(new BigDecimal(strVal));
      else if (vn.matchElement("date"))
        value = new ValueImpl(new DateInfo(Integer.valueOf(strVal).intValue()));
      else if (vn.matchElement("timeofday"))
        value = new ValueImpl(new Time(Long.valueOf(strVal).longValue()));
      else if (vn.matchElement("ulong"))
        value = new ValueImpl(Long.valueOf(strVal).longValue());
      else if (vn.matchElement("bitmask"))
        value = new ValueImpl(strVal, DataType.BITMASK);
      else {
        throw new NavException("currency, attachment, coordinates value parsing hasn't been implemented yet.");
      }
    }
    // Climbs from the typed child back to the value element, restoring the caller's position.
    vn.toElement(1);
    return value;
  }
}
