package com.ibm.itim.ui.skin.xbase;

import com.ibm.psw.wcl.core.resource.BundleResource;
import com.ibm.psw.wcl.core.resource.IResourceLoader;
import com.ibm.psw.wcl.core.skin.AStyleInfo;
import com.ibm.psw.wcl.core.skin.StyleDescriptor;

/**
 * Skin style info for trees: tre1 to tre6 hold the left-to-right connector styles and tre7 to
 * tre12 their right-to-left mirrors.
 */
public class BaseTreeStyleInfo extends BaseContainerStyleInfo{

	private static final String COPYRIGHT =                 
		"Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

public BaseTreeStyleInfo() {
    super();
}

/**
 * Each left-to-right descriptor is followed by its mirror, which differs only in "right top"
 * positioning and the _RTL image. Pairs are tre1/tre7, tre2/tre8, tre3/tre9, tre4/tre10,
 * tre5/tre11 and tre6/tre12. A change to one side of a pair usually needs the same change on the
 * other.
 */
public void init() {
	
	// the default styles are NOT using em or ex.  specified with pt
	StyleDescriptor sd = new StyleDescriptor("tre1");
	sd.setStyleValue("background-position", "left top");
	sd.setStyleValue("background-repeat", "repeat-y");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_NODE_TEE_CONNECTOR"));
	addStyleDescriptor(sd);
	
	
	// sd7 is reused for every mirror descriptor, just as sd is reused for the left-to-right ones.
	// Each is registered before the variable is reassigned.
	StyleDescriptor sd7 = new StyleDescriptor("tre7");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "repeat-y");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_NODE_TEE_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	
	sd = new StyleDescriptor("tre2");
	sd.setStyleValue("background-position", "left top");
	sd.setStyleValue("background-repeat", "repeat-y");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_VERT_CONNECTOR"));
	addStyleDescriptor(sd);
	
	sd7 = new StyleDescriptor("tre8");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "repeat-y");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_VERT_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	sd = new StyleDescriptor("tre3");
	sd.setStyleValue("background-position", "left top");
	// Leaf connectors do not repeat, while tee and vertical connectors repeat down the row height.
	sd.setStyleValue("background-repeat", "no-repeat");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_LEAF_CONNECTOR"));
	addStyleDescriptor(sd);

	sd7 = new StyleDescriptor("tre9");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "no-repeat");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_LEAF_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	sd = new StyleDescriptor("tre4");
	sd.setStyleValue("background-position", "left top");
	sd.setStyleValue("background-repeat", "repeat-y");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_LEAF_TEE_CONNECTOR"));
	addStyleDescriptor(sd);
	
	sd7 = new StyleDescriptor("tre10");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "repeat-y");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_LEAF_TEE_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	sd = new StyleDescriptor("tre5");
	sd.setStyleValue("background-position", "left top");
	// Node and root connectors repeat in both directions, unlike the other connectors.
	sd.setStyleValue("background-repeat", "repeat");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_NODE_CONNECTOR"));
	addStyleDescriptor(sd);
	
	sd7 = new StyleDescriptor("tre11");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "repeat");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_NODE_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	sd = new StyleDescriptor("tre6");
	sd.setStyleValue("background-position", "left top");
	sd.setStyleValue("background-repeat", "repeat");
	sd.setStyleValue("clip", "rect( )");
	sd.setStyleValue("left", "auto");
	sd.setStyleValue("top", "auto");
	sd.setStyleValue("font-size", "10pt");
	sd.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_ROOT_CONNECTOR"));
	addStyleDescriptor(sd);
	
	sd7 = new StyleDescriptor("tre12");
	sd7.setStyleValue("background-position", "right top");
	sd7.setStyleValue("background-repeat", "repeat");
	sd7.setStyleValue("clip", "rect( )");
	sd7.setStyleValue("left", "auto");
	sd7.setStyleValue("top", "auto");
	sd7.setStyleValue("font-size", "10pt");
	sd7.setStyleValue("background-image", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_ROOT_CONNECTOR_RTL"));
	addStyleDescriptor(sd7);
	
	// The two size strings differ by image kind: node icons use 16, joints 20, expand and
	// collapse-all 24.
	setImageValue("IMG_TREE_SELECTED_NODE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_SELECTED_NODE"),"16","16");
	setImageValue("IMG_TREE_UNSELECTED_NODE", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_UNSELECTED_NODE"),"16","16");
        setImageValue("IMG_TREE_COLLAPSED_JOINT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_COLLAPSED_JOINT"),"20","20");
        setImageValue("IMG_TREE_EXPANDED_JOINT", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_EXPANDED_JOINT"),"20","20");
	
	//RTL Tree Nodes
	setImageValue("IMG_TREE_SELECTED_NODE_RTL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_SELECTED_NODE_RTL"),"16","16");  
	setImageValue("IMG_TREE_UNSELECTED_NODE_RTL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_UNSELECTED_NODE_RTL"),"16","16");  
        setImageValue("IMG_TREE_COLLAPSED_JOINT_RTL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_COLLAPSED_JOINT_RTL"),"20","20");  
        setImageValue("IMG_TREE_EXPANDED_JOINT_RTL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_EXPANDED_JOINT_RTL"),"20","20");  
        
        // The spacer is the only image here with unequal size values, "20" and "2".
        setImageValue("IMG_TREE_FILLER_SPACER", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_FILLER_SPACER"),"20","2");
         
	setImageValue("IMG_TREE_COLLAPSE_ALL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_COLLAPSE_ALL"),"24","24");
        setImageValue("IMG_TREE_EXPAND_ALL", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_TREE_EXPAND_ALL"),"24","24");

	setImageValue("IMG_BLANK", new BundleResource("com.ibm.psw.wcl.nls.BaseSkinResources", "IMG_BLANK"));
}

