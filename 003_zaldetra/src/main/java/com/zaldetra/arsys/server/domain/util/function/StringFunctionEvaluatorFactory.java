/*
 * Evaluates the workflow string functions through a lazily created singleton that registers one
 * inner evaluator per FunctionCode. Each evaluator turns a list of Value arguments into a
 * ValueImpl result. Most evaluators return an empty ValueImpl when hasNullParam flags the
 * arguments. The byte-counting functions (Left, Right, Substr, Length, Lpad, Rpad) measure in
 * UTF-8 bytes and drop or fill characters spoiled by cutting a multibyte sequence, while the
 * variants ending in "c" count Java chars. The inner evaluators share the enclosing instance's
 * configurator and view service, plus the static helpers for trimming, byte cutting, HTML escaping
 * and logging.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.EncDecCharData;
import com.zaldetra.arsys.common.utils.HTMLUtil;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.view.ViewService;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewInputParameter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.EncryptionConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * This factory makes instances of evaluators for the string functions.
 */
public final class StringFunctionEvaluatorFactory extends AbstractFunctEvaluatorFactory {
	/**
	 * Holds the one factory instance; it is null until getInstance first runs.
	 */
	private static StringFunctionEvaluatorFactory theInstance = null;
	/**
	 * Filler that subString appends once for each character lost when a byte cut splits a
	 * multibyte character.
	 */
	private static String padFuncFilling = "_";

	/**
	 * On the first call, builds the factory from the "configurator" and "rxViewService" Spring
	 * beans fetched through ContextFactory; every later call returns that same instance.
	 */
	public static StringFunctionEvaluatorFactory getInstance() {
		if (theInstance == null) {
			Configurator config = (Configurator) ContextFactory.createSpringBean("configurator");
			ViewService viewService = (ViewService) ContextFactory.createSpringBean("rxViewService");
			theInstance = new StringFunctionEvaluatorFactory(config, viewService);
		}
		return theInstance;
	}

	/**
	 * Source of the workflow, encryption and common settings, which the evaluators read at
	 * evaluation time rather than at registration.
	 */
	private final Configurator configurator;
	/**
	 * Used only by the OpenView evaluator, to read a view's input parameter definitions for
	 * Angular applications.
	 */
	private final ViewService rxViewService;

	/**
	 * Private, so instances come only from getInstance. The collaborators are stored, then one
	 * evaluator for each supported function is registered through the inherited registerEvaluator.
	 */
	private StringFunctionEvaluatorFactory(Configurator config, ViewService rxViewService) {
		this.configurator = config;
		this.rxViewService=rxViewService;

		registerEvaluator(new EncryptFunctionEvaluatorImpl());
		registerEvaluator(new DecryptFunctionEvaluatorImpl());
		registerEvaluator(new StrstrFunctionEvaluatorImpl());
		registerEvaluator(new StrstrcFunctionEvaluatorImpl());
		registerEvaluator(new SubstrFunctionEvaluatorImpl());
		registerEvaluator(new SubstrcFunctionEvaluatorImpl());
		registerEvaluator(new LengthFunctionEvaluatorImpl());

		registerEvaluator(new LengthcFunctionEvaluatorImpl());
		registerEvaluator(new LeftFunctionEvaluatorImpl());
		registerEvaluator(new LeftcFunctionEvaluatorImpl());
		registerEvaluator(new LowerFunctionEvaluatorImpl());
		registerEvaluator(new LpadFunctionEvaluatorImpl());
		registerEvaluator(new LpadcFunctionEvaluatorImpl());
		registerEvaluator(new LtrimFunctionEvaluatorImpl());
		registerEvaluator(new ReplaceFunctionEvaluatorImpl());
		registerEvaluator(new RightFunctionEvaluatorImpl());
		registerEvaluator(new RightcFunctionEvaluatorImpl());
		registerEvaluator(new RpadFunctionEvaluatorImpl());
		registerEvaluator(new RpadcFunctionEvaluatorImpl());
		registerEvaluator(new RtrimFunctionEvaluatorImpl());
		registerEvaluator(new UpperFunctionEvaluatorImpl());

		registerEvaluator(new StripHtmlFunctionEvaluatorImpl());
		registerEvaluator(new HashcodeFunctionEvaluatorImpl());
		registerEvaluator(new SubstringFunctionEvaluatorImpl());
		registerEvaluator(new ReplaceAllFunctionEvaluatorImpl());
		registerEvaluator(new StartswithFunctionEvaluatorImpl());
		registerEvaluator(new SplitFunctionEvaluatorImpl());
		registerEvaluator(new IndexOfFunctionEvaluatorImpl());
		registerEvaluator(new GenerateGuidFunctionEvaluatorImpl());
		registerEvaluator(new OpenViewFunctionEvaluatorImpl());
	}

	/**
	 * Removes all spaces and tabs at the beginning of the string.
	 * 
	 * @param source
	 *            The given string.
	 * @return The string with its leading part trimmed.
	 */
	public static String ltrim(String source) {
		// The anchored regex removes only spaces and tabs, so other leading whitespace stays; for
		// example " \t\nab" becomes "\nab". A null source throws NullPointerException.
		return source.replaceAll("^[ \\t]+", "");
	}

	/**
	 * Removes all spaces and tabs at the end of the string.
	 * 
	 * @param source
	 *            The given string.
	 * @return The string with its trailing part trimmed.
	 */
	public static String rtrim(String source) {
		// Mirror of ltrim anchored at the end: "ab \t" becomes "ab", while "ab\n " keeps "ab\n".
		return source.replaceAll("[ \\t]+$", "");
	}

