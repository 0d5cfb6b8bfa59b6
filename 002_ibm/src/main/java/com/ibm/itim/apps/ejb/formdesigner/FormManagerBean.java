package com.ibm.itim.apps.ejb.formdesigner;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.FormParser;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.formModel.Body;
import com.ibm.itim.common.formModel.Constraint;
import com.ibm.itim.common.formModel.Form;
import com.ibm.itim.common.formModel.FormElement;
import com.ibm.itim.common.formModel.Page;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.form.FormTemplate;
import com.ibm.itim.dataservices.model.form.FormTemplateEntity;
import com.ibm.itim.dataservices.model.form.FormTemplateSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaClass;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.AttributeSyntaxIdFactory;
import com.ibm.itim.util.DataLabelsResolver;
import com.ibm.itim.util.xml.Tag;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The form manager: keeps the form templates of the object profiles (one erFormTemplate entry in
 * the tenant's ou=formTemplates per custom class, named by the class, its XML in erxml, as
 * DataLabelsResolver reads them) and answers the form designer applet. A profile without a stored
 * template has the default form: a text field for each attribute its class allows, the required
 * ones with a REQUIRED constraint. Changing templates and reading them for the designer is for
 * system administrators; any signed-in user reads the form of a profile.
 * The designer's documents (FormTreeParser reads them):
 * {@code <categories><category name=".."/></categories>},
 * {@code <customClasses category=".."><class name="class" profile="profile" searchAttribute=".."/></customClasses>},
 * {@code <attributes profile=".."><attribute name=".." data_type="syntax OID" data_type_label=".."><constraint>..</constraint></attribute></attributes>};
 * the tree is {@code <formTree>} holding the customClasses of every category.
 */
public class FormManagerBean extends StatelessSessionBeanBase {
	/**
	 * The bean keeps no state between calls, so every method works only from its arguments and the
	 * directory.
	 */
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String FAILED = "com.ibm.itim.apps.ejb.formdesigner.FORM_OPERATION_FAILED";
	static final String INVALID_OBJECT_PROFILE = "com.ibm.itim.apps.ejb.formdesigner.INVALID_OBJECT_PROFILE";
	/**
	 * The DIT category the naming authority uses to place a new template entry under the tenant.
	 */
	static final String TEMPLATE_CATEGORY = "FormTemplate";
	static final String TEMPLATE_CLASS = "erFormTemplate";
	static final String REQUIRED = "REQUIRED";
	/** form fields carry the attribute as "data.<name>", labels the key "$<name>" */
	static final String DATA_PREFIX = "data.";
	static final String LABEL_PREFIX = "$";
	/** the names of the syntaxes, in the order of AttributeSyntaxIdFactory's ids */
	private static final String[] SYNTAX_LABELS = { "Directory String", "Binary", "Boolean", "Certificate",
			"Distinguished Name", "Postal Address", "Telephone Number", "Generalized Time", "IA5 String",
			"Numeric String", "OID", "UTC Time", "Facsimile Number", "Bit String", "Integer" };


	/** The tenant of the signed-in user. */
	private static DistinguishedName tenant(AuthenticationObject token) throws ApplicationException {
		// The tenant is taken from the DN of the signed-in user's own entry.
		return DirectoryStore.tenantOf(signedUser(token).getDistinguishedName());
	}

	/** The tenant of the signed-in user, who must be a system administrator. */
	private static DistinguishedName designer(AuthenticationObject token) throws ApplicationException {
		SystemUserEntity user = signedUser(token);
		try {
			// isSystemAdmin can throw ITIMException, so the check sits in the try. failure hands
			// an ApplicationException back as it is, so the refusal keeps its NOT_ALLOWED id if it
			// is caught here.
			if (!user.isSystemAdmin())
				throw new AuthorizationException(NOT_ALLOWED);
		} catch (ITIMException e) {
			throw failure(e);
		}
		return DirectoryStore.tenantOf(user.getDistinguishedName());
	}

	/**
	 * An ApplicationException is passed on unchanged. An ITIMException keeps its message id and
	 * tokens. Anything else becomes FAILED, with the original as cause.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(FAILED, e);
	}

	/**
	 * An unknown profile name fails with INVALID_OBJECT_PROFILE, and the name is the message
	 * token.
	 */
	private static ObjectProfile profile(DistinguishedName tenant, String profileName) throws AppProcessingException {
		ObjectProfile profile = ProfileLocator.getProfileByName(tenant, profileName);
		if (profile == null)
			throw new AppProcessingException(INVALID_OBJECT_PROFILE, new Object[] { profileName });
		return profile;
	}

	/** The stored template entry of the profile's class; null when it has none. */
	private static FormTemplateEntity stored(DistinguishedName tenant, ObjectProfile profile) throws ITIMException {
		try {
			// The entry is looked up by the profile's custom class, so profiles that share a class
			// share one template.
			return new FormTemplateSearch().searchByName(new CompoundDN(tenant), profile.getCustomClass());
		} catch (ObjectNotFoundException e) {
			// Having no entry is not an error. The null tells saveFormTemplate to create the entry
			// and removeFormTemplate to do nothing.
			return null;
		}
	}

