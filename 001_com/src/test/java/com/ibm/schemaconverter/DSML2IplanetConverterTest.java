/*
 * Writes SCHEMA_DSML to a file and calls DSML2IplanetConverter.main in-process with that file, an
 * output folder and a prefix. It then compares the three generated files with fixed strings.
 * SCHEMA_DSML and the three EXPECTED strings are public so ResourceDefinitionInstallerTest can
 * check the installer against the same output.
 */
package com.ibm.schemaconverter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DSML2IplanetConverter run from its command line on a DSML file with schema and entries.
 */
public class DSML2IplanetConverterTest {

    /** A schema with two attribute types and one class, and two entries. */
    public static final String SCHEMA_DSML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<dsml xmlns=\"http://www.dsml.org/DSML\">\n"
        + " <directory-schema>\n"
        + "  <attribute-type id=\"erdemouid\" single-value=\"true\">\n"
        + "   <name>erDemoUid</name><description>account id</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.1.1</object-identifier>\n"
        + "   <syntax>1.3.6.1.4.1.1466.115.121.1.15</syntax>\n"
        + "  </attribute-type>\n"
        + "  <attribute-type id=\"erdemocount\">\n"
        + "   <name>erDemoCount</name><description>login count</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.1.2</object-identifier>\n"
        + "   <syntax>1.3.6.1.4.1.1466.115.121.1.27</syntax>\n"
        + "  </attribute-type>\n"
        + "  <class id=\"erdemoaccount\" superior=\"erAccountItem\" type=\"structural\">\n"
        + "   <name>erDemoAccount</name><description>demo account</description>\n"
        + "   <object-identifier>1.3.6.1.4.1.9999.2.1</object-identifier>\n"
        + "   <attribute ref=\"erDemoUid\" required=\"true\"/>\n"
        + "   <attribute ref=\"erDemoCount\" required=\"false\"/>\n"
        + "  </class>\n"
        + " </directory-schema>\n"
        + " <directory-entries>\n"
        + "  <entry dn=\"erdemouid=jdoe,ou=accounts\">\n"
        + "   <objectclass><oc-value>top</oc-value><oc-value>erDemoAccount</oc-value></objectclass>\n"
        + "   <attr name=\"erDemoUid\"><value>jdoe</value></attr>\n"
        + "   <attr name=\"erDemoCount\"><value>3</value></attr>\n"
        + "  </entry>\n"
        + "  <entry dn=\"erdemouid=asmith,ou=accounts\">\n"
        + "   <objectclass><oc-value>erDemoAccount</oc-value></objectclass>\n"
        + "   <attr name=\"erDemoUid\"><value>asmith</value></attr>\n"
        + "  </entry>\n"
        + " </directory-entries>\n"
        + "</dsml>\n";

    /** What the converter writes for SCHEMA_DSML, by file suffix. */
    public static final String EXPECTED_AT = "attribute erDemoUid 1.3.6.1.4.1.9999.1.1 cis\n\n"
        + "attribute erDemoCount 1.3.6.1.4.1.9999.1.2 int\n\n";
    /**
     * Each class becomes an objectclass block. superior and oid come from the class element;
     * attributes with required="true" go under requires and the rest under allows. Each block ends
     * in a blank line.
     */
    public static final String EXPECTED_OC = "objectclass erDemoAccount\n"
        + "          superior erAccountItem\n"
        + "          oid 1.3.6.1.4.1.9999.2.1\n"
        + "          requires\n"
        + "               erDemoUid\n"
        + "          allows\n"
        + "               erDemoCount\n\n";
    /**
     * The LDIF starts with an empty line and closes each entry with one. An entry gets one
     * objectclass line per oc-value and one line per attr value, in document order, so asmith, who
     * has no erDemoCount, has no count line.
     */
    public static final String EXPECTED_LDIF = "\n"
        + "dn: erdemouid=jdoe,ou=accounts\n"
        + "objectclass: top\n"
        + "objectclass: erDemoAccount\n"
        + "erDemoUid: jdoe\n"
        + "erDemoCount: 3\n\n"
        + "dn: erdemouid=asmith,ou=accounts\n"
        + "objectclass: erDemoAccount\n"
        + "erDemoUid: asmith\n\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Normalises the platform line separator to \n so the comparison holds on systems whose
     * separator is \r\n.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }

    @Test
    public void writesAttributeTypesClassesAndEntries() throws Exception {
        File dsml = tmp.newFile("schema.dsml");
        Files.write(dsml.toPath(), SCHEMA_DSML.getBytes(StandardCharsets.UTF_8));
        File out = tmp.newFolder("out");

        // The third argument is the file prefix: "demo" yields demo-at.conf, demo-oc.conf and
        // demo.ldif in the output folder.
        DSML2IplanetConverter.main(new String[] {dsml.getPath(), out.getPath(), "demo"});

        // Each attribute type becomes one line of name, OID and a syntax keyword, followed by a
        // blank line; the two syntaxes in SCHEMA_DSML come out as cis and int.
        assertEquals(EXPECTED_AT, read(new File(out, "demo-at.conf")));
        assertEquals(EXPECTED_OC, read(new File(out, "demo-oc.conf")));
        assertEquals(EXPECTED_LDIF, read(new File(out, "demo.ldif")));
    }
}
