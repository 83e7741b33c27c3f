package com.zaldetra.arsys.server.domain.util.parseformat.antlr.parser;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.DFA;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;

public class DatasourceQueryQualLexer extends Lexer {
	public static final int LETTER = 23;
	public static final int LT = 13;
	public static final int LOGICAL_OPERATOR = 7;
	public static final int NOTEQUALS = 18;
	public static final int VALUE_OPERAND = 5;
	public static final int DATA_TYPE_FLOAT = 22;
	public static final int DATA_TYPE_INTEGER = 12;
	public static final int LTEQ = 14;
	public static final int T29 = 29;
	public static final int T28 = 28;
	public static final int WS = 27;
	public static final int EOF = -1;
	public static final int Tokens = 35;
	public static final int OR = 21;
	public static final int EQUALS = 17;
	public static final int DBL_QUOT = 25;
	public static final int LPAREN = 8;
	public static final int OPERAND = 4;
	public static final int RPAREN = 9;
	public static final int STR_VALUE = 11;
	public static final int GT = 15;
	public static final int DIGIT = 24;
	public static final int T30 = 30;
	public static final int T32 = 32;
	public static final int T31 = 31;
	public static final int IDENT = 10;
	public static final int LIKE = 19;
	public static final int T34 = 34;
	public static final int T33 = 33;
	public static final int BINARY_OPERATOR = 6;
	public static final int AND = 20;
	public static final int GTEQ = 16;
	public static final int SINGLE_QUOT = 26;

	public DatasourceQueryQualLexer() {
	}

	public DatasourceQueryQualLexer(CharStream input) {
		super(input);
	}

	@Override
	public String getGrammarFileName() {
		return "/data1/workspace/workspace/ars-serverj_release-213000-P/ars-serverj/server/src/main/java/com/zaldetra/arsys/server/domain/util/parseformat/antlr/DatasourceQueryQual.g";
	}

	// $ANTLR start "T28"
	public final void mT28() throws RecognitionException {
		int _type = 28;
		match(46);
		this.state.type = _type;
	}

	// $ANTLR end "T28"

	// $ANTLR start "T29"
	public final void mT29() throws RecognitionException {
		int _type = 29;
		match(78);
		this.state.type = _type;
	}

	// $ANTLR end "T29"

	// $ANTLR start "T30"
	public final void mT30() throws RecognitionException {
		int _type = 30;
		match(110);
		this.state.type = _type;
	}

	// $ANTLR end "T30"

	// $ANTLR start "T31"
	public final void mT31() throws RecognitionException {
		int _type = 31;
		match(85);
		this.state.type = _type;
	}

	// $ANTLR end "T31"

	// $ANTLR start "T32"
	public final void mT32() throws RecognitionException {
		int _type = 32;
		match(117);
		this.state.type = _type;
	}

	// $ANTLR end "T32"

	// $ANTLR start "T33"
	public final void mT33() throws RecognitionException {
		int _type = 33;
		match(76);
		this.state.type = _type;
	}

	// $ANTLR end "T33"

	// $ANTLR start "T34"
	public final void mT34() throws RecognitionException {
		int _type = 34;
		match(108);
		this.state.type = _type;
	}

	// $ANTLR end "T34"

	// $ANTLR start "IDENT"
	public final void mIDENT() throws RecognitionException {
		int _type = 10;

		mLETTER();
		while (true) {
			int alt3 = 3;
			int LA3_0 = this.input.LA(1);
			if (((LA3_0 < 65) || (LA3_0 > 90))) {
				if (((LA3_0 < 97) || (LA3_0 > 122))) {
					if (((LA3_0 >= 48) && (LA3_0 <= 57))) {
						alt3 = 2;
					}
				} else {
					alt3 = 1;
				}
			} else {
				alt3 = 1;
			}
			switch (alt3) {
			case 1:
				mLETTER();

				break;
			case 2:
				mDIGIT();

				break;
			default:
				this.state.type = _type;
				return;
			}
		}
	}

	// $ANTLR end "IDENT"

