/*
 * Implements the adhoc report manager interface by forwarding each call to a session bean created
 * from the stored home, inside Subject.doAs with the stored subject. Each public method follows
 * the same steps: create a bean, invoke the same-named bean method with the same arguments, and
 * remove the bean in a finally block. It then casts the Object that doAs returns back to the
 * declared result type. No bean is kept between calls, so the only state the methods share is the
 * two final fields set by the constructor. Checked exceptions thrown inside the action come back
 * wrapped in PrivilegedActionException, and an instanceof chain unwraps and rethrows them as the
 * types the method declares.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.ColumnDeletedException;
import com.ibm.itim.adhocreport.InvalidReportColumnException;
import com.ibm.itim.adhocreport.ReportNotFoundException;
import com.ibm.itim.adhocreport.ReportWrapper;
import com.ibm.itim.adhocreport.ReportXML;
import com.ibm.itim.adhocreport.util.ldaptosql.FilterConversionSQLException;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.adhocreport.CSVReportState;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * Facade for the AdhocReportManager session bean that runs each call under the
 * given security subject.
 */
public class AdhocReportManager implements
        com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager {

    /**
     * Identity under which every forwarded call runs, passed to Subject.doAs. It is set once in
     * the constructor and never reassigned, so one facade instance always acts for the same
     * subject.
     */
    private final Subject securitySubject;

    /**
     * Factory for the beans that do the work. Each method calls create() on it for every
     * invocation and never caches the bean, so concurrent calls on one facade each get a separate
     * bean.
     */
    private final com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome home;

    /**
     * Package-private, so only code in this package can build a facade and choose its subject and
     * home. Neither argument is checked here; a null home surfaces only when a method first calls
     * create() inside its action.
     */
    AdhocReportManager(
            Subject securitySubject,
            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome home) {
        super();
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#generateCSVReport(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      CSVReportState, int, com.ibm.itim.adhocreport.AdhocReportTemplate, java.util.Locale,
     *      java.util.Vector, java.util.Vector, java.util.Vector, java.lang.Double)
     */
    public CSVReportState generateCSVReport(final AuthenticationObject signedToken,
            final CSVReportState state, final int reportID, final AdhocReportTemplate reportTemplate,
            final Locale locale, final Vector userInputConditions,
            final Vector userInputValues, final Vector userInputSummary,
            final Double userOffset) throws AdhocReportException,
            NamingException, CreateException, RemoteException,
            RemoveException, SQLException, IOException,
            MissingResourceException, ApplicationException,
            FilterConversionSQLException {

        // The try wraps only the doAs call. Checked exceptions from run() arrive as
        // PrivilegedActionException. Runtime exceptions are not wrapped by doAs and pass straight
        // through to the caller.
        try {
            // doAs hands back the Object that run() returned, so the cast restores the
            // CSVReportState the bean produced. A null from the bean passes the cast and reaches
            // the caller as null.
            return (CSVReportState) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        // run() is declared to throw Exception so that create(), the bean call and
                        // remove can all throw checked exceptions. doAs then wraps those
                        // exceptions for the catch below.
                        public Object run() throws Exception {
                            // Declared before the try and set to null so the finally block can
                            // tell whether create() succeeded before it tries to remove anything.
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                // The qualified this reaches the enclosing facade's home field
                                // from inside the anonymous action. Each invocation of this method
                                // creates its own bean here.
                                bean = AdhocReportManager.this.home.create();

                                // All arguments are final locals captured by the anonymous class
                                // and passed through unchanged; the facade reads none of them. The
                                // return value is computed before the finally block runs, so the
                                // bean is removed only after the report state exists.
                                return bean.generateCSVReport(signedToken,
                                        state, reportID, reportTemplate, locale,
                                        userInputConditions, userInputValues,
                                        userInputSummary, userOffset);
                            } finally {
                                // The inner try keeps a RemoveException during cleanup from
                                // replacing a result already computed or an exception already
                                // leaving run(). Other exceptions from remove, such as
                                // RemoteException, are not caught here and leave run() in place of
                                // the result.
                                try {
                                    // bean is still null when create() throws, so this check skips
                                    // remove for a bean that was never created.
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            // getException returns the checked exception that run() threw, taken out of the
            // PrivilegedActionException wrapper.
            final Exception e = pe.getException();
            // The casts change nothing about the object. The exception rethrown is the original
            // instance, and each cast only gives the compiler one of the types this method
            // declares.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof CreateException) {
                throw (CreateException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof RemoveException) {
                throw (RemoveException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof MissingResourceException) {
                throw (MissingResourceException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else {
                throw (FilterConversionSQLException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#generateReport(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int, com.ibm.itim.adhocreport.AdhocReportTemplate, java.util.Locale,
     *      boolean, java.util.Vector, java.util.Vector, java.util.Vector, java.lang.Double)
     */
    public String generateReport(final AuthenticationObject signedToken,
            final int reportID, final AdhocReportTemplate reportTemplate,
            final Locale locale, final boolean withData,
            final Vector userInputConditions, final Vector userInputValues,
            final Vector userInputSummary, final Double userOffset)
            throws AdhocReportException, NamingException, CreateException,
            RemoteException, RemoveException, SQLException, IOException,
            MissingResourceException, ApplicationException,
            FilterConversionSQLException {

        // Same create, call and remove sequence as generateCSVReport, but the bean's result here
        // is a String rather than a state object. The exception list is the same as well.
        try {
            // run() returns the bean's String as Object and the cast restores it. withData is
            // forwarded as it stands; this facade never reads it, so its effect is decided
            // entirely by the bean.
            return (String) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                // The bean made here lives only for this call. It is removed in
                                // the finally below whether generateReport returns or throws.
                                bean = AdhocReportManager.this.home.create();

                                return bean.generateReport(signedToken,
                                        reportID, reportTemplate, locale,
                                        withData, userInputConditions,
                                        userInputValues, userInputSummary,
                                        userOffset);
                            } finally {
                                try {
                                    // A failed create() leaves bean null, and the null check
                                    // avoids calling remove on nothing. A RemoveException raised
                                    // by remove is dropped so the report string still reaches the
                                    // caller.
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same unwrapping order as generateCSVReport. If the bean interface gains or drops a
            // checked exception, this chain and the throws clause need to change together.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof CreateException) {
                throw (CreateException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof RemoveException) {
                throw (RemoveException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof MissingResourceException) {
                throw (MissingResourceException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else {
                throw (FilterConversionSQLException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#saveReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      com.ibm.itim.adhocreport.AdhocReportTemplate, java.util.HashMap)
     */
    public void saveReportTemplate(final AuthenticationObject signedToken,
            final AdhocReportTemplate reportTemplate,
            final HashMap availableColumnsMap) throws AdhocReportException,
            ColumnDeletedException, SQLException, IOException,
            NamingException, RemoteException, ApplicationException {

        // Nothing is returned, so the value doAs hands back is discarded and only the exceptions
        // matter.
        try {
            Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                // A fresh bean is created under the subject for this single save
                                // and discarded in the finally block.
                                bean = AdhocReportManager.this.home.create();

                                // availableColumnsMap is forwarded unread, so any check of the
                                // template's columns against it is done by the bean. The bean's
                                // signature declares ColumnDeletedException for that.
                                bean.saveReportTemplate(signedToken, reportTemplate, availableColumnsMap);
                                // run() must return an Object, so this void call returns null.
                                // doAs passes the null back and this method ignores it.
                                return null;
                            } finally {
                                try {
                                    if (bean != null) {
                                        // Cleanup runs after the save has returned or thrown. A
                                        // RemoveException here is dropped, so a save that
                                        // completed is not reported as a failure just because the
                                        // bean could not be removed.
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // The tests follow this method's own throws clause of seven types. The last branch
            // hands the remaining case to the compiler as ApplicationException, and the thrown
            // object itself stays the same.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof ColumnDeletedException) {
                throw (ColumnDeletedException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#updateReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      com.ibm.itim.adhocreport.AdhocReportTemplate, java.util.HashMap)
     */
    public void updateReportTemplate(final AuthenticationObject signedToken,
            final AdhocReportTemplate reportTemplate,
            final HashMap availableColumnsMap) throws AdhocReportException,
            ColumnDeletedException, SQLException, IOException,
            NamingException, RemoteException, ApplicationException {

        // Same shape as saveReportTemplate; the two differ only in which bean method the action
        // invokes.
        try {
            Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                // One bean per update, created under the stored subject, so no
                                // bean survives past this method call.
                                bean = AdhocReportManager.this.home.create();

                                // The template and the column map go to the bean as received. The
                                // facade does not read them, so what is stored is decided by the
                                // bean's updateReportTemplate.
                                bean.updateReportTemplate(signedToken, reportTemplate, availableColumnsMap);
                                // null satisfies run()'s Object return type for a void call. The
                                // caller of updateReportTemplate gets nothing back.
                                return null;
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Unwraps in the same order as saveReportTemplate. Keeping the two chains identical
            // keeps the two methods' failure behaviour aligned for callers that handle both.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof ColumnDeletedException) {
                throw (ColumnDeletedException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#deleteReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public void deleteReportTemplate(final AuthenticationObject signedToken,
            final int id) throws SQLException, NamingException, RemoteException,
            ApplicationException {

        // Only the token and the integer id reach the bean. The facade does no lookup of its own,
        // so an id that matches nothing is handled wholly by the bean's deleteReportTemplate.
        try {
            Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // Void bean call; the action returns null afterwards only to
                                // satisfy the Object return type.
                                bean.deleteReportTemplate(signedToken, id);
                                return null;
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Four declared types, tested in the same order as the throws clause. IOException is
            // not tested here, so no ordering with RemoteException comes into play.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportXML(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public ReportXML getReportXML(final AuthenticationObject signedToken,
            final int id) throws AdhocReportException, SQLException,
            NamingException, InvalidReportColumnException, IOException,
            RemoteException, ApplicationException {

        try {
            // The cast restores the ReportXML the bean built for id. A null from the bean passes
            // the cast unchanged.
            return (ReportXML) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The return expression is evaluated before the finally block
                                // runs. The bean therefore finishes building the XML before it is
                                // removed, and the value is then returned from run().
                                return bean.getReportXML(signedToken, id);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Seven declared types are tested in the order of the throws clause. Whichever branch
            // fires, the object thrown is the one the bean or create() raised.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof InvalidReportColumnException) {
                throw (InvalidReportColumnException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportList(com.ibm.itim.apps.ejb.home.AuthenticationObject)
     */
    public Collection getReportList(final AuthenticationObject signedToken)
            throws SQLException, NamingException, RemoteException,
            ApplicationException {

        // The token is the only input, so the contents of the returned Collection depend solely on
        // the bean's getReportList under this subject.
        try {
            // The raw Collection is cast without checking its element types; callers need to know
            // what the bean puts in it.
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The bean's Collection is returned through run() and doAs
                                // unchanged, and the bean is removed afterwards in the finally
                                // block.
                                return bean.getReportList(signedToken);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same four-type chain as deleteReportTemplate, tested in the order of the throws
            // clause.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportBytes(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public byte[] getReportBytes(final AuthenticationObject signedToken,
            final int reportID) throws ReportNotFoundException,
            RemoteException, ApplicationException {

        try {
            // The byte array comes straight back from the bean through doAs. A null result stays
            // null after the cast.
            return (byte[]) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // reportID is forwarded unchanged. The bean decides whether the id
                                // exists; its signature declares ReportNotFoundException for that
                                // case.
                                return bean.getReportBytes(signedToken,
                                        reportID);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Only three types are declared, so the chain has two tests before the final
            // ApplicationException branch.
            if (e instanceof ReportNotFoundException) {
                throw (ReportNotFoundException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public AdhocReportTemplate getReportTemplate(
            final AuthenticationObject signedToken, final int id)
            throws AdhocReportException, SQLException, NamingException,
            InvalidReportColumnException, IOException, RemoteException,
            ApplicationException {

        try {
            // Returns the same AdhocReportTemplate type that saveReportTemplate and
            // updateReportTemplate accept. The object is produced by the bean and cast back from
            // Object here.
            return (AdhocReportTemplate) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The template is read through a bean that exists only for this
                                // call. The finally block removes it once the template has been
                                // returned.
                                return bean.getReportTemplate(signedToken, id);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same seven-type chain and order as getReportXML, which declares the same exceptions.
            if (e instanceof AdhocReportException) {
                throw (AdhocReportException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof InvalidReportColumnException) {
                throw (InvalidReportColumnException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getStylesheetList(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      java.util.Locale)
     */
    public Collection getStylesheetList(final AuthenticationObject signedToken,
            final Locale locale) throws RemoteException,
            MissingResourceException, IOException, FileNotFoundException,
            NamingException, ApplicationException {

        try {
            // The locale is passed to the bean as it stands, so which stylesheets the Collection
            // holds for that locale is decided by the bean.
            return (Collection) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // Result returned from run() and cast to Collection above; the
                                // bean is removed after the value is obtained.
                                return bean.getStylesheetList(signedToken,
                                        locale);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // FileNotFoundException is a subclass of IOException. The object thrown is the
            // original either way, so callers catching FileNotFoundException still receive it.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof MissingResourceException) {
                throw (MissingResourceException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getStylesheet(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      java.lang.String, java.util.Locale)
     */
    public File getStylesheet(final AuthenticationObject signedToken,
            final String stylesheetName, final Locale locale)
            throws RemoteException, MissingResourceException, IOException,
            FileNotFoundException, NamingException, ApplicationException {

        try {
            // The File comes from the bean call made under the subject. This method does not check
            // that the file exists or can be read.
            return (File) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // stylesheetName and locale are forwarded unread; the bean alone
                                // chooses which File they map to.
                                return bean.getStylesheet(signedToken,
                                        stylesheetName, locale);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same order as getStylesheetList, which declares the same exceptions.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof MissingResourceException) {
                throw (MissingResourceException) e;
            } else if (e instanceof IOException) {
                throw (IOException) e;
            } else if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#saveCrystalReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      java.lang.String, java.lang.String, byte[], java.util.HashMap, java.util.HashMap)
     */
    public int saveCrystalReportTemplate(
            final AuthenticationObject signedToken, final String reportTitle,
            final String reportCategory, final byte[] barr,
            final HashMap entityColumns, final HashMap availableColumnsMap)
            throws RemoteException, SQLException, ColumnDeletedException,
            NamingException, ApplicationException {

        try {
            // run() can only return an Object, so the int from the bean is boxed into an Integer
            // inside the action and unboxed with intValue() here. A bean result of 42 travels as
            // Integer 42 and comes back as int 42. The value cannot be null, because the action
            // either returns a boxed value or throws.
            return ((Integer) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The raw byte array barr and both maps reach the bean as
                                // received. The facade neither reads nor checks them before the
                                // save.
                                return new Integer(bean.saveCrystalReportTemplate(signedToken,
                                                reportTitle, reportCategory,
                                                barr, entityColumns,
                                                availableColumnsMap));
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    })).intValue();

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Five declared types are tested in the order of the throws clause, ending with
            // ApplicationException.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof ColumnDeletedException) {
                throw (ColumnDeletedException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#updateCrystalReportTemplate(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int, java.lang.String, java.lang.String, byte[], java.util.HashMap, java.util.HashMap)
     */
    public void updateCrystalReportTemplate(
            final AuthenticationObject signedToken, final int id,
            final String reportTitle, final String reportCategory,
            final byte[] barr, final HashMap entityColumns,
            final HashMap availableColumnsMap) throws RemoteException,
            SQLException, ColumnDeletedException, NamingException,
            ApplicationException {

        try {
            // Like saveCrystalReportTemplate but with an existing id and no return value, so
            // doAs's result is discarded instead of unboxed.
            Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // Every argument, including id and the byte array, goes to the
                                // bean unchanged. The action then returns null because the bean
                                // method is void.
                                bean.updateCrystalReportTemplate(signedToken,
                                        id, reportTitle, reportCategory, barr,
                                        entityColumns, availableColumnsMap);
                                return null;
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same five-type chain as saveCrystalReportTemplate, so the save and update methods
            // report failures the same way.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof ColumnDeletedException) {
                throw (ColumnDeletedException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportColumns(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public HashMap getReportColumns(final AuthenticationObject signedToken,
            final int reportId) throws SQLException, RemoteException,
            NamingException, ApplicationException {

        try {
            // The HashMap the bean returns for reportId is cast back from Object. A null from the
            // bean stays null.
            return (HashMap) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The column map is read through a bean that lives only for this
                                // call and is removed once the map has been returned.
                                return bean.getReportColumns(signedToken,
                                        reportId);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Four declared types; RemoteException is tested second here, and no IOException test
            // exists to conflict with it.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager#getReportInfo(com.ibm.itim.apps.ejb.home.AuthenticationObject,
     *      int)
     */
    public ReportWrapper getReportInfo(final AuthenticationObject signedToken,
            final int reportID) throws SQLException, NamingException,
            RemoteException, ApplicationException {

        try {
            // The ReportWrapper for reportID comes from the bean and is cast back from Object. The
            // facade adds nothing to it.
            return (ReportWrapper) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;
                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The value is obtained before the finally block removes the bean,
                                // so removal does not affect the returned wrapper.
                                return bean.getReportInfo(signedToken,
                                        reportID);
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Same four exception types as deleteReportTemplate and getReportList, in the same
            // order.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else if (e instanceof NamingException) {
                throw (NamingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.EJBObject#getEJBHome()
     */
    public EJBHome getEJBHome() throws RemoteException {

        // Even this EJBObject method creates and removes a bean. The home returned is the one
        // reported by that fresh bean, not the stored home field.
        try {
            return (EJBHome) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;

                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The bean is asked for its home and then removed in the finally
                                // block before the home reaches the caller.
                                return bean.getEJBHome();
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            // Only RemoteException is declared, so that is the one type the unwrapped exception is
            // rethrown as.
            final Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.EJBObject#getPrimaryKey()
     */
    public Object getPrimaryKey() throws RemoteException {

        try {
            // getPrimaryKey already yields Object, so the value from doAs is returned without a
            // cast.
            return Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;

                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The key belongs to the short-lived bean created just above, and
                                // that bean is removed before this method returns.
                                return bean.getPrimaryKey();
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // As in getEJBHome, the unwrapped exception is rethrown as the single declared type.
            throw (RemoteException) e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.EJBObject#remove()
     */
    public void remove() throws RemoteException, RemoveException {

        // The facade holds no bean, so this creates a fresh bean under the subject and removes it.
        // The facade's own fields are untouched, and the facade can still be used afterwards.
        try {
            Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;

                            try {
                                bean = AdhocReportManager.this.home.create();

                                // Explicit removal of the new bean; if it fails, the finally
                                // block calls remove() again on the same reference.
                                bean.remove();
                                // After the explicit removal succeeds, clearing the reference
                                // keeps the finally block from calling remove a second time on a
                                // bean that is already gone.
                                bean = null;
                                return null;
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // A RemoveException from the explicit remove above escapes run() and is rethrown here,
            // while one raised inside the finally block is dropped.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (RemoveException) e;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.EJBObject#getHandle()
     */
    public Handle getHandle() throws RemoteException {

        try {
            // The Handle returned refers to the bean created inside the action, which the finally
            // block removes before the handle reaches the caller.
            return (Handle) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;

                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The handle is fetched before the finally block runs, so the call
                                // itself completes against a live bean.
                                return bean.getHandle();
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    });

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.ejb.EJBObject#isIdentical(javax.ejb.EJBObject)
     */
    public boolean isIdentical(final EJBObject other) throws RemoteException {

        try {
            // other is compared with the bean created for this call, not with this facade object.
            // run() boxes the bean's boolean into a Boolean, and booleanValue() unboxes it here.
            return ((Boolean) Subject.doAs(this.securitySubject,
                    new PrivilegedExceptionAction() {

                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager bean = null;

                            try {
                                bean = AdhocReportManager.this.home.create();

                                // The explicit Boolean wrapper exists because run() must return an
                                // Object. The action either returns it or throws, so the unboxing
                                // above never sees null.
                                return new Boolean(bean.isIdentical(other));
                            } finally {
                                try {
                                    if (bean != null) {
                                        bean.remove();
                                    }
                                } catch (final RemoveException e) {
                                    // Ignore the exception if the
                                    // remove fails
                                }
                            }
                        }
                    })).booleanValue();

        } catch (final PrivilegedActionException pe) {
            final Exception e = pe.getException();
            // Only RemoteException is declared for isIdentical, so the unwrapped exception is
            // rethrown as that type.
            throw (RemoteException) e;
        }
    }

}
