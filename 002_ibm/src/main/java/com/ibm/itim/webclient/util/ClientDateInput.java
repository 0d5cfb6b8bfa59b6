package com.ibm.itim.webclient.util;

import com.ibm.itim.util.xml.Tag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * A date field of a page: an input the DateCollector reads back (yyyy-MM-dd), in the browser's time
 * zone; its value is a date as ClientDateFormatter.getClientDate gives it.
 */
public class ClientDateInput {
	private final Locale locale;
	private String name;
	private Date value;

	public ClientDateInput(Locale locale, HttpServletRequest req) {
		this.locale = locale;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Date value) {
		this.value = value;
	}

	public String toString() {
		Tag input = new Tag("input");
		input.addAttribute("type", "date");
		input.addAttribute("name", name);
		input.addAttribute("lang", locale.getLanguage());
		if (value != null)
			input.addAttribute("value", new SimpleDateFormat("yyyy-MM-dd").format(value));
		return input.open(true);
	}
}
