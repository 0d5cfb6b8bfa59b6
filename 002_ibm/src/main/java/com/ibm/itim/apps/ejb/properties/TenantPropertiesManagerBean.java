/*
 * Serves a tenant's settings, challenge questions, post office configuration and workflow reminder
 * configuration to remote callers. Every public call except the password-synch check by user id
 * first passes its signed token through user(), which verifies the token and looks up the calling
 * system user. Reads stop there. Each write then hands the tenant entry to changeable(), which
 * lets it through only if the user may modify it. Errors are mapped by failure() to
 * AppProcessingException; for the workflow reminder and mail template calls, applicationFailure()
 * turns them into ApplicationException.
 */
package com.ibm.itim.apps.ejb.properties;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Challenge;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.POConfiguration;
import com.ibm.itim.dataservices.model.domain.WorkflowConfiguration;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The tenant's properties: its settings (the erTenant attributes of the tenant entry), the
 * challenge questions it sets for challenge/response sign-in, its workflow reminder
 * configuration and mail templates, and its post office (grouped notification) configuration.
 * Reading needs a signed-in user; changing needs the right to modify the tenant entry.
 */
public class TenantPropertiesManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/** The tenant's own challenge questions, kept on the tenant entry (object class erTenantChallenges). */
	static final String ATTR_CHALLENGE = "erchallengequestion";
	/**
	 * Object class that setChallenges adds to the tenant entry when it is missing, so that the
	 * entry may hold erchallengequestion values; the presence check ignores case.
	 */
	static final String CHALLENGES_CLASS = "erTenantChallenges";
	/**
	 * Message id for every refusal here: a token that fails verification or lookup, a user without
	 * the modify right, or a wrong user id or password.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	/**
	 * Message id of the error that testPONotificationTemplate raises for any failure while
	 * building or sending the mail, with the address as its token.
	 */
	static final String TEMPLATE_NOT_SENT = "com.ibm.itim.apps.ejb.properties.TEMPLATE_NOT_SENT";

	/**
	 * Any failure, whether the token does not verify or the verified user cannot be looked up,
	 * becomes an AuthorizationException with NOT_ALLOWED and the original cause, so callers cannot
	 * tell the two cases apart.
	 */
	private static SystemUserEntity user(AuthenticationObject token) throws AuthorizationException {
		try {
			return new SystemUserSearch().lookup(new PlatformSigner().verify(token));
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/**
	 * An ITIMException keeps its message id and tokens; any other exception gets the generic
	 * TENANT_PROPERTIES_FAILED id. The cause is attached either way.
	 */
	private static AppProcessingException failure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.properties.TENANT_PROPERTIES_FAILED", e);
	}

	/**
	 * Looks the tenant entry up by DN; any lookup failure goes through failure().
	 */
	private static DirectorySystemEntity tenant(DistinguishedName tenantDN) throws AppProcessingException {
		try {
			return new DirectorySystemSearch().lookup(tenantDN);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The user's tenant. */
	private static DirectorySystemEntity tenant(SystemUserEntity user) throws AppProcessingException {
		// The tenant DN is derived from the user's own DN, so the calls that take no tenant
		// argument always act on the caller's own tenant.
		return tenant(DirectoryStore.tenantOf(user.getDistinguishedName()));
	}

	/** The tenant, once the user may change it. */
	private static DirectorySystemEntity changeable(SystemUserEntity user, DirectorySystemEntity tenant)
			throws AuthorizationException, AppProcessingException {
		try {
			// Asks whether the modify operation is allowed on the tenant's class; a refusal
			// carries the tenant's DN string as its token.
			if (!new AccessAuthority().isClassOperationAllowed(user, tenant, "modify"))
				throw new AuthorizationException(NOT_ALLOWED, tenant.getDistinguishedName().getAsString());
			return tenant;
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Copies the message id and tokens into an ApplicationException for the workflow reminder and
	 * mail template calls, whose signatures declare no AppProcessingException.
	 */
	private static ApplicationException applicationFailure(AppProcessingException e) {
		return new ApplicationException(e.getMessageId(), e.getTokens(), e);
	}

	public void setProperties(AuthenticationObject signedToken, DistinguishedName tenantDN, DirectorySystem dirSystem)
			throws RemoteException, ApplicationException, AppProcessingException, AuthorizationException,
			EnroleAuthorizationException {
		// The modify right is checked on the tenant named by dirSystem's own DN before anything is
		// written, so a refusal or a failed lookup leaves the entry untouched.
		changeable(user(signedToken), tenant(dirSystem.getDistinguishedName()));
		try {
			// Writes the whole given object back as the tenant entry.
			new DirectorySystemEntity(dirSystem).update();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public DirectorySystem getProperties(AuthenticationObject signedToken, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException, AppProcessingException, AuthorizationException,
			EnroleAuthorizationException {
		// This call only makes an invalid token fail; the user it finds is not used, so any
		// signed-in user may read any tenant by DN.
		user(signedToken);
		return (DirectorySystem) tenant(tenantDN).getDirectoryObject();
	}

	public void setDirectorySystem(AuthenticationObject signedToken, DirectorySystem dirSystem)
			throws AppProcessingException, AuthorizationException, RemoteException, EnroleAuthorizationException,
			ApplicationException {
		// Takes the tenant DN from the object itself and goes through setProperties, with the same
		// check and the same write.
		setProperties(signedToken, dirSystem.getDistinguishedName(), dirSystem);
	}

	public DirectorySystem getDirectorySystem(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException {
		user(signedToken);
		// The string is parsed into a DistinguishedName before the lookup.
		return (DirectorySystem) tenant(new DistinguishedName(tenantDN)).getDirectoryObject();
	}

	/** Puts the challenges' questions in place of the tenant's. */
	public void setChallenges(AuthenticationObject signedToken, String tenantDN, Collection adminChallenges)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException {
		DirectorySystemEntity tenant = changeable(user(signedToken), tenant(new DistinguishedName(tenantDN)));
		try {
			DirectorySystem system = (DirectorySystem) tenant.getDirectoryObject();
			AttributeValue classes = system.getAttribute("objectclass");
			// If the entry has an objectclass attribute without erTenantChallenges (compared
			// ignoring case), the class is appended to a copy of the values, e.g. [top] becomes
			// [top, erTenantChallenges]. If there is no objectclass attribute at all, nothing is
			// added.
			if (classes != null && !LdapUtil.containsIgnoreCase(classes.getValues(), CHALLENGES_CLASS)) {
				Collection all = new ArrayList(classes.getValues());
				all.add(CHALLENGES_CLASS);
				AttributeValue av = new AttributeValue("objectclass", null);
				av.setValue(all);
				system.setAttribute(av);
			}
			// The new list replaces every question stored before. A Challenge contributes its
			// question text and any other element its String.valueOf form; an empty collection
			// sets the attribute to an empty collection.
			Collection questions = new ArrayList();
			for (Iterator it = adminChallenges.iterator(); it.hasNext();) {
				Object c = it.next();
				questions.add(c instanceof Challenge ? ((Challenge) c).getQuestion() : String.valueOf(c));
			}
			AttributeValue av = new AttributeValue(ATTR_CHALLENGE, null);
			av.setValue(questions);
			system.setAttribute(av);
			// The object class and the questions are both written in this single update.
			tenant.update();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The tenant's challenges (questions without answers). */
	public Collection getChallenges(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException {
		user(signedToken);
		// Reads the stored question strings; each returned Challenge has a null answer, and a
		// tenant without an erchallengequestion attribute gives an empty collection.
		AttributeValue av = tenant(new DistinguishedName(tenantDN)).getDirectoryObject().getAttribute(ATTR_CHALLENGE);
		Collection challenges = new ArrayList();
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				challenges.add(new Challenge(String.valueOf(it.next()), null));
		return challenges;
	}

	public boolean isPasswordSynchEnabled(AuthenticationObject signedToken, String tenantDN)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException {
		user(signedToken);
		// isPwdSyncAllowed is read from the tenant entry named by tenantDN, for any signed-in
		// user.
		return ((DirectorySystem) tenant(new DistinguishedName(tenantDN)).getDirectoryObject()).isPwdSyncAllowed();
	}

	/** For a user not signed in yet: its id and password must be those of a system user of the tenant. */
	public boolean isPasswordSynchEnabled(String userId, String password, String tenantId)
			throws RemoteException, ApplicationException, AppProcessingException {
		try {
			// The tenant is found by its id, and the user by user id beneath the tenant's DN.
			DirectorySystemEntity tenant = new DirectorySystemSearch().searchById(tenantId);
			SystemUserEntity user = new SystemUserSearch().searchByUserID(tenant.getDistinguishedName(), userId);
			// The stored erpassword is decrypted and compared with String.equals, so the match is
			// exact and case-sensitive. A missing stored value or a null password is refused with
			// the user id as token.
			AttributeValue stored = user.getDirectoryObject().getAttribute("erpassword");
			if (stored == null || stored.getValue() == null || password == null
					|| !password.equals(LdapUtil.decryptPasswordAttribute(stored.getValue())))
				throw new AuthorizationException(NOT_ALLOWED, userId);
			return ((DirectorySystem) tenant.getDirectoryObject()).isPwdSyncAllowed();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			// Other failures, such as a lookup that throws, go through failure().
			throw failure(e);
		}
	}

	public void setPOConfiguration(AuthenticationObject signedToken, POConfiguration poConfig)
			throws RemoteException, AppProcessingException, AuthorizationException {
		// The modify right is checked on the caller's own tenant; the given configuration object
		// is then written with DirectoryStore.update.
		SystemUserEntity user = user(signedToken);
		changeable(user, tenant(user));
		try {
			DirectoryStore.update(poConfig);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public POConfiguration getPOConfiguration(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, AuthorizationException {
		try {
			// user() sits inside this try, so the first catch rethrows its AuthorizationException
			// unchanged, while tenant and configuration lookup failures go through failure().
			return tenant(user(signedToken)).getPOConfigurationEntity().getConfiguration();
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void setPONotificationTemplate(AuthenticationObject signedToken, NotificationTemplate poTemplate)
			throws RemoteException, AppProcessingException, AuthorizationException {
		SystemUserEntity user = user(signedToken);
		try {
			// The template is stored on the post office configuration entity of the caller's
			// tenant once the modify right is granted.
			changeable(user, tenant(user)).getPOConfigurationEntity().setNotificationTemplate(poTemplate);
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The post office's template (its first). */
	public NotificationTemplate getPONotificationTemplate(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, AuthorizationException {
		try {
			Collection templates = tenant(user(signedToken)).getPOConfigurationEntity().getNotificationTemplates();
			// Returns the first template the collection's iterator yields, or null when there are
			// none.
			return templates.isEmpty() ? null : (NotificationTemplate) templates.iterator().next();
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Mails the template as it stands (its subject and text) to the address, through the mail.* enrole settings. */
	public void testPONotificationTemplate(AuthenticationObject signedToken, NotificationTemplate template,
			String emailAddress) throws RemoteException, AppProcessingException, AuthorizationException {
		// Checked before the try, so a bad token stays an AuthorizationException instead of
		// becoming TEMPLATE_NOT_SENT.
		user(signedToken);
		try {
			Properties mail = new Properties();
			// Only enrole properties whose keys start with mail. are copied into the javax.mail
			// Session settings. Each value is trimmed, so a value with surrounding blanks is
			// stored without them.
			for (Iterator it = PropertiesManager.gInstance().getProperties("enrole").entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (String.valueOf(e.getKey()).startsWith("mail."))
					mail.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()).trim());
			}
			MimeMessage message = new MimeMessage(Session.getInstance(mail));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(emailAddress));
			message.setSubject(template.getSubject());
			// A non-empty HTML body is sent as UTF-8 text/html. Otherwise the text body is sent as
			// UTF-8 plain text, or an empty string if that body is null.
			if (template.getHTMLBody() != null && template.getHTMLBody().length() > 0)
				message.setContent(template.getHTMLBody(), "text/html; charset=UTF-8");
			else
				message.setText(template.getTextBody() == null ? "" : template.getTextBody(), "UTF-8");
			Transport.send(message);
		} catch (Exception e) {
			// Every failure, including a malformed address or a send error, is reported with the
			// address as token.
			throw new AppProcessingException(TEMPLATE_NOT_SENT, new Object[] { emailAddress }, e);
		}
	}

	public void setReminderWFConfig(AuthenticationObject signedToken, WorkflowConfiguration ReminderWFConfig)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// The reminder configuration is set on the workflow configuration entity of the
			// caller's tenant after the modify check.
			changeable(user, tenant(user)).getWorkflowConfigurationEntity().setConfiguration(ReminderWFConfig);
		} catch (AuthorizationException e) {
			throw e;
		} catch (AppProcessingException e) {
			throw applicationFailure(e);
		} catch (Exception e) {
			throw applicationFailure(failure(e));
		}
	}

	public WorkflowConfiguration getReminderWFConfig(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, ApplicationException {
		// user() is outside the try, so a bad token surfaces as an AuthorizationException and is
		// not converted.
		SystemUserEntity user = user(signedToken);
		try {
			return tenant(user).getWorkflowConfigurationEntity().getConfiguration();
		} catch (AppProcessingException e) {
			throw applicationFailure(e);
		} catch (Exception e) {
			throw applicationFailure(failure(e));
		}
	}

	public void setWFNotification(AuthenticationObject signedToken, NotificationTemplate reminderTemplate)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// Stores the template in the tenant's mail template configuration; errors are
			// converted as in setReminderWFConfig.
			changeable(user, tenant(user)).getMailTemplateConfigurationEntity().setNotificationTemplate(reminderTemplate);
		} catch (AuthorizationException e) {
			throw e;
		} catch (AppProcessingException e) {
			throw applicationFailure(e);
		} catch (Exception e) {
			throw applicationFailure(failure(e));
		}
	}

	/** The tenant's workflow mail template of the name; null if it has none. */
	public NotificationTemplate getWFNotification(AuthenticationObject signedToken, String templateName)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// Scans the tenant's mail templates in iteration order and returns the first whose
			// name equals templateName, ignoring case. A null templateName never matches, so the
			// result is then null.
			for (Iterator it = tenant(user).getMailTemplateConfigurationEntity().getNotificationTemplates().iterator(); it
					.hasNext();) {
				NotificationTemplate t = (NotificationTemplate) it.next();
				if (templateName != null && templateName.equalsIgnoreCase(t.getName()))
					return t;
			}
			return null;
		} catch (AppProcessingException e) {
			throw applicationFailure(e);
		} catch (Exception e) {
			throw applicationFailure(failure(e));
		}
	}
}