	// $ANTLR start "STR_VALUE"
	public final void mSTR_VALUE() throws RecognitionException {
		int _type = 11;

		mDBL_QUOT();
		while (true) {
			int alt4 = 3;
			int LA4_0 = this.input.LA(1);
			if (LA4_0 == 34) {
				int LA4_1 = this.input.LA(2);
				if (LA4_1 == 34)
					alt4 = 2;
			} else if ((((LA4_0 >= 0) && (LA4_0 <= 33)) || ((LA4_0 >= 35) && (LA4_0 <= 65534)))) {
				alt4 = 1;
			}
			switch (alt4) {
			case 1:
				if ((((this.input.LA(1) >= 0) && (this.input.LA(1) <= 33))
						|| ((this.input.LA(1) >= 35) && (this.input.LA(1) <= 65534)))) {
					this.input.consume();
				} else {
					MismatchedSetException mse = new MismatchedSetException(null, this.input);
					recover(mse);
					throw mse;
				}

				break;
			case 2:
				mDBL_QUOT();
				mDBL_QUOT();

				break;
			default:
				mDBL_QUOT();

				this.state.type = _type;
				return;
			}
		}
	}

	// $ANTLR end "STR_VALUE"

	// $ANTLR start "LT"
	public final void mLT() throws RecognitionException {
		int _type = 13;
		match(60);
		this.state.type = _type;
	}

	// $ANTLR end "LT"

	// $ANTLR start "LTEQ"
	public final void mLTEQ() throws RecognitionException {
		int _type = 14;
		match("<=");
		this.state.type = _type;
	}

	// $ANTLR end "LTEQ"

	// $ANTLR start "GT"
	public final void mGT() throws RecognitionException {
		int _type = 15;
		match(62);
		this.state.type = _type;
	}

	// $ANTLR end "GT"

	// $ANTLR start "GTEQ"
	public final void mGTEQ() throws RecognitionException {
		int _type = 16;
		match(">=");
		this.state.type = _type;
	}

	// $ANTLR end "GTEQ"

	// $ANTLR start "EQUALS"
	public final void mEQUALS() throws RecognitionException {
		int _type = 17;

		int alt5 = 2;
		int LA5_0 = this.input.LA(1);
		if (LA5_0 == 61) {
			int LA5_1 = this.input.LA(2);
			if (LA5_1 == 61)
				alt5 = 2;
			else {
				alt5 = 1;
			}
		} else {
			NoViableAltException nvae = new NoViableAltException("101:1: EQUALS : ( '=' | '==' );", 3, 0, this.input);
			throw nvae;
		}
		switch (alt5) {
		case 1:
			match(61);

			break;
		case 2:
			match("==");

		}

		this.state.type = _type;
	}

	// $ANTLR end "EQUALS"

	// $ANTLR start "NOTEQUALS"
	public final void mNOTEQUALS() throws RecognitionException {
		int _type = 18;

		int alt6 = 2;
		int LA6_0 = this.input.LA(1);
		if (LA6_0 == 33)
			alt6 = 1;
		else if (LA6_0 == 60)
			alt6 = 2;
		else {
			NoViableAltException nvae = new NoViableAltException("103:1: NOTEQUALS : ( '!=' | '<>' );", 4, 0,
					this.input);
			throw nvae;
		}
		switch (alt6) {
		case 1:
			match("!=");

			break;
		case 2:
			match("<>");
		}

		this.state.type = _type;
	}

	// $ANTLR end "NOTEQUALS"

