/*
 * Forwards each call of the domain EntityManager remote interface to a newly created bean, running
 * the call under the JAAS Subject given at construction. Each method keeps its arguments in final
 * locals and hands an anonymous PrivilegedExceptionAction to Subject.doAs. Inside the action it
 * calls home.create(), makes the same call with the same arguments, and removes the bean in a
 * finally block. The two fields are set once by the constructor and then only read, so no bean or
 * call state is kept between calls. Checked exceptions come back wrapped in
 * PrivilegedActionException and are unwrapped and cast to the method's declared exception types.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.orchestration.lifecycle.LifecycleRuleSpec;
import com.ibm.itim.util.Response;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * 
 * This class is stub or proxy for the EntityManager EJB. Purpose of the
 * stub is to execute the EJB in a JAAS context by doas() mechanism.
 * 
 * 
 */
public class EntityManager implements com.ibm.itim.apps.ejb.domain.EntityManager {

  /**
   * The identity that every delegated call runs under. It is passed to Subject.doAs on each call,
   * so the bean runs with this Subject's principals, not with whatever Subject the calling thread
   * already had.
   */
  private Subject securitySubject;

  /**
   * Factory for the bean each method creates. It is set only by the constructor and read by every
   * method's action, so all calls on this proxy share it.
   */
  private com.ibm.itim.apps.ejb.domain.EntityManagerHome home;

  /**
   * Package-private, so only classes in this package can build the proxy. Both references are
   * stored as given, with no null check. A null home only shows up when the first call's action
   * uses it.
   */
  EntityManager(Subject subject, com.ibm.itim.apps.ejb.domain.EntityManagerHome home) {
    this.securitySubject = subject;
    this.home = home;
  }

