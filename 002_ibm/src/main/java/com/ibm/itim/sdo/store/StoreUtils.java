package com.ibm.itim.sdo.store;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Helpers of the stores: the XML kept in the bulk data tables is deflated and held as text
 * (Base64 of the deflated UTF-8 bytes), so it survives being stored as the bytes of a String.
 */
public class StoreUtils {

	private StoreUtils() {
	}

	/** Compresses the text; inflate gives it back. */
	public static String deflate(String text) {
		// ended in the finally, which frees the deflater's native memory even when encoding fails.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		try {
			deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
			deflater.finish();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Output may need several passes through the buffer, so the loop runs until everything
			// is flushed.
			while (!deflater.finished()) {
				int n = deflater.deflate(buf);
				out.write(buf, 0, n);
			}
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} finally {
			deflater.end();
		}
	}

	/** The text that deflate compressed. */
	public static String inflate(String deflated) {
		Inflater inflater = new Inflater();
		try {
			// Whitespace around the stored text is trimmed; the basic Base64 decoder rejects any
			// whitespace it sees.
			inflater.setInput(Base64.getDecoder().decode(deflated.trim()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// No output while more input or a dictionary is needed means the data ended early.
				// Without this check the loop would never end.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					throw new IllegalArgumentException("truncated deflated data");
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (DataFormatException e) {
			// Malformed data is reported like bad Base64, as IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		} finally {
			inflater.end();
		}
	}
}
