/*
 * Wraps a remote home-bean interface so that its business methods and its EJBObject methods run
 * under a stored JAAS Subject through Subject.doAs. Each method follows the same path. It captures
 * its arguments in final variables, creates a bean from the stored home inside a
 * PrivilegedExceptionAction, calls the matching method on that bean, and removes the bean in a
 * finally block. It then unwraps any PrivilegedActionException and rethrows the cause as one of
 * its declared checked exceptions. The subject and home are set once by the constructor and shared
 * by all calls, and no bean is kept between calls.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ITIMCredentialExpiredException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

// Each call creates a fresh bean as the security subject, delegates to it and removes it again.
public class Home implements com.ibm.itim.apps.ejb.home.Home {

/**
 * The identity passed to Subject.doAs in each method, so bean creation, the delegated call and
 * removal all run as this subject.
 */
private Subject securitySubject;
/**
 * The home interface whose create() supplies the short-lived bean that each method uses for
 * exactly one delegated call.
 */
private com.ibm.itim.apps.ejb.home.HomeHome home;

  /**
   * Package-private, so only code in this package builds instances; HomeHome.create passes its own
   * subject and home through here.
   */
  Home(Subject securitySubject, com.ibm.itim.apps.ejb.home.HomeHome home) {
    this.securitySubject = securitySubject;
    this.home = home;
  }

  public AuthenticationObject authenticate(Credentials credentials) throws ITIMFailedLoginException,
  ITIMCredentialExpiredException, RemoteException, AppProcessingException {
    try {
      // Copies the parameter into a final local so the anonymous action can read it; later methods
      // declare their parameters final instead.
      final Credentials capturedCredentials = credentials;
      // doAs runs run() with the subject's identity. A checked exception thrown by run() comes
      // back wrapped in PrivilegedActionException, while unchecked exceptions pass through
      // unwrapped.
      return (AuthenticationObject) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          // Starts as null so the finally block can tell whether create() succeeded; if create()
          // throws, there is no bean to remove.
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.authenticate(capturedCredentials);
          } finally {
            try {
              // Runs on success and on failure. A RemoveException is swallowed here so that it
              // cannot replace the returned value or the exception that the delegated call threw.
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      // getException returns the checked exception that run() threw, such as one from create() or
      // from the bean method.
      Exception e = pe.getException();
      // Each instanceof test maps the cause back to the throws clause in turn, and whatever
      // remains is cast to AppProcessingException.
      if (e instanceof ITIMFailedLoginException) throw (ITIMFailedLoginException) e;
      if (e instanceof ITIMCredentialExpiredException) throw (ITIMCredentialExpiredException) e;
      if (e instanceof RemoteException) throw (RemoteException) e;
      throw (AppProcessingException) e;
    }
  }

  /**
   * Same flow as the one-argument overload, with the resetPassword flag passed unchanged to the
   * bean.
   */
  public AuthenticationObject authenticate(Credentials credentials, boolean resetPassword) throws ITIMFailedLoginException,
  ITIMCredentialExpiredException, RemoteException, AppProcessingException {

    try {
      final Credentials capturedCredentials = credentials;
      // The boolean is captured in a final local for the same reason as the credentials: the
      // anonymous class can only read final locals.
      final boolean capturedResetPassword = resetPassword;
      return (AuthenticationObject) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.authenticate(capturedCredentials, capturedResetPassword);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof ITIMFailedLoginException) throw (ITIMFailedLoginException) e;
      if (e instanceof ITIMCredentialExpiredException) throw (ITIMCredentialExpiredException) e;
      if (e instanceof RemoteException) throw (RemoteException) e;
      throw (AppProcessingException) e;
    }

  }

  /**
   * Authenticates by tenant, user and a map of challenge answers. The final parameters are read
   * directly by the action without extra copies.
   */
  public AuthenticationObject authenticate(final String capturedTenantID, final String capturedUserID, final Map capturedChallengesAndResponses, final Locale capturedLocale) throws RemoteException, AppProcessingException, ITIMFailedLoginException {

    try {
      return (AuthenticationObject) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.authenticate(capturedTenantID, capturedUserID, capturedChallengesAndResponses, capturedLocale);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      // The test order differs from the credential overloads: RemoteException, then
      // AppProcessingException, and anything else is cast to ITIMFailedLoginException.
      Exception e = pe.getException();
      if (e instanceof RemoteException) throw (RemoteException) e;
      if (e instanceof AppProcessingException) throw (AppProcessingException) e;
      throw (ITIMFailedLoginException) e;
    }
  }

  /**
   * Returns the Collection that the bean gives for this tenant and user, cast from doAs's Object
   * result.
   */
  public Collection getSecretQuestion(final String capturedTenantID, final String capturedUserID) throws RemoteException, AppProcessingException, ITIMFailedLoginException {

    try {
      return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getSecretQuestion(capturedTenantID, capturedUserID);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof RemoteException) throw (RemoteException) e;
      if (e instanceof AppProcessingException) throw (AppProcessingException) e;
      throw (ITIMFailedLoginException) e;
    }

  }

  /**
   * The signed token comes from an earlier authenticate call and is passed to the bean unchanged.
   */
  public Map getUserChallengesAndResponses(final AuthenticationObject capturedSignedToken) throws ApplicationException, RemoteException {
    try {
      return (Map) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getUserChallengesAndResponses(capturedSignedToken);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      // ApplicationException is tested first, and any other cause is cast to RemoteException.
      if (e instanceof ApplicationException) throw (ApplicationException) e;
      throw (RemoteException) e;
    }

  }


  /**
   * Has no result, yet the action still goes through create, call and remove so that the write
   * runs as the subject.
   */
  public void setUserChallengesAndResponses(final AuthenticationObject capturedSignedToken, final Map capturedChallengeAndResponses, final Collection capturedCToHash)
  throws ApplicationException, RemoteException {

    try {
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            bean.setUserChallengesAndResponses(capturedSignedToken, capturedChallengeAndResponses, capturedCToHash);
            // PrivilegedExceptionAction.run must return an Object, so null is returned and doAs's
            // result is ignored.
            return null;
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof ApplicationException) throw (ApplicationException) e;
      throw (RemoteException) e;
    }

  }

  /**
   * The locale is passed through to the bean, and the resulting Map is returned as the bean gives
   * it.
   */
  public Map getChallengeResponseConfiguration(final AuthenticationObject capturedSignedToken, final Locale capturedLocale) throws RemoteException, ApplicationException {

    try {
      return (Map) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean = home.create();
            return bean.getChallengeResponseConfiguration(capturedSignedToken, capturedLocale);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      // Here RemoteException is tested before ApplicationException, the reverse of the
      // neighbouring token methods.
      if (e instanceof RemoteException) throw (RemoteException) e;
      throw (ApplicationException) e;
    }

  }

  public Boolean isChallengeResponseChangeRequired(final AuthenticationObject capturedSignedToken) throws ApplicationException, RemoteException {

    try {
      // The bean's Boolean is returned as is, without unboxing, so the caller receives the same
      // wrapper object.
      return (Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.isChallengeResponseChangeRequired(capturedSignedToken);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof ApplicationException) throw (ApplicationException) e;
      throw (RemoteException) e;
    }

  }

  /**
   * Returns the bean's Integer for this tenant and user as an object, unlike
   * getSystemRoleCategory, which unboxes its result.
   */
  public Integer getRemainingAttempts(final String capturedTenantId, final String capturedUserId) throws ApplicationException, RemoteException {
    try {
      return (Integer)Subject.doAs(securitySubject, new PrivilegedExceptionAction()
      {
        public Object run() throws Exception
        {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try
          {
            bean =  home.create();
            return bean.getRemainingAttempts(capturedTenantId, capturedUserId);
          }
          finally
          {
            try
            {
              if (bean != null)
                bean.remove();
            }
            catch (RemoveException ignore)
            {
            }
          }
        }
      });
    }
    catch (PrivilegedActionException pe)
    {
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException)e;
      throw (RemoteException)e;
    }
  }

  public int getSystemRoleCategory(final DistinguishedName capturedUserDN) throws RemoteException, AppProcessingException {

    try {
      // run() must return an Object, so the bean's int is boxed inside the action and unboxed with
      // intValue once doAs returns.
      return ((Integer) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return new Integer(bean.getSystemRoleCategory(capturedUserDN));
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      })).intValue();
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof RemoteException) throw (RemoteException) e;
      throw (AppProcessingException) e;
    }

  }

  /**
   * Passes both the token and the role-category collection to the bean and returns its Collection
   * of views.
   */
  public Collection getViews(final AuthenticationObject capturedSignedToken, final Collection capturedRoleCategory) throws ApplicationException, RemoteException {
    try {
      return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getViews(capturedSignedToken, capturedRoleCategory);
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      if (e instanceof ApplicationException) throw (ApplicationException) e;
      throw (RemoteException) e;
    }

  }

  /**
   * Returns the EJBHome reported by a temporary bean, which has already been removed by the time
   * this method returns.
   */
  public EJBHome getEJBHome() throws RemoteException {
    try {
      return (EJBHome) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getEJBHome();
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      // Only RemoteException is declared, so the cause is cast to it without a test.
      throw (RemoteException) e;
    }
  }

  /**
   * The primary key comes from a bean created just for this call and removed before the value is
   * returned.
   */
  public Object getPrimaryKey() throws RemoteException {
    try {
      return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getPrimaryKey();
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      throw (RemoteException) e;
    }
  }

  /**
   * Creates a bean only to remove it; if that fails, the finally block calls remove a second time
   * on the same bean. Any RemoveException from that second call is ignored, while one from the
   * first is rethrown below.
   */
  public void remove() throws RemoteException, RemoveException {
    try {
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            bean.remove();
            // Clearing the reference after a successful remove keeps the finally block from
            // removing the same bean a second time.
            bean = null;
            return null;
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      // A RemoveException from the first removal reaches here wrapped and is rethrown after the
      // RemoteException test.
      Exception e = pe.getException();
      if (e instanceof RemoteException) throw (RemoteException) e;
      throw (RemoveException) e;
    }
  }

  /**
   * The handle refers to a bean that the finally block removes before this method returns it.
   */
  public Handle getHandle() throws RemoteException {
    try {
      return (Handle) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            return bean.getHandle();
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      });
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      throw (RemoteException) e;
    }
  }

  /**
   * Compares the given object with a freshly created bean rather than with any longer-lived
   * instance.
   */
  public boolean isIdentical(final EJBObject capturedEjbObject) throws RemoteException {
    try {
      return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.home.Home bean = null;
          try {
            bean =  home.create();
            // The primitive result is boxed for run() and unboxed with booleanValue once doAs
            // returns.
            return new Boolean(bean.isIdentical(capturedEjbObject));
          } finally {
            try {
              if (bean != null) bean.remove();
            } catch (RemoveException ignore) {}
          }
        }
      })).booleanValue();
    } catch (PrivilegedActionException pe) {
      Exception e = pe.getException();
      throw (RemoteException) e;
    }
  }

}
