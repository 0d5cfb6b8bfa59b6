/*
 * Holds the logo image and link, build number and version shown on the banner page. The
 * constructor used decides how the link is formed and whether isCustom reports a custom logo.
 */
package com.ibm.itim.ui.view.system;

public class BannerView {

	public static final String	URL			= "/jsp/common/default_banner.jsp";
	public static final String	SESSION_ID	= "bannerview.id";
	public static final String	IBM_URL		= "http://www.ibm.com";

	public static final String	HTTP_PROTOCOL	= "http://";

	private String				logoImage	= null;
	private String				logoLink	= null;
	private boolean				isCustom	= false;
	private String				buildNumber	= "";
	private String				version		= "";

	public BannerView() {
		isCustom = false;
		logoLink = IBM_URL;
	}

	public BannerView(String logoLink) {
		isCustom = false;
		if (!logoLink.startsWith(HTTP_PROTOCOL)) {
			this.logoLink = new StringBuffer().append(HTTP_PROTOCOL).append(logoLink)
					.toString();
		} else {
			this.logoLink = logoLink;
		}
	}

	/**
	 * The link is stored without adding a prefix. The two other constructors leave logoImage null.
	 */
	public BannerView(String image, String link) {
		this.logoImage = image;
		this.logoLink = link;
		isCustom = true;
	}

	public boolean isCustom() {
		return isCustom;
	}

	public String getLogoImage() {
		return logoImage;
	}

	public String getLogoLink() {
		return logoLink;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
