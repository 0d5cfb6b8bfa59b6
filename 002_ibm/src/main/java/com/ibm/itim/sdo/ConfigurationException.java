package com.ibm.itim.sdo;

import javax.xml.parsers.ParserConfigurationException;

/** The XML parser the data objects are read with cannot be made. */
public class ConfigurationException extends SDOException {
	private static final long serialVersionUID = 1L;

	/**
	 * The cause's type lets only parser set-up failures through.
	 */
	public ConfigurationException(String message, ParserConfigurationException cause) {
		super(message, cause);
	}
}
