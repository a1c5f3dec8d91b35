/*
 * A fragment that shows a reverse-geocoded address with its admin area, sub-admin area and phone
 * number. The activity injects the location and a background `Handler`, and the address arrives
 * later through `showAddress`. `showAddress` posts all view work through `runOnUiThread`, so it
 * can be called from a non-UI thread. The fragment listens for preference changes from
 * `onCreateView` until `onDestroyView`. `onResume` replays the cached address and, when a location
 * is known, queues message 0 on the handler.
 */
package com.evridor.gps;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AddressFragment extends Fragment 
				implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected static final String TAG = AddressFragment.class.getSimpleName();

    TextView addressTitleView;
    TextView addressView;
    View adminAreaLayout;
    TextView adminAreaView;
    View subAdminAreaLayout;
    TextView subAdminAreaView;
    View phoneLayout;
    TextView phoneView;
    View timeAgoLayout;
    TextView timeAgoView;
	
	ImageButton refreshButton;
	View headerView;
	ProgressBar progressBar; 
	
	Handler handler;
	
	/**
	 * Latest values from the activity and the geocoder. `address` is kept so that a later `null`
	 * result can fall back to the last good one.
	 */
	Location location;
	Address address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_address, container, false);
        addressTitleView = (TextView) v.findViewById(R.id.addressTitle);
        addressView = (TextView) v.findViewById(R.id.address);
        adminAreaLayout = v.findViewById(R.id.adminAreaLayout);
        adminAreaView = (TextView) v.findViewById(R.id.adminArea);
        subAdminAreaLayout = v.findViewById(R.id.subAdminAreaLayout);
        subAdminAreaView = (TextView) v.findViewById(R.id.subAdminArea);
        phoneLayout = v.findViewById(R.id.phonelayout);
        phoneView = (TextView) v.findViewById(R.id.phone);
        timeAgoLayout = v.findViewById(R.id.timeAgolayout);
        timeAgoView = (TextView) v.findViewById(R.id.timeAgo);
        
		refreshButton = (ImageButton) v.findViewById(R.id.button_refresh);
		headerView = v.findViewById(R.id.header);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		
		View.OnClickListener clickListener = new AddressClickListener(this);
		refreshButton.setOnClickListener(clickListener);
		headerView.setOnClickListener(clickListener);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Calling the listener once by hand applies the current unit setting before registration,
		// which only reports later changes.
		onSharedPreferenceChanged(prefs, "loc_unit_preference");
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		resetState(false);

        return v;
    }
	
	public void showAddress(Address address) { 
		// The progress indicator is hidden on every call, whether or not an address results.
		getActivity().runOnUiThread(new AddressHideProgressRunnable(this));
		// A `null` argument reuses the previous address. The failure runnable runs only when no
		// address has ever been set.
		if (address == null) {
			address = this.address;
		}
		this.address = address;
		
		if (this.address == null) {
			getActivity().runOnUiThread(new AddressFailedRunnable(this));
		} else {
			// Each address line up to the last index gets a trailing newline, and the country name ends
			// the text with none.
			StringBuilder sb = new StringBuilder();
			// The loop is inclusive of this index. An address whose maximum line index is 1 gives
			// "line0\nline1\nCountry", and the platform's -1 for no lines leaves just the country
			// name.
			int numLines = address.getMaxAddressLineIndex();
			
			for (int i = 0; i <= numLines; i++) {
				sb.append(address.getAddressLine(i)).append("\n");
			}
			
			sb.append(address.getCountryName());
			String addressText = sb.toString();
			String adminArea = address.getAdminArea();
			String subAdminArea = address.getSubAdminArea();
			String phone = address.getPhone();
			
			getActivity().runOnUiThread(new AddressUpdateRunnable(this, addressText, adminArea, subAdminArea, phone));
		}

	}
	
    public void setLocation(Location location) {
    	this.location = location;
    }
	
	public void setHandler(Handler handler) { 
		this.handler = handler;
	}
	
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in `onCreateView`, so the listener is held only while a
        // view exists.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

	public synchronized void resetState(boolean stopped) {
	}
	
	
	@Override
	public synchronized void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		
		// This redraws the last address after the fragment returns to the foreground.
		if (this.address != null) {
			showAddress(address);
		}
		
		// The handler must already have been set by `setHandler` when a location is known.
		// Removing message 0 first keeps at most one queued.
		if (location != null) {
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
			setLocation(location);
		}
		
	}

}
