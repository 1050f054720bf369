/* Stand-in for the App_C SDK feature type. */
package net.app_c.cloud.sdk;

public enum v {
	PUSH
}
