/*
 * Builds a Qualification tree from a computed-group qualification string and encodes it for
 * storage. The text first has single quotes inside words doubled. It is then parsed by
 * ParseFormatHelper with a ComputedGroupParserState that builds the relational nodes for user and
 * group references, and the doubling is undone in every CHAR value of the tree. A flag on the
 * state chooses between the user form, which compares the User Name or Group List field, and the
 * stored form, which compares the constant "0" with LIKE patterns. Group references resolve by
 * name, then by numeric id, and access-control groups or the group itself are rejected.
 */
package com.zaldetra.arsys.server.domain.ebo.group.impl.Helper;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.group.SystemGroup;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast.ASTComputedGroupQualificationGenerator;

import java.util.SortedSet;
import java.util.regex.Pattern;

public class ComputedGroupParser
{
	/**
	 * Raw qualification text; every parse starts again from it, and it is also the detail carried
	 * by error 618.
	 */
	private final String computedQual;
	private final GroupService groupService;
	private final int currentGroupId;

	public ComputedGroupParser(String computedQual, GroupService groupService, int currentGroupId)
			throws ARException
	{
		this.computedQual = computedQual;
		this.groupService = groupService;
		// A currentGroupId of 0 turns off the self-reference check in getGroupOperand.
		this.currentGroupId = currentGroupId;
	}

	public String encodeQualification(Qualification qualification)
			throws ARException {
		try {
			// Any ARException from encoding is dropped and replaced by error 618 carrying the raw
			// qualification text, so callers never see the underlying cause.
			return EncodeDecodeUtil.encodeQualification(qualification, null);
		} catch (ARException e) {
		}
		throw new ARException(2, 618, computedQual);
	}

	/**
	 * Each call reparses computedQual; this one builds the user form, with User Name and Group
	 * List field comparisons.
	 */
	public Qualification getUserQualification() throws ARException {
		return expandAndValidateGroupQual(true);
	}

	/**
	 * Builds the stored form, where each reference becomes "0" LIKE a pattern such as "%;42;%".
	 */
	public Qualification getQualificationToStore() throws ARException {
		return expandAndValidateGroupQual(false);
	}

	private Qualification expandAndValidateGroupQual(
			boolean forRealQualification) throws ARException {
		Qualification qual = ParseFormatHelper
				.parseComputedGroupQualification(getPreprocessQualification(),
						new ComputedGroupParserState(groupService,
								forRealQualification, currentGroupId));

		// Values are changed in place, so the returned tree already holds the restored quotes.
		postProcessQualification(qual);
		return qual;
	}

	// Doubles single quotes that appear inside a word so the parser treats them as literal characters
	private String getPreprocessQualification() {
		// Example: User = 'O'Brien' becomes User = 'O''Brien'. The quote between O and B matches,
		// while the outer quotes do not, because they sit next to a space or the end of the
		// string.
		String preprocessedQualification = computedQual.replaceAll(
				"([^\\s\\('])'([^\\s\\)'])", "$1''$2");

		return preprocessedQualification;
	}

	/**
	 * Recurses through logical, negation and relational nodes to reach their operands; any other
	 * qualification kind is left as is.
	 */
	private void postProcessQualification(Qualification qual) {
		if ((qual instanceof BinaryLogicalQualification)) {
			postProcessQualification(((BinaryLogicalQualification) qual)
					.getLeftOperand());
			postProcessQualification(((BinaryLogicalQualification) qual)
					.getRightOperand());
		} else if ((qual instanceof NegateQualification)) {
			postProcessQualification(((NegateQualification) qual).getOperand());
		} else if ((qual instanceof RelationalQualification)) {
			postProcessQualification(((RelationalQualification) qual)
					.getLeftOperand());
			postProcessQualification(((RelationalQualification) qual)
					.getRightOperand());
		}
	}

	// Reverts the quote doubling done during preprocessing in character values
	private void postProcessQualification(ArithmeticOrRelationalOperand operand) {
		if ((operand instanceof BinaryArithmeticExpressionForQual)) {
			postProcessQualification(((BinaryArithmeticExpressionForQual) operand)
					.getLeft());
			postProcessQualification(((BinaryArithmeticExpressionForQual) operand)
					.getRight());
		} else if ((operand instanceof UnaryArithmeticExpressionForQual)) {
			postProcessQualification(((UnaryArithmeticExpressionForQual) operand)
					.getOperand());
		} else if ((operand instanceof ValueOperand)) {
			Value value = ((ValueOperand) operand).getValue();
			// Only CHAR values hold quoted text, so "O''Brien" returns to "O'Brien"; field
			// operands and other data types pass through untouched.
			if (value.getDataType() == DataType.CHAR) {
				String strValue = value.getStringValue();
				String processed = strValue.replaceAll("''", "'");
				value.setValue(processed);
			}
		}
	}