	// $ANTLR start "AND"
	public final void mAND() throws RecognitionException {
		int _type = 20;

		int alt10 = 2;
		int LA10_0 = this.input.LA(1);
		if (LA10_0 != 65) {
			if (LA10_0 != 97) {
				if (LA10_0 == 38)
					alt10 = 2;
				else {
					NoViableAltException nvae = new NoViableAltException(
							"106:1: AND : ( ( 'A' | 'a' ) ( 'N' | 'n' ) ( 'D' | 'd' ) ( ' ' )* | '&&' ( ' ' )* );", 7,
							0, this.input);
					throw nvae;
				}
			} else
				alt10 = 1;
		} else {
			alt10 = 1;
		}
		switch (alt10) {
		case 1:
			if ((((this.input.LA(1) == 65) || (this.input.LA(1) == 97)))) {
				this.input.consume();
			} else {
				MismatchedSetException mse = new MismatchedSetException(null, this.input);
				recover(mse);
				throw mse;
			}

			if ((((this.input.LA(1) == 78) || (this.input.LA(1) == 110)))) {
				this.input.consume();
			} else {
				MismatchedSetException mse = new MismatchedSetException(null, this.input);
				recover(mse);
				throw mse;
			}

			if ((((this.input.LA(1) == 68) || (this.input.LA(1) == 100)))) {
				this.input.consume();
			} else {
				MismatchedSetException mse = new MismatchedSetException(null, this.input);
				recover(mse);
				throw mse;
			}
			while (true) {
				int alt7 = 2;
				int LA7_0 = this.input.LA(1);
				if (LA7_0 == 32)
					alt7 = 1;
				switch (alt7) {
				case 1:
					match(32);

					break;
				default:
					this.state.type = _type;
					return;
				}
			}
		case 2:
			match("&&");
			while (true) {
				int alt9 = 2;
				int LA9_0 = this.input.LA(1);
				if (LA9_0 == 32)
					alt9 = 1;
				switch (alt9) {
				case 1:
					match(32);

					break;
				default:
					this.state.type = _type;
					return;
				}
			}
		}
		this.state.type = _type;
	}

	// $ANTLR end "AND"

	// $ANTLR start "OR"
	public final void mOR() throws RecognitionException {
		int _type = 21;

		int alt14 = 2;
		int LA14_0 = this.input.LA(1);
		if (LA14_0 != 79) {
			if (LA14_0 != 111) {
				if (LA14_0 == 124)
					alt14 = 2;
				else {
					NoViableAltException nvae = new NoViableAltException(
							"109:1: OR : ( ( 'O' | 'o' ) ( 'R' | 'r' ) ( ' ' )* | '||' ( ' ' )* );", 10, 0, this.input);
					throw nvae;
				}
			} else
				alt14 = 1;
		} else {
			alt14 = 1;
		}
		switch (alt14) {
		case 1:
			if ((((this.input.LA(1) == 79) || (this.input.LA(1) == 111)))) {
				this.input.consume();
			} else {
				MismatchedSetException mse = new MismatchedSetException(null, this.input);
				recover(mse);
				throw mse;
			}

			if ((((this.input.LA(1) == 82) || (this.input.LA(1) == 114)))) {
				this.input.consume();
			} else {
				MismatchedSetException mse = new MismatchedSetException(null, this.input);
				recover(mse);
				throw mse;
			}
			while (true) {
				int alt11 = 2;
				int LA11_0 = this.input.LA(1);
				if (LA11_0 == 32)
					alt11 = 1;
				switch (alt11) {
				case 1:
					match(32);

					break;
				default:
					this.state.type = _type;
					return;
				}
			}
		case 2:
			match("||");
			while (true) {
				int alt13 = 2;
				int LA13_0 = this.input.LA(1);
				if (LA13_0 == 32)
					alt13 = 1;
				switch (alt13) {
				case 1:
					match(32);

					break;
				default:
					this.state.type = _type;
					return;
				}
			}
		}
		this.state.type = _type;
	}

	// $ANTLR end "OR"

	// $ANTLR start "LIKE"
	public final void mLIKE() throws RecognitionException {
		int _type = 19;

		if ((((this.input.LA(1) == 76) || (this.input.LA(1) == 108)))) {
			this.input.consume();
		} else {
			MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}

		if ((((this.input.LA(1) == 73) || (this.input.LA(1) == 105)))) {
			this.input.consume();
		} else {
			MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}

		if ((((this.input.LA(1) == 75) || (this.input.LA(1) == 107)))) {
			this.input.consume();
		} else {
			MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}

		if ((((this.input.LA(1) == 69) || (this.input.LA(1) == 101)))) {
			this.input.consume();
		} else {
			MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}
		while (true) {
			int alt15 = 2;
			int LA15_0 = this.input.LA(1);
			if (LA15_0 == 32)
				alt15 = 1;
			switch (alt15) {
			case 1:
				match(32);

				break;
			default:
				this.state.type = _type;
				return;
			}
		}
	}

