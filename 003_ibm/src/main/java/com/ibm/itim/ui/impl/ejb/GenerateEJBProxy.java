package com.ibm.itim.ui.impl.ejb;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Reads interface source lines and writes a .proxy file describing a proxy class to generate.
 */
public class GenerateEJBProxy
{
    private static final Logger LOGGER = Logger.getLogger(GenerateEJBProxy.class.getPackage().getName());

    /**
     * Arguments to Main should be:
     * 
     * [-H | -R] followed by a java source filelist (ie [filename1.java]
     * [filename2.java] ...)
     * 
     * Where -H is a home interface and -R remote interface.
     */
    public static void main(String args[])
    {
        try
        {
            // Only the second character of the first argument is checked: "-H" selects home mode,
            // and any other flag selects remote mode. A missing first argument throws and prints
            // the usage text.
            boolean isHome = args[0].charAt(1) == 'H';
            // First parse each javasource
            for (int i = 1; i < args.length; i++)
            {
                File f = new File(args[i]);
                if (f.exists())
                {
                    // parse the source file
                    ClassProxyVO vo = parseFile(f);

                    // The .proxy file is written beside the source file.
                    File parent = f.getParentFile();

                    // only write file if it is a new one !!
                    File proxy = new File(parent, vo.getProxyClassName() + ".proxy");
                    // createNewFile returns false if the file already exists, so an existing
                    // .proxy file is never overwritten.
                    if (proxy.createNewFile())
                    {
                        if (isHome)
                            writeFile(proxy, vo.toString(72));
                        else
                            writeFile(proxy, vo.toString(82));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            // Usage is logged at FINE level, so it shows only if that level is enabled.
            LOGGER
                            .fine("USAGE: [-H | -R] [list of java source filenames space delimited]");
            LOGGER.fine("H = Home Interface to proxy");
            LOGGER.fine("R = Remote Interface to proxy");
            LOGGER.fine(e.getMessage());
        }
    }

    public static ClassProxyVO parseFile(File f) throws Exception
    {
        ClassProxyVO classVO = new ClassProxyVO();
        BufferedReader input = null;

        try
        {
            input = new BufferedReader(new FileReader(f));
            String line = null;
            while ((line = input.readLine()) != null)
            {
                // Checks run in order, so a "public class " line is never handled as a method, and
                // every other line starting with "public " is.
                if (line.trim().startsWith("package "))
                    parsePackage(line, classVO);
                else
                    if (line.trim().startsWith("public class "))
                        parseClassDeclaration(line, classVO);
                    else
                        if (line.trim().startsWith("import "))
                            parseImport(line, classVO);
                        else
                            if (line.trim().startsWith("public "))
                                parseMethod(line, classVO);
            }
        }
        finally
        {
            if (input != null)
                input.close();
        }
        return classVO;
    }

    /**
     * This will parse the methods of the form:
     * 
     * public <type> <methodname>( <arg type> <arg name> [, <arg typen>
     * <argnamen>]) throws <class> ...
     */
    private static void parseMethod(String line, ClassProxyVO classVO)
    {
        line = line.trim();
        // Expects the whole signature on one line with a throws clause; a signature split across
        // lines is parsed wrongly or throws.
        MethodProxyVO methodVO = new MethodProxyVO(classVO);

        // drop all the leading public to get to the type declaration
        int index1 = line.indexOf(' ') + 1;
        // The return type is the token after the first space, so modifiers such as "public
        // abstract" would be read as the type.
        int index2 = line.indexOf(' ', index1);
        methodVO.setReturnType(line.substring(index1, index2));
        line = line.substring(index2 + 1);

        // should be "<methodname>(...."
        int index3 = line.indexOf('(');
        methodVO.setMethodName(line.substring(0, index3));
        // If the parameter list is empty, the index now equals that of ")".
        index3++; // line index now at next param

        // back to parsing out args
        int index4 = line.indexOf(')');

        // skip if there are no args
        if (index3 != index4)
        {
            String args = line.substring(index3, index4);
            StringTokenizer tokenizer = new StringTokenizer(args);
            while (tokenizer.hasMoreTokens())
            {
                // Arguments are read as type/name pairs split only on whitespace, so commas stay
                // in the names, for example "(String a, int b)" gives "String", "a,", "int", "b".
                // Generic types containing spaces break the pairing.
                methodVO.addArgument(tokenizer.nextToken(), tokenizer.nextToken());
            }
        }

        // do exceptions
        index4++;
        String exceptions = line.substring(index4);
        StringTokenizer tokenizer = new StringTokenizer(exceptions);
        // Drops the "throws" keyword; a method without a throws clause gets NoSuchElementException
        // here.
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens())
        {
            // Exception names keep their commas and any trailing ";" or "{".
            methodVO.addException(tokenizer.nextToken());
        }

        classVO.addMethod(methodVO);
    }

    /**
     * Import is denoted as:
     * 
     * import <classname>;
     */
    private static void parseImport(String line, ClassProxyVO classVO)
    {
        int index1 = line.indexOf(' ') + 1;
        // Works only when a ";" follows the name on the same line.
        int index2 = line.indexOf(';');

        String imp = line.substring(index1, index2);
        classVO.addImport(imp);
    }

    /**
     * class declaration is denoted as:
     * 
     * public class <proxyclassName> implements <className>
     */
    private static void parseClassDeclaration(String line, ClassProxyVO classVO)
    {
        // Needs at least five tokens, "public class Name implements Interface"; fewer throws
        // NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(line);

        // throw away the first two tokens "public class"
        tokenizer.nextToken();
        tokenizer.nextToken();
        // third token is proxy class name
        classVO.setProxyClassName(tokenizer.nextToken());

        // throw away the implements token
        tokenizer.nextToken();
        // set the class that the proxy implements
        classVO.setImplementedClassName(tokenizer.nextToken());
    }

    /**
     * Package declaration starts as:
     * 
     * package <packagename>;
     */
    private static void parsePackage(String line, ClassProxyVO classVO)
    {
        // parse out package declaration
        int index1 = line.indexOf(' ') + 1;
        int index2 = line.indexOf(';');

        String pack = line.substring(index1, index2);
        classVO.setPackageName(pack);
    }

    public static void writeFile(File f, String content) throws Exception
    {
        BufferedWriter output = null;
        BufferedReader input = null;

        try
        {
            output = new BufferedWriter(new FileWriter(f));
            // read all the lines and output them
            input = new BufferedReader(new StringReader(content));
            String line = null;
            while ((line = input.readLine()) != null)
            {
                output.write(line);
                // Each line ends with "\n" whatever the platform line separator, and a line break
                // is added after the last line.
                output.write("\n");
            }
        }
        finally
        {
            // The reader wraps a string, so only the writer needs closing.
            if (output != null)
            {
                output.flush();
                output.close();
            }
        }
    }
}
