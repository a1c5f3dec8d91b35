/*
 * A fragment that holds the satellite signal bar graph. `updateSatellites` hands the satellites
 * from each `GpsStatus` to the `SatsGraphView`, and calls made before the view exists are dropped.
 * The latest location is stored, and the instance is retained across configuration changes.
 */
package com.evridor.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SignalFragment extends Fragment {
	protected static final String TAG = SignalFragment.class.getSimpleName();
    
	/**
	 * This is `null` until `onCreateView` runs, which is why `updateSatellites` checks it.
	 */
	SatsGraphView satsView;
	
	Location location;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signal, container, false);
		
		satsView = (SatsGraphView) v.findViewById(R.id.satsview);
		
		resetState(false);
		
		return v;
	}
	
	  public void updateSatellites(GpsStatus status) {
			if (satsView != null) { 
				// The status object's full satellite list is passed on, including satellites not
				// used in the fix. The graph colors those separately.
				Iterable<GpsSatellite> satellites = status.getSatellites();
				satsView.setSatellites(satellites);
			}
	  }
	  
	  public void setLocation(Location location) {
	    this.location = location;
	  }

	public synchronized void resetState(boolean stopped) {
	}
	
	  @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	        setRetainInstance(true);
	    }
	    
	    
	    @Override
	    public synchronized void onResume() {
	        super.onResume();
	        
	        // This only reassigns the stored location to itself, and nothing in the fragment reads
	        // it.
	        if (location != null) {
	        	setLocation(location);
	        }
	    }
	    
	
}
