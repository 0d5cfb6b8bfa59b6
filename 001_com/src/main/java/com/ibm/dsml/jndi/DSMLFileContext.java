/*
 * Answers JNDI directory searches from one DSML file whose path comes from the environment; the
 * search base, filter, attributes and controls are not used. The constructor copies the
 * environment and reads the file name once. test() reads the file through to prove it opens and
 * reads. Every search variant ends in searchLocal, which opens the file as UTF-8 and starts a
 * ParsingThread that fills a DSMLStore. It then returns a DsmlEnumeration that takes items from
 * that same store while parsing goes on, turning each Entry into a SearchResult. Binds and unbinds
 * do nothing, and the other naming operations throw OperationNotSupportedException.
 */
package com.ibm.dsml.jndi;

import com.ibm.directory.Attribute;
import com.ibm.directory.Entry;
import com.ibm.dsml.xml.DSMLStore;
import com.ibm.dsml.xml.DSMLToStoreSAXParser;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class DSMLFileContext implements DirContext {

    /**
     * Message ID for DSMLInvalidNameException; openFile passes the file name as its only token.
     */
    private static final String INVALID_DSML_FILE = "com.ibm.dsml.jndi.DSMLFileContext.INVALID_DSML_FILE";
    /**
     * Environment key whose String value is the DSML file path. It is read only in the
     * constructor, so changing it later with addToEnvironment does not change the file searched.
     */
    public static final String DSML_FILE_NAME = "com.ibm.dsml.jndi.DSMLFileContext.DSML_FILE_NAME";
    private static final String UTF8 = "utf-8";
    /**
     * This context's own copy of the environment. The constructor always sets it, but every
     * accessor still guards against null.
     */
    private Hashtable environment;
    /**
     * An empty value means no file was named, and openFile rejects it with
     * DSMLInvalidNameException.
     */
    private String dsmlFileName = "";

    public DSMLFileContext(Hashtable env) {
        if (env != null) {
            // Hashtable.clone gives a shallow copy, so keys the caller adds or removes later do
            // not reach this context.
            environment = (Hashtable) env.clone();
        } else {
            environment = new Hashtable(5, 0.75F);
        }
        Logger.getInstance(environment).logText(Level.DEBUG_MAX, this, "DSMLFileContext", "DSML logging initialized");
        // A value that is not a String fails here with ClassCastException, which
        // DSMLFileContextFactory wraps in DSMLFileNamingException.
        dsmlFileName = (String) environment.get(DSML_FILE_NAME);
        if (dsmlFileName == null) dsmlFileName = "";
    }

    /**
     * Opens the input file and reads it through line by line to check that it is readable.
     *
     * @throws NamingException if the file cannot be opened or read
     */
    public void test() throws NamingException {
        // openFile already rejects a missing file, a directory or an empty name, so the loop below
        // only detects read errors.
        BufferedReader in = new BufferedReader(openFile(dsmlFileName));
        String s = null;
        int n = 0;
        do {
            try {
                n++;
                s = in.readLine();
            } catch (IOException ioe) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "test", "IOException "+ioe.getClass()+" message: "+ioe.getMessage()+"; line no: "+n+", previous line: "+s);
                // The IOException is kept as the cause of the naming exception.
                throw new DSMLFileNamingException(ioe.getMessage(), ioe);
            }
        } while (s != null);
    }

    /**
     * Checks the path before opening it so that each problem gets its own exception type, then
     * returns a UTF-8 reader over the file.
     */
    private Reader openFile(String dsmlFileName) throws NamingException {
        try {
            File dsmlFile = new File(dsmlFileName);
            if (!dsmlFile.isFile()) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this, "openFile", "Invalid DSML filename \"" + dsmlFileName + "\"");
                // An empty name, or a path that exists but is not a regular file (such as a
                // directory), is an invalid name. Only a path that does not exist counts as not
                // found.
                if (dsmlFileName.length() == 0 || dsmlFile.exists()) {
                    throw new DSMLInvalidNameException(INVALID_DSML_FILE, new Object[]{dsmlFileName});
                } else {
                    throw new DSMLFileNotFoundException(dsmlFileName);
                }
            }
            // FileInputStream can still fail on an existing file, for example when it cannot be
            // read. That IOException is rethrown below as a plain NamingException that carries
            // only its message.
            InputStream inStream = new FileInputStream(dsmlFile);
            // The bytes are always decoded as UTF-8, whatever encoding the XML declaration names.
            return new InputStreamReader(inStream, UTF8);
        } catch (IOException ex) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "openFile", "Error opening input file: " + ex.getMessage());
            throw new NamingException(ex.getMessage());
        }
    }

    /**
     * @see javax.naming.Context#addToEnvironment(java.lang.String, java.lang.Object)
     */
    public Object addToEnvironment(String arg0, Object arg1)
            throws NamingException {
        if (environment == null) environment = new Hashtable(5, 0.75F);
        // Returns the previous value for the key, or null.
        return environment.put(arg0, arg1);
    }

    /**
     * @see javax.naming.Context#bind(javax.naming.Name, java.lang.Object)
     */
    public void bind(Name arg0, Object arg1) throws NamingException {
    }

    /**
     * @see javax.naming.Context#bind(java.lang.String, java.lang.Object)
     */
    public void bind(String arg0, Object arg1) throws NamingException {
    }

    /**
     * @see javax.naming.directory.DirContext#bind(javax.naming.Name, java.lang.Object, javax.naming.directory.Attributes)
     */
    public void bind(Name arg0, Object arg1, Attributes arg2)
            throws NamingException {
    }

    /**
     * @see javax.naming.directory.DirContext#bind(java.lang.String, java.lang.Object, javax.naming.directory.Attributes)
     */
    public void bind(String arg0, Object arg1, Attributes arg2)
            throws NamingException {
    }

    /**
     * @see javax.naming.Context#close()
     */
    public void close() throws NamingException {
    }

    /**
     * @see javax.naming.Context#composeName(javax.naming.Name, javax.naming.Name)
     */
    public Name composeName(Name arg0, Name arg1) throws NamingException {
        // Gives the prefix (arg1) followed by the name (arg0), as Context.composeName requires;
        // for prefix "x" and name "y/z" the result is "x/y/z". The clone keeps the caller's prefix
        // unchanged.
        Name result = (Name) (arg1.clone());
        result.addAll(arg0);
        return result;
    }

    /**
     * @see javax.naming.Context#composeName(java.lang.String, java.lang.String)
     */
    public String composeName(String arg0, String arg1) throws NamingException {
        // Both strings are parsed as composite names, so '/' separates components and a malformed
        // string throws InvalidNameException.
        Name result = composeName((new CompositeName(arg0)), (new CompositeName(arg1)));
        return result.toString();
    }

    /**
     * @see javax.naming.Context#createSubcontext(javax.naming.Name)
     */
    public Context createSubcontext(Name arg0) throws NamingException {
        // Goes through the String form to createSubcontext(String, Attributes), which always
        // throws.
        return createSubcontext(arg0.toString());
    }

    /**
     * @see javax.naming.Context#createSubcontext(java.lang.String)
     */
    public Context createSubcontext(String arg0) throws NamingException {
        return createSubcontext(arg0, null);
    }

    /**
     * @see javax.naming.directory.DirContext#createSubcontext(javax.naming.Name, javax.naming.directory.Attributes)
     */
    public DirContext createSubcontext(Name arg0, Attributes arg1)
            throws NamingException {
        return createSubcontext(arg0.toString(), arg1);
    }

    /**
     * @see javax.naming.directory.DirContext#createSubcontext(java.lang.String, javax.naming.directory.Attributes)
     */
    public DirContext createSubcontext(String arg0, Attributes arg1)
            throws NamingException {
        throw new OperationNotSupportedException("createSubcontext not supported");
    }

    /**
     * @see javax.naming.Context#destroySubcontext(javax.naming.Name)
     */
    public void destroySubcontext(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("destroySubcontext not supported");

    }

    /**
     * @see javax.naming.Context#destroySubcontext(java.lang.String)
     */
    public void destroySubcontext(String arg0) throws NamingException {
        // Like the other String forms, this parses into a CompositeName first, so a malformed
        // string fails with InvalidNameException before the unsupported-operation exception.
        destroySubcontext((new CompositeName(arg0)));
    }

    /**
     * @see javax.naming.directory.DirContext#getAttributes(javax.naming.Name)
     */
    public Attributes getAttributes(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("getAttributes not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#getAttributes(javax.naming.Name, java.lang.String[])
     */
    public Attributes getAttributes(Name arg0, String[] arg1)
            throws NamingException {
        throw new OperationNotSupportedException("getAttributes not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#getAttributes(java.lang.String)
     */
    public Attributes getAttributes(String arg0) throws NamingException {
        return getAttributes((new CompositeName(arg0)));
    }

    /**
     * @see javax.naming.directory.DirContext#getAttributes(java.lang.String, java.lang.String[])
     */
    public Attributes getAttributes(String arg0, String[] arg1)
            throws NamingException {
        return getAttributes((new CompositeName(arg0)), arg1);
    }

    public Hashtable getEnvironment() throws NamingException {
        // Returns a copy, so callers cannot change this context's environment through the result.
        if (environment == null) return new Hashtable(5, 0.75F);
        return (Hashtable) (environment.clone());
    }

    /**
     * @see javax.naming.Context#getNameInNamespace()
     */
    public String getNameInNamespace() throws NamingException {
        throw new OperationNotSupportedException("getNameInNamespace not supported");
    }

    /**
     * @see javax.naming.Context#getNameParser(javax.naming.Name)
     */
    public NameParser getNameParser(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("getNameParser not supported");
    }

    /**
     * @see javax.naming.Context#getNameParser(java.lang.String)
     */
    public NameParser getNameParser(String arg0) throws NamingException {
        return getNameParser(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.directory.DirContext#getSchema(javax.naming.Name)
     */
    public DirContext getSchema(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("getSchema not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#getSchema(java.lang.String)
     */
    public DirContext getSchema(String arg0) throws NamingException {
        return getSchema(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.directory.DirContext#getSchemaClassDefinition(javax.naming.Name)
     */
    public DirContext getSchemaClassDefinition(Name arg0)
            throws NamingException {
        throw new OperationNotSupportedException("getSchemaClassDefinition not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#getSchemaClassDefinition(java.lang.String)
     */
    public DirContext getSchemaClassDefinition(String arg0)
            throws NamingException {
        return getSchemaClassDefinition(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.Context#listBindings(javax.naming.Name)
     */
    public NamingEnumeration listBindings(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("listBindings not supported");
    }

    /**
     * @see javax.naming.Context#listBindings(java.lang.String)
     */
    public NamingEnumeration listBindings(String arg0) throws NamingException {
        return listBindings(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.Context#lookup(javax.naming.Name)
     */
    public Object lookup(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("lookup not supported");
    }

    /**
     * @see javax.naming.Context#lookup(java.lang.String)
     */
    public Object lookup(String arg0) throws NamingException {
        return lookup(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.Context#lookupLink(javax.naming.Name)
     */
    public Object lookupLink(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("lookupLink not supported");
    }

    /**
     * @see javax.naming.Context#lookupLink(java.lang.String)
     */
    public Object lookupLink(String arg0) throws NamingException {
        return lookupLink(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.Context#list(javax.naming.Name)
     */
    public NamingEnumeration list(Name arg0) throws NamingException {
        throw new OperationNotSupportedException("list not supported");
    }

    /**
     * @see javax.naming.Context#list(java.lang.String)
     */
    public NamingEnumeration list(String arg0) throws NamingException {
        return list(new CompositeName(arg0));
    }

    /**
     * @see javax.naming.directory.DirContext#modifyAttributes(javax.naming.Name, int, javax.naming.directory.Attributes)
     */
    public void modifyAttributes(Name arg0, int arg1, Attributes arg2)
            throws NamingException {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#modifyAttributes(javax.naming.Name, javax.naming.directory.ModificationItem[])
     */
    public void modifyAttributes(Name arg0, ModificationItem[] arg1)
            throws NamingException {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#modifyAttributes(java.lang.String, int, javax.naming.directory.Attributes)
     */
    public void modifyAttributes(String arg0, int arg1, Attributes arg2)
            throws NamingException {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#modifyAttributes(java.lang.String, javax.naming.directory.ModificationItem[])
     */
    public void modifyAttributes(String arg0, ModificationItem[] arg1)
            throws NamingException {
        throw new OperationNotSupportedException("modifyAttributes not supported");
    }

    /**
     * @see javax.naming.Context#rebind(javax.naming.Name, java.lang.Object)
     */
    public void rebind(Name arg0, Object arg1) throws NamingException {
        throw new OperationNotSupportedException("modifyAttributes not supported");

    }

    /**
     * @see javax.naming.Context#rebind(java.lang.String, java.lang.Object)
     */
    public void rebind(String arg0, Object arg1) throws NamingException {
        rebind(new CompositeName(arg0), arg1);
    }

    /**
     * @see javax.naming.directory.DirContext#rebind(javax.naming.Name, java.lang.Object, javax.naming.directory.Attributes)
     */
    public void rebind(Name arg0, Object arg1, Attributes arg2)
            throws NamingException {
        throw new OperationNotSupportedException("rebind not supported");
    }

    /**
     * @see javax.naming.directory.DirContext#rebind(java.lang.String, java.lang.Object, javax.naming.directory.Attributes)
     */
    public void rebind(String arg0, Object arg1, Attributes arg2)
            throws NamingException {
        rebind(new CompositeName(arg0), arg1, arg2);
    }

    /**
     * Returns the removed value, or null when the key was absent.
     */
    public Object removeFromEnvironment(String arg0) throws NamingException {
        if (environment == null) return null;
        return environment.remove(arg0);
    }

    /**
     * @see javax.naming.Context#rename(javax.naming.Name, javax.naming.Name)
     */
    public void rename(Name arg0, Name arg1) throws NamingException {
        throw new OperationNotSupportedException("rename not supported");
    }

    /**
     * @see javax.naming.Context#rename(java.lang.String, java.lang.String)
     */
    public void rename(String arg0, String arg1) throws NamingException {
        rename(new CompositeName(arg0), new CompositeName(arg1));
    }

    /**
     * @see javax.naming.directory.DirContext#search(javax.naming.Name, javax.naming.directory.Attributes)
     */
    public NamingEnumeration search(Name arg0, Attributes arg1)
            throws NamingException {
        // Passes through the three-argument form, which drops the matching attributes.
        return search(arg0, arg1, null);
    }

    /**
     * @see javax.naming.directory.DirContext#search(javax.naming.Name, javax.naming.directory.Attributes, java.lang.String[])
     */
    public NamingEnumeration search(Name arg0, Attributes arg1, String[] arg2)
            throws NamingException {
        // The matching attributes and the names of attributes to return are not used; every entry
        // in the file is returned with all its attributes.
        return searchLocal(arg0.toString(), arg2, null);
    }

    /**
     * @see javax.naming.directory.DirContext#search(javax.naming.Name, java.lang.String, java.lang.Object[], javax.naming.directory.SearchControls)
     */
    public NamingEnumeration search(Name arg0, String arg1, Object[] arg2,
                                    SearchControls arg3) throws NamingException {

        // The filter, its arguments and the SearchControls are not applied, so scope, count and
        // time limits and returned-attribute lists have no effect.
        return searchLocal(arg0.toString(), null, arg1);
    }

    /**
     * @see javax.naming.directory.DirContext#search(javax.naming.Name, java.lang.String, javax.naming.directory.SearchControls)
     */
    public NamingEnumeration search(Name arg0, String arg1,
                                    SearchControls arg2) throws NamingException {
        return searchLocal(arg0.toString(), null, arg1);
    }

    /**
     * @see javax.naming.directory.DirContext#search(java.lang.String, javax.naming.directory.Attributes)
     */
    public NamingEnumeration search(String arg0, Attributes arg1)
            throws NamingException {
        return searchLocal(arg0, null, null);
    }

    /**
     * @see javax.naming.directory.DirContext#search(java.lang.String, javax.naming.directory.Attributes, java.lang.String[])
     */
    public NamingEnumeration search(String arg0, Attributes arg1,
                                    String[] arg2) throws NamingException {
        return searchLocal(arg0, arg2, null);
    }

    /**
     * @see javax.naming.directory.DirContext#search(java.lang.String, java.lang.String, java.lang.Object[], javax.naming.directory.SearchControls)
     */
    public NamingEnumeration search(String arg0, String arg1, Object[] arg2,
                                    SearchControls arg3) throws NamingException {
        return searchLocal(arg0, null, arg1);
    }

    /**
     * @see javax.naming.directory.DirContext#search(java.lang.String, java.lang.String, javax.naming.directory.SearchControls)
     */
    public NamingEnumeration search(String arg0, String arg1,
                                    SearchControls arg2) throws NamingException {
        return searchLocal(arg0, null, arg1);
    }

    /**
     * Shared body of every search. None of its parameters affect the result; it returns while
     * parsing is still running.
     */
    private NamingEnumeration searchLocal(final String baseDN,
                                          final String[] deprecated1, final String deprecated2)
            throws NamingException {

        // always search the dsmlFileName, whatever the baseDN is.
        Logger.getInstance()
            .logText(Level.DEBUG_MAX, this, "searchLocal", "DSML Input File: " + dsmlFileName);
        // The file is opened again on every search, so each enumeration reads it from the start
        // and sees its current contents. Open failures are thrown here, before any thread starts.
        final Reader reader = openFile(dsmlFileName);

        final DSMLStore dsmlStore = new DSMLStore(100);
        // Parsing runs concurrently with the caller. Errors found after this point reach the
        // caller only through the enumeration's next().
        new ParsingThread(reader, dsmlStore).start();
        // The enumeration reads from the same store the parser writes to.
        return new DsmlEnumeration(dsmlStore);
    }

    /**
     * @see javax.naming.Context#unbind(javax.naming.Name)
     */
    public void unbind(Name arg0) throws NamingException {
    }

    /**
     * @see javax.naming.Context#unbind(java.lang.String)
     */
    public void unbind(String arg0) throws NamingException {
    }

    /**
     * Parses the DSML from the reader into the store on its own thread. A DSMLNamingException is
     * logged and put into the store, so the consumer's next() throws it instead of waiting.
     */
    private class ParsingThread extends Thread {

        Reader reader;
        DSMLStore store;

        public ParsingThread(Reader reader, DSMLStore dsmlInput) {
            this.reader = reader;
            this.store = dsmlInput;
        }

        public void run() {
            try {
                // Parses the whole reader into the store; this thread is the store's only
                // producer.
                new DSMLToStoreSAXParser(reader, store).parse();
            } catch (DSMLNamingException e) {
                Logger.getInstance()
                    .logText(Level.DEBUG_MIN, this, "run", "Exception: " + e.getMessage());
                // The exception is placed in the store like an entry, and DsmlEnumeration.next()
                // picks it out with an instanceof check and throws it.
                store.put(e);
            }
        }

    }

    /**
     * Consumer side of the DSMLStore. It hands out entries as SearchResults and turns stored
     * exceptions into thrown NamingExceptions.
     */
    private class DsmlEnumeration implements NamingEnumeration {

        /**
         * All the entries
         */
        DSMLStore store = null;

        /**
         * An item taken from the store by hasMore() and not yet handed out by next()
         */
        Object pending = null;

        DsmlEnumeration(DSMLStore store) {
            this.store = store;
        }

        /**
         * @see javax.naming.NamingEnumeration#hasMore()
         */
        public boolean hasMore() throws NamingException {
            // This waits for the next item and keeps it for next(), so it answers true only when
            // an item is really available; the end marker left in the store is no item.
            if (pending != null) return true;
            // Fetches from the store while parsing is unfinished or items remain. A null from
            // store.get() means there is no further item, so hasMore answers false.
            if (!store.getDone() || store.size() > 0) { pending = store.get(); return pending != null; } // Parsing is still in progress, or the store
            // contains entries
            return false;
        }

        /**
         * @see javax.naming.NamingEnumeration#next()
         */
        public Object next() throws NamingException {
            // An item already taken by hasMore is used first, so it is not lost. Without it,
            // next() fetches from the store itself, so calling next() without hasMore still works.
            Object obj = pending;
            pending = null;
            if (obj == null) obj = store.get();
            // At the end of the data, next() returns null; it does not throw
            // NoSuchElementException.
            if (obj == null)
            	return null;
           
            // The Exception comes either from the parser thread through the store or from
            // hasMoreElements through pending.
            if (obj instanceof Exception) {
            	Exception pendingException = (Exception)obj; 
            	//This is a pending exception from the parser
                Logger.getInstance()
                    .logText(Level.DEBUG_MIN, this, "next", "re-throwing pending exception (current store size = "+store.size()+"): "+pendingException.getMessage());
                // If we were holding on to our exception, re-throw
                if  (pendingException instanceof NamingException) 
                	throw (NamingException)pendingException;
                else
                	throw new DSMLNamingException(pendingException.getMessage(),pendingException);
            }
            // Any item that is not an Exception is taken to be an Entry.
            return getSR((Entry) obj);
        }

        /**
         * @see javax.naming.NamingEnumeration#close()
         */
        public void close() {
            // Closes the store and logs its metrics. The store reference is kept, so a second
            // close repeats both calls.
            if (store != null) {
                store.close();
                //Log metrics
                store.logMetrics();
            }

        }

        /**
         * @see java.util.Enumeration#hasMoreElements()
         */
        public boolean hasMoreElements() {
            // Enumeration methods cannot throw NamingException, so an error is kept for
            // nextElement, which throws it, rather than ending the iteration as if complete.
            try {
                return hasMore();
            } catch (NamingException e) {
                // Kept as the pending item so that the following nextElement reaches it through
                // next(), which throws it.
                pending = e;
                return true;
            }
        }

        /**
         * @see java.util.Enumeration#nextElement()
         */
        public Object nextElement() {
            try {
                // A NamingException from next(), including one kept by hasMoreElements, comes out
                // as NoSuchElementException.
                return next();
            } catch (NamingException e) {
                // The error is thrown unchecked, with the NamingException as its cause.
                throw new NoSuchElementException(e.getMessage(), e);
            }
        }

        /**
         * Builds a search result from an entry, merging values of repeated attributes.
         */
        private SearchResult getSR(Entry entry) {
            // Attribute IDs are case-sensitive here, because BasicAttributes() does not ignore
            // case, so "cn" and "CN" stay separate.
            Attributes attributes = new BasicAttributes();
            for (Iterator iter = entry.getAttributes().iterator(); iter.hasNext();) {
                Attribute attr = (Attribute) iter.next();

                javax.naming.directory.Attribute attribute = attr.getAttribute();
                // need to get or skip multiple attributes here
                javax.naming.directory.Attribute existing = attributes.get(attribute.getID());
                // For a repeated ID, only the value returned by get(), the first one, is added to
                // the attribute already present. For example, cn=A followed by a cn attribute with
                // values B and C gives cn {A, B}.
                if (existing != null) {
                    try {
                        // A null value is skipped, and a value already present is not added again
                        // by BasicAttribute.add; cn=A given twice leaves one A.
                        Object o = attribute.get();
                        if (o != null)
                            existing.add(o);
                    } catch (NamingException e1) {
                        // Don't add the attribute
                    }
                } else {
                    // The first occurrence of each ID is stored as given, with all its values.
                    attributes.put(attribute);
                }

            }
            // The DN becomes the result name, which this constructor marks as relative. The
            // entry's object class becomes the class name, and the null is the bound object, so
            // getObject() returns null.
            return new SearchResult(entry.getDN(), entry.getObjectClass(), null /*relative name*/, attributes);

        }
    }
}
