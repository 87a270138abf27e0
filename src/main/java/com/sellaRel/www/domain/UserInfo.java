/*
 * Write-only bean describing the device and app build: version, version name, IMEI, phone number,
 * device type, OS, the SDK string and the numeric SDK level. Only setters exist, so toString is
 * the one way to read the values back.
 */
package com.sellaRel.www.domain;

public class UserInfo {
	private String version;
	private String versionName;
	private String IMEI;
	private String mobileNumber;
	private String mobileType;
	private String mobileOs;
	private String mobileSdk;
	private int mobileSdkInt;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setMobileOs(String mobileOs) {
		this.mobileOs = mobileOs;
	}

	public void setMobileSdk(String mobileSdk) {
		this.mobileSdk = mobileSdk;
	}

	public void setMobileSdkInt(int mobileSdkInt) {
		this.mobileSdkInt = mobileSdkInt;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order; unset strings print as null and
		// mobileSdkInt prints as 0.
		return "UserInfo [version=" + version + ", versionName=" + versionName + ", IMEI=" + IMEI
				+ ", mobileNumber=" + mobileNumber + ", mobileType=" + mobileType
				+ ", mobileOs=" + mobileOs + ", mobileSdk=" + mobileSdk
				+ ", mobileSdkInt=" + mobileSdkInt + "]";
	}
}
