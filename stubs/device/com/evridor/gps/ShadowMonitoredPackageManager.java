/*
 * Stand-in for the package service's monitor callbacks, which Robolectric's package manager does
 * not take (test scope): the action bar's share provider registers one. Callbacks are accepted
 * and never called, as no package is installed or removed here.
 */
package com.evridor.gps;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowMonitoredPackageManager extends ShadowApplicationPackageManager {

	/**
	 * Drops the callback, unlike the platform package manager, which hands it to the package
	 * service.
	 */
	@Implementation
	protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
	}

	@Implementation
	protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
	}
}