	/** 
	 * Get the substring of 'str' with the size of byteLen bytes.
	 * If byteLen is larger than str's byte length, just return str;
	 * If a multi-byte character in str is cut in the middle, the invalid trailing
	 * characters are replaced by the same number of "_".
	 */
	private static String subString(String str, int byteLen) {
		// A byte count of zero or less yields the empty string before any encoding happens.
		if(byteLen <= 0) {
			return "";
		}

		String newStr = str;
		try {
			// Lengths are measured in UTF-8 bytes, whatever the configured workflow charset is.
			byte[] srcBytes = str.getBytes("UTF-8");
			int srcLen = srcBytes.length;
			// When the requested size covers the whole encoding, the original string is returned
			// unchanged.
			if(byteLen >= srcLen) {
				return str;
			}

			byte[] newBytes = new byte[byteLen];
			System.arraycopy(srcBytes, 0, newBytes, 0, byteLen);
			// Decoding a cut that ends inside a multibyte sequence yields replacement characters;
			// for example "aé" is 61 C3 A9, and its first two bytes decode to "a" plus U+FFFD.
			newStr = new String(newBytes, "UTF-8");
			// If the decoded prefix still occurs in the source, the cut fell on a character
			// boundary and the prefix is kept as it is.
			if(!str.contains(newStr)) {
				int i = 0;
				while(i < newStr.length()) {
					// Counts decoded characters that never occur in the source, scanning from the
					// end; the first character found in the source stops the scan. For "a" plus
					// U+FFFD the count is 1.
					if(str.contains(String.valueOf(newStr.charAt(newStr.length() - i - 1)))) {
						break;
					}
					i ++;
				}
				int numInvalidChar = i;
				// Keeps the valid head and appends one filler per dropped character, so "aé" cut
				// to 2 bytes returns "a_".
				int newLen = newStr.length() - numInvalidChar;
				StringBuilder newStrBuffer = new StringBuilder(newStr.substring(0, newLen));
				for(i = 0; i < numInvalidChar; i ++) {
					newStrBuffer.append(padFuncFilling);
				}
				newStr = newStrBuffer.toString();
			}
		} catch (UnsupportedEncodingException e) {

		}

		return newStr;
	}


	/**
	 * Left function evaluator implementation
	 */
	private class LeftFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Left;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
						
			// Argument 0 is the source text and argument 1 is the number of leading UTF-8 bytes to
			// keep.
			String src = parameterList.get(0).getStringValue();
			int size = parameterList.get(1).getIntValue();
			int start = 0;
			String dest = "";
			// The configured charset is used only to name a charset in the log message; the bytes
			// themselves are always UTF-8.
			String charSet = getWorkflowServerCharSet();
			// A size of zero or less leaves dest as the empty string.
			if(size > 0) {
				try {
					byte[] srcBytes = src.getBytes("UTF-8");
					int bytesToCopy = size;
					// A size larger than the encoding is clamped, so the copy never runs past the
					// array.
					if(srcBytes.length < size) {
						bytesToCopy = srcBytes.length;
					}
					byte[] desBytes = new byte[bytesToCopy];
					System.arraycopy(srcBytes, start, desBytes, 0, bytesToCopy);
					dest = new String(desBytes, "UTF-8");
					// A decoded result that does not occur in the source means the cut split a
					// character; for example "aé" with size 2 decodes to "a" plus U+FFFD.
					if(!src.contains(dest)) {
						int numInvalid = 0;
						// Trailing characters absent from the source are removed without any
						// filler, so the example returns "a", where subString would return "a_".
						for(int i = dest.length() - 1; i >= 0; i --) {
							if(src.contains(String.valueOf(dest.charAt(i)))) {
								break;
							} else {
								numInvalid++;	
							}
						}
						dest = dest.substring(0, dest.length() - numInvalid);
					}
				} catch (UnsupportedEncodingException ex) {
					logException(ex, getFunctionCode(), charSet);
				}
			}
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Leftc function evaluator implementation
	 */
	private class LeftcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Leftc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			String dest;
			Value temp = null;

			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			int size = parameterList.get(1).getIntValue();