/**
 * Convenience method that sets the given style value on all tree connector style descriptors
 * (tre1 to tre12).
 *
 * @param styleName	the style name
 * @param value		the value of the style
 */
public void setStyleValue(String styleName, Object value) {
	// Applies the value to all twelve descriptors, so both reading directions stay in step.
	setStyleValue("tre1", styleName, value);
	setStyleValue("tre7", styleName, value);
	setStyleValue("tre2", styleName, value);
	setStyleValue("tre8", styleName, value);
	setStyleValue("tre3", styleName, value);
	setStyleValue("tre9", styleName, value);
	setStyleValue("tre4", styleName, value);
	setStyleValue("tre10", styleName, value);
        setStyleValue("tre5", styleName, value);
	setStyleValue("tre11", styleName, value);
        setStyleValue("tre6", styleName, value);
	setStyleValue("tre12", styleName, value);
}
/**
 * Simple factory method to create a new instance of this <code>BaseTreeStyleInfo</code>.
 */
protected AStyleInfo getNewInstance() {
	return new BaseTreeStyleInfo();
}

 
/**
 * Convenience method to set the selected node image.
 *
 * @param url	a new url for the tree selected node image icon
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setSelectedNodeImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	// A plain image value is stored without url(...) wrapping, unlike the connector background
	// setters below.
	String resUrl = getResourceUrl(rl, url, false);
	if (resUrl != null) {
		setImageValue("IMG_TREE_SELECTED_NODE", resUrl);
	} else {
		// Fails when the URL cannot be resolved. This happens when the loader returns null, or
		// when no loader is given and url is null.
		throw new IllegalArgumentException("improper resource url for image");
	}
}
 
/**
 * Convenience method to set the image for the unselected node of the tree.
 *
 * @param url	a new url for the tree unselected node image icon
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setUnselectedNodeImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, false);
	if (resUrl != null) {
		setImageValue("IMG_TREE_UNSELECTED_NODE", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the image for a collapsed node.
 *
 * @param url	a new url for the tree collapsed node image icon
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setCollapsedJointImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, false);
	if (resUrl != null) {
		setImageValue("IMG_TREE_COLLAPSED_JOINT", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the image for an expanded node.
 *
 * @param url	a new url for the tree expanded node image icon
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setExpandedJointImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, false);
	if (resUrl != null) {
		setImageValue("IMG_TREE_EXPANDED_JOINT", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

 /**
 * Convenience method to set the background image of the node tee connector (tre1).
 *
 * @param url	a new url for the tree node tee connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setNodeTeeConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	// Only tre1 is updated; its mirror tre7 keeps its right-to-left image. The same holds for the
	// other connector setters and their mirrors.
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		// The value is already wrapped, for example "img/tee.gif" becomes "url(img/tee.gif)", as
		// the CSS background-image property requires.
		setStyleValue("tre1", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the background image of the vertical connector (tre2).
 *
 * @param url	a new url for the tree vertical connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setVerticalConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		setStyleValue("tre2", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the background image of the leaf connector (tre3).
 *
 * @param url	a new URL for the tree leaf connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setLeafConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		setStyleValue("tre3", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the background image of the leaf tee connector (tre4).
 *
 * @param url	a new url for the tree leaf tee connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setLeafTeeConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		setStyleValue("tre4", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the background image of the node connector (tre5).
 *
 * @param url	a new url for the tree node connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setNodeConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		setStyleValue("tre5", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Convenience method to set the background image of the root node connector (tre6).
 *
 * @param url	a new url for the tree root node connector image
 * @throws IllegalArgumentException    if the url cannot be resolved
 */
public void setRootNodeConnectorImgUrl( IResourceLoader rl, String url ) throws IllegalArgumentException {
	String resUrl = getResourceUrl(rl, url, true);
	if (resUrl != null) {
		setStyleValue("tre6", "background-image", resUrl);
	} else {
		throw new IllegalArgumentException("improper resource url for image");
	}
}

/**
 * Resolves the url through the resource loader, if one is given, and wraps it
 * in <code>url(...)</code> when it is used as a background image.
 *
 * @param url	the url to resolve
 * @return the resolved url, or null if it could not be resolved
 */
private String getResourceUrl(IResourceLoader rl, String url, boolean isBgImage) {
    // Without a loader, the url is used unresolved, exactly as given.
    String resUrl = null;
	if(rl != null) {
		resUrl = rl.getResourceURL(url);
	}
	else {
		resUrl = url;
	}
	// Wrapping is skipped for null, so callers can still detect failure by comparing with null
	// instead of seeing "url(null)".
	if(isBgImage && (resUrl != null)) {
		return "url(" + resUrl + ")";
	}
	else {
		return resUrl;
	}
}

}
