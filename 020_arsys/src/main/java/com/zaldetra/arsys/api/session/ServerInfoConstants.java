/*
 * Server information operation codes, kept on a subclass of ServerInfo so session code in this
 * package can name them. The one code whose use is shown is algorithmParamCode, 168, which
 * EncryptedSessionHandshake requests as the fourth server info item and applies to the server
 * public key only when the encryption policy is not 2. The other codes are named after their own
 * numbers.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.api.ServerInfo;
import com.zaldetra.arsys.api.Value;

/**
* Server information operation codes.
*/

class ServerInfoConstants extends ServerInfo {
	/**
	 * Fixed stream identifier used if instances are serialized, so recompiling the class does not
	 * change it.
	 */
	private static final long serialVersionUID = -2322743308295517980L;
	/**
	 * Must equal the operation fetchServerInfo checks on the fourth reply item, or that reply is
	 * ignored and the public key gets no algorithm parameter.
	 */
	static final int algorithmParamCode = 168;
	/**
	 * The same code under the name KeyExchange uses.
	 */
	static final int SERVER_INFO_CODE_168 = algorithmParamCode;
	/**
	 * Each name below carries its own value, so a renamed constant must keep its number; the run
	 * skips 189, 200 and 201, and 305, 127 and 334 follow out of order.
	 */
	static final int serverInfoCode169 = 169;
	static final int serverInfoCode170 = 170;
	static final int serverInfoCode171 = 171;
	static final int serverInfoCode172 = 172;
	static final int serverInfoCode173 = 173;
	static final int serverInfoCode174 = 174;
	static final int serverInfoCode175 = 175;
	static final int serverInfoCode176 = 176;
	static final int serverInfoCode177 = 177;
	static final int serverInfoCode178 = 178;
	static final int serverInfoCode179 = 179;
	static final int serverInfoCode180 = 180;
	static final int serverInfoCode181 = 181;
	static final int serverInfoCode182 = 182;
	static final int serverInfoCode183 = 183;
	static final int serverInfoCode184 = 184;
	static final int serverInfoCode185 = 185;
	static final int serverInfoCode186 = 186;
	static final int serverInfoCode187 = 187;
	static final int serverInfoCode188 = 188;
	static final int serverInfoCode190 = 190;
	static final int serverInfoCode191 = 191;
	static final int serverInfoCode192 = 192;
	static final int serverInfoCode193 = 193;
	static final int serverInfoCode194 = 194;
	static final int serverInfoCode195 = 195;
	static final int serverInfoCode196 = 196;
	static final int serverInfoCode197 = 197;
	static final int serverInfoCode198 = 198;
	static final int serverInfoCode199 = 199;
	static final int serverInfoCode202 = 202;
	static final int serverInfoCode203 = 203;
	static final int serverInfoCode204 = 204;
	static final int serverInfoCode205 = 205;
	static final int serverInfoCode206 = 206;
	static final int serverInfoCode207 = 207;
	static final int serverInfoCode208 = 208;
	static final int serverInfoCode209 = 209;
	static final int serverInfoCode210 = 210;
	static final int serverInfoCode211 = 211;
	static final int serverInfoCode212 = 212;
	static final int serverInfoCode213 = 213;
	static final int serverInfoCode214 = 214;
	static final int serverInfoCode215 = 215;
	static final int serverInfoCode216 = 216;
	static final int serverInfoCode217 = 217;
	static final int serverInfoCode218 = 218;
	static final int serverInfoCode219 = 219;
	static final int serverInfoCode220 = 220;
	static final int serverInfoCode221 = 221;
	static final int serverInfoCode222 = 222;
	static final int serverInfoCode223 = 223;
	static final int serverInfoCode224 = 224;
	static final int serverInfoCode225 = 225;
	static final int serverInfoCode226 = 226;
	static final int serverInfoCode227 = 227;
	static final int serverInfoCode228 = 228;
	static final int serverInfoCode229 = 229;
	static final int serverInfoCode230 = 230;
	static final int serverInfoCode231 = 231;
	static final int serverInfoCode232 = 232;
	static final int serverInfoCode233 = 233;
	static final int serverInfoCode234 = 234;
	static final int serverInfoCode235 = 235;
	static final int serverInfoCode236 = 236;
	static final int serverInfoCode237 = 237;
	static final int serverInfoCode238 = 238;
	static final int serverInfoCode239 = 239;
	static final int serverInfoCode240 = 240;
	static final int serverInfoCode241 = 241;
	static final int serverInfoCode242 = 242;
	static final int serverInfoCode243 = 243;
	static final int serverInfoCode244 = 244;
	static final int serverInfoCode245 = 245;
	static final int serverInfoCode246 = 246;
	static final int serverInfoCode305 = 305;
	static final int serverInfoCode127 = 127;
	static final int serverInfoCode334 = 334;

	/**
	 * Passes the operation code and value straight to ServerInfo; being protected, only this
	 * package and subclasses can build instances.
	 */
	protected ServerInfoConstants(int operation, Value value)
	{
		super(operation, value);
	}


}
