/*
 * Each test writes an erma.properties into a fresh temporary folder, runs ERMAWrapper's main in a
 * separate JVM started in that folder, and checks the merged console output. One test gives a full
 * ESP connection; the other leaves out NODENAME and expects a reported failure that still ends
 * normally.
 */
package com.ibm.erma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the ERMAWrapper program from its start, on the stand-in of the native library, with an
 * erma.properties in its working directory.
 */
public class ERMAWrapperTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Starts the child with the current java.home, class path and java.library.path so it loads
     * the same classes and native library. Stdout and stderr are merged and read to the end before
     * waiting, so a full pipe cannot stall the child.
     */
    private String run(String properties) throws Exception {
        Files.write(new File(dir.getRoot(), "erma.properties").toPath(), properties.getBytes(StandardCharsets.ISO_8859_1));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"), ERMAWrapper.class.getName())
                .directory(dir.getRoot()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor returns false if the child still runs after 60 seconds. The exit code must be 0
        // even in the failure test.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out, 0, p.exitValue());
        return out;
    }

    @Test
    public void pingsTheAgentAndPrintsTheResult() throws Exception {
        String out = run("PROTOCOL=ESP\nNODENAME=localhost\nPORTNUMBER=45001\n");
        // The result must be a positive integer with no leading zero.
        assertTrue(out, out.matches("(?s)Building Context\\.\\.\\.\\s+Building PDU\\.\\.\\.\\s+\\[main\\] result = [1-9][0-9]*\\s+Complete\\s*"));
    }

    @Test
    public void reportsTheMissingMandatoryProperty() throws Exception {
        String out = run("PROTOCOL=ESP\nPORTNUMBER=45001\n");
        assertTrue(out, out.contains("Unable to establish connection..."));
        assertTrue(out, out.contains("Status code: 7:"));
        assertTrue(out, out.contains("Missing property: NODENAME"));
        assertTrue(out, out.trim().endsWith("Complete"));
    }
}