			// Counts Java chars, not bytes. A size of zero or less gives "", and a size beyond the
			// length returns the whole text, so "abc" with 5 gives "abc".
			if (size <= 0) {
				dest = "";
			} else {
				int start = 0;
				int end = size;
				if (size > src.length()) {
					end = src.length();
				}
				dest = src.substring(start, end);
			}
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Ltrim function evaluator implementation
	 */
	private class LtrimFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Ltrim;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			// Uses the shared ltrim, so only leading spaces and tabs are removed.
			String out = StringFunctionEvaluatorFactory.ltrim(src);
			temp = new ValueImpl(out, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Lpad function evaluator implementation
	 */
	private class LpadFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Lpad;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			// Arguments are the source, the target length in UTF-8 bytes, and the pad text.
			String src = parameterList.get(0).getStringValue();
			int desiredLen = parameterList.get(1).getIntValue();
			String pad = parameterList.get(2).getStringValue();
			String newStr = src;
			// Fetched only to name the charset in the log if UTF-8 encoding fails; all measuring
			// uses UTF-8.
			String charSet = getWorkflowServerCharSet();
			try {
				int srcByteLen = src.getBytes("UTF-8").length;
				int padLen = pad.getBytes("UTF-8").length;

				// A source at or past the target gets no padding and is never truncated. A pad of
				// exactly the missing length matches none of the branches and is prepended whole,
				// so "ab", 5, "xyz" gives "xyzab". An empty pad on a short source also matches
				// none and adds nothing.
				if(srcByteLen >= desiredLen) {
					pad = "";
				} else if(srcByteLen + padLen > desiredLen) {
					// One pad copy is too long, so it is cut to the missing byte count through
					// subString; "ab", 3, "xyz" gives "xab".
					pad = subString(pad, desiredLen - srcByteLen);
				} else if(padLen > 0 && srcByteLen + padLen < desiredLen) {
					// Several pad copies are needed, so whole copies are inserted at the front
					// until at most one more partial copy fits.
					StringBuilder newStrBuffer = new StringBuilder(newStr);
					// len runs one pad copy ahead, so the loop stops with 1 to padLen bytes still
					// missing. Trace for "ab", 7, "xy": len 4 inserts to "xyab" (len 6), then
					// inserts to "xyxyab" (len 8) and stops.
					int len = srcByteLen + padLen;
					while(len < desiredLen) {
						newStrBuffer.insert(0, pad);
						len += padLen;
					}
					newStr = newStrBuffer.toString();

					// The remainder is cut from the front of the pad: 7 minus 6 bytes gives "x",
					// and prepending it yields "xxyxyab".
					pad = subString(pad, desiredLen - newStr.getBytes("UTF-8").length);
				}
				newStr = pad + newStr;
			} catch (UnsupportedEncodingException ex) {
				logException(ex, getFunctionCode(), charSet);
			}

			temp = new ValueImpl(newStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Lpadc function evaluator implementation
	 */
	private class LpadcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Lpadc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			int desiredLen = parameterList.get(1).getIntValue();
			String pad = parameterList.get(2).getStringValue();
			String newStr = src;
			int srcLen = src.length();

			// Counts chars and delegates to StringUtils.leftPad, which repeats and cuts the pad on
			// the left; "ab", 5, "xy" gives "xyxab". An empty pad, or a target not above the
			// length, returns the source.
			if (pad.length() > 0 && (desiredLen > 0) && (desiredLen > srcLen)) {
				newStr = StringUtils.leftPad(src, desiredLen, pad);
			}
			temp = new ValueImpl(newStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Lower function evaluator implementation
	 */
	private class LowerFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Lower;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String src = parameterList.get(0).getStringValue();
			// toLowerCase without an argument uses the JVM default locale.
			String dest = src.toLowerCase();
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Upper function evaluator implementation
	 */
	private class UpperFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Upper;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String src = parameterList.get(0).getStringValue();
			// toUpperCase without an argument uses the JVM default locale.
			String dest = src.toUpperCase();
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Right function evaluator implementation
	 */
	private class RightFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Right;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
						
			// Argument 0 is the source and argument 1 is the number of trailing UTF-8 bytes to
			// keep.
			String src = parameterList.get(0).getStringValue();
			int size = parameterList.get(1).getIntValue();
			String dest = "";
			String charSet = getWorkflowServerCharSet();

			if(size > 0) {
				try {
					byte[] srcBytes = src.getBytes("UTF-8");
					// The copy starts size bytes before the end, clamped to 0 when size exceeds
					// the encoding.
					int start = srcBytes.length - size;
					if(start < 0) {
						start = 0;
					}
					int bytesToCopy = size;
					if(srcBytes.length < size) {
						bytesToCopy = srcBytes.length;
					}
					byte[] desBytes = new byte[bytesToCopy];
					System.arraycopy(srcBytes, start, desBytes, 0, bytesToCopy);
					dest = new String(desBytes, "UTF-8");
					// A split at the start of the copy shows up as leading replacement characters;
					// "éa" (C3 A9 61) with size 2 copies A9 61 and decodes to U+FFFD plus "a".
					if(!src.contains(dest)) {
						int numInvalid = 0;
						// Leading characters absent from the source are dropped, so the example
						// returns "a".
						for(int i = 0; i < dest.length(); i ++) {
							if(src.contains(String.valueOf(dest.charAt(i)))) {
								break;
							} else {
								numInvalid++;
							}
						}
						dest = dest.substring(numInvalid);
					}		
				} catch (UnsupportedEncodingException ex) {
					logException(ex, getFunctionCode(), charSet);
				}
			}
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Rightc function evaluator implementation
	 */
	private class RightcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Rightc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			String dest;
			Value temp = null;

			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			int size = parameterList.get(1).getIntValue();

			if (size <= 0) {
				dest = "";
			} else {
				// Char-based: returns the last size chars, or the whole text when size exceeds its
				// length; "hello" with 3 gives "llo".
				int start = src.length() - size;
				if (start < 0) {
					start = 0;
				}
				dest = src.substring(start);
			}
			temp = new ValueImpl(dest, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Rtrim function evaluator implementation
	 */
	private class RtrimFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Rtrim;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String src = parameterList.get(0).getStringValue();
			// Uses the shared rtrim, so only trailing spaces and tabs are removed.
			String out = StringFunctionEvaluatorFactory.rtrim(src);
			temp = new ValueImpl(out, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Rpad function evaluator implementation
	 */
	private class RpadFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Rpad;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			int desiredLen = parameterList.get(1).getIntValue();
			String pad = parameterList.get(2).getStringValue();
			String newStr = src;
			try {
				// Same branch logic as Lpad, with the pad appended after the source instead of
				// inserted before it.
				int srcByteLen = src.getBytes("UTF-8").length;
				int padLen = pad.getBytes("UTF-8").length;
				if(srcByteLen >= desiredLen) {
					pad = "";
				} else if(srcByteLen + padLen > desiredLen) {
					pad = subString(pad, desiredLen - srcByteLen);
				} else if(padLen > 0 && srcByteLen + padLen < desiredLen) {
					StringBuilder newStrBuffer = new StringBuilder(newStr);
					// Trace for "ab", 7, "xy": the loop appends to "abxy", then to "abxyxy" (len
					// 8) and stops.
					int len = srcByteLen + padLen;
					while(len < desiredLen) {
						newStrBuffer.append(pad);
						len += padLen;
					}
					newStr = newStrBuffer.toString();

					// The 1 remaining byte comes from the front of the pad, so the result is
					// "abxyxyx".
					pad = subString(pad, desiredLen - newStr.getBytes("UTF-8").length);
				}
				newStr = newStr + pad;
			} catch (UnsupportedEncodingException ex) {
				logException(ex, getFunctionCode(), getWorkflowServerCharSet());
			}

			temp = new ValueImpl(newStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Rpadc function evaluator implementation
	 */
	private class RpadcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Rpadc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;

			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			int desiredLen = parameterList.get(1).getIntValue();
			String pad = parameterList.get(2).getStringValue();
			String newStr = src;
			int srcLen = src.length();

			// StringUtils.rightPad counts chars, so "ab", 5, "xy" gives "abxyx". An empty pad, or
			// a target not above the length, returns the source.
			if ((desiredLen > srcLen) && (pad.length() > 0) && desiredLen > 0) {
				newStr = StringUtils.rightPad(src, desiredLen, pad);
			}
			temp = new ValueImpl(newStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Replace function evaluator implementation
	 */
	private class ReplaceFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Replace;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;

			// Only the source and the search text must be non-null; a missing or null third
			// argument is read as an empty replacement.
			for (int i = 0; i < 2 && i < parameterList.size(); i++) {
				Value val = parameterList.get(i);
				if (val == null || val.getDataType() == DataType.NULL || val.getValue() == null) {
					return new ValueImpl();
				}
			}

			String src = parameterList.get(0).getStringValue();
			String search = parameterList.get(1).getStringValue();
			String replace = "";
			if (parameterList.size() > 2) {
				Value val = parameterList.get(2);
				if (val == null || val.getDataType() == DataType.NULL || val.getValue() == null) {
					// replace is null, assume replace is empty
				} else {
					replace = parameterList.get(2).getStringValue();
				}
			}

			if (search.length() == 0) {
				// Return the same src
				temp = new ValueImpl(src, DataType.CHAR);
			} else {
				// String.replace matches literal text, unlike ReplaceAll, which treats its search
				// argument as a regex.
				String dest = src.replace(search, replace);
				// Removing " \n" with an empty replacement also strips every remaining bare
				// newline, so "a \nb\nc" becomes "abc".
				if(search.equals(" \n") && replace.isEmpty()){
					dest = dest.replace("\n", "");
				}
				temp = new ValueImpl(dest, DataType.CHAR);
			}

			return temp;
		}
	}

	/**
	 * Strstr function evaluator implementation
	 */
	private class StrstrFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Strstr;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			
			// Unlike the other byte functions, this position is measured in the configured
			// workflow charset, which falls back to UTF-8.
			String workflowCharSet = getWorkflowServerCharSet();
			
			String src = parameterList.get(0).getStringValue();
			String match = parameterList.get(1).getStringValue();

			// The char index of the first match becomes the byte length of the text before it. For
			// "éab" and "a", char index 1 becomes byte position 2 in UTF-8. A miss stays -1, and
			// an empty match gives 0.
			int index = src.indexOf(match);
			if(index >= 0) {
				try {
					byte[] bytes = src.substring(0, index).getBytes(workflowCharSet);
					index = bytes.length;
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, the char index is returned as it is.
					Temp.LOGGER.error(e.getMessage());
				}
			}

			temp = new ValueImpl(index, DataType.INTEGER);

			return temp;
		}
	}

	/**
	 * Strstrc function evaluator implementation
	 */
	private class StrstrcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Strstrc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp = null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			String src = parameterList.get(0).getStringValue();
			String match = parameterList.get(1).getStringValue();

			// Char-based zero-based position of the first match, or -1 when there is none.
			int index = src.indexOf(match);
			temp = new ValueImpl(index, DataType.INTEGER);

			return temp;
		}
	}

	/**
	 * Substr function evaluator implementation
	 */
	private class SubstrFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Substr;
		}