	/**
	 * Callback object handed to the parser; it turns each user or group reference into a
	 * relational qualification in the mode chosen by forRealQualification.
	 */
	private static class ComputedGroupParserState
			implements
				ASTComputedGroupQualificationGenerator
	{
		private final boolean forRealQualification;
		private final GroupService groupService;
		private final int currentGroupId;
		/**
		 * Unescape patterns for group names: a doubled double quote becomes one double quote, and
		 * a doubled single quote becomes one single quote.
		 */
		private static final Pattern ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN = Pattern
				.compile("\"\"");

		private static final Pattern SINGLE_QUOTE_PATTERN = Pattern
				.compile("''");

		public ComputedGroupParserState(GroupService groupService,
				boolean forRealQualification, int currentGroupId) {
			this.groupService = groupService;
			this.forRealQualification = forRealQualification;
			this.currentGroupId = currentGroupId;
		}

		public Qualification getUserQualification(String value)
				throws ARException {
			RelationalQualification qual = new RelationalQualificationImpl();
			// User form: User Name field equals the name. Stored form: "0" LIKE "%;'jdoe';%" for
			// user jdoe, built by getUserOperand.
			if (this.forRealQualification) {
				qual.setLeftOperand(new FieldOperand(
						ReservedFieldId.USER_NAME.id()));
				qual.setOperator(RelationalQualification.OPERATOR.Equal);
			} else {
				qual.setLeftOperand(new ValueOperand(new ValueImpl("0",
						DataType.CHAR)));
				qual.setOperator(RelationalQualification.OPERATOR.Like);
			}

			qual.setRightOperand(getUserOperand(value));
			return qual;
		}

		private ArithmeticOrRelationalOperand getUserOperand(String value) {
			ArithmeticOrRelationalOperand operand = null;
			if ((value == null) || (value.length() == 0)) {
				operand = new ValueOperand(new ValueImpl());
			} else if (this.forRealQualification) {
				operand = new ValueOperand(new ValueImpl(value, DataType.CHAR));
			} else {
				operand = new ValueOperand(
						new ValueImpl((new StringBuilder()).append("%;'")
								.append(value).append("';%").toString(),
								DataType.CHAR));
			}

			return operand;
		}

		public Qualification getGroupQualification(String value)
				throws ARException {
			RelationalQualification qual = new RelationalQualificationImpl();
			// Both modes use LIKE; only the left side differs, with the Group List field for the
			// user form and the constant "0" for the stored form.
			if (this.forRealQualification)
				qual.setLeftOperand(new FieldOperand(
						ReservedFieldId.GROUP_LIST.id()));
			else {
				qual.setLeftOperand(new ValueOperand(new ValueImpl("0",
						DataType.CHAR)));
			}
			qual.setOperator(RelationalQualification.OPERATOR.Like);

			qual.setRightOperand(getGroupOperand(value));

			return qual;
		}

		private ArithmeticOrRelationalOperand getGroupOperand(String value)
				throws ARException {
			value = ESCAPE_CHAR_DOUBLE_QUOTES_PATTERN.matcher(value)
					.replaceAll("\"");
			value = SINGLE_QUOTE_PATTERN.matcher(value).replaceAll("'");

			ArithmeticOrRelationalOperand operand = null;
			if ((value == null) || (value.length() == 0)) {
				operand = new ValueOperand(new ValueImpl());
			} else {
				Group group = null;
				int groupId = 0;
				try {
					// Lookup by name comes first; only an error whose first status message is 302
					// falls through to the numeric path below, and any other error is rethrown.
					group = this.groupService.get(value);
					groupId = group.getGroupId();
				} catch (ARException ex) {
					// Unknown group name (302): fall back to treating the value as a numeric group id
					SortedSet status = ex.getLastStatus();
					if ((status == null) || (status.size() <= 0)
							|| (((StatusInfo) status.first()).getMessageNum() != 302)) {
						throw ex;
					}
					try {
						groupId = Integer.parseInt(value);
						// Rejects numbers whose text does not round-trip: "012" and "+5" parse,
						// but "12" and "5" are shorter, so both get error 318, as does any
						// non-numeric text.
						if (String.valueOf(groupId).length() != value.length())
							throw new ARException(2, 318, value);
						group = this.groupService.getGroupById(groupId);
					} catch (NumberFormatException e) {
						throw new ARException(2, 318, value);
					}
				}

				// Assignee, Submitter and dynamic-access ids give error 611; a reference to the
				// group being validated gives 617.
				if (isAccessControlGroup(groupId)) {
					throw new ARException(2, 611, value);
				}
				if ((this.currentGroupId != 0) && (groupId == this.currentGroupId))
				{
					throw new ARException(2, 617, value);
				}

				// Both modes store the id, not the name: group id 42 becomes "%;42;%".
				operand = new ValueOperand(new ValueImpl(
						(new StringBuilder()).append("%;").append(groupId)
								.append(";%").toString(), DataType.CHAR));
			}

			return operand;
		}

		/**
		 * True for the Assignee and Submitter system groups and for any id that ReservedFieldId
		 * treats as a dynamic access group.
		 */
		private boolean isAccessControlGroup(int groupId) {
			if ((groupId == SystemGroup.Assignee.intValue())
					|| (groupId == SystemGroup.Submitter.intValue())
					|| (ReservedFieldId.isDynamicAccessGroup(groupId))) {
				return true;
			}

			return false;
		}
	}
}
