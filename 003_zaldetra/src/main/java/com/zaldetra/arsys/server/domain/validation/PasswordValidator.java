/*
 * Checks password strength and applies the server's password policy. validatePasswordString
 * requires a digit, a character from a fixed set of symbols, no whitespace, a length within
 * bounds, and at least one uppercase and one lowercase letter. validatePasswordAgainstPolicy reads
 * the configuration from a Spring bean, lets a blank password through only when a setting allows
 * it, decrypts the supplied string, skips the strength check for hashed values, and throws error
 * 9147 on failure.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class PasswordValidator {
	
	/**
	 * The pattern opens with a group and a lookahead that requires at least one digit; the
	 * parenthesis is closed after the length part.
	 */
	private static final String DEFAULT_PATTERN_START = "((?=.*\\d)";
	private static final int MINLENGTH = 8;
	private static final int MAXENGTH = 30;
	/**
	 * These characters go inside a character class; '-' sits last, so it is taken as a literal.
	 */
	private static final String SPECIAL_CHAR_SET = "~!@#$%^&*_-";

	/**
	 * Uses the default bounds of 8 and 30 characters.
	 */
	public static boolean validatePasswordString(String passwordStr) {
		return validatePasswordString(passwordStr, MINLENGTH, MAXENGTH);
	}

	public static boolean validatePasswordString(String passwordStr, int minLength, int maxLength) {
		boolean passwordValid = false;
		// A null or empty password returns false without building the pattern.
		if (StringUtils.isNotEmpty(passwordStr)) {
			// Digit
			StringBuilder patternBuilder = new StringBuilder(DEFAULT_PATTERN_START);
			// Special character
			patternBuilder.append("(?=.*[").append(SPECIAL_CHAR_SET).append("])");
			// No white spaces
			patternBuilder.append("(?=\\S+$)");
			// Length
			patternBuilder.append(new StringBuilder(".{").append(minLength).append(",").append(maxLength).append("})")
					.toString());

			// The pattern is built and compiled on each call, because the length bounds are
			// parameters.
			Pattern p = Pattern.compile(patternBuilder.toString());
			Matcher m = p.matcher(passwordStr);
			// matches() must cover the whole string, so the length bound and the no-whitespace
			// rule apply to the entire password.
			passwordValid = m.matches();
			if (passwordValid)
				passwordValid = validatePasswordForUpperAndLowerCase(passwordStr);
		}

		return passwordValid;
	}

	/**
	 * Returns true as soon as both an uppercase and a lowercase letter have been seen. Digits and
	 * symbols count as neither.
	 */
	private static boolean validatePasswordForUpperAndLowerCase(String passwordStr) {
		boolean upper = false;
		boolean lower = false;
		for (int i = 0; i < passwordStr.length(); i++) {
			if (Character.isUpperCase(passwordStr.codePointAt(i))) {
				upper = true;
			} else if (Character.isLowerCase(passwordStr.codePointAt(i))) {
				lower = true;
			}

			if (upper && lower) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * This method is responsible to validate the password against the policy
	 * set. If any violation found will throw password violated error.
	 * 
	 * @param passwordStr
	 * @return
	 * @throws ARException
	 */
	public static boolean validatePasswordAgainstPolicy(String passwordStr) throws ARException {
		ThreadLocalStorage.getCallContext();
        // When the configurator bean is null, no policy checks run and the method returns true.
        Configurator configurator = (Configurator) ContextFactory.createSpringBean("configurator");
        
        if(configurator != null) {

			CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
			if (commonConfiguration.isEnforcePasswordValidation()) {

				// An empty password passes only when the auth configuration enables the crossref
				// blank password setting.
				if (StringUtils.isEmpty(passwordStr)) {
					AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
					if (!authConfig.isCrossrefBlankPassword()) {
						
						throw new ARException(2, 9147);
					}
				} else {
					String charset = "UTF-8";
					ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
					if (immutableConfig != null)
						charset = immutableConfig.getServerCharsetName();
					// The charset set in the immutable configuration decides how the decrypted
					// bytes are turned into a string; it defaults to UTF-8.
					byte[] originalBytes = EncryptionUtil.decryptAsBytes(passwordStr, 0, charset);

					// Hashed values skip the strength rules, because the pattern cannot be applied
					// to them.
					if (!EncryptionHelper.isHashed(originalBytes)) {

						boolean isPasswordValid = false;
						try {
						isPasswordValid = validatePasswordString(new String(originalBytes,charset));
						} catch (UnsupportedEncodingException e)
						{
							// If the charset name is not supported, the bytes are decoded with the
							// platform default charset.
							isPasswordValid = validatePasswordString(new String(originalBytes));
						}
						if (!isPasswordValid)
							throw new ARException(2, 9147);
					}
				}
			}

		}

		// Every path either throws error 9147 or reaches this line, so a result of false is never
		// returned.
		return true;
	}

	public static void main(String[] args) {
		// With no argument, the sample "asj3981n3@A" is checked. It has 11 characters, including a
		// digit, '@', and both cases, so the program prints true.
		System.out.println(validatePasswordString(args.length > 0 ? args[0] : "asj3981n3@A"));
	}
}