		/**
		 * Rewrites a CHAR end argument as an integer before the inherited validation. Numeric text
		 * is parsed, so "5" gives 5, and other text is replaced by its length, so "abc" gives 3. A
		 * negative result such as "-2" leaves the CHAR value in place. The list is changed in
		 * place, so it must allow remove and add.
		 */
		@Override
		public void validateParams(final List<Value> params) throws ARException {
			Value endVal = null;
			
			if (params.size() > 2) {
				endVal = params.get(2);
			}
			
			if (endVal != null && endVal.getDataType() == DataType.CHAR && endVal.getValue() != null) {
				int intVal = -1;
				
				try {
					intVal = Integer.parseInt(endVal.getStringValue());
				} catch (NumberFormatException e) {
					intVal = endVal.getStringValue().length();
				}
				
				if (intVal >= 0) {
					// change the char type to integer type
					params.remove(2);
					params.add(2, new ValueImpl(intVal));
				}
			}
			
			super.validateParams(params);
		}

		/**
		 * Returns the text between a start offset and an inclusive end offset, both in UTF-8
		 * bytes, and trims characters broken by either cut.
		 */
		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			int strLen = 0;
			strLen = parameterList.size();  // start and end parameters can be null

			// With three or more arguments, the sublist keeps the last one out of hasNullParam, so
			// a null end is allowed and later treated as missing. With fewer arguments, every
			// argument must be non-null.
			if (parameterList != null && strLen > 2) {
				// remove the last parameter; (end)
				List<Value> subList = parameterList.subList(0, (strLen-1));

				if (hasNullParam(subList)) {
					return new ValueImpl();
				}
			} else if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			Value temp = null;
			String val = parameterList.get(0).getStringValue();;
			int startIntVal = parameterList.get(1).getIntValue();
			
			int undefined = -1;
			int start = undefined;
			int endIntVal = undefined;
			int orgStrLen = undefined;
			int len = undefined; 
	
			Value endVal = null;
			Boolean missingIdx2 = true;
			
			// endIntVal stays -1 only when the end is absent or NULL, and missingIdx2 records that
			// case.
			if (parameterList.size() > 2) {
				endVal = parameterList.get(2);
				if (!(endVal == null || endVal.getDataType() == DataType.NULL)) {
					missingIdx2 = false;
					endIntVal = endVal.getIntValue();
				}
			}