	// $ANTLR end "LIKE"

	// $ANTLR start "LPAREN"
	public final void mLPAREN() throws RecognitionException {
		int _type = 8;
		match(40);
		this.state.type = _type;
	}

	// $ANTLR end "LPAREN"

	// $ANTLR start "RPAREN"
	public final void mRPAREN() throws RecognitionException {
		int _type = 9;
		match(41);
		this.state.type = _type;
	}

	// $ANTLR end "RPAREN"

	// $ANTLR start "DATA_TYPE_FLOAT"
	public final void mDATA_TYPE_FLOAT() throws RecognitionException {
		int _type = 22;

		int cnt17 = 0;
		while (true) {
			int alt17 = 2;
			int LA17_0 = this.input.LA(1);
			if (((LA17_0 >= 48) && (LA17_0 <= 57))) {
				alt17 = 1;
			}
			switch (alt17) {
			case 1:
				mDIGIT();
				cnt17++;

				break;
			default:
				if (cnt17 < 1) {
					EarlyExitException eee = new EarlyExitException(12, this.input);
					throw eee;
				}

				match(46);

				int cnt18 = 0;
				while (true) {
					int alt18 = 2;
					int LA18_0 = this.input.LA(1);
					if (((LA18_0 >= 48) && (LA18_0 <= 57))) {
						alt18 = 1;
					}
					switch (alt18) {
					case 1:
						mDIGIT();
						cnt18++;

						break;
					default:
						if (cnt18 < 1) {
							EarlyExitException eee = new EarlyExitException(13, this.input);
							throw eee;
						}
						this.state.type = _type;
						return;
					}
				}
			}
		}
	}

	// $ANTLR end "DATA_TYPE_FLOAT"

	// $ANTLR start "DATA_TYPE_INTEGER"
	public final void mDATA_TYPE_INTEGER() throws RecognitionException {
		int _type = 12;

		int cnt19 = 0;
		while (true) {
			int alt19 = 2;
			int LA19_0 = this.input.LA(1);
			if (((LA19_0 >= 48) && (LA19_0 <= 57))) {
				alt19 = 1;
			}
			switch (alt19) {
			case 1:
				mDIGIT();
				cnt19++;

				break;
			default:
				if (cnt19 >= 1) {
					this.state.type = _type;
					return;
				}

				EarlyExitException eee = new EarlyExitException(14, this.input);
				throw eee;
			}
		}
	}

	// $ANTLR end "DATA_TYPE_INTEGER"

	// $ANTLR start "LETTER"
	public final void mLETTER() throws RecognitionException {
		if ((((this.input.LA(1) >= 65) && (this.input.LA(1) <= 90)))
				|| (((this.input.LA(1) >= 97) && (this.input.LA(1) <= 122)))) {
			this.input.consume();
		} else {
			MismatchedSetException mse = new MismatchedSetException(null, this.input);
			recover(mse);
			throw mse;
		}
	}

	// $ANTLR end "LETTER"

	// $ANTLR start "SINGLE_QUOT"
	public final void mSINGLE_QUOT() throws RecognitionException {
		match(39);
	}

	// $ANTLR end "SINGLE_QUOT"

	// $ANTLR start "DBL_QUOT"
	public final void mDBL_QUOT() throws RecognitionException {
		match(34);
	}

	// $ANTLR end "DBL_QUOT"

	// $ANTLR start "DIGIT"
	public final void mDIGIT() throws RecognitionException {
		matchRange(48, 57);
	}

	// $ANTLR end "DIGIT"

