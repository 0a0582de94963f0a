/*
 * Wraps a byte array as a single ZIP entry named "hello" and unpacks it again, all in memory.
 */
package com.hikvision.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
	public static byte[] zipActivation(byte[] data) throws IOException {
		// The output buffer starts at the input length and grows as needed.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
		try {
			ZipOutputStream zipOut = new ZipOutputStream(bout);
			ZipEntry entry = new ZipEntry("hello");
			zipOut.putNextEntry(entry);
			zipOut.write(data);
			zipOut.closeEntry();
			// Closing the zip stream writes the central directory, so bytes taken before this
			// would form an incomplete archive.
			zipOut.close();
			return bout.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}

	}

	public static byte[] unzipActivation(byte[] data) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		ZipInputStream zipIn = new ZipInputStream(in);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Only the first entry is read, in 1024-byte chunks until read returns -1. Data with
			// no entry yields an empty array.
			ZipEntry entry = zipIn.getNextEntry();
			if (entry != null) {
				byte[] doc = new byte[1024];
				int n = 0;

				while ((n = zipIn.read(doc, 0, 1024)) != -1) {
					out.write(doc, 0, n);
				}
				return out.toByteArray();
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (zipIn != null) {
				try {
					zipIn.close();
				} catch (IOException e) {
					throw e;
				}
			}
		}
		return new byte[0];
	}
}