			String subStr = null;     
			try {
				byte[] srcBytes = val.getBytes("UTF-8");
				
				orgStrLen = srcBytes.length;	
				
				// A negative start is clamped to 0; a start beyond the byte length gives "".
				if (startIntVal < 0) {
					startIntVal = 0;
				} else if (startIntVal > orgStrLen) {
					subStr = "";
				}
				
				if (subStr == null) {
					// A missing end means the end of the text. A negative end, or one before the
					// start, gives "". An end past the text is clamped to its byte length.
					if (missingIdx2) {
						endIntVal = orgStrLen;
					} else if (endIntVal < 0) {
						subStr = "";
					} else if (endIntVal < startIntVal) {
						subStr = "";
					} else if(endIntVal > orgStrLen) {
						endIntVal = orgStrLen;
					}
				}
				
				if (subStr == null) {
					// The end is inclusive, so one is added unless it already equals the length.
					// Trace: "hello", 1, 3 gives end 4, a length of 3 and "ell". A start equal to
					// the length with no end copies 0 bytes and gives "".
					if (endIntVal < orgStrLen) {
						endIntVal ++;
					}
					start = startIntVal;
					len = endIntVal - start;
					byte[] subBytes = new byte[len];
					System.arraycopy(srcBytes, start, subBytes, 0, len);
					subStr = new String(subBytes, "UTF-8");

					int subStrLen = subStr.length();
					// Broken characters can appear at both cuts. Trace: "héllo" is 68 C3 A9 6C 6C
					// 6F; start 2 and end 3 copy A9 6C, which decode to U+FFFD plus "l", and
					// dropping the leading one returns "l".
					if(!val.contains(subStr)) {
						int numInvalidLeadingChar = 0;
						for(int i = 0; i < subStrLen; i ++) {
							if(val.contains(String.valueOf(subStr.charAt(i)))) {
								break;
							} else {
								numInvalidLeadingChar ++;
							}
						}

						int numInvalidTrailingChar = 0;
						// The trailing scan runs only if some character survived the leading scan,
						// so the two counts never overlap in the final substring call.
						if(numInvalidLeadingChar < subStrLen) {
							for(int i = subStrLen-1; i >= 0; i --) {
								if(val.contains(String.valueOf(subStr.charAt(i)))) {
									break;
								} else {
									numInvalidTrailingChar ++;
								}
							}
						}

						subStr = subStr.substring(numInvalidLeadingChar, subStrLen - numInvalidTrailingChar);
					}
				}
			} catch (UnsupportedEncodingException ex) {
				logException(ex, getFunctionCode(), getWorkflowServerCharSet());
			}

			temp = new ValueImpl(subStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Substrc function evaluator implementation
	 */
	private class SubstrcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Substrc;
		}

		/**
		 * Same CHAR-to-integer rewrite of the end argument as in Substr, done in place before the
		 * inherited validation.
		 */
		@Override
		public void validateParams(final List<Value> params) throws ARException {
			Value endVal = null;
			
			if (params.size() > 2) {
				endVal = params.get(2);
			}
			
			if (endVal != null && endVal.getDataType() == DataType.CHAR && endVal.getValue() != null) {
				int intVal = -1;
				
				try {
					intVal = Integer.parseInt(endVal.getStringValue());
				} catch (NumberFormatException e) {
					intVal = endVal.getStringValue().length();
				}
				
				if (intVal >= 0) {
					// change the char type to integer type
					params.remove(2);
					params.add(2, new ValueImpl(intVal));
				}
			}
			
			super.validateParams(params);
		}

		/**
		 * Char-offset twin of Substr: the same null handling, clamping rules and inclusive end,
		 * applied through String.substring with no broken-character repair.
		 */
		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			int strLen = 0;
			strLen = parameterList.size();  // start and end parameters can be null

