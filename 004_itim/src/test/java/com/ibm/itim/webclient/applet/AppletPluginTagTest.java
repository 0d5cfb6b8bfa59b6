/*
 * Builds one applet tag from two archives and two parameters and checks it by prefix, substring
 * and suffix. The tag holds an object element with one param per setting, then an embed element
 * with the same settings as attributes, closed as embed, comment, object.
 */
package com.ibm.itim.webclient.applet;

import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * The tag the console's Design Forms page writes for the form designer applet.
 */
public class AppletPluginTagTest {

    @Test
    public void tagCarriesTheAppletArchivesAndParametersForBothPlugins() {
        LinkedHashMap archives = new LinkedHashMap();
        archives.put("xml-apis.jar", "4.3.3.0");
        archives.put("formdesigner.jar", "4.6.0.1");
        LinkedHashMap parameters = new LinkedHashMap();
        parameters.put("locale", "en_US");
        // The quote and ampersand must come out escaped as &quot; and &amp; in both the param
        // value and the embed attribute.
        parameters.put("sessionId", "a\"b&c");

        // The first width and height (800, 600) go to the object and the second (790, 590) to the
        // embed. 1.4.2 fills jpi-version and 1.4 fills version. The cab file becomes the object
        // codebase and index.html the pluginspage.
        String tag = new AppletPluginTag("com.ibm.itim.webclient.formdesigner.applet.FormDesigner.class",
                "/itim/formdesigner", "FormDesigner", "8AD9C840-044E-11D1-B3E9-00805F499D93", "800", "600", "790",
                "590", "1.4.2", "1.4", "/plugin/j2re.cab", "/plugin/index.html", "Plugin", archives, parameters)
                .toString();

        assertTrue(tag, tag.startsWith("<object classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" width=\"800\""
                + " height=\"600\" codebase=\"/plugin/j2re.cab\" id=\"FormDesigner\">\n"));
        assertTrue(tag, tag.contains("<param name=\"code\" value=\"com.ibm.itim.webclient.formdesigner.applet.FormDesigner.class\">\n"
                + "<param name=\"codebase\" value=\"/itim/formdesigner\">\n"
                + "<param name=\"type\" value=\"application/x-java-applet;jpi-version=1.4.2\">\n"
                + "<param name=\"cache_option\" value=\"Plugin\">\n"
                + "<param name=\"cache_archive\" value=\"xml-apis.jar,formdesigner.jar\">\n"
                + "<param name=\"cache_version\" value=\"4.3.3.0,4.6.0.1\">\n"
                + "<param name=\"locale\" value=\"en_US\">\n"
                + "<param name=\"sessionId\" value=\"a&quot;b&amp;c\">\n"));
        assertTrue(tag, tag.contains("<embed type=\"application/x-java-applet;version=1.4\""
                + " code=\"com.ibm.itim.webclient.formdesigner.applet.FormDesigner.class\" codebase=\"/itim/formdesigner\""
                + " name=\"FormDesigner\" width=\"790\" height=\"590\" pluginspage=\"/plugin/index.html\""
                + " cache_option=\"Plugin\" cache_archive=\"xml-apis.jar,formdesigner.jar\""
                + " cache_version=\"4.3.3.0,4.6.0.1\" locale=\"en_US\" sessionId=\"a&quot;b&amp;c\">\n"));
        // The embed sits inside a comment element, which sits inside the object.
        assertTrue(tag, tag.endsWith("</embed>\n</comment>\n</object>\n"));
    }
}
