package com.ibm.itim.systemConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A configuration template (e.g. the DSML of a tenant's data): the text of the file with each
 * ${name} replaced by the value of that property; a name without a property stays as it is.
 */
public class TemplateManager {
	/**
	 * Group 1 is the text between "${" and the first "}"; "${}" does not match and stays in the
	 * text as it is.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private final File template;

	public TemplateManager(File template) {
		this.template = template;
	}

	public String createDocument(Properties properties) throws IOException {
		String text = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// The name is trimmed, so "${ host }" looks up "host".
			String value = properties.getProperty(m.group(1).trim());
			// quoteReplacement keeps '$' and '\' in a value literal; an unknown name puts back its
			// own "${...}" text.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
