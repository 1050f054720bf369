/*
 * Result hook for PointSaveTask: onResult receives sendPointData's code, onCancel a cancellation.
 */
package com.fensafen.halcon.ragazza3;

interface PointSaveCallback {
	public void onResult(Integer result);
	public void onCancel();
}
