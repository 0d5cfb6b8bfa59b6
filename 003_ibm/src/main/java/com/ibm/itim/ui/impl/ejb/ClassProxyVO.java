/*
 * Describes a class to proxy and renders it as Java source text. The description holds the
 * package, the proxy class name, the implemented interface name, an import map and a list of
 * MethodProxyVO entries. getHomeString and getRemoteString both write a header and package line,
 * then the imports, then a class start with Subject and home fields. After that they write a
 * constructor, each method's text through MethodProxyVO in list order, and a closing brace. Names
 * are shortened only when their fully qualified form was added with addImport. A name or package
 * that was never set appears as the text "null" in the output.
 */
package com.ibm.itim.ui.impl.ejb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClassProxyVO {
      
   /**
    * Type codes for toString(int); any value other than HOME, including REMOTE, renders the remote
    * form.
    */
   public static final char HOME   = 'H';
   public static final char REMOTE = 'R';
   
   private String implementedClassName;
   private String proxyClassName;
   /**
    * Maps each fully qualified name to its simple name; LinkedHashMap keeps the import lines in
    * the order the names were added.
    */
   private Map imports=new LinkedHashMap();
   private String packageName;
   
   /**
    * MethodProxyVO entries, rendered in the order they were added.
    */
   private List methods=new ArrayList();
   
   public void addMethod(MethodProxyVO value){
      this.methods.add(value);
   }
   
   /**
    * Returns the live list rather than a copy, so callers can change what gets rendered.
    */
   public List getMethods(){
      return this.methods;
   }
   
   /**
    * @return Returns the name.
    */
   public String getImplementedClassName() {
      return this.implementedClassName;
   }
   /**
    * @param name The name to set.
    */
   public void setImplementedClassName(String name) {
      this.implementedClassName = name;
   }

   /**
    * @return Returns the imports.
    */
   public Map getImports() {
      return this.imports;
   }
   /**
    * @param imports The imports to set.
    */
   public void setImports(Map imports) {
      this.imports = imports;
   }
   // maps the fully qualified name to its simple class name
   public void addImport(String value) {
      String key=value;
      String imp=value;
      int position=value.lastIndexOf('.');
      // For example, "java.util.Collection" is stored as key "java.util.Collection" with value
      // "Collection". A name without a dot maps to itself. Adding the same name twice overwrites
      // the entry with an equal value, so only one import line results.
      if (position!=-1) imp=key.substring(position+1);
      this.imports.put(key, imp);
   }
   public String getImport(String key) {
      return (String)this.imports.get(key);
   }
   /**
    * @return Returns the proxyClass.
    */
   public String getProxyClassName() {
      return this.proxyClassName;
   }
   /**
    * @param proxyClassName The proxyClassName to set.
    */
   public void setProxyClassName(String proxyClassName) {
      this.proxyClassName = proxyClassName;
   }

   /**
    * @return Returns the packageName.
    */
   public String getPackageName() {
      return this.packageName;
   }
   /**
    * @param packageName The packageName to set.
    */
   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   /**
    * After addImport("javax.ejb.Handle"), this returns "Handle" for "javax.ejb.Handle". Any name
    * that was never imported comes back unchanged.
    */
   public String getResolvedClassName(String fullName) {
      String returnValue = (String)this.imports.get(fullName);
      if (returnValue==null)  returnValue=fullName;
      return returnValue;
   }
   
   public String toString(int type){
      // The char constants are promoted to int, so toString('H') selects the home form.
      switch (type) {
         case ClassProxyVO.HOME :
            return this.getHomeString();
         default :
            return this.getRemoteString();
      }
   }

   public String getHomeString() {
      StringBuffer returnValue = new StringBuffer();
      
      appendPackage(returnValue);
      appendHomeImports(returnValue);
      appendHomeClassStart(returnValue);
      appendHomeConstructor(returnValue);
      List methods=this.getMethods();
      for (int x=0;x<methods.size();x++){
         ((MethodProxyVO)methods.get(x)).appendHomeMethod(returnValue);
      }
      appendClassEnd(returnValue);
      
      return returnValue.toString();
   }
   public String getRemoteString() {
      StringBuffer returnValue = new StringBuffer();
      
      appendPackage(returnValue);
      appendRemoteImports(returnValue);
      appendRemoteClassStart(returnValue);
      appendRemoteConstructor(returnValue);
           
      List methods=this.getMethods();
      for (int x=0;x<methods.size();x++){
         ((MethodProxyVO)methods.get(x)).appendRemoteMethod(returnValue);
      }
      
      appendClassEnd(returnValue);
      return returnValue.toString();
   }

   /**
    * Writes a fixed header comment block, then the package line; a null package name gives
    * "package null;".
    */
   private void appendPackage(StringBuffer returnValue) {
      returnValue.append("/*******************************************************************************\n");
      returnValue.append(" * \n");
      returnValue.append(" * Acme Confidential\n");
      returnValue.append(" * \n");
      returnValue.append(" * OCO Source Materials\n");
      returnValue.append(" * \n");
      returnValue.append(" * (C) COPYRIGHT Acme Corp. 2005\n");
      returnValue.append(" * \n");
      returnValue.append(" * The source code for this program is not published or otherwise divested of\n");
      returnValue.append(" * its trade secrets, irrespective of what has been deposited with the U.S.\n");
      returnValue.append(" * Copyright Office.\n");
      returnValue.append(" *  \n");
      returnValue.append(" ******************************************************************************/\n");
      returnValue.append("package " + getPackageName() + ";\n");
   }
   private void appendRemoteImports(StringBuffer returnValue) {
      for (Iterator iter = this.getImports().keySet().iterator();iter.hasNext();){
         returnValue.append("import "+iter.next()+";\n");
      }
      // The remote form also imports the privileged-action and Subject classes that its
      // doAs-wrapped methods need; the home form imports only Subject.
      returnValue.append("import java.security.PrivilegedActionException;\n");
      returnValue.append("import java.security.PrivilegedExceptionAction;\n");
      returnValue.append("import javax.security.auth.Subject;\n");
   }
   private void appendHomeImports(StringBuffer returnValue) {
      for (Iterator iter = this.getImports().keySet().iterator();iter.hasNext();){
         returnValue.append("import "+iter.next()+";\n");
      }
      returnValue.append("import javax.security.auth.Subject;\n");
   }

   private void appendRemoteClassStart(StringBuffer returnValue) {
      returnValue.append("\n");
      returnValue.append("public class " + getProxyClassName() + " implements "+getResolvedClassName(getImplementedClassName())+"\n");
      returnValue.append("{\n");
      returnValue.append("    private Subject securitySubject;\n");
      // The remote proxy's home field type is the interface name plus "Home", resolved through the
      // imports. For example, "a.b.Mgr" becomes "a.b.MgrHome", which shortens to "MgrHome" only if
      // "a.b.MgrHome" was imported.
      returnValue.append("    private "+getResolvedClassName(getImplementedClassName()+"Home")+" home;\n");
      returnValue.append("    \n");
   }
   private void appendHomeClassStart(StringBuffer returnValue) {
      returnValue.append("\n");
      returnValue.append("public class " + getProxyClassName() + " implements "+getResolvedClassName(getImplementedClassName())+"\n");
      returnValue.append("{\n");
      returnValue.append("    private Subject securitySubject;\n");
      // In the home form, the home field has the same type as the implemented interface itself.
      returnValue.append("    private "+getResolvedClassName(getImplementedClassName())+" home;\n");
      returnValue.append("    \n");
   }

   private void appendRemoteConstructor(StringBuffer returnValue) {
      // Here "Home" is appended before resolving the name, as in the field declaration, so both
      // produce the same text.
      returnValue.append("    "+getProxyClassName()+"(Subject securitySubject,"+getResolvedClassName(getImplementedClassName()+"Home")+" home)\n");
      returnValue.append("    {\n");
      returnValue.append("        this.securitySubject=securitySubject;\n");
      returnValue.append("        this.home=home;\n");
      
      returnValue.append("    }\n");
   }
   private void appendHomeConstructor(StringBuffer returnValue) {
      // Like the field above, the constructor parameter uses the resolved interface name without
      // the "Home" suffix.
      returnValue.append("    "+getProxyClassName()+"(Subject securitySubject,"+getResolvedClassName(getImplementedClassName())+" home)\n");
      returnValue.append("    {\n");
      returnValue.append("        this.securitySubject=securitySubject;\n");
      returnValue.append("        this.home=home;\n");
      returnValue.append("    }\n");
   }
   private void appendClassEnd(StringBuffer returnValue) {
      returnValue.append("}\n");
   }

   
   
}
