package com.ibm.itim.ui.customizer.widgets;

import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.form.IExtendedListModel;
import com.ibm.psw.wcl.core.renderer.IRendererFactory;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.RendererInfo;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Vector;

/**
 * An extension of WCL's WSelectionBox so that HTMLSelectionBoxRenderer will be
 * used.
 */
public class WSelectionBox extends com.ibm.psw.wcl.core.form.WSelectionBox {

	private static final String copyright =
		"Exemplar Confidential - OCO Source Materials (C) "
			+ "COPYRIGHT Exemplar Ltd. 2005 The source code for this program is not "
			+ "published or otherwise divested of its trade secrets, irrespective "
			+ "of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Lazily loaded renderer class.
	 */
	static Class htmlSelectionBoxRendererClass;

	/**
	 * Constructor for an empty selection box.
	 */
	public WSelectionBox() {
		super();
	}

	/**
	 * Constructor for a user specified array of data items.
	 * @param 	name  	The name that will be used to generate control ids for this component.
	 * @param 	data 	The array of data items that will placed in the list.
	 */
	public WSelectionBox(String name, Object[] data) {
		super(name, data);
	}

	/**
	 * Constructor for a user specified vector of data items.
	 * @param 	name  	The name that will be used to generate control ids for this component.
	 * @param 	data 	The vector of data items that will placed in the list.
	 */
	public WSelectionBox(String name, Vector data) {
		super(name, data);
	}

	/**
	 * Constructor for a user specified IExtendedListModel.
	 * @param 	name  	The name that will be used to generate control ids for this component.
	 * @param 	model   The IExtendedListModel that will be used for the list data.
	 */
	public WSelectionBox(String name, IExtendedListModel model) {
		super(name, model);
	}

	/**
	 * Constructor for a user specified IExtendedListModel.
	 * @param 	name  	The name that will be used to generate control ids for this component.
	 * @param 	model   The IExtendedListModel that will be used for the list data.
	 * @param	scope	The scope of the model.
	 * @param	modelID	The id of the model.
	 */
	public WSelectionBox(
		String name,
		IExtendedListModel model,
		String scope,
		String modelID) {
		super(name, model, scope, modelID);
	}

	/**
	 * Constructor for a user specified IExtendedListModel.
	 * @param 	name  	The name that will be used to generate control ids for this component.
	 * @param 	model   The IExtendedListModel that will be used for the list data.
	 * @param	scope	The scope of the model.
	 * @param	modelID	The id of the model.
	 * @param	label	The label of the selection box.
	 */
	public WSelectionBox(
		String name,
		IExtendedListModel model,
		String scope,
		String modelID,
		String label) {
		super(name, model, scope, modelID, label);
	}

	/**
	 * Builds the list of renderer classes that may be used to render this component based on the current client type. 
	 * @exception RendererException Thrown if anything goes wrong while building the renderer IDs.
	 * @param rc the current rendering context.
	 */
	public IOutput getOutput(RenderingContext rc)
		throws RendererException {
		// Get the document renderer factory the client renderer factory specializes.
		IRendererFactory drf = rc.getRendererFactory();
		// Registers the HTMLSelectionBoxRenderer for this component on every call to getOutput,
		// before super.getOutput. This makes sure the factory has the mapping when the superclass
		// looks up a renderer. The class is resolved once and cached in the static field, so later
		// calls skip Class.forName.
		drf.registerRenderer(
			this,
			htmlSelectionBoxRendererClass == null
				? (htmlSelectionBoxRendererClass =
					classForName("com.ibm.itim.ui.customizer.renderers.HTMLSelectionBoxRenderer"))
				: htmlSelectionBoxRendererClass,
				RendererInfo.HTML_ALL);
		// Rendering itself is left to the superclass, which picks up the renderer registered
		// above.
		return super.getOutput(rc);
	}

	/**
	 * Resolves a class by name for the lazily cached renderer field.
	 */
	static Class classForName(String param1) {
		try {
			return Class.forName(param1);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error. A missing renderer class
			// then fails rendering at once, without changing the getOutput signature.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
