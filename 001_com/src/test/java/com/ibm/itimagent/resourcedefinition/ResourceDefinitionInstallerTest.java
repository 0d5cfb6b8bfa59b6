/*
 * Runs ResourceDefinitionInstaller in a separate JVM with a definition file and an output folder.
 * It then checks that the three files it installs match what DSML2IplanetConverterTest expects for
 * the same schema.
 */
package com.ibm.itimagent.resourcedefinition;

import static org.junit.Assert.assertEquals;

import com.ibm.schemaconverter.DSML2IplanetConverterTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ResourceDefinitionInstaller run as a program in a working directory that holds schema.dsml.
 */
public class ResourceDefinitionInstallerTest {

    /**
     * The SystemProfile Name DemoAgent sets both the folder under the output path and the prefix
     * of each installed file.
     */
    private static final String DEFINITION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<Resource>\n"
        + " <SystemProfile>\n"
        + "  <Name>DemoAgent</Name>\n"
        + "  <Description>Demo agent</Description>\n"
        + "  <BehaviorProperties><Property Name=\"AL_FILENAME\" Value=\"demo.al\"/></BehaviorProperties>\n"
        + " </SystemProfile>\n"
        + " <AccountDefinition ClassName=\"erDemoAccount\" Description=\"Demo account\"/>\n"
        + " <ServiceDefinition ServiceProfileName=\"DemoProfile\" ServiceClass=\"erDemoService\"\n"
        + "   AttributeName=\"erServiceName\" AccountClass=\"erDemoAccount\" AccountProfileName=\"DemoAccount\"/>\n"
        + "</Resource>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void installsTheSchemaUnderTheDefinitionName() throws Exception {
        File work = tmp.newFolder("work");
        // schema.dsml is passed nowhere on the command line; the installer finds it through the
        // process's working directory, which is why the child starts in work.
        Files.write(new File(work, "schema.dsml").toPath(),
            DSML2IplanetConverterTest.SCHEMA_DSML.getBytes(StandardCharsets.UTF_8));
        File definition = new File(work, "resource.def");
        Files.write(definition.toPath(), DEFINITION.getBytes(StandardCharsets.UTF_8));
        File out = new File(tmp.getRoot(), "out");

        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // Output goes to run.log rather than to a pipe, so the test need not drain it. The out
        // folder is not created beforehand.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            ResourceDefinitionInstaller.class.getName(), definition.getPath(), out.getPath())
            .directory(work).redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "run.log")).start();
        assertEquals(0, p.waitFor());

        File installed = new File(out, "DemoAgent/iplanet");
        assertEquals(DSML2IplanetConverterTest.EXPECTED_AT, read(new File(installed, "DemoAgent-at.conf")));
        assertEquals(DSML2IplanetConverterTest.EXPECTED_OC, read(new File(installed, "DemoAgent-oc.conf")));
        assertEquals(DSML2IplanetConverterTest.EXPECTED_LDIF, read(new File(installed, "DemoAgent.ldif")));
    }

    /**
     * Turns the platform line separator into \n so the expected strings, which are written with
     * \n, match on any system.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n");
    }
}
