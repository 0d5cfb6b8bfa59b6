package com.ibm.itim.webclient.applet;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTML that puts an applet on a console page for the Java Plug-in: an object tag for Internet
 * Explorer holding an embed tag for the other browsers, both carrying the code, the code base, the
 * cached archives and the applet's parameters.
 */
public class AppletPluginTag {

    private String code;
    private String codeBase;
    private String id;
    private String classId;
    private String widthIE;
    private String heightIE;
    private String widthNS;
    private String heightNS;
    private String staticVersion;
    private String dynamicVersion;
    private String javaPlugIn;
    private String pluginsPage;
    private String cacheOption;
    private LinkedHashMap cacheArchives;
    private LinkedHashMap parameters;

    /**
     * @param code the applet class file, e.g. "pkg.MyApplet.class"
     * @param codeBase the URL path of the applet's archives
     * @param id the id (and name) of the applet on the page
     * @param classId the class id of the plug-in's ActiveX control, for Internet Explorer
     * @param widthIE the width for Internet Explorer
     * @param heightIE the height for Internet Explorer
     * @param widthNS the width for the other browsers
     * @param heightNS the height for the other browsers
     * @param staticVersion the exact plug-in version asked for by Internet Explorer
     * @param dynamicVersion the least plug-in version asked for by the other browsers
     * @param javaPlugIn where Internet Explorer downloads the plug-in from
     * @param pluginsPage where the other browsers download the plug-in from
     * @param cacheOption the plug-in's cache option, e.g. "Plugin"
     * @param cacheArchives the archives, each with its version
     * @param parameters the applet's parameters by name
     */
    public AppletPluginTag(String code, String codeBase, String id, String classId, String widthIE, String heightIE,
            String widthNS, String heightNS, String staticVersion, String dynamicVersion, String javaPlugIn,
            String pluginsPage, String cacheOption, LinkedHashMap cacheArchives, LinkedHashMap parameters) {
        // Both maps are held, not copied: later changes show in toString, and both must be
        // non-null as toString iterates them unchecked.
        this.code = code;
        this.codeBase = codeBase;
        this.id = id;
        this.classId = classId;
        this.widthIE = widthIE;
        this.heightIE = heightIE;
        this.widthNS = widthNS;
        this.heightNS = heightNS;
        this.staticVersion = staticVersion;
        this.dynamicVersion = dynamicVersion;
        this.javaPlugIn = javaPlugIn;
        this.pluginsPage = pluginsPage;
        this.cacheOption = cacheOption;
        this.cacheArchives = cacheArchives;
        this.parameters = parameters;
    }

    public String toString() {
        // Keys and values of one LinkedHashMap come in the same order, so the nth version belongs
        // to the nth archive: {"a.jar"="1.0", "b.jar"="2.0"} gives "a.jar,b.jar" and "1.0,2.0".
        String archives = join(cacheArchives.keySet().iterator());
        String versions = join(cacheArchives.values().iterator());
        StringBuffer tag = new StringBuffer();

        // The class id is written after "clsid:", so it is given without that prefix.
        tag.append("<object classid=\"clsid:").append(escape(classId)).append('"');
        attribute(tag, "width", widthIE);
        attribute(tag, "height", heightIE);
        // On the object tag codebase is where the plug-in is downloaded from; the applet's own
        // code base goes in the codebase param below.
        attribute(tag, "codebase", javaPlugIn);
        attribute(tag, "id", id);
        tag.append(">\n");
        param(tag, "code", code);
        param(tag, "codebase", codeBase);
        // jpi-version asks for this exact version; the embed tag's version= below asks for at
        // least that version.
        param(tag, "type", "application/x-java-applet;jpi-version=" + staticVersion);
        param(tag, "cache_option", cacheOption);
        param(tag, "cache_archive", archives);
        param(tag, "cache_version", versions);
        // Parameters go out twice, as params here and as embed attributes below, so each browser
        // sees them.
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            param(tag, (String) entry.getKey(), (String) entry.getValue());
        }

        // Internet Explorer skips what is inside comment, so it reads only the object; the other
        // browsers skip the object and read the embed.
        tag.append("<comment>\n<embed");
        attribute(tag, "type", "application/x-java-applet;version=" + dynamicVersion);
        attribute(tag, "code", code);
        attribute(tag, "codebase", codeBase);
        // The embed is named by the id, as the object is identified by it.
        attribute(tag, "name", id);
        attribute(tag, "width", widthNS);
        attribute(tag, "height", heightNS);
        attribute(tag, "pluginspage", pluginsPage);
        attribute(tag, "cache_option", cacheOption);
        attribute(tag, "cache_archive", archives);
        attribute(tag, "cache_version", versions);
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            attribute(tag, (String) entry.getKey(), (String) entry.getValue());
        }
        // noembed is what shows without a plug-in; here that is nothing.
        tag.append(">\n<noembed></noembed>\n</embed>\n</comment>\n</object>\n");
        return tag.toString();
    }

    private static String join(Iterator values) {
        StringBuffer joined = new StringBuffer();
        while (values.hasNext()) {
            // Joined with commas and no spaces; an empty map gives "", a null value "null".
            joined.append(values.next());
            if (values.hasNext()) {
                joined.append(',');
            }
        }
        return joined.toString();
    }

    private static void param(StringBuffer tag, String name, String value) {
        tag.append("<param name=\"").append(escape(name)).append("\" value=\"").append(escape(value))
                .append("\">\n");
    }

    private static void attribute(StringBuffer tag, String name, String value) {
        tag.append(' ').append(escape(name)).append("=\"").append(escape(value)).append('"');
    }

    /**
     * The text as an HTML attribute value; null gives an empty value.
     */
    private static String escape(String text) {
        // A null value, such as a missing width, is written as an empty attribute, e.g. width="".
        if (text == null) {
            return "";
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Every value goes between double quotes, so a"b is written as a&quot;b and cannot end
            // the attribute.
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
