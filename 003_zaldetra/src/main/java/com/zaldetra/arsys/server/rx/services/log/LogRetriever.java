package com.zaldetra.arsys.server.rx.services.log;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;

/**
 * Gathers log files of the server into one gzipped tar archive and returns the archive's path.
 * Subclasses say where the files come from; this class names the archive and writes it.
 */
public abstract class LogRetriever {

	protected static final Logger LOGGER = PlatformLogFactory.getCommonLogger(LogRetriever.class);

	private static final String LOG_FILE_PREFIX = "logs_";
	private static final String LOG_FILE_SUFFIX = ".tar.gz";
	private static final int BLOCK_SIZE = 512;

	private TenantService tenantService;
	private ServerGroupService serverGroupService;

	/**
	 * Collects the named log files into one archive.
	 *
	 * @param fileNames names of the log files wanted
	 * @return the path of the archive
	 */
	public abstract String getLogs(Set<String> fileNames);

	public abstract SatConnectionClient getSatConnectionClient();

	public abstract void setSatConnectionClient(SatConnectionClient satConnectionClient);

	public TenantService getTenantService() {
		return tenantService;
	}

	public void setTenantService(TenantService tenantService) {
		this.tenantService = tenantService;
	}

	public ServerGroupService getServerGroupService() {
		return serverGroupService;
	}

	public void setServerGroupService(ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	/**
	 * @return a new archive name, "logs_" followed by the time to the millisecond and ".tar.gz"
	 */
	protected String generateLogFileName() {
		return LOG_FILE_PREFIX + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + LOG_FILE_SUFFIX;
	}

	/**
	 * Writes a gzipped tar archive of the files under the source directory, in its sub folders
	 * too, whose names end with one of the given names (so "tar.gz" takes every tar.gz file). The
	 * archive itself is never taken. Entries keep their path below the source directory.
	 *
	 * @throws RxFrameworkException when the files cannot be read or the archive cannot be written
	 */
	protected void createTarFile(String sourceDirectory, String tarFilePath, Set<String> fileNames) {
		Path source = Paths.get(sourceDirectory);
		Path target = Paths.get(tarFilePath).toAbsolutePath().normalize();
		List<Path> files = new ArrayList<>();
		if (Files.isDirectory(source) && fileNames != null && !fileNames.isEmpty()) {
			try (Stream<Path> paths = Files.walk(source)) {
				files = paths.filter(Files::isRegularFile)
						.filter(path -> !path.toAbsolutePath().normalize().equals(target))
						.filter(path -> matches(path.getFileName().toString(), fileNames))
						.sorted()
						.collect(Collectors.toList());
			} catch (IOException e) {
				LOGGER.error("Could not list the log files of " + sourceDirectory, e);
				throw new RxFrameworkException(8790, e.getMessage(), e);
			}
		}
		try {
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			try (OutputStream out = new GZIPOutputStream(new BufferedOutputStream(Files.newOutputStream(target)))) {
				for (Path file : files) {
					String entryName = source.relativize(file).toString().replace('\\', '/');
					writeEntry(out, file, entryName);
				}
				// two empty blocks end the archive
				out.write(new byte[2 * BLOCK_SIZE]);
			}
		} catch (IOException e) {
			LOGGER.error("Could not write the log archive " + tarFilePath, e);
			throw new RxFrameworkException(8790, e.getMessage(), e);
		}
	}

	private static boolean matches(String fileName, Set<String> fileNames) {
		for (String wanted : fileNames) {
			if (wanted != null && !wanted.isEmpty() && fileName.endsWith(wanted)) {
				return true;
			}
		}
		return false;
	}

	private static void writeEntry(OutputStream out, Path file, String entryName) throws IOException {
		long size = Files.size(file);
		out.write(header(entryName, size, Files.getLastModifiedTime(file).toMillis() / 1000));
		byte[] buffer = new byte[8192];
		long written = 0;
		try (InputStream in = Files.newInputStream(file)) {
			int read;
			// a log still being written may grow: only the size in the header is copied
			while (written < size && (read = in.read(buffer, 0, (int) Math.min(buffer.length, size - written))) > 0) {
				out.write(buffer, 0, read);
				written += read;
			}
		}
		// a file that shrank meanwhile is padded to the size in its header
		while (written < size) {
			int chunk = (int) Math.min(buffer.length, size - written);
			out.write(new byte[chunk]);
			written += chunk;
		}
		int padding = (int) ((BLOCK_SIZE - size % BLOCK_SIZE) % BLOCK_SIZE);
		out.write(new byte[padding]);
	}

	/**
	 * A POSIX (ustar) header block; a name longer than 100 bytes is split into prefix and name.
	 */
	private static byte[] header(String entryName, long size, long modifiedSeconds) {
		byte[] header = new byte[BLOCK_SIZE];
		byte[] name = entryName.getBytes(StandardCharsets.UTF_8);
		byte[] prefix = new byte[0];
		if (name.length > 100) {
			int split = entryName.lastIndexOf('/', entryName.length() - 1);
			if (split > 0 && entryName.substring(split + 1).getBytes(StandardCharsets.UTF_8).length > 100) {
				split = -1;
			}
			if (split > 0) {
				prefix = entryName.substring(0, split).getBytes(StandardCharsets.UTF_8);
				name = entryName.substring(split + 1).getBytes(StandardCharsets.UTF_8);
			}
		}
		put(header, 0, name, 100);
		putOctal(header, 100, 0644, 8);
		putOctal(header, 108, 0, 8);
		putOctal(header, 116, 0, 8);
		putOctal(header, 124, size, 12);
		putOctal(header, 136, modifiedSeconds, 12);
		header[156] = '0';
		put(header, 257, "ustar".getBytes(StandardCharsets.US_ASCII), 6);
		header[263] = '0';
		header[264] = '0';
		put(header, 345, prefix, 155);
		for (int i = 148; i < 156; i++) {
			header[i] = ' ';
		}
		long checksum = 0;
		for (byte b : header) {
			checksum += b & 0xff;
		}
		String octal = String.format("%06o", checksum);
		put(header, 148, octal.getBytes(StandardCharsets.US_ASCII), 6);
		header[154] = 0;
		header[155] = ' ';
		return header;
	}

	private static void put(byte[] header, int offset, byte[] value, int length) {
		System.arraycopy(value, 0, header, offset, Math.min(value.length, length));
	}

	private static void putOctal(byte[] header, int offset, long value, int length) {
		String octal = Long.toOctalString(value);
		StringBuilder field = new StringBuilder();
		for (int i = octal.length(); i < length - 1; i++) {
			field.append('0');
		}
		field.append(octal);
		put(header, offset, field.toString().getBytes(StandardCharsets.US_ASCII), length - 1);
	}
}
