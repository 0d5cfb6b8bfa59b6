/*
 * Contract for turning a DSML file into prefixed output in a directory.
 */
package com.ibm.schemaconverter;

import java.io.File;

public interface DSMLConverter
{
    public void convert(String dsmlFileName, File outputDir,
            String outputFilePrefix);
}
