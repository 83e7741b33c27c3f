package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import com.zaldetra.arsys.server.domain.util.parseformat.ParserException;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.DFA;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;

public class ARAssignLexer extends Lexer {
	public static final int LETTER = 26;
	public static final int DDE = 22;
	public static final int NEGATE = 4;
	public static final int BEAN_EVAL_END = 9;
	public static final int AR_FIELD = 16;
	public static final int ALPHA = 27;
	public static final int CONTEXT = 24;
	public static final int BEAN_EVAL_START = 8;
	public static final int MINUS = 11;
	public static final int AR_DATA_TYPE_FROM_FIELD = 5;
	public static final int AR_DATA_TYPE_FLOAT = 20;
	public static final int RECORD_INSTANCE = 31;
	public static final int MULT = 12;
	public static final int PROCESS = 23;
	public static final int VARIABLE_NAME = 28;
	public static final int WS = 35;
	public static final int EOF = -1;
	public static final int MAPKEY = 29;
	public static final int Tokens = 39;
	public static final int AR_VALUE = 17;
	public static final int ALPHA_INDEX = 30;
	public static final int MOD = 14;
	public static final int RECORD_INSTANCE_TOKEN = 34;
	public static final int AR_DATA_TYPE_INTEGER = 19;
	public static final int FUNCTION = 6;
	public static final int BEAN = 25;
	public static final int BEAN_PROPERTY = 7;
	public static final int DIV = 13;
	public static final int NOT = 15;
	public static final int IDENT = 21;
	public static final int T36 = 36;
	public static final int T38 = 38;
	public static final int AR_CURRENT_FIELD = 18;
	public static final int T37 = 37;
	public static final int ASSOCIATION = 32;
	public static final int PLUS = 10;
	public static final int ASSOC_TOKEN = 33;