	/** The stored template of the profile, or else its default form. */
	private static String template(DistinguishedName tenant, String profileName) throws ApplicationException,
			AppProcessingException {
		String xml;
		try {
			// The template is read with no locale. A null result means no template is stored.
			xml = DataLabelsResolver.getFormTemplate(tenant, profileName, null);
		} catch (RemoteException e) {
			throw new ApplicationException(FAILED, e);
		}
		return xml != null ? xml : defaultForm(tenant, profileName);
	}

	/**
	 * The default form of the profile: a text field for each attribute of its class (required
	 * ones first, with a REQUIRED constraint), objectclass left out.
	 */
	private static String defaultForm(DistinguishedName tenant, String profileName) throws ApplicationException,
			AppProcessingException {
		ObjectProfile profile = profile(tenant, profileName);
		List elements = new ArrayList();
		try {
			// A SchemaException is rethrown with its own message id and tokens.
			SchemaClass schema = new LDAPSchema().getClassSchema(profile.getCustomClass());
			// Required attributes are added first, so they lead the form.
			addElements(elements, schema.getRequiredAttributes(), true);
			addElements(elements, schema.getOptionalAttributes(), false);
		} catch (SchemaException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		Form form = new Form();
		form.setFormElements(elements);
		Body body = new Body();
		body.setForm(form);
		Page page = new Page();
		page.setBody(body);
		return page.getTemplateString();
	}

	/**
	 * Each attribute yields one text field. For example, cn gets the name "data.cn" and the label
	 * "$cn".
	 */
	private static void addElements(List elements, Collection attributes, boolean required) {
		for (Iterator it = attributes.iterator(); it.hasNext();) {
			String name = ((SchemaAttribute) it.next()).getName();
			// LDAP attribute names are case-insensitive, so objectclass is matched without regard
			// to case.
			if (LdapDao.ATTRDEF_OBJCLASS.equalsIgnoreCase(name))
				continue;
			FormElement element = new FormElement();
			element.setName(DATA_PREFIX + name);
			element.setLabel(LABEL_PREFIX + name);
			element.changeFormContent("textfield");
			if (required)
				element.addConstraint(new Constraint(REQUIRED, "true"));
			elements.add(element);
		}
	}

	private static String attr(String value) {
		// A null value becomes an empty string. Values are escaped because they go into XML
		// attribute values.
		return TextUtility.escapeSpecialCharacters(value == null ? "" : value);
	}

	/** The categories of the tenant that have object profiles, in the model's order. */
	private static List categories(DistinguishedName tenant) {
		List result = new ArrayList();
		String[] all = ObjectProfileCategory.getCategories();
		for (int i = 0; i < all.length; i++)
			if (!ProfileLocator.getProfileByCategory(tenant, all[i]).isEmpty())
				result.add(all[i]);
		return result;
	}

	private static String classNodes(DistinguishedName tenant, String category) {
		Tag classes = new Tag("customClasses");
		classes.addAttribute("category", attr(category));
		StringBuffer sb = new StringBuffer(classes.open());
		for (Iterator it = ProfileLocator.getProfileByCategory(tenant, category).iterator(); it.hasNext();) {
			ObjectProfile profile = (ObjectProfile) it.next();
			Tag node = new Tag("class");
			node.addAttribute("name", attr(profile.getCustomClass()));
			node.addAttribute("profile", attr(profile.getName()));
			// A profile without a search attribute gets no searchAttribute on its class node.
			if (profile.getSearchAttribute() != null)
				node.addAttribute("searchAttribute", attr(profile.getSearchAttribute()));
			sb.append(node.toString());
		}
		return sb.append(classes.close()).toString();
	}

	public String saveFormTemplate(AuthenticationObject signedToken, String objectProfile, String xmlTemplate)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		DistinguishedName tenant = designer(signedToken);
		ObjectProfile profile = profile(tenant, objectProfile);
		// The XML is parsed before anything is written, so if FormParser throws, nothing is
		// stored.
		FormParser.parse(xmlTemplate);
		try {
			FormTemplateEntity entity = stored(tenant, profile);
			// An existing entry only gets its erxml replaced and keeps its DN.
			if (entity != null) {
				entity.getDirectoryObject().setAttribute(new AttributeValue(FormTemplate.ATTR_XML, xmlTemplate));
				entity.update();
				return entity.getDistinguishedName().toString();
			}
			// The new entry is named by the custom class, the same name stored() searches by, so
			// the next save updates it.
			AttributeValue name = new AttributeValue(FormTemplate.ATTR_NAME, profile.getCustomClass());
			DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority()
					.createDN(name, new CompoundDN(tenant), TEMPLATE_CATEGORY);
			AttributeValues raw = new AttributeValues();
			raw.put(name);
			raw.put(new AttributeValue(FormTemplate.ATTR_XML, xmlTemplate));
			Collection classes = new ArrayList();
			// The objectclass values top and erFormTemplate are what FormTemplateSearch and
			// DataLabelsResolver find the entry by.
			classes.add("top");
			classes.add(TEMPLATE_CLASS);
			raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, classes));
			DirectoryStore.insert(dn, raw.values());
			return dn.toString();
		} catch (ITIMException e) {
			throw failure(e);
		}
	}

	/** Drops the stored template of the profile, whose form is the default one again. */
	public void removeFormTemplate(AuthenticationObject signedToken, String objectProfile)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		DistinguishedName tenant = designer(signedToken);
		try {
			// The profile is checked inside the try. Its AppProcessingException is passed on as it
			// is rather than through failure.
			FormTemplateEntity entity = stored(tenant, profile(tenant, objectProfile));
			// When no template is stored there is nothing to remove, and the call succeeds.
			if (entity != null)
				entity.remove();
		} catch (AppProcessingException e) {
			throw e;
		} catch (ITIMException e) {
			throw failure(e);
		}
	}

	/** The stored template of the profile; null when it has none. */
	public String getFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AppProcessingException, ApplicationException {
		// No administrator check here; any signed-in user may read the template. The result is
		// null when none is stored.
		return DataLabelsResolver.getFormTemplate(tenant(signedToken), objectProfile, locale);
	}

	/** The template the designer edits: the stored one, or the default form. */
	public String fetchFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// Only system administrators get the template for editing.
		return template(designer(signedToken), objectProfile);
	}

	/** The default form of the profile, which the designer loads in place of its template. */
	public String resetFormTemplate(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// The stored template is left untouched. Only the default form is returned, and saving it
		// replaces the stored one.
		return defaultForm(designer(signedToken), objectProfile);
	}

	/** The form a profile's entries are shown with: the stored template, or the default form. */
	public String getFormTemplateURI(AuthenticationObject signedToken, String objectProfile, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// Any signed-in user gets a form here: the stored one, or else the default form.
		return template(tenant(signedToken), objectProfile);
	}

	public String getFormTree(AuthenticationObject signedToken, Locale locale)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// The tree is built only for a system administrator's tenant.
		DistinguishedName tenant = designer(signedToken);
		Tag tree = new Tag("formTree");
		StringBuffer sb = new StringBuffer(tree.open());
		for (Iterator it = categories(tenant).iterator(); it.hasNext();)
			sb.append(classNodes(tenant, (String) it.next()));
		return sb.append(tree.close()).toString();
	}

	public String getCategoryNodes(AuthenticationObject signedToken)
			throws RemoteException, AppProcessingException, ApplicationException {
		// Any signed-in user may list the categories.
		Tag categories = new Tag("categories");
		StringBuffer sb = new StringBuffer(categories.open());
		for (Iterator it = categories(tenant(signedToken)).iterator(); it.hasNext();) {
			Tag node = new Tag("category");
			node.addAttribute("name", attr((String) it.next()));
			sb.append(node.toString());
		}
		return sb.append(categories.close()).toString();
	}

	public String getCustomClassNodes(AuthenticationObject signedToken, String tenantDN, String category)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		// The tenant always comes from the signed-in designer.
		return classNodes(designer(signedToken), category);
	}

	/** The attributes of the profile's class, with the REQUIRED constraint of those its class requires. */
	public String getAttributeSchemaNodes(AuthenticationObject signedToken, String tenantDN, Locale locale, String profileName)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
		ObjectProfile profile = profile(designer(signedToken), profileName);
		Tag attributes = new Tag("attributes");
		attributes.addAttribute("profile", attr(profileName));
		StringBuffer sb = new StringBuffer(attributes.open());
		try {
			// getAttributes covers both required and optional attributes of the class.
			for (Iterator it = new LDAPSchema().getClassSchema(profile.getCustomClass()).getAttributes().iterator(); it.hasNext();) {
				SchemaAttribute schema = (SchemaAttribute) it.next();
				if (LdapDao.ATTRDEF_OBJCLASS.equalsIgnoreCase(schema.getName()))
					continue;
				// A negative id means the syntax is unknown, and the raw syntax string is then
				// used as the label. Otherwise the id indexes SYNTAX_LABELS; for example id 0
				// gives "Directory String" and id 14 gives "Integer".
				int syntax = AttributeSyntaxIdFactory.getSyntaxId(schema.getSyntax());
				Tag node = new Tag("attribute");
				node.addAttribute("name", attr(schema.getName()));
				node.addAttribute("data_type", attr(schema.getSyntax()));
				node.addAttribute("data_type_label", attr(syntax < 0 ? schema.getSyntax() : SYNTAX_LABELS[syntax]));
				sb.append(node.open());
				if (schema.isRequired())
					sb.append(new Constraint(REQUIRED, "true").toString());
				sb.append(node.close());
			}
		} catch (SchemaException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		return sb.append(attributes.close()).toString();
	}
}
