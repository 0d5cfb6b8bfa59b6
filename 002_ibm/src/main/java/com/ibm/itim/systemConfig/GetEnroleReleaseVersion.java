/*
 * Reads the product name once from a properties resource that sits in this class's package and
 * caches it in a static field. A missing resource or a failed read leaves the name empty.
 */
package com.ibm.itim.systemConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The name of the installed product, read from release.properties beside this class.
 */
public class GetEnroleReleaseVersion {
    private static final String RELEASE_FILE = "release.properties";
    private static final String PRODUCT_NAME = "product.name";

    private static String productName;

    public static synchronized String getProductName() {
        // Because the method is synchronized, concurrent first callers load the file only once.
        if (productName == null) {
            Properties release = new Properties();
            InputStream in = GetEnroleReleaseVersion.class.getResourceAsStream(RELEASE_FILE);
            if (in != null) {
                try {
                    release.load(in);
                } catch (IOException e) {
                    // keep the empty set: the product name stays blank
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // A missing key also gives "". That value is non-null, so it is cached and the file is
            // never read again.
            productName = release.getProperty(PRODUCT_NAME, "").trim();
        }
        return productName;
    }
}