	protected void mismatch(final IntStream input, final int ttype, final BitSet follow) throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}

	public Object recoverFromMismatchedSet(final IntStream input, final RecognitionException e, final BitSet follow) throws RecognitionException {
		throw e;
	}

	public Token nextToken() {
		for (;;) {
			this.state.token = null;
			this.state.channel = 0;
			this.state.tokenStartCharIndex = this.input.index();
			this.state.tokenStartCharPositionInLine = this.input.getCharPositionInLine();
			this.state.tokenStartLine = this.input.getLine();
			this.state.text = null;
			if (this.input.LA(1) == -1) {
				return getEOFToken();
			}
			try {
				mTokens();
				if (this.state.token == null) {
					emit();
				} else if (this.state.token == Token.SKIP_TOKEN) {
					continue;
				}
				return this.state.token;
			} catch (RecognitionException re) {
				reportError(re);
				throw new ParserException(re);
			}
		}
	}

	@Override
	public void displayRecognitionError(final String[] tokenNames, final RecognitionException e) {
		// no-op, need to suppress default
	}

	public ARAssignLexer() {
	}

	public ARAssignLexer(final CharStream input) {
		super(input);
	}

	@Override
	public String getGrammarFileName() {
		return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/ARAssign.g";
	}

	// $ANTLR start T36
	public final void mT36() throws RecognitionException {
		final int tokenType = ARAssignLexer.T36;
		match(40);
		this.state.type = tokenType;
	}

	// $ANTLR end T36

	// $ANTLR start T37
	public final void mT37() throws RecognitionException {
		final int tokenType = ARAssignLexer.T37;
		match(41);
		this.state.type = tokenType;
	}

	// $ANTLR end T37

	// $ANTLR start T38
	public final void mT38() throws RecognitionException {
		final int tokenType = ARAssignLexer.T38;
		match(44);
		this.state.type = tokenType;
	}

	// $ANTLR end T38

	// $ANTLR start PLUS
	public final void mPLUS() throws RecognitionException {
		final int tokenType = ARAssignLexer.PLUS;
		match(43);
		this.state.type = tokenType;
	}

	// $ANTLR end PLUS

	// $ANTLR start MINUS
	public final void mMINUS() throws RecognitionException {
		final int tokenType = ARAssignLexer.MINUS;
		match(45);
		this.state.type = tokenType;
	}

	// $ANTLR end MINUS

	// $ANTLR start MULT
	public final void mMULT() throws RecognitionException {
		final int tokenType = ARAssignLexer.MULT;
		match(42);
		this.state.type = tokenType;
	}

	// $ANTLR end MULT

	// $ANTLR start DIV
	public final void mDIV() throws RecognitionException {
		final int tokenType = ARAssignLexer.DIV;
		match(47);
		this.state.type = tokenType;
	}

	// $ANTLR end DIV

	// $ANTLR start MOD
	public final void mMOD() throws RecognitionException {
		final int tokenType = ARAssignLexer.MOD;
		match(37);
		this.state.type = tokenType;
	}

	// $ANTLR end MOD

	// $ANTLR start NOT
	public final void mNOT() throws RecognitionException {
		final int tokenType = ARAssignLexer.NOT;
		int alt1 = 3;
		switch (this.input.LA(1)) {
			case 110:
				alt1 = 1;
				break;
			case 78:
				alt1 = 2;
				break;
			case 33:
				alt1 = 3;
				break;
			default:
				final NoViableAltException nvae = new NoViableAltException("205:1: NOT : ( 'not' | 'NOT' | '!' );", 1, 0,
						this.input);
				throw nvae;
		}
		switch (alt1) {
			case 1:
				match("not");
				break;
			case 2:
				match("NOT");
				break;
			case 3:
				match(33);
				break;
		}
		this.state.type = tokenType;
	}

	// $ANTLR end NOT

	// $ANTLR start PROCESS
	public final void mPROCESS() throws RecognitionException {
		final int tokenType = ARAssignLexer.PROCESS;
		match("$PROCESS$");
		this.state.type = tokenType;
	}

	// $ANTLR end PROCESS

	// $ANTLR start DDE
	public final void mDDE() throws RecognitionException {
		final int tokenType = ARAssignLexer.DDE;
		match("$DDE$");
		this.state.type = tokenType;
	}

	// $ANTLR end DDE

	// $ANTLR start AR_FIELD
	public final void mAR_FIELD() throws RecognitionException {
		final int tokenType = ARAssignLexer.AR_FIELD;
		// This first literal ''' match the open quote of the string
		match(39);
		loop2: for (;;) {
			int alt2 = 3;
			final int LA2_0 = this.input.LA(1);
			if ((LA2_0 == 39)) {
				final int LA2_1 = this.input.LA(2);
				if ((LA2_1 == 39)) {
					alt2 = 2;
				}
			} else if (((LA2_0 >= 0) && (LA2_0 <= 38)) || ((LA2_0 >= 40) && (LA2_0 <= 65534))) {
				alt2 = 1;
			}
			switch (alt2) {
				case 1:
					if (((this.input.LA(1) >= 0) && (this.input.LA(1) <= 38))
							|| ((this.input.LA(1) >= 40) && (this.input.LA(1) <= 65534))) {
						this.input.consume();
					} else {
						final MismatchedSetException mse = new MismatchedSetException(null, this.input);
						recover(mse);
						throw mse;
					}
					break;
				case 2:
					match("''");
					break;
				default:
					break loop2;
			}
		}
		// This last literal match the closing quote of the string
		match(39);
		this.state.type = tokenType;
	}

	// $ANTLR end AR_FIELD

	// $ANTLR start AR_VALUE
	// This first literal '"' match the open quote of the string
	public final void mAR_VALUE() throws RecognitionException {
		final int tokenType = ARAssignLexer.AR_VALUE;
		// This first literal '"' match the open quote of the string
		match(34);
		loop3: for (;;) {
			int alt3 = 3;
			final int LA3_0 = this.input.LA(1);
			if ((LA3_0 == 34)) {
				final int LA3_1 = this.input.LA(2);
				if ((LA3_1 == 34)) {
					alt3 = 2;
				}
			} else if (((LA3_0 >= 0) && (LA3_0 <= 33)) || ((LA3_0 >= 35) && (LA3_0 <= 65534))) {
				alt3 = 1;
			}
			switch (alt3) {
				case 1:
					if (((this.input.LA(1) >= 0) && (this.input.LA(1) <= 33))
							|| ((this.input.LA(1) >= 35) && (this.input.LA(1) <= 65534))) {
						this.input.consume();
					} else {
						final MismatchedSetException mse = new MismatchedSetException(null, this.input);
						recover(mse);
						throw mse;
					}
					break;
				case 2:
					match("\"\"");
					break;
				default:
					break loop3;
			}
		}
		// This last literal match the closing quote of the string
		match(34);
		this.state.type = tokenType;
	}

	// $ANTLR end AR_VALUE

	// $ANTLR start AR_CURRENT_FIELD
	// This first literal '$' match the open quote of the current field
	public final void mAR_CURRENT_FIELD() throws RecognitionException {
		final int tokenType = ARAssignLexer.AR_CURRENT_FIELD;
		// This first literal '$' match the open quote of the current field
		match(36);
		loop4: for (;;) {
			int alt4 = 3;
			final int LA4_0 = this.input.LA(1);
			if ((LA4_0 == 36)) {
				final int LA4_1 = this.input.LA(2);
				if ((LA4_1 == 36)) {
					alt4 = 2;
				}
			} else if (((LA4_0 >= 0) && (LA4_0 <= 35)) || ((LA4_0 >= 37) && (LA4_0 <= 122)) || (LA4_0 == 124)
					|| ((LA4_0 >= 126) && (LA4_0 <= 65534))) {
				alt4 = 1;
			}
			switch (alt4) {
				case 1:
					if (((this.input.LA(1) >= 0) && (this.input.LA(1) <= 35))
							|| ((this.input.LA(1) >= 37) && (this.input.LA(1) <= 122)) || (this.input.LA(1) == 124)
							|| ((this.input.LA(1) >= 126) && (this.input.LA(1) <= 65534))) {
						this.input.consume();
					} else {
						final MismatchedSetException mse = new MismatchedSetException(null, this.input);
						recover(mse);
						throw mse;
					}
					break;
				case 2:
					match("$$");
					break;
				default:
					break loop4;
			}
		}
		// This last literal match the closing quote of the current field
		match(36);
		this.state.type = tokenType;
	}

	// $ANTLR end AR_CURRENT_FIELD

	// $ANTLR start AR_DATA_TYPE_INTEGER
	public final void mAR_DATA_TYPE_INTEGER() throws RecognitionException {
		final int tokenType = ARAssignLexer.AR_DATA_TYPE_INTEGER;
		int cnt5 = 0;
		loop5: for (;;) {
			int alt5 = 2;
			final int LA5_0 = this.input.LA(1);
			if (((LA5_0 >= 48) && (LA5_0 <= 57))) {
				alt5 = 1;
			}
			switch (alt5) {
				case 1:
					matchRange(48, 57);
					cnt5++;
					break;
				default:
					if (cnt5 >= 1) {
						break loop5;
					}
					final EarlyExitException eee = new EarlyExitException(5, this.input);
					throw eee;
			}
		}
		this.state.type = tokenType;
	}

	// $ANTLR end AR_DATA_TYPE_INTEGER

	// $ANTLR start AR_DATA_TYPE_FLOAT
	public final void mAR_DATA_TYPE_FLOAT() throws RecognitionException {
		final int tokenType = ARAssignLexer.AR_DATA_TYPE_FLOAT;
		int cnt7 = 0;
		loop7: for (;;) {
			int alt7 = 2;
			final int LA7_0 = this.input.LA(1);
			if (((LA7_0 >= 48) && (LA7_0 <= 57))) {
				alt7 = 1;
			}
			switch (alt7) {
				case 1:
					matchRange(48, 57);
					cnt7++;
					break;
				default:
					if (cnt7 >= 1) {
						break loop7;
					}
					final EarlyExitException eee = new EarlyExitException(6, this.input);
					throw eee;
			}
		}
		match(46);
		int cnt6 = 0;
		loop6: for (;;) {
			int alt6 = 2;
			final int LA6_0 = this.input.LA(1);
			if (((LA6_0 >= 48) && (LA6_0 <= 57))) {
				alt6 = 1;
			}
			switch (alt6) {
				case 1:
					matchRange(48, 57);
					cnt6++;
					break;
				default:
					if (cnt6 >= 1) {
						break loop6;
					}
					final EarlyExitException eee = new EarlyExitException(7, this.input);
					throw eee;
			}
		}
		this.state.type = tokenType;
	}

	// $ANTLR end AR_DATA_TYPE_FLOAT

	// $ANTLR start BEAN_PROPERTY
	public final void mBEAN_PROPERTY() throws RecognitionException {
		final int tokenType = ARAssignLexer.BEAN_PROPERTY;
		mCONTEXT();
		mBEAN();
		this.state.type = tokenType;
	}

	// $ANTLR end BEAN_PROPERTY

	// $ANTLR start BEAN_EVAL_START
	public final void mBEAN_EVAL_START() throws RecognitionException {
		final int tokenType = ARAssignLexer.BEAN_EVAL_START;
		match("${");
		this.state.type = tokenType;
	}

	// $ANTLR end BEAN_EVAL_START

	// $ANTLR start BEAN_EVAL_END
	public final void mBEAN_EVAL_END() throws RecognitionException {
		final int tokenType = ARAssignLexer.BEAN_EVAL_END;
		match(125);
		this.state.type = tokenType;
	}

	// $ANTLR end BEAN_EVAL_END

	// $ANTLR start IDENT
	public final void mIDENT() throws RecognitionException {
		final int tokenType = ARAssignLexer.IDENT;
		mLETTER();
		loop8: for (;;) {
			int alt8 = 2;
			final int LA8_0 = this.input.LA(1);
			if ((((LA8_0 >= 48) && (LA8_0 <= 57)) || ((LA8_0 >= 65) && (LA8_0 <= 90))
					|| ((LA8_0 >= 97) && (LA8_0 <= 122)))) {
				alt8 = 1;
			}
			switch (alt8) {
				case 1:
					if (((this.input.LA(1) >= 48) && (this.input.LA(1) <= 57)) || ((this.input.LA(1) >= 65) && (this.input.LA(1) <= 90))
							|| ((this.input.LA(1) >= 97) && (this.input.LA(1) <= 122))) {
						this.input.consume();
					} else {
						final MismatchedSetException mse = new MismatchedSetException(null, this.input);
						recover(mse);
						throw mse;
					}
					break;
				default:
					break loop8;
			}
		}
		this.state.type = tokenType;
	}

	// $ANTLR end IDENT

	// $ANTLR start LETTER
	public final void mLETTER() throws RecognitionException {
		if (((this.input.LA(1) >= 65) && (this.input.LA(1) <= 90))
				|| ((this.input.LA(1) >= 97) && (this.input.LA(1) <= 122))) {
			this.input.consume();
		} else {
			final MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}
	}

	// $ANTLR end LETTER

	// $ANTLR start ALPHA
	public final void mALPHA() throws RecognitionException {
		int alt9 = 2;
		final int LA9_0 = this.input.LA(1);
		if ((((LA9_0 >= 65) && (LA9_0 <= 90)) || ((LA9_0 >= 97) && (LA9_0 <= 122)))) {
			alt9 = 1;
		} else if (((LA9_0 >= 48) && (LA9_0 <= 57))) {
			alt9 = 2;
		} else {
			final NoViableAltException nvae = new NoViableAltException("261:1: fragment ALPHA : ( ( LETTER ) | ( '0' .. '9' ) );", 9, 0,
					this.input);
			throw nvae;
		}
		switch (alt9) {
			case 1:
				mLETTER();
				break;
			case 2:
				matchRange(48, 57);
				break;
		}
	}

	// $ANTLR end ALPHA

	// $ANTLR start VARIABLE_NAME
	public final void mVARIABLE_NAME() throws RecognitionException {
		if (((this.input.LA(1) >= 0) && (this.input.LA(1) <= 33)) || ((this.input.LA(1) >= 35) && (this.input.LA(1) <= 38))
				|| ((this.input.LA(1) >= 40) && (this.input.LA(1) <= 45))
				|| ((this.input.LA(1) >= 47) && (this.input.LA(1) <= 90)) || (this.input.LA(1) == 92)
				|| (this.input.LA(1) == 94) || ((this.input.LA(1) >= 96) && (this.input.LA(1) <= 122))
				|| (this.input.LA(1) == 124) || ((this.input.LA(1) >= 126) && (this.input.LA(1) <= 65534))) {
			this.input.consume();
		} else {
			final MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}
		loop10: for (;;) {
			int alt10 = 2;
			final int LA10_0 = this.input.LA(1);
			if (((LA10_0 >= 0) && (LA10_0 <= 33)) || ((LA10_0 >= 35) && (LA10_0 <= 38))
					|| ((LA10_0 >= 40) && (LA10_0 <= 45)) || ((LA10_0 >= 47) && (LA10_0 <= 90)) || (LA10_0 == 92)
					|| ((LA10_0 >= 94) && (LA10_0 <= 122)) || (LA10_0 == 124) || ((LA10_0 >= 126) && (LA10_0 <= 65534))) {
				alt10 = 1;
			}
			switch (alt10) {
				case 1:
					if (((this.input.LA(1) >= 0) && (this.input.LA(1) <= 33)) || ((this.input.LA(1) >= 35) && (this.input.LA(1) <= 38))
							|| ((this.input.LA(1) >= 40) && (this.input.LA(1) <= 45))
							|| ((this.input.LA(1) >= 47) && (this.input.LA(1) <= 90)) || (this.input.LA(1) == 92)
							|| ((this.input.LA(1) >= 94) && (this.input.LA(1) <= 122)) || (this.input.LA(1) == 124)
							|| ((this.input.LA(1) >= 126) && (this.input.LA(1) <= 65534))) {
						this.input.consume();
					} else {
						final MismatchedSetException mse = new MismatchedSetException(null, this.input);
						recover(mse);
						throw mse;
					}
					break;
				default:
					break loop10;
			}
		}
	}

	// $ANTLR end VARIABLE_NAME

	// $ANTLR start MAPKEY
	public final void mMAPKEY() throws RecognitionException {
		match(91);
		mAR_VALUE();
		match(93);
	}

	// $ANTLR end MAPKEY

	// $ANTLR start ALPHA_INDEX
	public final void mALPHA_INDEX() throws RecognitionException {
		match(91);
		int alt11 = 2;
		final int LA11_0 = this.input.LA(1);
		if (((LA11_0 >= 0) && (LA11_0 <= 33)) || ((LA11_0 >= 35) && (LA11_0 <= 38)) || ((LA11_0 >= 40) && (LA11_0 <= 45))
				|| ((LA11_0 >= 47) && (LA11_0 <= 90)) || (LA11_0 == 92) || (LA11_0 == 94) || ((LA11_0 >= 96) && (LA11_0 <= 122))
				|| (LA11_0 == 124) || ((LA11_0 >= 126) && (LA11_0 <= 65534))) {
			alt11 = 1;
		}
		switch (alt11) {
			case 1:
				mVARIABLE_NAME();
				break;
		}
		match(93);
	}

	// $ANTLR end ALPHA_INDEX

	// $ANTLR start BEAN
	public final void mBEAN() throws RecognitionException {
		int alt20 = 2;
		final int LA20_0 = this.input.LA(1);
		if ((LA20_0 == 46)) {
			final int LA20_1 = this.input.LA(2);
			if ((LA20_1 == 95)) {
				alt20 = 2;
			} else {
				if (((LA20_1 >= 0) && (LA20_1 <= 33)) || ((LA20_1 >= 35) && (LA20_1 <= 38))
						|| ((LA20_1 >= 40) && (LA20_1 <= 45)) || ((LA20_1 >= 47) && (LA20_1 <= 92)) || (LA20_1 == 94)
						|| ((LA20_1 >= 96) && (LA20_1 <= 122)) || (LA20_1 == 124) || ((LA20_1 >= 126) && (LA20_1 <= 65534))) {
					alt20 = 1;
				} else {
					final NoViableAltException nvae = new NoViableAltException("282:8: ( '\\.' ( VARIABLE_NAME | '[\"' VARIABLE_NAME ( '\\.' VARIABLE_NAME )+ '\"]' ) ( MAPKEY | ALPHA_INDEX )? | ( RECORD_INSTANCE ) )",
							15, 1, this.input);
					throw nvae;
				}
			}
		} else {
			final NoViableAltException nvae = new NoViableAltException("282:8: ( '\\.' ( VARIABLE_NAME | '[\"' VARIABLE_NAME ( '\\.' VARIABLE_NAME )+ '\"]' ) ( MAPKEY | ALPHA_INDEX )? | ( RECORD_INSTANCE ) )", 15, 0,
					this.input);
			throw nvae;
		}
		switch (alt20) {
			case 1:
				match(46);
				int alt14 = 2;
				final int LA14_0 = this.input.LA(1);
				if (((LA14_0 >= 0) && (LA14_0 <= 33)) || ((LA14_0 >= 35) && (LA14_0 <= 38)) || ((LA14_0 >= 40) && (LA14_0 <= 45))
						|| ((LA14_0 >= 47) && (LA14_0 <= 90)) || (LA14_0 == 92) || (LA14_0 == 94) || ((LA14_0 >= 96) && (LA14_0 <= 122))
						|| (LA14_0 == 124) || ((LA14_0 >= 126) && (LA14_0 <= 65534))) {
					alt14 = 1;
				} else if (LA14_0 == 91) {
					alt14 = 2;
				} else {
					final NoViableAltException nvae = new NoViableAltException("282:13: ( VARIABLE_NAME | '[\"' VARIABLE_NAME ( '\\.' VARIABLE_NAME )+ '\"]' )",
							13, 0, this.input);
					throw nvae;
				}
				switch (alt14) {
					case 1:
						mVARIABLE_NAME();
						break;
					case 2:
						match("[\"");
						mVARIABLE_NAME();
						int cnt13 = 0;
						loop13: for (;;) {
							int alt13 = 2;
							final int LA13_0 = this.input.LA(1);
							if ((LA13_0 == 46)) {
								alt13 = 1;
							}
							switch (alt13) {
								case 1:
									match(46);
									mVARIABLE_NAME();
									cnt13++;
									break;
								default:
									if (cnt13 >= 1) {
										break loop13;
									}
									final EarlyExitException eee = new EarlyExitException(12, this.input);
									throw eee;
							}
						}
						match("\"]");
						break;
				}
				int alt15 = 3;
				final int LA15_0 = this.input.LA(1);
				if ((LA15_0 == 91)) {
					final int LA15_1 = this.input.LA(2);
					if (((LA15_1 >= 0) && (LA15_1 <= 33)) || ((LA15_1 >= 35) && (LA15_1 <= 38)) || ((LA15_1 >= 40) && (LA15_1 <= 45))
							|| ((LA15_1 >= 47) && (LA15_1 <= 90)) || ((LA15_1 >= 92) && (LA15_1 <= 94))
							|| ((LA15_1 >= 96) && (LA15_1 <= 122)) || (LA15_1 == 124) || ((LA15_1 >= 126) && (LA15_1 <= 65534))) {
						alt15 = 2;
					} else if (LA15_1 == 34) {
						alt15 = 1;
					}
				}
				switch (alt15) {
					case 1:
						mMAPKEY();
						break;
					case 2:
						mALPHA_INDEX();
						break;
				}
				break;
			case 2:
				mRECORD_INSTANCE();
				break;
		}
		loop19: for (;;) {
			int alt19 = 3;
			final int LA19_0 = this.input.LA(1);
			if ((LA19_0 == 46)) {
				final int LA19_1 = this.input.LA(2);
				if ((LA19_1 == 95)) {
					alt19 = 2;
				} else if (((LA19_1 >= 0) && (LA19_1 <= 33)) || ((LA19_1 >= 35) && (LA19_1 <= 38))
						|| ((LA19_1 >= 40) && (LA19_1 <= 45)) || ((LA19_1 >= 47) && (LA19_1 <= 92)) || (LA19_1 == 94)
						|| ((LA19_1 >= 96) && (LA19_1 <= 122)) || (LA19_1 == 124) || ((LA19_1 >= 126) && (LA19_1 <= 65534))) {
					alt19 = 1;
				}
			}
			switch (alt19) {
				case 1:
					match(46);
					int alt17 = 2;
					final int LA17_0 = this.input.LA(1);
					if (((LA17_0 >= 0) && (LA17_0 <= 33)) || ((LA17_0 >= 35) && (LA17_0 <= 38)) || ((LA17_0 >= 40) && (LA17_0 <= 45))
							|| ((LA17_0 >= 47) && (LA17_0 <= 90)) || (LA17_0 == 92) || (LA17_0 == 94) || ((LA17_0 >= 96) && (LA17_0 <= 122))
							|| (LA17_0 == 124) || ((LA17_0 >= 126) && (LA17_0 <= 65534))) {
						alt17 = 1;
					} else if (LA17_0 == 91) {
						alt17 = 2;
					} else {
						final NoViableAltException nvae = new NoViableAltException("282:117: ( VARIABLE_NAME | '[\"' VARIABLE_NAME ( '\\.' VARIABLE_NAME )+ '\"]' )", 17, 0,
								this.input);
						throw nvae;
					}
					switch (alt17) {
						case 1:
							mVARIABLE_NAME();
							break;
						case 2:
							match("[\"");
							mVARIABLE_NAME();
							int cnt16 = 0;
							loop16: for (;;) {
								int alt16 = 2;
								final int LA16_0 = this.input.LA(1);
								if ((LA16_0 == 46)) {
									alt16 = 1;
								}
								switch (alt16) {
									case 1:
										match(46);
										mVARIABLE_NAME();
										cnt16++;
										break;
									default:
										if (cnt16 >= 1) {
											break loop16;
										}
										final EarlyExitException eee = new EarlyExitException(16, this.input);
										throw eee;
								}
							}
							match("\"]");
							break;
					}
					int alt18 = 3;
					final int LA18_0 = this.input.LA(1);
					if ((LA18_0 == 91)) {
						final int LA18_1 = this.input.LA(2);
						if (((LA18_1 >= 0) && (LA18_1 <= 33)) || ((LA18_1 >= 35) && (LA18_1 <= 38)) || ((LA18_1 >= 40) && (LA18_1 <= 45))
								|| ((LA18_1 >= 47) && (LA18_1 <= 90)) || ((LA18_1 >= 92) && (LA18_1 <= 94))
								|| ((LA18_1 >= 96) && (LA18_1 <= 122)) || (LA18_1 == 124) || ((LA18_1 >= 126) && (LA18_1 <= 65534))) {
							alt18 = 2;
						} else if (LA18_1 == 34) {
							alt18 = 1;
						}
					}
					switch (alt18) {
						case 1:
							mMAPKEY();
							break;
						case 2:
							mALPHA_INDEX();
							break;
					}
					break;
				case 2:
					mASSOCIATION();
					break;
				default:
					break loop19;
			}
		}
	}

	// $ANTLR end BEAN

	// $ANTLR start ASSOCIATION
	public final void mASSOCIATION() throws RecognitionException {
		mASSOC_TOKEN();
		mVARIABLE_NAME();
		match(46);
		mVARIABLE_NAME();
		int alt21 = 2;
		final int LA21_0 = this.input.LA(1);
		if ((LA21_0 == 91)) {
			alt21 = 1;
		}
		switch (alt21) {
			case 1:
				mALPHA_INDEX();
				break;
		}
	}

	// $ANTLR end ASSOCIATION

	// $ANTLR start ASSOC_TOKEN
	public final void mASSOC_TOKEN() throws RecognitionException {
		match("._associations.");
	}

	// $ANTLR end ASSOC_TOKEN

	// $ANTLR start RECORD_INSTANCE
	public final void mRECORD_INSTANCE() throws RecognitionException {
		mRECORD_INSTANCE_TOKEN();
		mVARIABLE_NAME();
		match(46);
		mVARIABLE_NAME();
	}

	// $ANTLR end RECORD_INSTANCE

	// $ANTLR start RECORD_INSTANCE_TOKEN
	public final void mRECORD_INSTANCE_TOKEN() throws RecognitionException {
		match("._recordinstance.");
	}

	// $ANTLR end RECORD_INSTANCE_TOKEN

	// $ANTLR start CONTEXT
	public final void mCONTEXT() throws RecognitionException {
		int alt22 = 9;
		switch (this.input.LA(1)) {
			case 112: {
				alt22 = 1;
			}
				break;
			case 97: {
				final int LA22_2 = this.input.LA(2);
				if ((LA22_2 == 99)) {
					final int LA22_7 = this.input.LA(3);
					if ((LA22_7 == 116)) {
						final int LA22_13 = this.input.LA(4);
						if ((LA22_13 == 105)) {
							final int LA22_19 = this.input.LA(5);
							if ((LA22_19 == 118)) {
								alt22 = 2;
							} else if ((LA22_19 == 111)) {
								alt22 = 3;
							} else {
								final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
										21, 12, this.input);
								throw nvae;
							}
						} else {
							final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
									21, 10, this.input);
							throw nvae;
						}
					} else {
						final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
								21, 7, this.input);
						throw nvae;
					}
				} else {
					final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
							21, 2, this.input);
					throw nvae;
				}
			}
				break;
			case 114: {
				final int LA22_3 = this.input.LA(2);
				if ((LA22_3 == 117)) {
					alt22 = 4;
				} else if ((LA22_3 == 101)) {
					final int LA22_8 = this.input.LA(3);
					if ((LA22_8 == 99)) {
						final int LA22_14 = this.input.LA(4);
						if ((LA22_14 == 111)) {
							final int LA22_20 = this.input.LA(5);
							if ((LA22_20 == 114)) {
								final int LA22_26 = this.input.LA(6);
								if ((LA22_26 == 100)) {
									final int LA22_29 = this.input.LA(7);
									if ((LA22_29 == 73)) {
										alt22 = 7;
									} else if ((LA22_29 == 67)) {
										alt22 = 6;
									} else {
										final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
												21, 17, this.input);
										throw nvae;
									}
								} else {
									final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
											21, 16, this.input);
									throw nvae;
								}
							} else {
								final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
										21, 13, this.input);
								throw nvae;
							}
						} else {
							final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
									21, 11, this.input);
							throw nvae;
						}
					} else {
						final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
								21, 9, this.input);
						throw nvae;
					}
				} else {
					final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
							21, 3, this.input);
					throw nvae;
				}
			}
				break;
			case 117: {
				alt22 = 5;
			}
				break;
			case 101: {
				alt22 = 8;
			}
				break;
			case 100: {
				alt22 = 9;
			}
				break;
			default:
				final NoViableAltException nvae = new NoViableAltException("307:7: ( 'processContext' | 'activityResults' | 'actionResult' | 'ruleContext' | 'userTask' | 'recordContext' | 'recordInstanceContext' | 'errors' | 'default' )",
						21, 0, this.input);
				throw nvae;
		}
		switch (alt22) {
			case 1:
				match("processContext");
				break;
			case 2:
				match("activityResults");
				break;
			case 3:
				match("actionResult");
				break;
			case 4:
				match("ruleContext");
				break;
			case 5:
				match("userTask");
				break;
			case 6:
				match("recordContext");
				break;
			case 7:
				match("recordInstanceContext");
				break;
			case 8:
				match("errors");
				break;
			case 9:
				match("default");
				break;
		}
	}

	// $ANTLR end CONTEXT

	// $ANTLR start WS
	public final void mWS() throws RecognitionException {
		final int tokenType = ARAssignLexer.WS;

		if (((this.input.LA(1) >= 9) && (this.input.LA(1) <= 10)) || ((this.input.LA(1) >= 12) && (this.input.LA(1) <= 13))
				|| (this.input.LA(1) == 32)) {
			this.input.consume();
		} else {
			final MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}
		this.state.channel = 99;
		this.state.type = tokenType;
	}

	// $ANTLR end WS

	@Override
	public void mTokens() throws RecognitionException {
		int alt23 = 21;
		alt23 = this.tokensDfa.predict(this.input);
		switch (alt23) {
			case 1:
				mT36();
				break;
			case 2:
				mT37();
				break;
			case 3:
				mT38();
				break;
			case 4:
				mPLUS();
				break;
			case 5:
				mMINUS();
				break;
			case 6:
				mMULT();
				break;
			case 7:
				mDIV();
				break;
			case 8:
				mMOD();
				break;
			case 9:
				mNOT();
				break;
			case 10:
				mPROCESS();
				break;
			case 11:
				mDDE();
				break;
			case 12:
				mAR_FIELD();
				break;
			case 13:
				mAR_VALUE();
				break;
			case 14:
				mAR_CURRENT_FIELD();
				break;
			case 15:
				mAR_DATA_TYPE_INTEGER();
				break;
			case 16:
				mAR_DATA_TYPE_FLOAT();
				break;
			case 17:
				mBEAN_PROPERTY();
				break;
			case 18:
				mBEAN_EVAL_START();
				break;
			case 19:
				mBEAN_EVAL_END();
				break;
			case 20:
				mIDENT();
				break;
			case 21:
				mWS();
				break;

		}
	}

	protected TokensDFA tokensDfa = new TokensDFA(this);

	static final String TOKENS_DFA_EOT_S = "\t\uffff\u0002\u0017\u0004\uffff\u0001 \u0006\u0017\u0003\uffff\u0002\u0017\u0006\uffff\u0007\u0017\u0002\u000b\u0002\uffff\u0007\u0017\u0002\uffff\u0007\u0017\u0001\uffff\u0001G\b\u0017\u0002\uffff\b\u0017\u0001\uffff\u0007\u0017\u0001\uffff\u0001\u0017\u0001\uffff\u0007\u0017\u0001i\u0006\u0017\u0001\uffff \u0017";

	static final String TOKENS_DFA_EOF_S = "\u008a\uffff";

	static final String TOKENS_DFA_MIN_S = "\u0001\t\b\uffff\u0001o\u0001O\u0001\uffff\u0001\0\u0002\uffff\u0001.\u0001r\u0001c\u0001e\u0001s\u0001r\u0001e\u0003\uffff\u0001t\u0001T\u0001\uffff\u0002\0\u0003\uffff\u0001o\u0001t\u0001l\u0001c\u0001e\u0001r\u0001f\u00020\u0002\0\u0001c\u0001i\u0001e\u0001o\u0001r\u0001o\u0001a\u0002\0\u0001e\u0001o\u0001C\u0001r\u0001T\u0001r\u0001u\u0001\0\u0001$\u0001s\u0001n\u0001i\u0001o\u0001d\u0001a\u0001s\u0001l\u0001\0\u0001\uffff\u0001s\u0001R\u0001t\u0001n\u0001C\u0001s\u0001.\u0001t\u0001\0\u0001C\u0001e\u0001y\u0001t\u0001o\u0001n\u0001k\u0001\uffff\u0001.\u0001\0\u0001o\u0001s\u0001R\u0001e\u0001n\u0001s\u0001.\u0001$\u0001n\u0001u\u0001e\u0001x\u0002t\u0001\uffff\u0001t\u0001l\u0001s\u0001t\u0001e\u0001a\u0001e\u0001t\u0001u\u0001.\u0001x\u0001n\u0001x\u0001.\u0001l\u0001t\u0001c\u0002t\u0001.\u0001e\u0001.\u0001s\u0001C\u0001.\u0001o\u0001n\u0001t\u0001e\u0001x\u0001t\u0001.";

	static final String TOKENS_DFA_MAX_S = "\u0001}\b\uffff\u0001o\u0001O\u0001\uffff\u0001\ufffe\u0002\uffff\u00019\u0001r\u0001c\u0001u\u0001s\u0001r\u0001e\u0003\uffff\u0001t\u0001T\u0001\uffff\u0002\ufffe\u0003\uffff\u0001o\u0001t\u0001l\u0001c\u0001e\u0001r\u0001f\u0002z\u0002\ufffe\u0001c\u0001i\u0001e\u0001o\u0001r\u0001o\u0001a\u0002\ufffe\u0001e\u0001v\u0001C\u0001r\u0001T\u0001r\u0001u\u0001\ufffe\u0001$\u0001s\u0001n\u0001i\u0001o\u0001d\u0001a\u0001s\u0001l\u0001\ufffe\u0001\uffff\u0001s\u0001R\u0001t\u0001n\u0001I\u0001s\u0001.\u0001t\u0001\ufffe\u0001C\u0001e\u0001y\u0001t\u0001o\u0001n\u0001k\u0001\uffff\u0001.\u0001\ufffe\u0001o\u0001s\u0001R\u0001e\u0001n\u0001s\u0001.\u0001$\u0001n\u0001u\u0001e\u0001x\u0002t\u0001\uffff\u0001t\u0001l\u0001s\u0001t\u0001e\u0001a\u0001e\u0001t\u0001u\u0001.\u0001x\u0001n\u0001x\u0001.\u0001l\u0001t\u0001c\u0002t\u0001.\u0001e\u0001.\u0001s\u0001C\u0001.\u0001o\u0001n\u0001t\u0001e\u0001x\u0001t\u0001.";

	static final String TOKENS_DFA_ACCEPT_S = "\u0001\uffff\u0001\u0001\u0001\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0001\b\u0002\uffff\u0001\t\u0001\uffff\u0001\f\u0001\r\u0007\uffff\u0001\u0013\u0001\u0014\u0001\u0015\u0002\uffff\u0001\u0012\u0002\uffff\u0001\u000e\u0001\u0010\u0001\u000f&\uffff\u0001\u000b\u0010\uffff\u0001\u0011\u0010\uffff\u0001\n \uffff";

	static final String TOKENS_DFA_SPECIAL_S = "\u008a\uffff}>";

	static final String[] TOKENS_DFA_TRANSITION_S;

	static {
		final String[] tS = {
				"\u0002\u0018\u0001\uffff\u0002\u0018\u0012\uffff\u0001\u0018\u0001\u000b\u0001\u000e\u0001\uffff\u0001\f\u0001\b\u0001\uffff\u0001\r\u0001\u0001\u0001\u0002\u0001\u0006\u0001\u0004\u0001\u0003\u0001\u0005\u0001\uffff\u0001\u0007\n\u000f\u0007\uffff\r\u0017\u0001\n\f\u0017\u0006\uffff\u0001\u0011\u0002\u0017\u0001\u0015\u0001\u0014\b\u0017\u0001\t\u0001\u0017\u0001\u0010\u0001\u0017\u0001\u0012\u0002\u0017\u0001\u0013\u0005\u0017\u0002\uffff\u0001\u0016",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"\u0001\u0019",
				"\u0001\u001a",
				"",
				"D\u001e\u0001\u001d\u000b\u001e\u0001\u001c*\u001e\u0001\u001b\u0001\u001e\u0001\uffff\uff81\u001e",
				"",
				"",
				"\u0001\u001f\u0001\uffff\n\u000f",
				"\u0001!",
				"\u0001\"",
				"\u0001$\u000f\uffff\u0001#",
				"\u0001%",
				"\u0001&",
				"\u0001'",
				"",
				"",
				"",
				"\u0001(",
				"\u0001)",
				"",
				"R\u001e\u0001*(\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"D\u001e\u0001+6\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"",
				"",
				"",
				"\u0001,",
				"\u0001-",
				"\u0001.",
				"\u0001/",
				"\u00010",
				"\u00011",
				"\u00012",
				"\n\u0017\u0007\uffff\u001a\u0017\u0006\uffff\u001a\u0017",
				"\n\u0017\u0007\uffff\u001a\u0017\u0006\uffff\u001a\u0017",
				"O\u001e\u00013+\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"E\u001e\u000145\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"\u00015",
				"\u00016",
				"\u00017",
				"\u00018",
				"\u00019",
				"\u0001:",
				"\u0001;",
				"C\u001e\u0001<7\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"$\u001e\u0001=V\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"\u0001>",
				"\u0001?\u0006\uffff\u0001@",
				"\u0001A",
				"\u0001B",
				"\u0001C",
				"\u0001D",
				"\u0001E",
				"E\u001e\u0001F5\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"\u0001\u001e",
				"\u0001H",
				"\u0001I",
				"\u0001J",
				"\u0001K",
				"\u0001L",
				"\u0001M",
				"\u0001N",
				"\u0001O",
				"S\u001e\u0001P'\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"",
				"\u0001Q",
				"\u0001R",
				"\u0001S",
				"\u0001T",
				"\u0001U\u0005\uffff\u0001V",
				"\u0001W",
				"\u0001X",
				"\u0001Y",
				"S\u001e\u0001Z'\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"\u0001[",
				"\u0001\\",
				"\u0001]",
				"\u0001^",
				"\u0001_",
				"\u0001`",
				"\u0001a",
				"",
				"\u0001X",
				"$\u001e\u0001bV\u001e\u0001\uffff\u0001\u001e\u0001\uffff\uff81\u001e",
				"\u0001c",
				"\u0001d",
				"\u0001e",
				"\u0001f",
				"\u0001g",
				"\u0001h",
				"\u0001X",
				"\u0001\u001e",
				"\u0001j",
				"\u0001k",
				"\u0001l",
				"\u0001m",
				"\u0001n",
				"\u0001o",
				"",
				"\u0001p",
				"\u0001q",
				"\u0001r",
				"\u0001s",
				"\u0001t",
				"\u0001u",
				"\u0001v",
				"\u0001w",
				"\u0001x",
				"\u0001X",
				"\u0001y",
				"\u0001z",
				"\u0001{",
				"\u0001X",
				"\u0001|",
				"\u0001}", "\u0001~", "\u0001\u007f", "\u0001\u0080", "\u0001X", "\u0001\u0081",
				"\u0001X",
				"\u0001\u0082", "\u0001\u0083", "\u0001X", "\u0001\u0084", "\u0001\u0085",
				"\u0001\u0086",
				"\u0001\u0087", "\u0001\u0088", "\u0001\u0089", "\u0001X" };
		TOKENS_DFA_TRANSITION_S = tS;
	}
	static final short[] TOKENS_DFA_EOT = DFA.unpackEncodedString(TOKENS_DFA_EOT_S);
	static final short[] TOKENS_DFA_EOF = DFA.unpackEncodedString(TOKENS_DFA_EOF_S);
	static final char[] TOKENS_DFA_MIN = DFA.unpackEncodedStringToUnsignedChars(TOKENS_DFA_MIN_S);
	static final char[] TOKENS_DFA_MAX = DFA.unpackEncodedStringToUnsignedChars(TOKENS_DFA_MAX_S);
	static final short[] TOKENS_DFA_ACCEPT = DFA.unpackEncodedString(TOKENS_DFA_ACCEPT_S);
	static final short[] TOKENS_DFA_SPECIAL = DFA.unpackEncodedString(TOKENS_DFA_SPECIAL_S);
	static final short[][] TOKENS_DFA_TRANSITION;

	static
	{
		final int numStates = ARAssignLexer.TOKENS_DFA_TRANSITION_S.length;
		TOKENS_DFA_TRANSITION = new short[numStates][];
		for (int i = 0; i < numStates; i++) {
			ARAssignLexer.TOKENS_DFA_TRANSITION[i] = DFA.unpackEncodedString(ARAssignLexer.TOKENS_DFA_TRANSITION_S[i]);
		}
	}

	class TokensDFA extends DFA {

		public TokensDFA(final BaseRecognizer recognizer) {
			this.recognizer = recognizer;
			this.decisionNumber = 22;
			this.eot = ARAssignLexer.TOKENS_DFA_EOT;
			this.eof = ARAssignLexer.TOKENS_DFA_EOF;
			this.min = ARAssignLexer.TOKENS_DFA_MIN;
			this.max = ARAssignLexer.TOKENS_DFA_MAX;
			this.accept = ARAssignLexer.TOKENS_DFA_ACCEPT;
			this.special = ARAssignLexer.TOKENS_DFA_SPECIAL;
			this.transition = ARAssignLexer.TOKENS_DFA_TRANSITION;
		}

		@Override
		public String getDescription() {
			return "1:1: Tokens : ( T36 | T37 | T38 | PLUS | MINUS | MULT | DIV | MOD | NOT | PROCESS | DDE | AR_FIELD | AR_VALUE | AR_CURRENT_FIELD | AR_DATA_TYPE_INTEGER | AR_DATA_TYPE_FLOAT | BEAN_PROPERTY | BEAN_EVAL_START | BEAN_EVAL_END | IDENT | WS );";
		}
	}

}
