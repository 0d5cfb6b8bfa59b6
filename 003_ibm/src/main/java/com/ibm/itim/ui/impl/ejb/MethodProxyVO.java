/*
 * Holds one method's signature (return type, name, ordered argument names with their types, and
 * declared exceptions) and renders it as Java source text into a caller's StringBuffer. Callers
 * fill the fields through the setters and add methods, then call appendHomeMethod or
 * appendRemoteMethod. The private string builders turn the shared argument map and exception list
 * into parameter lists, call argument lists and catch logic. The generated remote method runs the
 * bean call inside Subject.doAs with a PrivilegedExceptionAction, creating a bean from home and
 * removing it afterwards. Type, package and proxy names come from the ClassProxyVO passed to the
 * constructor.
 */
package com.ibm.itim.ui.impl.ejb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MethodProxyVO
{
    private String returnType;
    private String methodName;
    /**
     * Keys are argument names and values are their types; LinkedHashMap keeps declaration order,
     * which every generated parameter and call list follows.
     */
    private Map arguments=new LinkedHashMap();
    /**
     * Exception type names in declaration order; that order decides the throws clause and the
     * instanceof chain.
     */
    private List exceptions=new ArrayList();
    /**
     * Owning class proxy, which supplies type-name resolution, the proxy class name, the package
     * and the implemented class name to the generators.
     */
    private ClassProxyVO clazz;

    public MethodProxyVO(ClassProxyVO clazz)
    {
        this.clazz=clazz;
    }

    /**
     * Returns the live map, so changes made by the caller show up in generated code.
     */
    public Map getArguments()
    {
        return arguments;
    }

    /**
     * The replacement map's iteration order becomes the argument order.
     */
    public void setArguments(Map arguments)
    {
        this.arguments=arguments;
    }

    /**
     * Strips one trailing comma, as left on a comma-separated parameter token, then keys by name:
     * addArgument("String", "name,") stores "name" -> "String". Re-adding an existing name
     * replaces its type but keeps its original position.
     */
    public void addArgument(String argType,String argValue)
    {
        if(argValue.endsWith(","))
        {
            argValue=argValue.substring(0,argValue.length()-1);
        }
        arguments.put(argValue,argType);
    }

    public List getExceptions()
    {
        return exceptions;
    }

    public void setExceptions(List exceptions)
    {
        this.exceptions=exceptions;
    }

    /**
     * Same single trailing-comma strip: "RemoteException," becomes "RemoteException". Duplicates
     * are kept as separate entries.
     */
    public void addException(String exception)
    {
        if(exception.endsWith(","))
        {
            exception=exception.substring(0,exception.length()-1);
        }
        exceptions.add(exception);
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName=methodName;
    }

    public String getReturnType()
    {
        return returnType;
    }

    public void setReturnType(String returnType)
    {
        this.returnType=returnType;
    }

    /**
     * Emits one "final Type name1=name;" line per argument so the anonymous action class can read
     * copies of the parameters, since inner classes may only capture final locals in older Java.
     * getFinalArgumentsString refers to these "1"-suffixed names.
     */
    private void appendFinalArgs(StringBuffer buffer)
    {
        Map args=getArguments();
        List argTypes=new ArrayList(args.keySet());
        for(int i=0;i<argTypes.size();i++)
        {
            String argValue=(String)argTypes.get(i);
            buffer.append("            final "+args.get(argValue)+" "+
              argValue+"1="+argValue+";\n");
        }
    }

    /**
     * Requires methodName and returnType to be set, since both are compared with equals. Picks one
     * of three bodies: create builds a new bean proxy, void forwards to home without returning,
     * and anything else returns home's result.
     */
    public void appendHomeMethod(StringBuffer buffer)
    {
        buffer.append("    public "+
            clazz.getResolvedClassName(getReturnType()) + " " +
            getMethodName() + "(" +
            getArgumentsString() + ") throws " +
            getExceptionString() + "\n");
        buffer.append("    {\n");
        if(getMethodName().equals("create"))
        {
            // Drops the last four characters ("Home".length()) without checking the suffix:
            // "AccountHome" gives "Account". A proxy name shorter than four characters makes
            // substring throw StringIndexOutOfBoundsException.
            int length=clazz.getProxyClassName().length();
            String beanProxyClassName=clazz.getProxyClassName().substring(0,length-"Home".length());
            buffer.append("        return new "+clazz.getPackageName()+"."+beanProxyClassName+
                "(securitySubject,home);\n");
        }
        else if(getReturnType().equals("void"))
        {
            buffer.append("        this.home."+getMethodName() + "(" + 
                getHomeArgumentsString() +");\n");
        }
        else
        {
            buffer.append("        return this.home." + getMethodName() + "(" +
                getHomeArgumentsString() + ");\n");
        }
        buffer.append("    }\n");
    }
    
    /**
     * Emits try { final copies; doAs(...) } catch(PrivilegedActionException). In the generated
     * code a bean is created per call and removed in a finally block whose RemoveException is
     * swallowed.
     */
    public void appendRemoteMethod(StringBuffer buffer)
    {
        buffer.append("    public "+
            clazz.getResolvedClassName(getReturnType())+" "+getMethodName()+
            "("+ getArgumentsString() + ") throws "+
            getExceptionString()+"\n");
            buffer.append("    {\n");
            buffer.append("        try\n");
            buffer.append("        {\n");
            appendFinalArgs(buffer);
            if(isPrimitive())
            {
                buffer.append("            return ((" + getBigPrimitive() + ")Subject.doAs(securitySubject, \n");
            }
            else if(isVoid())
            {
                // Void methods need no cast; run returns null and the result is discarded.
                buffer.append("            Subject.doAs(securitySubject, \n");
            }
            else
            {
                buffer.append("            return ("+
                    clazz.getResolvedClassName(getReturnType())+")Subject.doAs(securitySubject, \n");
            }                    
            buffer.append("            new PrivilegedExceptionAction()\n");
            buffer.append("            {\n");
            buffer.append("                public Object run() throws Exception\n");
            buffer.append("                {\n");
            buffer.append("                    "+
                clazz.getResolvedClassName(clazz.getImplementedClassName()) + " bean=null;\n");
            buffer.append("                    try\n");
            buffer.append("                    {\n");
            buffer.append("                        bean = home.create();\n");
            if(isPrimitive())
            {
                buffer.append("                        return new "+
                getBigPrimitive()+"(bean." + getMethodName() +
                "(" + getFinalArgumentsString() + "));\n");
            }
            else if(isVoid())
            {
                buffer.append("                        bean." + getMethodName() + "(" +
                    getFinalArgumentsString() + ");\n");
                buffer.append("                        return null;\n");
            }
            else
            {
                buffer.append("                        return bean." + getMethodName() +
                    "(" + getFinalArgumentsString() + ");\n");
            }
            buffer.append("                    }\n");
            buffer.append("                    finally\n");
            buffer.append("                    {\n");
            buffer.append("                        try\n");
            buffer.append("                        {\n");
            buffer.append("                            if(bean!=null) bean.remove();\n");
            buffer.append("                        }\n");
            buffer.append("                        catch(RemoveException e)\n");
            buffer.append("                        {\n");
            buffer.append("                        }\n");
            buffer.append("                    }\n");
            buffer.append("                }\n");
            // Only the primitive case opened an extra parenthesis, so only it closes with "))"
            // followed by the unwrapping call.
            if(isPrimitive())
            {
                buffer.append("            })).")
                    .append(getPrimitiveValue())
                    .append(";\n");
            }
            else
            {
                buffer.append("            });\n");
            }
            buffer.append("        }\n");
            buffer.append("        catch(PrivilegedActionException pe)\n");
            buffer.append("        {\n");
            // doAs wraps checked exceptions thrown by run; the underlying one is unwrapped here
            // before being rethrown as a declared type.
            buffer.append("            Exception e=pe.getException();\n");
            appendMultiExceptionCatchString(buffer);
            buffer.append("        }\n");
            buffer.append("    }\n");
    }
    
    /**
     * Builds an if / else-if / else chain: exceptions [A, B, C] give if(e instanceof A) throw
     * (A)e; else if(e instanceof B) throw (B)e; else throw (C)e;. One exception gives an
     * unconditional cast and throw, and an empty list emits nothing.
     */
    private void appendMultiExceptionCatchString(StringBuffer buffer)
    {
        List exceptions=getExceptions();
        if(exceptions.size()==1)
        {
            String exception=(String)exceptions.get(0);
            buffer.append("            throw ("+exception+")e;\n");
        }
        else if(exceptions.size()>0)
        {
            String exception=(String)exceptions.get(0);
            buffer.append("            if(e instanceof "
              + exception + ")\n");
            buffer.append("            {\n");
            buffer.append("                throw ("+ exception + ")e;\n");
            buffer.append("            }\n");
        }
        // Covers only the middle entries; with two exceptions [A, B] it runs zero times and B
        // becomes the final else.
        for(int i=1;i<exceptions.size()-1;i++)
        {
            String exception=(String)exceptions.get(i);
            buffer.append("            else if(e instanceof "
              + exception + ")\n");
            buffer.append("            {\n");
            buffer.append("                throw (" + exception + ")e;\n");
            buffer.append("            }\n");
        }
        if(exceptions.size()>1)
        {
            String exception=(String)exceptions.get(exceptions.size()-1);
            buffer.append("            else\n");
            buffer.append("            {\n");
            buffer.append("                throw (" + exception + ")e;\n");
            buffer.append("            }\n");
        }
    }

    /**
     * Joins "Type name" pairs with ", " for the declared parameter list: {id->int, name->String}
     * gives "int id, String name", and an empty map gives "".
     */
    private String getArgumentsString()
    {
        StringBuffer buffer=new StringBuffer();
        Map args=getArguments();
        Iterator iter=args.keySet().iterator();
        List argTypes=new ArrayList();
        while(iter.hasNext()) 
        {
            argTypes.add(iter.next());
        }
        if(argTypes.size()>0)
        {
            String argValue=(String)argTypes.get(0);
            buffer.append(args.get(argValue)+" "+argValue);
        }
        for(int i=1;i<argTypes.size();i++)
        {
            String argValue=(String)argTypes.get(i);
            buffer.append(", "+args.get(argValue)+" "+argValue);
        }
        return buffer.toString();
    }

    /**
     * Names only, forwarding the proxy's own parameters to home: "id, name".
     */
    private String getHomeArgumentsString()
    {
        StringBuffer buffer=new StringBuffer();
        Map args=getArguments();
        List argTypes=new ArrayList(args.keySet());
        if(argTypes.size()>0)
        {
            String argValue=(String)argTypes.get(0);
            buffer.append(argValue);
        }
        for(int i=1;i<argTypes.size();i++)
        {
            String argValue=(String)argTypes.get(i);
            buffer.append(", "+argValue);
        }
        return buffer.toString();
    }

    /**
     * Names with "1" appended, matching the final copies from appendFinalArgs: "id1, name1".
     */
    private String getFinalArgumentsString()
    {
        StringBuffer buffer=new StringBuffer();
        Map args=getArguments();
        List argTypes=new ArrayList(args.keySet());
        if(argTypes.size()>0)
        {
            String argValue=(String)argTypes.get(0);
            buffer.append(argValue+"1");
        }
        for(int i=1;i<argTypes.size();i++)
        {
            String argValue=(String)argTypes.get(i);
            buffer.append(", "+argValue+"1");
        }
        return buffer.toString();
    }

    /**
     * Joins exception names with ", " for the throws clause: [A, B] gives "A, B".
     */
    private String getExceptionString()
    {
        StringBuffer buffer=new StringBuffer();
        List exceptions=getExceptions();
        if(exceptions.size()>0)
        {
            String exception=(String)exceptions.get(0);
            buffer.append(exception);
        }
        for(int i=1;i<exceptions.size();i++)
        {
            buffer.append(", "+exceptions.get(i));
        }
        return buffer.toString();
    }

    /**
     * Matches seven primitive names exactly; any other type, including arrays and class names,
     * takes the cast branch.
     */
    private boolean isPrimitive()
    {
        return returnType.equals("boolean") || returnType.equals("int") ||
            returnType.equals("long") || returnType.equals("double") ||
            returnType.equals("short") || returnType.equals("byte") ||
            returnType.equals("char");
    }

    /**
     * Falls through to "Character" for any unmatched type, so it is called only after isPrimitive
     * is true, where the remaining case is char.
     */
    private String getBigPrimitive()
    {
        if(returnType.equals("boolean"))
        {
            return "Boolean";
        }
        else if(returnType.equals("int"))
        {
            return "Integer";
        }
        else if(returnType.equals("long"))
        {
            return "Long";
        }
        else if(returnType.equals("double"))
        {
            return "Double";
        }
        else if(returnType.equals("short"))
        {
            return "Short";
        }
        else if(returnType.equals("byte"))
        {
            return "Byte";
        }
        else 
        {
            return "Character";
        }
    }

    /**
     * Unboxing call paired with getBigPrimitive: int gives intValue(), and the fallthrough gives
     * charValue().
     */
    private String getPrimitiveValue()
    {
        if(returnType.equals("boolean"))
        {
            return "booleanValue()";
        }
        else if(returnType.equals("int"))
        {
            return "intValue()";
        }
        else if(returnType.equals("long"))
        {
            return "longValue()";
        }
        else if(returnType.equals("double"))
        {
            return "doubleValue()";
        }
        else if(returnType.equals("short"))
        {
            return "shortValue()";
        }
        else if(returnType.equals("byte"))
        {
            return "byteValue()";
        }
        else 
        {
            return "charValue()";
        }
    }

    /**
     * Like isPrimitive, this needs a non-null returnType.
     */
    private boolean isVoid()
    {
        return returnType.equals("void");
    }
}
