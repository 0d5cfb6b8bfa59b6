package com.ibm.itim.apps.migration;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.migration.BulkDataDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;

import javax.security.auth.Subject;

/**
 * The server's store of bulk data (for example a service type JAR to import), for the logged-in
 * user of the subject: a descriptor is created in the store, its data written through a stream,
 * and the import managers read it by the descriptor. The data are kept as files in the folder
 * named by -Denrole.bulkdata.dir (default itim-bulkdata in the temporary folder).
 */
public class BulkDataServiceManager {
	static final String NOT_FOUND = "com.ibm.itim.apps.migration.BULK_DATA_NOT_FOUND";
	static final String STORE_FAILED = "com.ibm.itim.apps.migration.BULK_DATA_STORE_FAILED";

	private static long counter;

	private final PlatformContext platform;
	private final Subject subject;

	public BulkDataServiceManager(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/**
	 * Makes an empty entry for the data in the store, under a name of its own that starts with the
	 * descriptor's name; the returned descriptor carries that name.
	 */
	public BulkDataDescriptor create(BulkDataDescriptor descriptor) throws ApplicationException, RemoteException {
		AuthenticationObjectExtractor.getAuthenticationObject(subject);
		File dir = storeDir();
		try {
			// The result is ignored. If the folder cannot be made, createNewFile throws an
			// IOException, which is reported as STORE_FAILED.
			dir.mkdirs();
			File file;
			// The class lock keeps the shared counter's increments apart. createNewFile is atomic,
			// so the loop retries until it makes a name nobody holds. For example, "a b.jar" with
			// the counter at 6 becomes "ab.jar-<millis>-7".
			synchronized (BulkDataServiceManager.class) {
				do {
					file = new File(dir, safe(descriptor.getName()) + "-" + System.currentTimeMillis() + "-" + (++counter));
				} while (!file.createNewFile());
			}
			return descriptor.rename(file.getName());
		} catch (IOException e) {
			throw new ApplicationException(STORE_FAILED, new Object[] { descriptor.getName(), e.toString() }, e);
		}
	}

	/** A stream that writes the data of a descriptor made by create (replacing what it held). */
	public OutputStream write(BulkDataDescriptor descriptor) throws ApplicationException, RemoteException {
		AuthenticationObjectExtractor.getAuthenticationObject(subject);
		try {
			// Truncates the file. The caller must close the stream.
			return new FileOutputStream(file(descriptor));
		} catch (IOException e) {
			throw new ApplicationException(STORE_FAILED, new Object[] { descriptor.getName(), e.toString() }, e);
		}
	}

	/** The file that holds the data of a descriptor made by create. */
	static File file(BulkDataDescriptor descriptor) throws ApplicationException {
		String name = descriptor.getName();
		File file = name == null ? null : new File(storeDir(), name);
		// Only names create could produce get through: a null name, a name that safe would change,
		// or one that is not an existing regular file gives NOT_FOUND.
		if (file == null || !name.equals(safe(name)) || !file.isFile())
			throw new ApplicationException(NOT_FOUND, String.valueOf(name));
		return file;
	}

	private static File storeDir() {
		return new File(System.getProperty("enrole.bulkdata.dir",
				new File(System.getProperty("java.io.tmpdir"), "itim-bulkdata").getPath()));
	}

	/** The name with everything but letters, digits, '.', '_' and '-' taken out. */
	private static String safe(String name) {
		// A null name becomes "null". For example, "a/b c.jar" becomes "abc.jar".
		return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "");
	}
}
