package com.ibm.itim.ui.customizer.widgets;

import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.psw.wcl.components.message.IMessageConsumer;
import com.ibm.psw.wcl.components.message.IMessageProducer;
import com.ibm.psw.wcl.components.table.IExtendedTableModel;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.renderer.IRenderer;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;
import com.ibm.psw.wcl.core.renderer.output.html.HTMLDocumentFragmentWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * This is a widget that logically is a text entry, so that there is a message
 * ID to tag onto the page for error purposes, but it renders itself as an
 * empty document.
 * 
 * Additionally, this implements IMessageProducer (via the text entry) and also
 * adds a table selection validator so that the field is only valid when the
 * bound table model contains rows.
 */
public class WTableValidator extends WTextEntry implements IRenderer,
		IMessageProducer {

	/**
	 * The logger for the table validator
	 *
	 */
	private static final Logger LOGGER = 
	    Logger.getLogger(WTableValidator.class.getPackage().getName());	    
	
	/**
	 * Table selection validator
	 */
	private TableSelectionValidator validator;

	/**
	 * Empty constructor
	 */
	public WTableValidator() {
		super();
	}

	/**
	 * Construct a table validator with the given name and the initial text
	 * 
	 * @param name the name
	 * @param text the initial text in the form of java.lang.String
	 */
	public WTableValidator(String name, Object text) {
		super(name, text);
	}

	/**
	 * Construct a table validator with the given name, initial text, and label.
	 * 
	 * @param name
	 *            the name
	 * @param text
	 *            the initial text in the form of java.lang.String
	 * @param label
	 *            the label
	 */
	public WTableValidator(String name, Object text, String label) {
		super(name, text, label);
	}

	/**
	 * Registers the renderer system to this object.
	 * 
	 * @see com.ibm.psw.wcl.core.WComponent#getOutput(com.ibm.psw.wcl.core.RenderingContext)
	 */
	public IOutput getOutput(RenderingContext rc) throws RendererException {
		// Get the document renderer factory the client renderer factory
		// specializes.
		IRendererFactory drf = rc.getRendererFactory();
		// Registers this object as its own renderer, so render below produces the output instead
		// of the text-entry renderer.
		drf.registerRenderer(this, this, RendererInfo.HTML_ALL);
		return super.getOutput(rc);
	}

	/**
	 * Render an empty document. Do not invoke super.render(...).
	 * 
	 * @see com.ibm.psw.wcl.core.renderer.IRenderer#render(com.ibm.psw.wcl.core.RenderingContext,
	 *      java.lang.Object)
	 */
	public IOutput render(RenderingContext rc, Object obj)
			throws RendererException {
		// Produces only an empty label element. The component still exists on the page, so
		// messages can be tagged to its ID, but nothing visible is shown.
		HTMLDocumentFragmentWrapper doc = rc.getDocumentFactory()
				.createHTMLDocumentFragmentWrapper();
		doc.createLABELElement();

		return doc.createOutput(rc);
	}

	/**
	 * Bind a table model to this validator
	 * 
	 * @param tableModel the table model
	 */
	public void setTableModel(IExtendedTableModel tableModel) {
		// The first call creates and registers the validator. Later calls only swap the model, so
		// the validator is never added twice.
		if (validator == null) {
			validator = new TableSelectionValidator(tableModel, null);
			addValidator(validator);
		} else {
			validator.setTableModel(tableModel);
		}
	}

	/**
	 * Add a message consumer. The add is forwarded to the table selection
	 * validator.
	 * 
	 * @param consumer
	 *            the message consumer
	 */
	public void addConsumer(IMessageConsumer consumer) {
		// Consumers are forwarded to the validator, so setTableModel or setErrorMessageKey has to
		// have been called first to create it.
		validator.addConsumer(consumer);
	}

	/**
	 * Remove a message consumer. The remove is forwarded to the table
	 * selection validator.
	 * 
	 * @param consumer
	 *            the message consumer
	 */
	public void removeConsumer(IMessageConsumer consumer) {
		validator.removeConsumer(consumer);
	}

	/**
	 * The instance cannot be set so this is unused
	 * 
	 * @see com.ibm.psw.wcl.core.form.WTextEntry#setCurrentValue(com.ibm.psw.wcl.core.TriggerContext)
	 */
	public void setCurrentValue(TriggerContext tc) {
		// Intentionally unused
	}

	/**
	 * The instance cannot be set so this is unused
	 * 
	 * @see com.ibm.psw.wcl.core.form.WTextEntry#validate(com.ibm.psw.wcl.core.TriggerContext,
	 *      com.ibm.psw.wcl.core.form.AWInputComponent)
	 */
	public boolean validate(TriggerContext tc, AWInputComponent component) {
		return false;
	}

	/**
	 * @see com.ibm.psw.wcl.core.form.WTextEntry#getCurrentValue()
	 */
	public Object getCurrentValue() {
		// Always returns an empty string, because this component holds no user value.
		return "";
	}

	/**
     * Set the status associated with this component.
     *
     * @param status   The message severity.
     * @param on       Whether the status is switched on.
     */
    public void setStatus( int status, boolean on) {
        LOGGER.finest("setStatus " + status + " ON?:" + on);
        super.setStatus( status, on);
    }
	
    /**
     * Set the status for this component.
     *
     * @param severity The status message severity.
     */
    public void setStatus( int severity) {
        LOGGER.finest("setStatus " + severity);
        super.setStatus( severity);
    }
    
	/**
     * Accept status text and severity.
     *
     * @param text  The message text for the status.
     * @param severity  The message severity.
     */
    public  void setStatusText( String text, int severity) {
        LOGGER.finest("setStatusText " + text + " " + severity);
        super.setStatusText( text, severity );
    }
    
    /**
     * Set the message key for the error
     * 
     * @param errorMessageKey the error message key
     */
    public void setErrorMessageKey(String errorMessageKey) {
    	// Shares the lazy creation with setTableModel. Whichever setter runs first creates the
    	// single validator.
    	if (validator == null) {
    		validator = new TableSelectionValidator(null, errorMessageKey);
			addValidator(validator);
    	} else {
    		validator.setErrorMessageKey(errorMessageKey);
    	}
    }
	
	/**
	 * Inner class, so it can reach the enclosing class's static resources and logger.
	 */
	public class TableSelectionValidator extends ITIMValidator {

		private IExtendedTableModel tableModel;

		private String errorMessageKey;

		/**
		 * Constructor
		 * 
		 * @param tableModel the table model
		 * @param errorMessageKey the error message key
		 */
		public TableSelectionValidator(IExtendedTableModel tableModel, String errorMessageKey) {
			this.tableModel = tableModel;
			this.errorMessageKey = errorMessageKey;
		}

		/**
		 * Set the table model 
		 * 
		 * @param tableModel the new table model
		 */
		public void setTableModel(IExtendedTableModel tableModel) {
			this.tableModel = tableModel;
		}
		
		/**
		 * Valid only when the table model has rows.
		 */
		public boolean isValid(TriggerContext tc, WComponent comp, Object value) {
			LOGGER.finest("Validating Table");
			// Valid only when the model reports one or more total rows. It depends on
			// setTableModel having supplied a model.
			return tableModel.getTotalRows() != 0;
		}

		/**
		 * Builds the error message for the table.
		 */
		public List getMessageInfo(TriggerContext tc, WComponent comp, Object value) {
			List messageInfos = new ArrayList();

			// Builds one message from the key, the UIMessageResources bundle name and the key's
			// TMS id. The UIMessageResources class is resolved once and cached.
			CustomMessageInfo messageInfo = new CustomMessageInfo(tc.getLocale(),
					errorMessageKey, (uiMessageResourcesClass == null ? (uiMessageResourcesClass = classForName("com.ibm.itim.ui.resources.UIMessageResources"))
							: uiMessageResourcesClass)
					.getName(), getTmsId(errorMessageKey),
					1, 0, null,
					false);
			com.ibm.psw.wcl.components.message.WMessageBox messageBox = getMessageBox(comp);
			// Ties the message to the component's message box, so it is shown there.
			messageInfo.setId(messageBox.getID());

			messageInfos.add(messageInfo);

			return messageInfos;
		}
		
		/**
		 * Set the error message key for the table validator
		 * 
		 * @param errorMessageKey the error message key
		 */
		public void setErrorMessageKey(String errorMessageKey) {
			this.errorMessageKey = errorMessageKey;
		}

	}

	/**
	 * Turns ClassNotFoundException into an Error for the cached resources class.
	 */
	static Class classForName(String param1) {
		try {
			return Class.forName(param1);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

	/**
	 * Lazily loaded message resources class.
	 */
	static Class uiMessageResourcesClass;

}
