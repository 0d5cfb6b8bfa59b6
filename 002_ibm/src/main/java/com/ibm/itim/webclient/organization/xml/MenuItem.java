/*
 * Holds one submenu entry's label and ten named attributes, and renders them as a single menuItem
 * element with the label and each value it writes escaped.
 */
package com.ibm.itim.webclient.organization.xml;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.util.xml.Tag;

/**
 * An entry of a submenu page: {@code <menuItem name=".." target=".." url=".." dn=".." operation=".."
 * category=".." path=".." finalPath=".." quitURL=".." destination="..">label</menuItem>}.
 */
public class MenuItem {
	/**
	 * Name and value pairs in constructor order, so the element lists its attributes in that
	 * order; a null value marks an attribute left out.
	 */
	private final String[][] attributes;
	private final String label;

	public MenuItem(String name, String target, String label, String url, String dn, String operation, String category,
			String path, String finalPath, String quitURL, String destination) {
		this.label = label;
		attributes = new String[][] { { "name", name }, { "target", target }, { "url", url }, { "dn", dn },
				{ "operation", operation }, { "category", category }, { "path", path }, { "finalPath", finalPath },
				{ "quitURL", quitURL }, { "destination", destination } };
	}

	public String toString() {
		Tag item = new Tag("menuItem", TextUtility.escapeSpecialCharacters(String.valueOf(label)));
		for (int i = 0; i < attributes.length; i++) {
			// A null value drops the attribute rather than writing an empty one, while a null
			// label still becomes the text "null" through String.valueOf.
			if (attributes[i][1] != null)
				item.addAttribute(attributes[i][0], TextUtility.escapeSpecialCharacters(attributes[i][1]));
		}
		return item.toString();
	}
}