			if (parameterList != null && strLen > 2) {
				// remove the last parameter; (end)
				List<Value> subList = parameterList.subList(0, (strLen-1));

				if (hasNullParam(subList)) {
					return new ValueImpl();
				}
			} else if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}

			Value orgVal;
			Value temp = null;
			String val;
			int startIntVal;
			int undefined = -1;
			int start = undefined;
			int endIntVal = undefined;
			int end = undefined;
			int orgStrLen = undefined;
			String rtnStr = null;
			Value endVal = null;
			Boolean missingIdx2 = true;

			orgVal = parameterList.get(0);
			val = orgVal.getStringValue();
			startIntVal = parameterList.get(1).getIntValue();

			// Length in chars, used for every bound check below.
			orgStrLen = val.length();

			if (parameterList.size() > 2) {
				endVal = parameterList.get(2);
				if (!(endVal == null || endVal.getDataType() == DataType.NULL)) {
					missingIdx2 = false;
					endIntVal = endVal.getIntValue();
				}
			}

			// Each out-of-range value is logged at trace level as it is adjusted.
			if (startIntVal < 0) {
				String str = " SubstrcFunction start = " + startIntVal + " " + val + " => change start to 0";
				Temp.LOGGER.trace(("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method " + str));
				startIntVal = 0;
			} else if (startIntVal > orgStrLen) {
				String str = " SubstrcFunction start = " + startIntVal + " " + val + " => return empty string";
				Temp.LOGGER.trace(("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method " + str));
				rtnStr = "";
			} 
			if (rtnStr == null) {
				if (missingIdx2) {
					endIntVal = orgStrLen;
				} else if (endIntVal < 0) {
					String str = " SubstrcFunction end = " + endIntVal + " " + val + " => return empty string";
					Temp.LOGGER.trace("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method "+ str);
					rtnStr = "";
				} else if (endIntVal < startIntVal) {
					String str = " SubstrcFunction end = " + endIntVal + " " + val + " => return empty string";
					Temp.LOGGER.trace("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method "+ str);
					rtnStr = "";

				} else if(endIntVal > orgStrLen) {
					String str = " SubstrcFunction end = " + endIntVal + " " + val   + " => change end to orgStrLen = " + orgStrLen;
					Temp.LOGGER.trace(("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method " + str));
					endIntVal = orgStrLen;
				} 
			} 
			// The end is inclusive unless it already equals the length, so "hello", 1, 3 gives
			// "ell" and "hello", 1, 5 gives "ello".
			if (rtnStr == null) {
				if (endIntVal < orgStrLen) {
					end = endIntVal +1;
				} else {
					end = endIntVal;
				}
				start = startIntVal;
				try {
					// If substring still throws, the whole source text is returned instead.
					rtnStr = val.substring(start, end);
				} catch (Exception e) {
					String str = " SubstrcFunction start = " + start + " end = " + end + " for str: " + val + " ";
					Temp.LOGGER.trace("[TEMPORARY] Inside StringFunctionEvaluatorFactory's SubstrcFunctionEvaluatorImpl method "+ str + " " + e.getLocalizedMessage());
					rtnStr = val;
				}
			}
			temp = new ValueImpl(rtnStr, DataType.CHAR);

			return temp;
		}
	}

	/**
	 * Length function evaluator implementation
	 */
	private class LengthFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Length;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			// Counts UTF-8 bytes, so "é" gives 2 and "abc" gives 3.
			int len = 0;
			String str = parameterList.get(0).getStringValue();
			if(str != null) {
				try {
					byte[] srcBytes = str.getBytes("UTF-8");
					len = srcBytes.length;
				} catch (UnsupportedEncodingException ex) {
					logException(ex, getFunctionCode(), getWorkflowServerCharSet());
				}
			}
			temp = new ValueImpl(len, DataType.INTEGER);

			return temp;
		}
	}

	/**
	 * Lengthc function evaluator implementation
	 */
	private class LengthcFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Lengthc;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			
			String str = parameterList.get(0).getStringValue();
			// Counts UTF-16 chars, so "é" gives 1; a null string gives 0.
			return new ValueImpl((str == null ? 0 : str.length()), DataType.INTEGER);
		}
	}
	
	/**
	* encrypting of workflow data.
	*/
	private class EncryptFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Encrypt;
		}
		
		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value encryptedValue = null;
			// Arguments are the plain text and the key, both encoded as UTF-8; a null argument
			// yields an empty Value instead of an exception.
			if (!hasNullParam(parameterList)) {
				byte[] decryptedData = parameterList.get(0).getStringValue().getBytes(Charset.forName("UTF-8"));
				byte[] key = parameterList.get(1).getStringValue().getBytes(Charset.forName("UTF-8"));

				EncryptionConfiguration encConfig = configurator.getConfiguration(EncryptionConfiguration.class);
				// The algorithm is read from EncryptionConfiguration on every call rather than
				// once at registration.
				int algo = encConfig.getWorkflowDataEncryptAlgorithm();
				EncDecCharData charEnc = new EncDecCharData(algo, true, true);
				
				try {
					byte[] encryptedData = charEnc.encryptCharData(decryptedData, key);
					// new String(byte[]) decodes the encrypted bytes with the JVM default charset.
					encryptedValue = new ValueImpl(new String(encryptedData));
				} catch (AREncryptionException e) {
					String message = "Exception while evaluating the " + getFunctionCode().getFunctionName() + " function";
					LOGGER.info(ThreadLocalStorage.getLogContext(), message, e);
					// Failures are logged at info level and rethrown: error 9007 keeps its number
					// and names the configured algorithm, and any other error becomes 8784.
					if (e.getErrorNum() == 9007) {
						throw new ARException(2, 9007, "Algorithm - " + encConfig.getWorkflowDataEncryptAlgorithm());
					}
					throw new ARException(2, 8784);
				}
			} else {
				encryptedValue = new ValueImpl();
			}

			return encryptedValue;
		}
	}

	/**
	* Decrypting of workflow data.
	*/
	private class DecryptFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Decrypt;
		}
		
		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value decryptedValue = null;
						
			if (!hasNullParam(parameterList)) {
				byte[] encryptedData = parameterList.get(0).getStringValue().getBytes(Charset.forName("UTF-8"));
				byte[] key = parameterList.get(1).getStringValue().getBytes(Charset.forName("UTF-8"));
				
				// Constructed without an algorithm argument, unlike the Encrypt evaluator.
				EncDecCharData charEnc = new EncDecCharData(true, true);
				try {
					byte[] decryptedData = charEnc.decryptCharData(encryptedData, key);
					decryptedValue = new ValueImpl(new String(decryptedData));
				} catch (AREncryptionException e) {
					String message = "Exception while evaluating the " + getFunctionCode().getFunctionName() + " function";
					LOGGER.info(ThreadLocalStorage.getLogContext(), message, e);
					// Error 9007 is rethrown with its number; other encryption errors become 9004,
					// and any other exception becomes 9004 carrying its message.
					if (e.getErrorNum() == 9007) {
						throw new ARException(2, 9007);
					}
					throw new ARException(2, 9004);
				} catch (Exception e) {
					throw new ARException(2, 9004, e.getMessage());
				}
			} else {
				decryptedValue = new ValueImpl();
			}

			return decryptedValue;
		}		
	}
	
	/**
	 * StripHtml function evaluator implementation
	 */
	private class StripHtmlFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.StripHtml;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			// A null argument gives an empty CHAR string here, not the empty ValueImpl the other
			// evaluators return.
			if (hasNullParam(parameterList)) 
				return new ValueImpl("", DataType.CHAR);

			String text = parameterList.get(0).getStringValue();
			// The markup removal itself is done by HTMLUtil.stripHTML.
			String noHTMLString = HTMLUtil.stripHTML(text);			

			return new ValueImpl(noHTMLString, DataType.CHAR);
		}
	}

	/**
	 * Hashcode function evaluator implementation
	 */
	private class HashcodeFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Hashcode;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String str = parameterList.get(0).getStringValue();
			// String.hashCode gives an int, which is widened to long and returned as decimal text;
			// "a" gives "97" and "" gives "0".
			long hashCode = 0;
			if (str != null) {
				hashCode = str.hashCode();
			}
			temp = new ValueImpl(String.valueOf(hashCode), DataType.CHAR);
			return temp;
		}
	}

	/**
	 * Substring function evaluator implementation
	 */
	private class SubstringFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Substring;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			// Plain Java semantics: zero-based char indices, an exclusive end and no clamping, so
			// "hello", 1, 3 gives "el", and out-of-range indices throw
			// StringIndexOutOfBoundsException from String.substring.
			String str = parameterList.get(0).getStringValue();
			int startIndex = parameterList.get(1).getIntValue();
			String subStr = null;
			if (parameterList.size() > 2) {
				int endIndex = parameterList.get(2).getIntValue();
				subStr = str.substring(startIndex, endIndex); 
			} else {
				subStr = str.substring(startIndex);
			}
			temp = new ValueImpl(subStr, DataType.CHAR);
			return temp;
		}
	}

	/**
	 * ReplaceAll function evaluator implementation
	 */
	private class ReplaceAllFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.ReplaceAll;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			String replaceStr = "";

			// Only the source and the pattern are null-checked; the replacement defaults to "".
			for (int i = 0; i < 2 && i < parameterList.size(); i++) {
				Value value = parameterList.get(i); 
				if(value == null || value.getDataType() == DataType.NULL || value.getValue() == null) {
					return new ValueImpl();
				}
			}
			String str = parameterList.get(0).getStringValue();
			String oldStr = parameterList.get(1).getStringValue(); 
			
			if (parameterList.size() > 2) {
				Value val = parameterList.get(2);
				if (val != null && val.getDataType() != null && val.getValue() != null) {
					replaceStr = parameterList.get(2).getStringValue(); 
				}
			}
			
			// An empty pattern returns the source unchanged.
			if (oldStr.length() == 0) {
				temp = new ValueImpl(str, DataType.CHAR);
			} else { 
				// The pattern is a regex and the replacement treats "$" and "\" specially, so
				// "a.b" with pattern "." and replacement "-" gives "---".
				String newStr = str.replaceAll(oldStr, replaceStr);
				temp = new ValueImpl(newStr, DataType.CHAR);
			}
			
			return temp;
		}
	}
	
	/**
	 * Startswith function evaluator implementation
	 */
	private class StartswithFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Startswith;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String str = parameterList.get(0).getStringValue();
			String prefix = parameterList.get(1).getStringValue();
			// The match is case-sensitive, and an empty prefix gives true.
			boolean dest = str.startsWith(prefix);
			temp = new ValueImpl(dest, DataType.BOOLEAN);
			return temp;
		}
	}
	
	/**
	 * Split function evaluator implementation
	 */
	private class SplitFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Split;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String str = parameterList.get(0).getStringValue();
			String regex = parameterList.get(1).getStringValue();
			// Splits on a regex and drops trailing empty strings, so "a,b,," with "," gives
			// ["a","b"]; the String array is wrapped as an OBJECT value.
			String[] dest = str.split(regex);
			temp = new ValueImpl(dest, DataType.OBJECT);
			return temp;
		}
	}
	
	/**
	 * Indexof function evaluator implementation
	 */
	private class IndexOfFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.Indexof;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			Value temp= null;
			if (hasNullParam(parameterList)) {
				return new ValueImpl();
			}
			String str = parameterList.get(0).getStringValue();
			String ch = parameterList.get(1).getStringValue();
			// Char index of the first occurrence of the whole second argument, or -1 when it is
			// absent.
			int index = str.indexOf(ch);
			temp = new ValueImpl(index, DataType.INTEGER);
			return temp;
		}
	}
	
	/**
	 * GenerateGuid function evaluator implementation
	 */
	private class GenerateGuidFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.GenerateGuid;
		}

		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			String guidPrefix = "AG";
			ThreadLocalStorage.getCallContext();

			new Uuid32Generator(StringFunctionEvaluatorFactory.this.configurator);
			// Arguments are ignored; the static generator is passed the "AG" prefix and its result
			// is returned as CHAR.
			String guid = Uuid32Generator.generate32ByteGuiD(guidPrefix);
			
			return new ValueImpl(guid, DataType.CHAR);
		}
	}

	/**
	 * Reads the workflow charset on each call and falls back to "UTF-8" when it is empty or not
	 * supported by the JVM.
	 */
	private String getWorkflowServerCharSet() throws ARException {
		String charSet = configurator.getConfiguration(WorkflowConfiguration.class).getWorkflowServerCharSet();
		if (StringUtils.isEmpty(charSet) || !Charset.isSupported(charSet)) {
			charSet = "UTF-8";
		}
		return charSet;
	}
	
	/**<p>
	 * OpenView function evaluator implementation.
	 * This function creates a hyperlink that opens a view of the given application.
	 * Note: there is no guarantee that the target view exists in any application on this server.
	 * 
	 * In order to identify the target view, it is necessary to provide: 
	 * - displayText: the text shown for the hyperlink
	 * - applicationID: the bundle ID of the application
	 * - viewName: this is the target view name to open
	 * - param: list of comma separated strings to be passed as input params to the view.
	 *          List order of values must match with the input param list order.
	 * </p>**/
	private class OpenViewFunctionEvaluatorImpl extends FunctionEvaluatorImpl {
		@Override
		public FunctionCode getFunctionCode() {
			return FunctionCode.OpenView;
		}

		/**
		 * Produces an HTML anchor that opens the view in a new tab, with a link built on the
		 * configured server web path.
		 */
		@Override
		public Value evaluate(List<Value> parameterList) throws ARException {
			
			ThreadLocalStorage.getCallContext();
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			
			StringBuilder builder = new StringBuilder();
			String webPath = commonConfig.getServerWebPath();
			
			// With fewer arguments than the function's minimum, the first argument is returned
			// unchanged instead of a link.
			if (parameterList.size() >= FunctionCode.OpenView.getMinimumNumberOfArguments())
			{
				String displayText = parameterList.get(0).getStringValue();
				String applicationID = parameterList.get(1).getStringValue();
				String viewName = parameterList.get(2).getStringValue();

				RxBundle rxBundle = RxBundle.getBundle(applicationID);
				
				// The three internal bundle IDs, and bundles whose RxBundle reports
				// containsAngular, go through the separate Angular URL builder.
				if( isInternalBundle(applicationID)|| (rxBundle != null && rxBundle.containsAngular()))
					return handleURLForAngularApps(parameterList, webPath, displayText, applicationID, viewName);
					
				// Other applications link to the web path, a fixed index page, "#/", the
				// application ID, "/view/" and the view name, all inserted as given.
				StringBuilder href = new StringBuilder();
				href.append(webPath);
				href.append("/innovationsuite/index.html#/");
				href.append(applicationID);
				href.append("/view/");
				href.append(viewName);
			
				// The fourth argument is read only when more than the minimum number of arguments
				// were passed.
				if (parameterList.size() > FunctionCode.OpenView.getMinimumNumberOfArguments()) {
					
					Value paramValue = parameterList.get(3);
					String viewParams = paramValue == null ? "" : paramValue.getStringValue();
					
					// Each comma-separated value becomes its own "param" entry, appended as given
					// without URL encoding. Example: "1,2" gives "?param=1&param=2".
					if (StringUtils.isNotBlank(viewParams)) {
						String[] params = viewParams.split(",");
						
						for (int i = 0; i< params.length; i++) {
							if (i == 0) {
								href.append("?param=");
							} else {
								href.append("&param=");
							}
							href.append(params[i]);
						}
					}
				}
				
				builder.append("<a target=\"_blank\" href=\"");
				// The href and the text are HTML-escaped because both sit inside markup. A "&" in
				// the query becomes "&amp;" in the attribute, which browsers read back as "&".
				builder.append(escapeHtml(href.toString()));
				builder.append("\">");
				builder.append(escapeHtml(displayText));
				builder.append("</a>");
				return new ValueImpl(builder.toString(),DataType.CHAR);
			}
			return parameterList.get(0); 
		}

		/**
		 * To decode and format the url correctly for app view types which are angular	
		 * 
		 * @param parameterList
		 * @param webPath
		 * @param displayText
		 * @param applicationID
		 * @param viewName
		 */
		private Value handleURLForAngularApps(List<Value> parameterList, String webPath, String displayText,
				String applicationID, String viewName) {
			// Builds the same kind of anchor as evaluate, but the query keys come from the view
			// definition instead of a fixed "param" name.
			StringBuilder builder = new StringBuilder();
			List<ViewInputParameter> viewInputParameters=null;
			try
			{
				// The view name is URL-decoded before the definition lookup, so "My%20View" finds
				// "My View". It is encoded again for the link, with "+" turned into "%20".
				viewName = URLDecoder.decode(viewName,"UTF-8");
				ViewDefinition viewDef = rxViewService.getViewDefinition(viewName);
				viewInputParameters = viewDef.getInputParams();
				
				StringBuilder href = new StringBuilder();
				href.append(webPath);
				// Angular links use a different index page under the same web path.
				href.append("/helix/index.html#/");
				href.append(applicationID);
				href.append("/view/");
				href.append(URLEncoder.encode(viewName,"UTF-8").replace("+", "%20"));
			
				if(parameterList.size() > FunctionCode.OpenView.getMinimumNumberOfArguments())
				{
					Value paramValue = parameterList.get(3);
					String viewParams = paramValue == null || paramValue.getStringValue() == null ? "" : paramValue.getStringValue();
					
					// Query names come from the view definition's input parameters in their
					// declared order; values come by position from the comma-split fourth argument
					// and are trimmed.
					if(StringUtils.isNotBlank(viewParams) || CollectionUtils.isNotEmpty(viewInputParameters))
					{
						String[] params = viewParams.split(",");
						
						// Every declared input parameter gets a key even without a value. For
						// inputs id and mode, "7, x" gives "?id=7&mode=x" and "7" gives
						// "?id=7&mode=". Names are URL-encoded; values are not.
						for(int i=0;i<viewInputParameters.size();i++)
						{
							if (i == 0)
							{
								href.append("?");
								href.append(URLEncoder.encode(viewInputParameters.get(i).getName(),"UTF-8").replace("+", "%20"));
								href.append("=");
							}
							else
							{
								href.append("&");
								href.append(URLEncoder.encode(viewInputParameters.get(i).getName(),"UTF-8").replace("+", "%20"));
								href.append("=");
							}
							if(params.length > i){
								href.append(params[i].trim());	
							}
							
						}
					}
				}
				
				// Same escaped anchor markup as the non-Angular path.
				builder.append("<a target=\"_blank\" href=\"");
				builder.append(escapeHtml(href.toString()));
				builder.append("\">");
				builder.append(escapeHtml(displayText));
				builder.append("</a>");
			}
			catch(UnsupportedEncodingException e)
			{
				
			}
			return new ValueImpl(builder.toString(),DataType.CHAR);
		}

		/**
		 * Case-insensitive match of the application ID against three fixed internal bundle IDs.
		 */
		private boolean isInternalBundle(String applicationID) {
			if(applicationID.equalsIgnoreCase("com.zaldetra.dsm.bwfa")
					|| applicationID.equalsIgnoreCase("com.zaldetra.dsm.mcsm")
					|| applicationID.equalsIgnoreCase("com.zaldetra.dsm.knowledge"))
				return true;
			else
				return false;		
		}
	}
	
	/**
	 * Holder for a shared logger, which the JVM creates when Temp is first used.
	 */
	private static class Temp {
		private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(Temp.class);
	}
	
	/**
	 * Escapes "&" first so the entities added by the later replacements are not escaped again;
	 * "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null text passes through as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * Logs at error level with the function code, the charset name given by the caller and the
	 * stack trace.
	 */
	private void logException(Throwable t, FunctionCode functionCode, String charSet) {
		Temp.LOGGER.error(new StringBuilder("Error during evaluation of function [").append(functionCode)
				.append("] : Unsupported charset [").append(charSet).append("]").toString(), t);
	}
}