	// $ANTLR start "WS"
	public final void mWS() throws RecognitionException {
		int _type = 27;

		int cnt20 = 0;
		while (true) {
			int alt20 = 2;
			int LA20_0 = this.input.LA(1);
			if ((((LA20_0 >= 9) && (LA20_0 <= 10)) || ((LA20_0 >= 12) && (LA20_0 <= 13)) || (LA20_0 == 32))) {
				alt20 = 1;
			}
			switch (alt20) {
			case 1:
				if ((((this.input.LA(1) >= 9) && (this.input.LA(1) <= 10))
						|| ((this.input.LA(1) >= 12) && (this.input.LA(1) <= 13)) || (this.input.LA(1) == 32))) {
					this.input.consume();
				} else {
					MismatchedSetException mse = new MismatchedSetException(null, this.input);
					recover(mse);
					throw mse;
				}

				cnt20++;

				break;
			default:
				if (cnt20 < 1) {
					EarlyExitException eee = new EarlyExitException(15, this.input);
					throw eee;
				}
				this.state.channel = 99;

				this.state.type = _type;
				return;
			}
		}
	}

	// $ANTLR end "WS"

	public void mTokens() throws RecognitionException {
		int alt23 = 23;
		alt23 = this.dfa16.predict(this.input);
		switch (alt23) {
		case 1:
			mT28();

			break;
		case 2:
			mT29();

			break;
		case 3:
			mT30();

			break;
		case 4:
			mT31();

			break;
		case 5:
			mT32();

			break;
		case 6:
			mT33();

			break;
		case 7:
			mT34();

			break;
		case 8:
			mIDENT();

			break;
		case 9:
			mSTR_VALUE();

			break;
		case 10:
			mLT();

			break;
		case 11:
			mLTEQ();

			break;
		case 12:
			mGT();

			break;
		case 13:
			mGTEQ();

			break;
		case 14:
			mEQUALS();

			break;
		case 15:
			mNOTEQUALS();

			break;
		case 16:
			mAND();

			break;
		case 17:
			mOR();

			break;
		case 18:
			mLIKE();

			break;
		case 19:
			mLPAREN();

			break;
		case 20:
			mRPAREN();

			break;
		case 21:
			mDATA_TYPE_FLOAT();

			break;
		case 22:
			mDATA_TYPE_INTEGER();

			break;
		case 23:
			mWS();
		}
	}

