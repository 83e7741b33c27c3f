package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.common.compress.ARCompressor;
import com.zaldetra.arsys.common.compress.ARDecompressor;
import com.zaldetra.arsys.domain.etc.ARException;
import com.yahoo.platform.yui.compressor.CssCompressor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.DataFormatException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Utilities for compressing and decompressing a byte array, and for compressing CSS.
 */
public class CompressionUtils {

	/**
	 * 压缩字节数组. An empty byte array is returned instead of null.
	 * @param bytes // An uncompressed byte[]
	 * @return byte[] // A compressed byte[]
	 */
	public static byte[] compressBytes(byte[] bytes) {
		byte[] compressedBytes = null;
		// 创建deflater
		ARCompressor compressor = new ARCompressor();
		// end() runs in finally so the compressor is released even when setInput or deflate
		// throws.
		try {
			// 准备该deflater的bytes
			compressor.setInput(bytes);

			// 返回deflated byte[]
			compressedBytes = compressor.deflate();
		} finally {
			// 释放deflator
			compressor.end();
			compressor = null;
		}

		// 不会返回null value
		if (compressedBytes == null) {
			// Callers can rely on a non-null result.
			compressedBytes = new byte[0];
		}
		return compressedBytes;
	}

	/**
	 * 解压缩字节数组. An empty byte array is returned instead of null.
	 * @param bytes byte[] // A compressed byte[]
	 * @return byte[] // An uncompressed byte[]
	 * @throws ARException
	 */
	public static byte[] decompressBytes(byte[] bytes) throws ARException {
		byte[] decompressedBytes = null;

		// 创建inflater
		ARDecompressor decompressor = new ARDecompressor();

		try {
			// 准备inflater数据
			decompressor.setInput(bytes);

			// 返回inflated byte[]
			decompressedBytes = decompressor.inflate();
		} catch (DataFormatException e) {
			// Corrupt input surfaces as ARException 160 carrying only the message text of the
			// DataFormatException.
			throw new ARException(2, 160, e.getMessage());
		} finally {
			// 释放inflater
			decompressor.end();
			decompressor = null;
		}

		// 不会返回null value
		if (decompressedBytes == null) {
			decompressedBytes = new byte[0];
		}

		return decompressedBytes;
	}


    public static byte[] compressCss(byte[] css) throws IOException {

        // Null or empty input is returned unchanged, so null in gives null out.
        if (ArrayUtils.isEmpty(css)) {
            return css;
        }

        // BufferedWriter rejects a buffer size of zero
        int bufferSize = Math.max((int) (css.length * 0.7), 1);
        // The output buffer is presized to 70% of the input, e.g. 1000 bytes gives 700.
        // ByteArrayOutputStream grows past that if needed.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(bufferSize);


        // Input is decoded with the platform default charset, while output is written as UTF-8.
        try (Reader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(css)));
             Writer writer = new BufferedWriter(new OutputStreamWriter(bos, "UTF-8"), bufferSize)) {

            CssCompressor compressor = new CssCompressor(reader);
            // A negative line-break position makes the YUI compressor insert no line breaks.
            compressor.compress(writer, -1);

            // The writer buffers output, so it must be flushed before bos is read. Otherwise the
            // tail of the result would be missing.
            writer.flush();

            return bos.toByteArray();
        }
    }
}
