/*
 * Reads a resource definition file with a SAX-based parser and uses the name it reports to create
 * an install directory under the given output directory. It then passes a DSML-to-iPlanet
 * converter an "iplanet" subdirectory, with that name as output prefix. Every failure is caught
 * and printed, not rethrown.
 */
package com.ibm.itimagent.resourcedefinition;

import com.ibm.directory.Entry;
import com.ibm.itimagent.resourcedefinition.xml.ResourceDefinitionSAXParser;
import com.ibm.schemaconverter.DSML2IplanetConverter;
import com.ibm.schemaconverter.DSMLConverter;

import java.io.File;
import java.io.FileInputStream;

/**
 * A class to install a resource definition.
 */
public class ResourceDefinitionInstaller
{
    private Entry serviceProfile;
    
    /**
     * Constructor.
     */
    public ResourceDefinitionInstaller()
    {
        serviceProfile = new Entry();
        try
        {
            serviceProfile.addObjectClass("top");
            serviceProfile.addObjectClass("erObjectProfileItem");
            serviceProfile.addObjectClass("erServiceProfileItem");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Main program.
     * @param args Program arguments.  Expect following arguments in this order:
     * 1. resource definition file name
     * 2. output directory name
     */
    public static void main(String[] args)
    {
        ResourceDefinitionInstaller installer = new ResourceDefinitionInstaller();
        // Fewer than two arguments throws ArrayIndexOutOfBoundsException before any file is
        // touched.
        installer.install(args[0], args[1]);
    }
    
    private void install(String fileName, String targetDir)
    {
        try
        {
            FileInputStream is = new FileInputStream(fileName);
            ResourceDefinitionSAXParser parser = new ResourceDefinitionSAXParser(is);
            if (parser.getName() == null)
            {
            }
            System.out.println("creating directory");
            File targetDirFile = new File(targetDir);
            // For targetDir "out" and name "Foo" this is out/Foo; a null name makes the File
            // constructor throw NullPointerException.
            File installDirFile = new File( targetDirFile, parser.getName());
            // mkdirs creates missing parents too, so the single-level mkdir in the other install
            // finds its parent present.
            installDirFile.mkdirs();
            
            // The schema file name is passed as given, not resolved against the install directory.
            install(installDirFile, "iplanet", parser.getName(), "schema.dsml",
                    new DSML2IplanetConverter());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void install(File installDirFile, String installType, String agentName, String schemaFileName, DSMLConverter dsmlConverter)
    {
        try
        {
            File workingDir = new File(installDirFile, installType);
            workingDir.mkdir();
            dsmlConverter.convert(schemaFileName, workingDir, agentName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