	protected DFA16 dfa16 = new DFA16(this);
	static final String DFA16_eotS = "\u0002\uffff\u0001\u0016\u0001\u0017\u0001\u0018\u0001\u0019\u0001\u001b\u0001\u001c\u0001\u0010\u0001\uffff\u0001\u001f\u0001!\u0002\uffff\u0001\u0010\u0005\uffff\u0001#\u0005\uffff\u0001\u0010\u0002\uffff\u0001\u0010\u0004\uffff\u0001\u0010\u0002\uffff\u0003\u0010\u0001\uffff";
	static final String DFA16_eofS = ")\uffff";
	static final String DFA16_minS = "\u0001\t\u0001\uffff\u00060\u0001N\u0001\uffff\u0002=\u0002\uffff\u0001R\u0005\uffff\u0001.\u0005\uffff\u0001K\u0002\uffff\u0001D\u0004\uffff\u0001 \u0002\uffff\u0001E\u0002 \u0001\uffff";
	static final String DFA16_maxS = "\u0001|\u0001\uffff\u0006z\u0001n\u0001\uffff\u0001>\u0001=\u0002\uffff\u0001r\u0005\uffff\u00019\u0005\uffff\u0001k\u0002\uffff\u0001d\u0004\uffff\u0001 \u0002\uffff\u0001e\u0002 \u0001\uffff";
	static final String DFA16_acceptS = "\u0001\uffff\u0001\u0001\u0007\uffff\u0001\t\u0002\uffff\u0001\u000e\u0001\u000f\u0001\uffff\u0001\u0010\u0001\b\u0001\u0011\u0001\u0013\u0001\u0014\u0001\uffff\u0001\u0017\u0001\u0002\u0001\u0003\u0001\u0004\u0001\u0005\u0001\uffff\u0001\u0006\u0001\u0007\u0001\uffff\u0001\u000b\u0001\n\u0001\r\u0001\f\u0001\uffff\u0001\u0016\u0001\u0015\u0003\uffff\u0001\u0012";
	static final String DFA16_specialS = ")\uffff}>";
	static final String[] DFA16_transitionS = {
			"\u0002\u0015\u0001\uffff\u0002\u0015\u0012\uffff\u0001\u0015\u0001\r\u0001\t\u0003\uffff\u0001\u000f\u0001\uffff\u0001\u0012\u0001\u0013\u0004\uffff\u0001\u0001\u0001\uffff\n\u0014\u0002\uffff\u0001\n\u0001\f\u0001\u000b\u0002\uffff\u0001\b\n\u0010\u0001\u0006\u0001\u0010\u0001\u0002\u0001\u000e\u0005\u0010\u0001\u0004\u0005\u0010\u0006\uffff\u0001\b\n\u0010\u0001\u0007\u0001\u0010\u0001\u0003\u0001\u000e\u0005\u0010\u0001\u0005\u0005\u0010\u0001\uffff\u0001\u0011",
			"", "\n\u0010\u0007\uffff\u001a\u0010\u0006\uffff\u001a\u0010",
			"\n\u0010\u0007\uffff\u001a\u0010\u0006\uffff\u001a\u0010",
			"\n\u0010\u0007\uffff\u001a\u0010\u0006\uffff\u001a\u0010",
			"\n\u0010\u0007\uffff\u001a\u0010\u0006\uffff\u001a\u0010",
			"\n\u0010\u0007\uffff\b\u0010\u0001\u001a\u0011\u0010\u0006\uffff\b\u0010\u0001\u001a\u0011\u0010",
			"\n\u0010\u0007\uffff\b\u0010\u0001\u001a\u0011\u0010\u0006\uffff\b\u0010\u0001\u001a\u0011\u0010",
			"\u0001\u001d\u001f\uffff\u0001\u001d", "", "\u0001\u001e\u0001\r", "\u0001 ", "", "",
			"\u0001\"\u001f\uffff\u0001\"", "", "", "", "", "", "\u0001$\u0001\uffff\n\u0014", "", "", "", "", "",
			"\u0001%\u001f\uffff\u0001%", "", "", "\u0001&\u001f\uffff\u0001&", "", "", "", "", "\u0001\u0011", "", "",
			"\u0001'\u001f\uffff\u0001'", "\u0001\u000f", "\u0001(", "" };
	static final short[] DFA16_eot = DFA.unpackEncodedString(DFA16_eotS);
	static final short[] DFA16_eof = DFA.unpackEncodedString(DFA16_eofS);
	static final char[] DFA16_min = DFA.unpackEncodedStringToUnsignedChars(DFA16_minS);
	static final char[] DFA16_max = DFA.unpackEncodedStringToUnsignedChars(DFA16_maxS);
	static final short[] DFA16_accept = DFA.unpackEncodedString(DFA16_acceptS);
	static final short[] DFA16_special = DFA.unpackEncodedString(DFA16_specialS);
	static final short[][] DFA16_transition;

	static {
		int numStates = DFA16_transitionS.length;
		DFA16_transition = new short[numStates][];
		for (int i = 0; i < numStates; i++)
			DFA16_transition[i] = DFA.unpackEncodedString(DFA16_transitionS[i]);
	}

	class DFA16 extends DFA {
		public DFA16(BaseRecognizer recognizer) {
			this.recognizer = recognizer;
			this.decisionNumber = 16;
			this.eot = DatasourceQueryQualLexer.DFA16_eot;
			this.eof = DatasourceQueryQualLexer.DFA16_eof;
			this.min = DatasourceQueryQualLexer.DFA16_min;
			this.max = DatasourceQueryQualLexer.DFA16_max;
			this.accept = DatasourceQueryQualLexer.DFA16_accept;
			this.special = DatasourceQueryQualLexer.DFA16_special;
			this.transition = DatasourceQueryQualLexer.DFA16_transition;
		}

		public String getDescription() {
			return "1:1: Tokens : ( T28 | T29 | T30 | T31 | T32 | T33 | T34 | IDENT | STR_VALUE | LT | LTEQ | GT | GTEQ | EQUALS | NOTEQUALS | AND | OR | LIKE | LPAREN | RPAREN | DATA_TYPE_FLOAT | DATA_TYPE_INTEGER | WS );";
		}
	}
}
