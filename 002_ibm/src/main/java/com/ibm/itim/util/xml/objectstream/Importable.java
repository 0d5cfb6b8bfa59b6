package com.ibm.itim.util.xml.objectstream;

/**
 * A class whose objects may be read from an XML object stream even where the stored fields and
 * the class's fields differ (fields the class no longer has are skipped, new ones keep their
 * initial values).
 */
public interface Importable {
}
