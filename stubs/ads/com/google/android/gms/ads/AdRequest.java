/*
 * Stand-in for the ad service's request: it carries the location it was built with, if any.
 */
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
	private final Location location;

	private AdRequest(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public static class Builder {
		private Location location;

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(location);
		}
	}
}
