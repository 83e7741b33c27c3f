/*
 * Package-private extension of ServerInfo that adds server information codes for use inside the
 * session package, each named after its own numeric value from 168 upward. The key exchange
 * requests SERVER_INFO_CODE_168 in its server-info query. Apart from these static codes, the class
 * has only a constructor that hands a code and a value to ServerInfo.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ServerInfo;
import com.zaldetra.arsys.api.Value;

/**
 * Server information codes used by the session package.
 */
class ServerInfoConstants extends ServerInfo
{
	/**
	 * A fixed serialization id stops Java serialization from computing one from the class shape,
	 * which would change whenever members are added or removed.
	 */
	@SuppressWarnings("hiding")
	private static final long serialVersionUID = -2322743308295517980L;
	/**
	 * The code the key exchange sends as the fourth entry of its server-info request; the matching
	 * reply value becomes the public key algorithm parameter.
	 */
	static final int SERVER_INFO_CODE_168 = 168;
	static final int SERVER_INFO_CODE_169 = 169;
	static final int SERVER_INFO_CODE_170 = 170;
	static final int SERVER_INFO_CODE_171 = 171;
	static final int SERVER_INFO_CODE_172 = 172;
	static final int SERVER_INFO_CODE_173 = 173;
	static final int SERVER_INFO_CODE_174 = 174;
	static final int SERVER_INFO_CODE_175 = 175;
	static final int SERVER_INFO_CODE_176 = 176;
	static final int SERVER_INFO_CODE_177 = 177;
	static final int SERVER_INFO_CODE_178 = 178;
	static final int SERVER_INFO_CODE_179 = 179;
	static final int SERVER_INFO_CODE_180 = 180;
	static final int SERVER_INFO_CODE_181 = 181;
	static final int SERVER_INFO_CODE_182 = 182;
	static final int SERVER_INFO_CODE_183 = 183;
	static final int SERVER_INFO_CODE_184 = 184;
	static final int SERVER_INFO_CODE_185 = 185;
	static final int SERVER_INFO_CODE_186 = 186;
	static final int SERVER_INFO_CODE_187 = 187;
	static final int SERVER_INFO_CODE_188 = 188;
	static final int SERVER_INFO_CODE_190 = 190;
	static final int SERVER_INFO_CODE_191 = 191;
	static final int SERVER_INFO_CODE_192 = 192;
	static final int SERVER_INFO_CODE_193 = 193;
	static final int SERVER_INFO_CODE_194 = 194;
	static final int SERVER_INFO_CODE_195 = 195;
	static final int SERVER_INFO_CODE_196 = 196;
	static final int SERVER_INFO_CODE_197 = 197;
	static final int SERVER_INFO_CODE_198 = 198;
	static final int SERVER_INFO_CODE_199 = 199;
	static final int SERVER_INFO_CODE_202 = 202;
	static final int SERVER_INFO_CODE_203 = 203;
	static final int SERVER_INFO_CODE_204 = 204;
	static final int SERVER_INFO_CODE_205 = 205;
	static final int SERVER_INFO_CODE_206 = 206;
	static final int SERVER_INFO_CODE_207 = 207;
	static final int SERVER_INFO_CODE_208 = 208;
	static final int SERVER_INFO_CODE_209 = 209;
	static final int SERVER_INFO_CODE_210 = 210;
	static final int SERVER_INFO_CODE_211 = 211;
	static final int SERVER_INFO_CODE_212 = 212;
	static final int SERVER_INFO_CODE_213 = 213;
	static final int SERVER_INFO_CODE_214 = 214;
	static final int SERVER_INFO_CODE_215 = 215;
	static final int SERVER_INFO_CODE_216 = 216;
	static final int SERVER_INFO_CODE_217 = 217;
	static final int SERVER_INFO_CODE_218 = 218;
	static final int SERVER_INFO_CODE_219 = 219;
	static final int SERVER_INFO_CODE_220 = 220;
	static final int SERVER_INFO_CODE_221 = 221;
	static final int SERVER_INFO_CODE_222 = 222;
	static final int SERVER_INFO_CODE_223 = 223;
	static final int SERVER_INFO_CODE_224 = 224;
	static final int SERVER_INFO_CODE_225 = 225;
	static final int SERVER_INFO_CODE_226 = 226;
	static final int SERVER_INFO_CODE_227 = 227;
	static final int SERVER_INFO_CODE_228 = 228;
	static final int SERVER_INFO_CODE_229 = 229;
	static final int SERVER_INFO_CODE_230 = 230;
	static final int SERVER_INFO_CODE_231 = 231;
	static final int SERVER_INFO_CODE_232 = 232;
	static final int SERVER_INFO_CODE_233 = 233;
	static final int SERVER_INFO_CODE_234 = 234;
	static final int SERVER_INFO_CODE_235 = 235;
	static final int SERVER_INFO_CODE_236 = 236;
	static final int SERVER_INFO_CODE_237 = 237;
	static final int SERVER_INFO_CODE_238 = 238;
	static final int SERVER_INFO_CODE_239 = 239;
	static final int SERVER_INFO_CODE_240 = 240;
	static final int SERVER_INFO_CODE_241 = 241;
	static final int SERVER_INFO_CODE_242 = 242;
	static final int SERVER_INFO_CODE_243 = 243;
	static final int SERVER_INFO_CODE_244 = 244;
	static final int SERVER_INFO_CODE_245 = 245;
	static final int SERVER_INFO_CODE_246_A = 246;
	static final int SERVER_INFO_CODE_246_B = 246;

	/**
	 * Create a new ServerInfo for the given code and value.<br>
	 * Protected and only intended for sub-classes.
	 * 
	 * @param code
	 *            Record to create
	 * @param value
	 *            Value of the record
	 */
	protected ServerInfoConstants(int code, Value value)
	{
		// Protected, so records are created only through subclasses; the code and value go
		// straight to ServerInfo.
		super(code, value);
	}

}
