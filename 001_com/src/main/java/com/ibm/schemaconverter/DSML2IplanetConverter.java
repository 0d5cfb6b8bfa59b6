/*
 * Converts a DSML file into three output files in one directory: attribute type definitions and
 * object class definitions in SLAPD conf format, and directory entries in LDIF. The DSML is parsed
 * once, and the parsed directory's schema and entries then feed SLAPDConfWriter twice and
 * LDIFWriter once.
 */
package com.ibm.schemaconverter;

import com.ibm.dsml.xml.DSMLSAXParser;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DSML2IplanetConverter implements DSMLConverter{
		
	public DSML2IplanetConverter() {
		super();
	}

	public static void main(String[] args) {
		DSML2IplanetConverter converter = new DSML2IplanetConverter();
	
		// Expects three arguments in order: the DSML path, the output directory and the base file
		// name; with fewer, the array access throws ArrayIndexOutOfBoundsException.
		converter.convert(args[0], new File(args[1]), args[2]);
	}

	/**
	 * @param dsml
	 * @param outputDir
	 * @param name
	 */
	@Override
	public void convert(String dsml, File outputDir, String name) {
		
		// Any failure, including a missing input file, is logged at DEBUG_MIN and rethrown
		// as a RuntimeException, so callers can tell whether the conversion succeeded.
		try {
			
			Logger.getInstance().logText(Level.DEBUG_MID, this, "convert", "Reading DSML : " + dsml);
			System.out.println("Reading DSML : " + dsml);
			
			FileInputStream dsmlInputStream = new FileInputStream(dsml);
			
			DSMLSAXParser parser = new DSMLSAXParser(dsmlInputStream);
			// Must run before getDirectory is read, since the directory comes from this parse.
			parser.parse();
			
			Logger.getInstance().logText(Level.DEBUG_MID, this, "convert", parser.getDirectory());

						
			// print schema
			File atOutputStreamFile = new File(outputDir, name + "-at" + ".conf");
			 
			// With name "x", the three outputs are x-at.conf, x-oc.conf and x.ldif inside
			// outputDir.
			FileOutputStream atOutputStream = new FileOutputStream(atOutputStreamFile);
			new SLAPDConfWriter(atOutputStream).printAttributeTypeDefinitions(parser.getDirectory().getSchema().getAttributeTypeDefinitions());
			
			File ocOutputStreamFile = new File(outputDir, name + "-oc" + ".conf");
			 
			FileOutputStream ocOutputStream = new FileOutputStream(ocOutputStreamFile);
			new SLAPDConfWriter(ocOutputStream).printClassDefintions(parser.getDirectory().getSchema().getClassDefinitions());
			
			File ldifOutputFile = new File(outputDir, name + ".ldif");			
			FileOutputStream os = new FileOutputStream(ldifOutputFile);
			new LDIFWriter(os).printEntries(parser.getDirectory().getEntries());
			
		} catch (Exception e) {
			Logger.getInstance().logException(Level.DEBUG_MIN, this, "convert", e, null);
			throw new RuntimeException(e);
		}
	}

}