  /**
   * Adds the given object profile through a new bean, under the stored Subject. Every other method
   * repeats this pattern inline: keep the arguments, call doAs, create, delegate, remove in
   * finally, then unwrap the checked exception. A change to bean creation, bean removal or
   * exception mapping has to be repeated in each method, because nothing is shared between them.
   */
  public void addEntity(final AuthenticationObject signedToken,
      final ObjectProfile objProfile) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    // Only PrivilegedActionException is caught. Runtime exceptions and errors thrown by create or
    // by the bean leave doAs unwrapped and pass straight out of this method.
    try {
      // Final locals that refer to the same token and profile objects as the parameters. The
      // anonymous action reads them when doAs runs it.
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile objProfileCopy = objProfile;

      // Subject.doAs runs the action with this proxy's Subject attached to the access control
      // context. A checked exception thrown by run comes back wrapped in
      // PrivilegedActionException.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          // Starts as null so the finally block can tell whether create succeeded. If
          // home.create() throws, bean stays null and nothing is removed.
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            // A new bean for each call. Nothing created here is kept after run returns.
            bean = home.create();
            // Runs under the Subject set by doAs, with the caller's signed token passed through
            // unchanged.
            bean.addEntity(signedTokenCopy, objProfileCopy);
          } finally {
            // Runs whether the delegated call returned or threw. A RemoveException from
            // bean.remove() is dropped, so it never replaces the delegated call's own exception. A
            // RemoteException from remove is not caught here and does leave run.
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // addEntity is void, so the action yields null and doAs's return value is ignored.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // The checked exception that run threw. It can come from home.create(), from the delegated
      // call, or be a RemoteException from bean.remove() in the finally block.
      Exception e = pe.getException();
      // The types are tested in the order listed and the first match wins. Anything that matches
      // none of the first three is cast to ApplicationException.
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Replaces an entity's profile through a new bean. newProfile goes to the bean unchanged, with
   * no checks, so a null profile reaches the bean's modifyEntity as null.
   */
  public void modifyEntity(final AuthenticationObject signedToken,
      final ObjectProfile newProfile) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      // Aliases for the anonymous action. The token and profile objects are the caller's own.
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile newProfileCopy = newProfile;

      // Same Subject and same create/delegate/remove steps as addEntity. Only the delegated call
      // differs.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // The one step that differs from addEntity. The create and remove steps around it are
            // the same.
            bean.modifyEntity(signedTokenCopy, newProfileCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Nothing to return from a void update, so run yields null.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Mapped in the same order as addEntity: RemoteException, AuthorizationException,
      // AppProcessingException, then the cast to ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Removes the entity identified by a profile name string, not by an ObjectProfile. The name is
   * passed on without trimming or checking.
   */
  public void removeEntity(final AuthenticationObject signedToken,
      final String profileName) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      // The name string is captured for the action as is.
      final String profileNameCopy = profileName;

      // The action returns null because removeEntity is void, and doAs's result is discarded.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // Deletion is done by the bean under this proxy's Subject. The bean is then removed in
            // finally, even if the deletion threw.
            bean.removeEntity(signedTokenCopy, profileNameCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Same four-way mapping as the other entity methods. The last branch casts any remaining
      // checked exception to ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns the Collection from the bean's getAllEntity, cast from doAs's Object result. If the
   * bean returns null, null comes back, because casting null succeeds.
   */
  public Collection getAllEntity(final AuthenticationObject signedToken)
      throws RemoteException, AuthorizationException, AppProcessingException,
      ApplicationException {
    try {
      // Only the token is needed, since the query takes no other argument.
      final AuthenticationObject signedTokenCopy = signedToken;

      // doAs returns whatever run returns, here the bean's result. The cast only narrows the
      // static type.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // A return inside try still runs finally. The result is computed first, then the
                // bean is removed, then the value leaves run.
                return bean.getAllEntity(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Unwraps in the order RemoteException, AuthorizationException, AppProcessingException,
      // ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Looks up one profile by its name. Unlike the DistinguishedName overload below, it declares
   * AuthorizationException and AppProcessingException, and its mapping covers all four types.
   */
  public ObjectProfile getDetails(final AuthenticationObject signedToken,
      final String profileName) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String profileNameCopy = profileName;

      // The bean's ObjectProfile is passed back through doAs as an Object and cast back here.
      return (ObjectProfile) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Java picks the bean's String overload of getDetails from the static type of
                // profileNameCopy.
                return bean.getDetails(signedTokenCopy, profileNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // The checked exception thrown inside run, unwrapped for mapping.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else {
        // Fallback branch: any checked exception not matched above is cast to
        // ApplicationException.
        throw (ApplicationException) e;
      }
    }
  }

  /**
   * Overload keyed by DistinguishedName. It declares only ApplicationException and
   * RemoteException, so the mapping below has just two outcomes.
   */
  public ObjectProfile getDetails(final AuthenticationObject signedToken,
      final DistinguishedName profileDN) throws ApplicationException,
      RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      // The DistinguishedName reference is kept as a final local for the action.
      final DistinguishedName profileDNCopy = profileDN;

      return (ObjectProfile) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Java picks the bean's DistinguishedName overload from the static type of
                // profileDNCopy. Changing that local's type to String would silently switch to the
                // other overload.
                return bean.getDetails(signedTokenCopy, profileDNCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // ApplicationException is tested first. Every other checked exception is cast to
      // RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Resolves an object profile from a custom class name. The lookup happens in the bean; this
   * proxy only sets the identity the lookup runs under.
   */
  public ObjectProfile getObjectProfileByCustomClass(
      final AuthenticationObject signedToken, final String customClass)
      throws ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String customClassCopy = customClass;

      // One doAs per call, so each lookup gets its own bean.
      return (ObjectProfile) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The class name string reaches the bean unchanged.
                return bean.getObjectProfileByCustomClass(signedTokenCopy,
                    customClassCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Two-way mapping that matches the narrower throws clause: ApplicationException first,
      // otherwise RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns the profiles for a category string, exactly as the bean returns them. The proxy does
   * no filtering or sorting.
   */
  public Collection getObjectProfilesByCategory(
      final AuthenticationObject signedToken, final String category)
      throws ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryCopy = category;

      // The Collection cast is unchecked at element level. Callers must know what the bean puts in
      // it.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The category is passed through as given, so a null category reaches the bean as
                // null.
                return bean.getObjectProfilesByCategory(signedTokenCopy,
                    categoryCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Same two-outcome mapping as getObjectProfileByCustomClass.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Lists custom classes through a new bean. It takes only the token and declares all four checked
   * exception types.
   */
  public Collection getCustomClasses(final AuthenticationObject signedToken)
      throws RemoteException, AuthorizationException, AppProcessingException,
      ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // The bean's Collection is returned through doAs and narrowed by the cast.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Finally runs after this call returns, so the bean is removed before the
                // Collection leaves run.
                return bean.getCustomClasses(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Checked in the order RemoteException, AuthorizationException, AppProcessingException, with
      // ApplicationException as the fallback cast.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Lists LDAP classes through a new bean, with the same signature shape and exception set as
   * getCustomClasses.
   */
  public Collection getLDAPClasses(final AuthenticationObject signedToken)
      throws RemoteException, AuthorizationException, AppProcessingException,
      ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // Runs under the stored Subject, like every other call here.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The only difference from getCustomClasses is the bean method called.
                return bean.getLDAPClasses(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Four-way unwrap. Anything that is not one of the first three types is cast to
      // ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Declares three exception types, not four. AppProcessingException is absent, so the mapping
   * below has three branches.
   */
  public Collection getAllSchemaAttributes(
      final AuthenticationObject signedToken) throws RemoteException,
      AuthorizationException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // The result is the bean's Collection, unchanged.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The token is the bean's only input. The proxy passes no class filter.
                return bean.getAllSchemaAttributes(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // RemoteException, then AuthorizationException; everything else is cast to
      // ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns the attributes of the named custom class, as computed by the bean.
   */
  public Collection getAllAttributes(final AuthenticationObject signedToken,
      final String customClassName) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String customClassNameCopy = customClassName;

      // The customClassName captured below is the caller's string.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Both arguments go to the bean's getAllAttributes in the order received.
                return bean.getAllAttributes(signedTokenCopy,
                    customClassNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Four-way mapping, ending in the ApplicationException cast.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns attributes for the given class name through the bean's
   * getAllAttributesExcludeSuperior. Which attributes are left out is decided entirely by the
   * bean.
   */
  public Collection getAllAttributesExcludeSuperior(
      final AuthenticationObject signedToken, final String superiorClassName)
      throws ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String superiorClassNameCopy = superiorClassName;

      // A new bean is created and removed around this one query.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // superiorClassName is forwarded as is, with no null or empty check here.
                return bean.getAllAttributesExcludeSuperior(signedTokenCopy,
                    superiorClassNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // ApplicationException first; any other checked exception becomes a RemoteException cast.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Adds SchemaEntryNotFoundException to the declared types. If the bean throws it, the caller
   * receives that specific exception, not a generic one.
   */
  public SchemaClass getSchemaClass(final AuthenticationObject signedToken,
      final String className) throws ApplicationException,
      SchemaEntryNotFoundException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String classNameCopy = className;

      // The SchemaClass returned by the bean is narrowed from doAs's Object result.
      return (SchemaClass) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The class name string goes straight to the bean's schema lookup.
                return bean.getSchemaClass(signedTokenCopy, classNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Order here: ApplicationException, then SchemaEntryNotFoundException, then RemoteException
      // as the fallback.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof SchemaEntryNotFoundException)
        throw (SchemaEntryNotFoundException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * The parameters are not declared final, so the final locals below are what the anonymous action
   * can capture.
   */
  public Collection getSearchAttributes(AuthenticationObject signedToken,
      String className) throws ApplicationException,
      SchemaEntryNotFoundException, RemoteException {
    try {
      // These final locals are required, unlike in the other methods: the compiler would reject
      // capturing the non-final parameters in older language levels.
      final AuthenticationObject signedTokenCopy = signedToken;
      final String classNameCopy = className;

      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Delegates with the captured token and class name.
                return bean.getSearchAttributes(signedTokenCopy, classNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Same three-type mapping as getSchemaClass: ApplicationException,
      // SchemaEntryNotFoundException, then RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof SchemaEntryNotFoundException)
        throw (SchemaEntryNotFoundException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Single-schema form of the create-and-generate call. It hands profile, schema class, search
   * attributes and locale to the bean and returns its Response. The eight-argument overload below
   * also carries service profile data and returns a List.
   */
  public Response createEntitySchemaAndGenerateXMLForm(
      final AuthenticationObject signedToken,
      final ObjectProfile objectProfile, final SchemaClass schemaClass,
      final Collection searchAttributes, final Locale locale)
      throws ApplicationException, RemoteException {
    try {
      // Five final locals, one per parameter, all captured by the action.
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile objectProfileCopy = objectProfile;
      final SchemaClass schemaClassCopy = schemaClass;
      final Collection searchAttributesCopy = searchAttributes;
      final Locale localeCopy = locale;

      // doAs yields the bean's Response as an Object, which is cast back here.
      return (Response) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The overload with five arguments is chosen by arity. The locale is passed along,
                // and the proxy never reads it.
                return bean.createEntitySchemaAndGenerateXMLForm(
                    signedTokenCopy, objectProfileCopy, schemaClassCopy,
                    searchAttributesCopy, localeCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Two-way unwrap that matches the throws clause.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Eight-argument form that pairs an object profile with a service profile, each with its own
   * schema class and search attribute collection. The bean's List is returned.
   */
  public List createEntitySchemaAndGenerateXMLForm(
      final AuthenticationObject signedToken,
      final ObjectProfile objectProfile,
      final SchemaClass objectSchemaClass,
      final Collection objectProfileSearchAttributes,
      final ServiceProfile serviceProfile,
      final SchemaClass serviceSchemaClass,
      final Collection serviceProfileSearchAttributes, final Locale locale)
      throws ApplicationException, RemoteException {
    try {
      // Eight final locals mirror the eight parameters one for one.
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile objectProfileCopy = objectProfile;
      final SchemaClass objectSchemaClassCopy = objectSchemaClass;
      final Collection objectProfileSearchAttributesCopy = objectProfileSearchAttributes;
      final ServiceProfile serviceProfileCopy = serviceProfile;
      final SchemaClass serviceSchemaClassCopy = serviceSchemaClass;
      final Collection serviceProfileSearchAttributesCopy = serviceProfileSearchAttributes;
      final Locale localeCopy = locale;

      // The cast to List narrows doAs's Object result. The element type is whatever the bean
      // supplies.
      return (List) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Argument order matters: the object profile, its schema class and search
                // attributes; then the service profile, its schema class and search attributes;
                // then the locale. Swapping the two SchemaClass or the two Collection arguments
                // would still compile.
                return bean.createEntitySchemaAndGenerateXMLForm(
                    signedTokenCopy, objectProfileCopy, objectSchemaClassCopy,
                    objectProfileSearchAttributesCopy, serviceProfileCopy,
                    serviceSchemaClassCopy,
                    serviceProfileSearchAttributesCopy, localeCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // ApplicationException first; otherwise the exception is cast to RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Modify counterpart of the five-argument create method. It takes the same parameters and
   * returns the bean's Response.
   */
  public Response modifyEntitySchemaAndGenerateXMLForm(
      final AuthenticationObject signedToken,
      final ObjectProfile objectProfile, final SchemaClass schemaClass,
      final Collection searchAttributes, final Locale locale)
      throws ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile objectProfileCopy = objectProfile;
      final SchemaClass schemaClassCopy = schemaClass;
      final Collection searchAttributesCopy = searchAttributes;
      final Locale localeCopy = locale;

      // A new bean is created for this one modify-and-generate call.
      return (Response) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Forwards to the bean's five-argument modify overload.
                return bean.modifyEntitySchemaAndGenerateXMLForm(
                    signedTokenCopy, objectProfileCopy, schemaClassCopy,
                    searchAttributesCopy, localeCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Same two-outcome mapping as the create variants.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Modify counterpart of the eight-argument create method. It carries both object and service
   * profile data and returns a List.
   */
  public List modifyEntitySchemaAndGenerateXMLForm(
      final AuthenticationObject signedToken,
      final ObjectProfile objectProfile,
      final SchemaClass objectSchemaClass,
      final Collection objectProfileSearchAttributes,
      final ServiceProfile serviceProfile,
      final SchemaClass serviceSchemaClass,
      final Collection serviceProfileSearchAttributes, final Locale locale)
      throws ApplicationException, RemoteException {
    try {
      // Final locals for all eight parameters, kept in declaration order.
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfile objectProfileCopy = objectProfile;
      final SchemaClass objectSchemaClassCopy = objectSchemaClass;
      final Collection objectProfileSearchAttributesCopy = objectProfileSearchAttributes;
      final ServiceProfile serviceProfileCopy = serviceProfile;
      final SchemaClass serviceSchemaClassCopy = serviceSchemaClass;
      final Collection serviceProfileSearchAttributesCopy = serviceProfileSearchAttributes;
      final Locale localeCopy = locale;

      // The List comes from the bean through doAs and is narrowed here.
      return (List) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Same argument order as the eight-argument create call. Mixing up the paired
                // SchemaClass or Collection arguments would not be caught by the compiler.
                return bean.modifyEntitySchemaAndGenerateXMLForm(
                    signedTokenCopy, objectProfileCopy, objectSchemaClassCopy,
                    objectProfileSearchAttributesCopy, serviceProfileCopy,
                    serviceSchemaClassCopy,
                    serviceProfileSearchAttributesCopy, localeCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // ApplicationException, else RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns RDN attributes for a category and custom class name, both passed through as strings.
   */
  public Collection getRdnAttributes(final AuthenticationObject signedToken,
      final String category, final String customClassName)
      throws RemoteException, AuthorizationException, AppProcessingException,
      ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryCopy = category;
      final String customClassNameCopy = customClassName;

      // The bean runs under this proxy's Subject, with its own create and remove.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Argument order is token, category, customClassName. Both strings have the same
                // type, so swapping them would still compile.
                return bean.getRdnAttributes(signedTokenCopy, categoryCopy,
                    customClassNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Four-way mapping in the usual order, falling back to the ApplicationException cast.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns attributes for one category by calling the bean's getEnroleAttributes.
   */
  public Collection getEnroleAttributes(final AuthenticationObject signedToken,
      final String category) throws RemoteException, AuthorizationException,
      AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryCopy = category;

      // The result Collection is narrowed from Object.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The category string is handed to the bean unchanged.
                return bean.getEnroleAttributes(signedTokenCopy, categoryCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // RemoteException, AuthorizationException, AppProcessingException, then
      // ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Lists all categories. Apart from the token it takes no input.
   */
  public Collection getAllCategory(final AuthenticationObject signedToken)
      throws RemoteException, AuthorizationException, AppProcessingException,
      ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // One bean per call, removed before the Collection is returned.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Whatever Collection the bean builds is returned as is.
                return bean.getAllCategory(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Same four-branch unwrap as the other listing methods.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns service profile names through the bean's getServiceProfileNames.
   */
  public Collection getServiceProfileNames(
      final AuthenticationObject signedToken) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // Runs under the stored Subject through doAs.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The result is not filtered or copied by the proxy.
                return bean.getServiceProfileNames(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Four-way mapping, last branch cast to ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Unlike getServiceProfileNames, it declares no AppProcessingException, so its mapping has three
   * branches.
   */
  public Collection getAllServiceProfileNames(
      final AuthenticationObject signedToken) throws RemoteException,
      AuthorizationException, ApplicationException {
    try {

      final AuthenticationObject signedTokenCopy = signedToken;

      // The same create, delegate and remove sequence, returning a Collection.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The bean's getAllServiceProfileNames result passes straight back.
                return bean.getAllServiceProfileNames(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // RemoteException, then AuthorizationException; the rest is cast to ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (ApplicationException) e;
    }
  }

  /**
   * Returns the Vector the bean produces for the given map. The Map object itself is forwarded, so
   * the bean sees the caller's entries.
   */
  public Vector isValidMapping(final AuthenticationObject signedToken,
      final Map map) throws AppProcessingException, ApplicationException,
      RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final Map mapCopy = map;

      // Narrowed to Vector, the concrete type the interface declares.
      return (Vector) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The map is not inspected or copied here. Validation is the bean's job.
                return bean.isValidMapping(signedTokenCopy, mapCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // AppProcessingException is tested before ApplicationException. The final fallback is
      // RemoteException.
      Exception e = pe.getException();
      if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns the operations defined for a profile within a category.
   */
  public Collection getOperations(final AuthenticationObject signedToken,
      final String categoryName, final String profileName)
      throws AuthorizationException, ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;

      // A new bean is created and removed around the query.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Argument order is token, categoryName, profileName. The two strings are
                // interchangeable to the compiler.
                return bean.getOperations(signedTokenCopy, categoryNameCopy,
                    profileNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // AuthorizationException first, then ApplicationException, then the RemoteException cast.
      Exception e = pe.getException();
      if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Adds an operation to the profile identified by categoryName and profileName. The operation
   * object is forwarded to the bean as given.
   */
  public void addOperation(final AuthenticationObject signedToken,
      final ObjectProfileOperation operation, final String categoryName,
      final String profileName) throws AppProcessingException,
      AuthorizationException, ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfileOperation operationCopy = operation;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;

      // Void call: the action's null result is ignored.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // The ObjectProfileOperation comes before the two name strings, unlike in
            // removeOperation, where the names come first.
            bean.addOperation(signedTokenCopy, operationCopy, categoryNameCopy,
                profileNameCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // No result to hand back through doAs.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Order: AppProcessingException, AuthorizationException, ApplicationException, then
      // RemoteException.
      Exception e = pe.getException();
      if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else {
        // Any checked exception not matched above is cast to RemoteException.
        throw (RemoteException) e;
      }
    }
  }

  /**
   * Replaces an existing operation on the named profile with the given operation object.
   */
  public void modifyOperation(final AuthenticationObject signedToken,
      final ObjectProfileOperation operation, final String categoryName,
      final String profileName) throws AppProcessingException,
      AuthorizationException, ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final ObjectProfileOperation operationCopy = operation;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;

      // Same Subject and bean lifetime as addOperation.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // Parameters are in the same order as addOperation, so the two calls differ only in
            // the bean method invoked.
            bean.modifyOperation(signedTokenCopy, operationCopy,
                categoryNameCopy, profileNameCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void, so null is returned from run.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Same four-way order as addOperation, ending in the RemoteException cast.
      Exception e = pe.getException();
      if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else {
        throw (RemoteException) e;
      }
    }
  }

  /**
   * Removes one operation by its name string, not by an ObjectProfileOperation.
   */
  public void removeOperation(final AuthenticationObject signedToken,
      final String categoryName, final String profileName,
      final String operationName) throws AuthorizationException,
      ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      final String operationNameCopy = operationName;

      // The bean is created and removed inside this single doAs.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // Order is token, category, profile, operation name. All three names are Strings, so
            // argument order is not checked by the compiler.
            bean.removeOperation(signedTokenCopy, categoryNameCopy,
                profileNameCopy, operationNameCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void call; run returns null.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // AuthorizationException, then ApplicationException, else RemoteException.
      Exception e = pe.getException();
      if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns the lifecycle rules of a profile within a category.
   */
  public Collection getRules(final AuthenticationObject signedToken,
      final String categoryName, final String profileName)
      throws ApplicationException, AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;

      // The bean's Collection is narrowed from the Object that doAs returns.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Category comes before profile name, as in the operation methods.
                return bean.getRules(signedTokenCopy, categoryNameCopy,
                    profileNameCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Tested in the order ApplicationException, AuthorizationException, then the RemoteException
      // cast.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Fetches one rule spec, identified by its numeric ID under a category and profile.
   */
  public LifecycleRuleSpec getRuleSpec(final AuthenticationObject signedToken,
      final String categoryName, final String profileName, final long ruleID)
      throws ApplicationException, AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      // A primitive long captured by value. For example, a ruleID of 7 reaches the bean as 7.
      final long ruleIDCopy = ruleID;

      // The LifecycleRuleSpec from the bean is cast back from doAs's result.
      return (LifecycleRuleSpec) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // All four values are forwarded in the order the bean's getRuleSpec takes them.
                return bean.getRuleSpec(signedTokenCopy, categoryNameCopy,
                    profileNameCopy, ruleIDCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // ApplicationException, AuthorizationException, otherwise the exception is cast to
      // RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Adds a lifecycle rule, described by ruleSpec, to the named profile.
   */
  public void addRule(final AuthenticationObject signedToken,
      final String categoryName, final String profileName,
      final LifecycleRuleSpec ruleSpec) throws ApplicationException,
      AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      final LifecycleRuleSpec ruleSpecCopy = ruleSpec;

      // A void action: doAs's null result is dropped.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // The LifecycleRuleSpec comes last here, unlike in the operation methods, where the
            // operation object comes first.
            bean.addRule(signedTokenCopy, categoryNameCopy, profileNameCopy,
                ruleSpecCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Nothing to return from a void call.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // ApplicationException, then AuthorizationException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else {
        // The remaining checked exceptions are cast to RemoteException.
        throw (RemoteException) e;
      }
    }
  }

  /**
   * Replaces an existing rule on the named profile with ruleSpec.
   */
  public void modifyRule(final AuthenticationObject signedToken,
      final String categoryName, final String profileName,
      final LifecycleRuleSpec ruleSpec) throws ApplicationException,
      AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      final LifecycleRuleSpec ruleSpecCopy = ruleSpec;

      // Same bean lifetime as addRule: created, called once, removed in finally.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // Same argument order as addRule.
            bean.modifyRule(signedTokenCopy, categoryNameCopy, profileNameCopy,
                ruleSpecCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void; the action returns null.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Same order as addRule: ApplicationException, then AuthorizationException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else {
        // Fallback cast to RemoteException.
        throw (RemoteException) e;
      }
    }
  }

  /**
   * Removes the rules whose IDs are in rulesIDs. The Collection is forwarded, not copied, and the
   * bean decides what its elements must be.
   */
  public void removeRules(final AuthenticationObject signedToken,
      final String categoryName, final String profileName,
      final Collection rulesIDs) throws ApplicationException,
      AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      final Collection rulesIDsCopy = rulesIDs;

      // One new bean handles the whole batch in a single call, not one bean per ID.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // The rule ID collection is passed as the last argument.
            bean.removeRules(signedTokenCopy, categoryNameCopy,
                profileNameCopy, rulesIDsCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void; nothing is returned.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // ApplicationException, then AuthorizationException, else RemoteException.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Asks the bean to evaluate the rules listed in rulesIDs for the named profile.
   */
  public void evaluateRules(final AuthenticationObject signedToken,
      final String categoryName, final String profileName,
      final Collection rulesIDs) throws ApplicationException,
      AuthorizationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String categoryNameCopy = categoryName;
      final String profileNameCopy = profileName;
      final Collection rulesIDsCopy = rulesIDs;

      // Runs the evaluation request under this proxy's Subject.
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // Same argument shape as removeRules. Only the bean method differs.
            bean.evaluateRules(signedTokenCopy, categoryNameCopy,
                profileNameCopy, rulesIDsCopy);
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void call; null result.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // Same three-way mapping as removeRules.
      Exception e = pe.getException();
      if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Reports whether data exists for a custom class, as decided by the bean, and returns it as a
   * primitive boolean.
   */
  public boolean isDataExist(final AuthenticationObject signedToken,
      final String customClass) throws AppProcessingException,
      ApplicationException, RemoteException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String customClassCopy = customClass;

      // run must return Object, so the result travels boxed. The outer booleanValue unboxes it.
      // For example, the bean returns false, run returns a Boolean holding false, and this method
      // returns false.
      return ((Boolean) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Boxes the bean's primitive result so it can pass through doAs.
                return new Boolean(bean.isDataExist(signedTokenCopy,
                    customClassCopy));
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          })).booleanValue();

    } catch (PrivilegedActionException pe) {
      // AppProcessingException, then ApplicationException, then the RemoteException cast.
      Exception e = pe.getException();
      if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns attributes for a service profile name through the bean's getAttributesForProfile.
   */
  public Collection getAttributesForProfile(
      final AuthenticationObject signedToken, final String serviceProfile)
      throws RemoteException, ApplicationException, AppProcessingException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;
      final String serviceProfileCopy = serviceProfile;

      // Narrowed from doAs's Object to Collection.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The serviceProfile string is handed to the bean unchanged.
                return bean.getAttributesForProfile(signedTokenCopy,
                    serviceProfileCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // RemoteException, ApplicationException, and then a cast to AppProcessingException as the
      // fallback.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof ApplicationException)
        throw (ApplicationException) e;
      else
        throw (AppProcessingException) e;
    }
  }

  /**
   * EJBObject method, served like the others: it delegates to a bean created for this call and
   * returns that bean's home.
   */
  public EJBHome getEJBHome() throws RemoteException {
    try {
      // Cast to javax.ejb.EJBHome, the type the EJBObject interface declares.
      return (javax.ejb.EJBHome) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Asks the new bean for its home while the bean still exists. Finally removes the
                // bean afterwards.
                return bean.getEJBHome();
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Only RemoteException is declared, so both branches rethrow the unwrapped exception as
      // RemoteException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * EJBObject method, delegated to a new bean; whatever that bean reports as its primary key is
   * returned.
   */
  public Object getPrimaryKey() throws RemoteException {
    try {
      // doAs already returns Object, so no cast is needed.
      return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            bean = home.create();
            // The value is read before finally removes the bean.
            return bean.getPrimaryKey();
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
        }
      });

    } catch (PrivilegedActionException pe) {
      // Any checked exception is rethrown as RemoteException, the only type declared.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Creates a bean under the stored Subject and removes it. This proxy holds no bean of its own to
   * remove.
   */
  public void remove() throws RemoteException, RemoveException {
    try {
      Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
        public Object run() throws Exception {
          com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
          try {
            // The bean exists only so remove can be called on it.
            bean = home.create();
            // A RemoveException thrown here leaves run wrapped in PrivilegedActionException. The
            // branch below rethrows it as RemoveException.
            bean.remove();
            // Cleared after a successful remove so the finally block does not remove the same bean
            // twice. If remove threw, bean is still set and finally tries once more, dropping any
            // RemoveException from that second attempt.
            bean = null;
          } finally {
            try {
              if (bean != null)
                bean.remove();
            } catch (RemoveException r) {
            }
          }
          // Void; the action returns null.
          return null;
        }
      });

    } catch (PrivilegedActionException pe) {
      // RemoteException first; any other checked exception is cast to RemoveException, matching
      // the two declared types.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else
        throw (RemoveException) e;
    }
  }

  /**
   * EJBObject method. It returns the handle that a bean created for this call reports.
   */
  public Handle getHandle() throws RemoteException {
    try {
      // Cast to javax.ejb.Handle from doAs's Object result.
      return (javax.ejb.Handle) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // The handle is obtained first; the finally block then removes the bean.
                return bean.getHandle();
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // Both branches rethrow as RemoteException, the only type declared.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * EJBObject method. It asks a new bean whether it is identical to ejbObject and returns that
   * bean's answer.
   */
  public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
    try {
      final EJBObject ejbObjectCopy = ejbObject;

      // Boxed Boolean from run, unboxed by booleanValue, the same round trip as isDataExist.
      return ((Boolean) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Boxes the bean's primitive result so it can travel through doAs.
                return new Boolean(bean.isIdentical(ejbObjectCopy));
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          })).booleanValue();

    } catch (PrivilegedActionException pe) {
      // Any checked exception is rethrown as RemoteException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else
        throw (RemoteException) e;
    }
  }

  /**
   * Returns custom classes through the bean's getCustomClassesExcludingSuper. It has the same
   * signature shape as getCustomClasses and differs only in the bean method called.
   */
  public Collection getCustomClassesExcludingSuper(
      final AuthenticationObject signedToken) throws RemoteException,
      AuthorizationException, AppProcessingException, ApplicationException {
    try {
      final AuthenticationObject signedTokenCopy = signedToken;

      // A new bean is created, called once, and removed before the Collection is returned.
      return (Collection) Subject.doAs(securitySubject,
          new PrivilegedExceptionAction() {
            public Object run() throws Exception {
              com.ibm.itim.apps.ejb.domain.EntityManager bean = null;
              try {
                bean = home.create();
                // Whatever Collection the bean returns goes back to the caller unchanged.
                return bean.getCustomClassesExcludingSuper(signedTokenCopy);
              } finally {
                try {
                  if (bean != null)
                    bean.remove();
                } catch (RemoveException r) {
                }
              }
            }
          });

    } catch (PrivilegedActionException pe) {
      // The usual four-way order: RemoteException, AuthorizationException, AppProcessingException,
      // then the cast to ApplicationException.
      Exception e = pe.getException();
      if (e instanceof RemoteException)
        throw (RemoteException) e;
      else if (e instanceof AuthorizationException)
        throw (AuthorizationException) e;
      else if (e instanceof AppProcessingException)
        throw (AppProcessingException) e;
      else
        throw (ApplicationException) e;
    }
  }
}
