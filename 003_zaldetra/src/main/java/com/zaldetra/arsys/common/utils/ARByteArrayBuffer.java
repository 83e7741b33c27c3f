package com.zaldetra.arsys.common.utils;

import java.nio.ByteBuffer;

/**
 * Wraps a byte array with a content window of contentLen bytes starting at idx; the setters do not
 * check the window against the array.
 */
public class ARByteArrayBuffer {

		private int idx = 0;
		private int contentLen = 0;
		private byte[] buffer;

		public ARByteArrayBuffer() {
			super();		
			// Starts with an empty array, not null; the other constructor and setBuffer accept
			// null, which getBufferLen reports as 0.
			buffer = new byte[0];
		}

		/**
		 * @param buf the buffer to set
		 */
		public ARByteArrayBuffer(byte[] buf) {
			super();		
			this.buffer = buf;
		}

		/**
		 * Shrinks the buffer to the contentLen bytes starting at idx.
		 */
		public void trimByteArray() {
			// Skipped when the window already covers the whole array. With a 10-byte array, idx 2
			// and contentLen 5, the result is a new 5-byte array of bytes 2 to 6. Capacity is at
			// least buffer.length so put fits; a window running past the end of the array is
			// filled with zero bytes from the newly allocated direct buffer.
			if (buffer != null && (idx != 0 || contentLen != buffer.length))
			{
				int capacity = buffer.length > idx + contentLen ? buffer.length
						: idx + contentLen;
				ByteBuffer buf = ByteBuffer.allocateDirect(capacity);
				buf.put(buffer);
				byte[] res = new byte[contentLen];
				buf.position(idx);
				buf.get(res);
				buf.clear();
				buffer = res;
				idx = 0;
			}
		}

		/**
		 * @return the buffer
		 */
		public byte[] getBuffer() {
			return buffer;
		}

		/**
		 * @param buffer the buffer to set
		 */
		public void setBuffer(byte[] buffer) {
			this.buffer = buffer;
		}

		/**
		 * @return the idx
		 */
		public int getIdx() {
			return idx;
		}

		/**
		 * @param idx the idx to set
		 */
		public void setIdx(int idx) {
			this.idx = idx;
		}

		/**
		 * @return the contentLen
		 */
		public int getContentLen() {
			return contentLen;
		}

		/**
		 * @param len the contentLen to set
		 */
		public void setContentLen(int len) {
			this.contentLen = len;
		}

		/**
		 * @return the buffer length, 0 if there is no buffer
		 */
		public int getBufferLen() {

			if (this.buffer == null) {
				return 0;
			}

			return buffer.length;
		}	
		
	}
