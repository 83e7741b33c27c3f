package com.zaldetra.arsys.pluginsvr.plugins;

/**
 * Parses textual IPv4 and IPv6 addresses into raw network-order bytes. Malformed text gives null
 * rather than an exception, but a null string throws NullPointerException.
 */
public class IPHelper {

	private static final int ipv4Length = 4;
	private static final int ipv6Length = 16;
	private static final int ipv6GroupBytes = 2;

	/**
	 * An empty string gives null.
	 */
	public static byte[] textToNumericFormatV4(String src) {
		byte[] dst = null;
		if (src.length() != 0) {
			dst = new byte[ipv4Length];
			// The -1 limit keeps trailing empty parts, so "1.2.3." has four parts and fails on the
			// empty one.
			String[] s = src.split("\\.", -1);
			long val;
			try {
				switch (s.length) {
				case 1:
					/*
					 * When only one part is given, the value is stored
					 * directly in the network address without any byte
					 * rearrangement.
					 */
					val = Long.parseLong(s[0]);
					// parseLong accepts a sign, so negatives must be refused here. Example:
					// "3232235777" becomes 192.168.1.1.
					if (val < 0 || val > 0xFFFFFFFFL) {
						dst = null;
						break;
					}
					dst[0] = (byte) ((val >> 24) & 0xff);
					dst[1] = (byte) (((val & 0xffffff) >> 16) & 0xff);
					dst[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
					dst[3] = (byte) (val & 0xff);
					break;

				case 2:
					/*
					 * When a two part address is supplied, the last part is
					 * interpreted as a 24-bit quantity and placed in the right
					 * most three bytes of the network address. This makes the
					 * two part address format convenient for specifying Class A
					 * network addresses as net.host.
					 */
					val = Integer.parseInt(s[0]);
					if (val < 0 || val > 0xff) {
						dst = null;
						break;
					}
					dst[0] = (byte) (val & 0xff);
					// Example: "10.65536" gives 10.1.0.0.
					val = Integer.parseInt(s[1]);
					if (val < 0 || val > 0xffffff) {
						dst = null;
						break;
					}
					dst[1] = (byte) ((val >> 16) & 0xff);
					dst[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
					dst[3] = (byte) (val & 0xff);
					break;

				case 3:
					/*
					 * When a three part address is specified, the last part is
					 * interpreted as a 16-bit quantity and placed in the right
					 * most two bytes of the network address. This makes the
					 * three part address format convenient for specifying
					 * Class B net- work addresses as 128.net.host.
					 */
					for (int i = 0; i < 2; i++) {
						val = Integer.parseInt(s[i]);
						if (val < 0 || val > 0xff) {
							return null;
						}
						dst[i] = (byte) (val & 0xff);
					}
					// Example: "128.1.258" gives 128.1.1.2.
					val = Integer.parseInt(s[2]);
					if (val < 0 || val > 0xffff) {
						dst = null;
						break;
					}
					dst[2] = (byte) ((val >> 8) & 0xff);
					dst[3] = (byte) (val & 0xff);
					break;

				case 4:
					/*
					 * When four parts are specified, each is interpreted as a
					 * byte of data and assigned, from left to right, to the
					 * four bytes of an IPv4 address.
					 */
					for (int i = 0; i < 4; i++) {
						val = Integer.parseInt(s[i]);
						if (val < 0 || val > 0xff) {
							return null;
						}
						dst[i] = (byte) (val & 0xff);
					}
					break;

				default:
					dst = null;
					break;
				}
			} catch (NumberFormatException e) {
				dst = null;
			}
		}
		return dst;
	}

	/**
	 * The result is 16 bytes, or 4 bytes when the address is IPv4-mapped (::ffff:a.b.c.d). Invalid
	 * text gives null.
	 */
	public static byte[] textToNumericFormatV6(String src) {
		// Shortest valid string is "::", hence at least 2 chars
		int i = src.length();
		if (i < 2) {
			return null;
		}

		char[] srcb = src.toCharArray();
		byte[] dst = new byte[ipv6Length];

		int srcb_length = srcb.length;
		// A zone suffix after "%" is left out of parsing, but a "%" with nothing after it is
		// rejected.
		int pc_offset = src.indexOf("%");
		if (pc_offset == srcb_length - 1) {
			return null;
		}

		if (pc_offset != -1) {
			srcb_length = pc_offset;
		}

		int colon_offset = -1;
		int dst_offset = 0;
		int val = 0;
		int currch = 0;

		/* Check for initial (compressed) colon */
		if (srcb[currch] == ':') {
			currch++;
			// A leading colon is only valid as part of "::".
			if (srcb[currch] != ':') {
				return null;
			}
		}

		int tok_st = currch;
		boolean saw_xdigit = false;
		/* Read out the address, up to possible ":" terminating format */
		while (currch < srcb_length) {
			char ch = srcb[currch++];
			int digit = Character.digit(ch, 16);

			if (digit != -1) {
				val <<= 4;
				val |= digit;
				// A group with more than four significant hex digits overflows 16 bits and is
				// rejected.
				if (val > 0xffff) {
					return null;
				}
				saw_xdigit = true;
				continue;
			}

			if (ch == ':') {
				tok_st = currch;
				if (!saw_xdigit) {
					// A second "::" is rejected, since the gap could not be placed.
					if (colon_offset != -1) {
						return null;
					}
					colon_offset = dst_offset;
					continue;
				} else if (currch == srcb_length) {
					return null;
				}
				if (dst_offset + ipv6GroupBytes > ipv6Length) {
					return null;
				}
				dst[dst_offset++] = (byte) ((val >> 8) & 0xff);
				dst[dst_offset++] = (byte) (val & 0xff);
				saw_xdigit = false;
				val = 0;
				continue;
			}
			// An embedded dotted IPv4 tail needs four free bytes and ends the parse as the last
			// token.
			if (ch == '.' && dst_offset + ipv4Length <= ipv6Length) {
				String ia4 = src.substring(tok_st, srcb_length);
				/*
				 * Check this IPv4 address has 3 dots, ie. A.B.C.D
				 */
				int dot_count = 0;
				int index = 0;
				while ((index = ia4.indexOf('.', index)) != -1) {
					dot_count++;
					index++;
				}
				if (dot_count != 3) {
					return null;
				}
				byte[] v4addr = textToNumericFormatV4(ia4);
				if (v4addr == null) {
					return null;
				}
				for (int n = 0; n < ipv4Length; n++) {
					dst[dst_offset++] = v4addr[n];
				}
				saw_xdigit = false;
				break;
			}
			return null;
		}
		if (saw_xdigit) {
			if (dst_offset + ipv6GroupBytes > ipv6Length) {
				return null;
			}
			dst[dst_offset++] = (byte) ((val >> 8) & 0xff);
			dst[dst_offset++] = (byte) (val & 0xff);
		}

		/* Move the groups after the "::" to the end and zero the gap */
		if (colon_offset != -1) {
			// Example: "1::2" parses to bytes 0,1,0,2 with colon_offset 2 and n 2. The last two
			// bytes move to positions 14 and 15, and their old slots become zero.
			int n = dst_offset - colon_offset;
			// "::" must stand for at least one zero group, so "::" with all 16 bytes already
			// filled is rejected.
			if (dst_offset == ipv6Length) {
				return null;
			}

			for (i = 1; i <= n; i++) {
				dst[ipv6Length - i] = dst[colon_offset + n - i];
				dst[colon_offset + n - i] = 0;
			}
			dst_offset = ipv6Length;
		}

		byte[] rawAddr = null;
		// Without "::", fewer than 16 bytes means too few groups, and the result stays null.
		if (dst_offset == ipv6Length) {
			byte[] v4inV6AddrBytes = extractMappedV4(dst);
			if (v4inV6AddrBytes != null) {
				rawAddr = v4inV6AddrBytes;
			} else {
				rawAddr = dst;
			}
		}
		return rawAddr;
	}

	/**
	 * Returns the IPv4 address in a 4-byte array if the specified IPv6
	 * address is an IPv4-mapped address; otherwise {@code null} is returned.
	 * 
	 * @param addr
	 *            the target IPv6 raw IP address to be extracted from
	 * @return the extracted IPv4 raw address (a 4-element byte array) if the
	 *         target byte array is an IPv4-mapped address; otherwise
	 *         {@code null} is returned
	 */
	private static byte[] extractMappedV4(byte[] addr) {
		byte[] v4AddrBytes = null;

		if (isV4Mapped(addr)) {
			// last 4 bytes
			v4AddrBytes = new byte[ipv4Length];
			System.arraycopy(addr, 12, v4AddrBytes, 0, ipv4Length);
		}

		return v4AddrBytes;
	}

	/**
	 * Checks if the specified address is an IPv4-mapped IPv6 address.
	 * 
	 * @param bytes
	 *            the IPv6 raw address to check
	 * @return true if and only if the specified address is an IPv4-mapped IPv6
	 *         address
	 */
	private static boolean isV4Mapped(byte[] bytes) {
		// -1 is the byte 0xff, so this matches ten zero bytes followed by 0xff, 0xff.
		return (bytes.length >= 16 && bytes[0] == 0 && bytes[1] == 0
				&& bytes[2] == 0 && bytes[3] == 0 && bytes[4] == 0
				&& bytes[5] == 0 && bytes[6] == 0 && bytes[7] == 0
				&& bytes[8] == 0 && bytes[9] == 0 && bytes[10] == -1 && bytes[11] == -1);
	}

}
