/*
 * The main GPS screen, which fans location, GPS status, NMEA and orientation data out to the
 * status, sky, signal, NMEA and address fragments. `onCreate` wires the fragments and starts a
 * background `HandlerThread` whose handler it shares with the address fragment. It also requests
 * assistance data and time injection from the GPS provider, seeds the fragments with the last
 * known fix, and prepares a header image with its blurred copy. Forwarder objects created with
 * `this` route platform callbacks back into `updateLocation`, `updateGpsStatus` and the fragments.
 * `onResume` registers the listeners and queues message 2; `onStop` clears `resumed` and queues
 * message 1 after 10 seconds.
 */
package com.evridor.gps;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ShareActionProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evridor.gps.blur.BitmapSaver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends FragmentActivity {

	protected static final String TAG = MainActivity.class.getSimpleName();
	
    ActionBar actionBar;
    ImageView blurredImage;
    ImageView normalImage;
    float overlayAlpha;

	int displayMode; 

	LocationManager locationManager;
	Geocoder geocoder;
	
	LinearLayout linearLayout;
	ResponsiveScrollView scrollView;
	StatusFragment statusFragment;
	SkyFragment skyFragment;
	SignalFragment signalFragment;
	NmeaFragment nmeaFragment;
	AddressFragment addressFragment;
	
	AdView adView;
	
	long lastUpdateTime = -1;
	/**
	 * This ensures the location-targeted ad request is sent only once, on the first location
	 * passed to `updateLocation`.
	 */
	boolean adRequested = false;
	
	// flag for information about location updates	
	boolean resumed = false;
	/**
	 * This guards `startLocationUpdates` and `stopLocationUpdates` against registering or removing
	 * the listeners twice.
	 */
	private boolean locationListening = false; 
	
	// data for the sky view
	GpsStatus gpsStatus = null;
	
	private HandlerThread backgroundThread;
	private Handler handler;

	private ShareActionProvider shareProvider;

	boolean enabled = true;

    private SensorManager sensorManager;

	void updateLocation(Location location) {
		statusFragment.onLocationChanged(location);
		skyFragment.onLocationChanged(location);
		signalFragment.setLocation(location);
		addressFragment.setLocation(location);
		
		// The footer ad is first loaded without a location in `onCreate`. The first fix triggers
		// one more request that carries the location.
		if (!adRequested) { 
			adRequested = true;
			AdRequest request = new AdRequest.Builder()
				.setLocation(location)
				.build();
			
			if (adView != null) { 
				adView.loadAd(request);
			}
		}
	}
	
	private void loadBlurredImage(String fn, int width) {
        // If the cached file cannot be decoded, `b` is `null` and the image view keeps its current
        // content.
        Bitmap b = BitmapFactory.decodeFile(getFilesDir() + "/" + fn);

        if (b != null) {
        	int oldWidth = b.getWidth();
        	// Height is scaled to keep the aspect ratio, computed in float. A 1000x500 file scaled
        	// to width 720 gives (float)500*720/1000 = 360.
        	int newHeight = (int)((float) b.getHeight() * width / oldWidth);
            b = Bitmap.createScaledBitmap(b, width, newHeight, false);
        	blurredImage.setImageBitmap(b);
        }
	}
	
	/**
	 * Called on the UI thread once BlurRunnable has saved the blurred file.
	 */
	final void onBlurFinished(String fn, int width) {
		loadBlurredImage(fn, width);
	}

	final void openLocationSettings() { 
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}
	
	/**
	 * The GPS provider is asked for updates with 0 ms and 0 m minimums, so every fix is delivered.
	 * Location, GPS status, NMEA and orientation listeners are registered together and removed
	 * together in `stopLocationUpdates`.
	 */
	private synchronized void startLocationUpdates() {
		if (!locationListening) { 
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locationListener);
			locationManager.addGpsStatusListener(gpsStatusListener);
			locationManager.addNmeaListener(nmeaListener);
	        sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);

	        locationListening = true;
		}
	}
	
	final synchronized void stopLocationUpdates() {
		// Nothing is removed while the activity is resumed, so a stop request that arrives after
		// `onResume` has set the flag leaves the listeners running.
		if (!resumed) { 
			if (locationListening) { 
				locationManager.removeUpdates(locationListener);
				locationManager.removeGpsStatusListener(gpsStatusListener);
				locationManager.removeNmeaListener(nmeaListener);
		        sensorManager.unregisterListener(sensorListener);
		        
				locationListening = false;
			}
		}
	}

	
	final void updateShareIntent() { 
		 Intent shareIntent = new Intent();
		 shareIntent.setAction(Intent.ACTION_SEND);

		 // The share text comes from the provider's last known fix, not from listener data. The
		 // text is empty when there has been no fix.
		 Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		 if (loc != null) {
			 Resources res = getResources();
			 
			 String latprefix = res.getString(R.string.mylatprompt);
			 // Coordinates use the format chosen in `StatusFragment.unitMode`, the same value the
			 // status display reads.
			 String latstr = Location.convert(loc.getLatitude(), StatusFragment.unitMode);
			 
			 String lonprefix = res.getString(R.string.mylonprompt);
			 String lonstr = Location.convert(loc.getLongitude(), StatusFragment.unitMode);
			 
			 String dateprefix = res.getString(R.string.dateprompt);
			 Date d = new Date(loc.getTime());
			 TimeZone tz = Calendar.getInstance().getTimeZone();
			 // Only the time of day of the fix is shared, formatted as HH:mm:ss in the device's
			 // current time zone.
			 SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
			 fmt.setTimeZone(tz);
			 String datestr = fmt.format(d);
			 
			 String text = latprefix + " " + latstr + lonprefix + " " + lonstr + dateprefix + " " + datestr;
			 shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		 } else { 
			 shareIntent.putExtra(Intent.EXTRA_TEXT, "");
		 }
		 
		 shareIntent.setType("text/plain");
		 // The provider is `null` before the menu exists and on APIs below 14, where the share
		 // intent is built but not used.
		 if (shareProvider != null) { 
			 shareProvider.setShareIntent(shareIntent);		 
		 }
	}

	final void updateGpsStatus() {
		// The status object is refreshed once and then passed to all three fragments, so they see
		// the same snapshot.
		gpsStatus = locationManager.getGpsStatus(gpsStatus);
		statusFragment.onGpsStatusChanged(gpsStatus);
		skyFragment.onGpsStatusChanged(gpsStatus);
		signalFragment.updateSatellites(gpsStatus);
	}
	
	/**
	 * These forwarders are built during field initialization with a reference to this activity.
	 * They exist before `onCreate` runs, but they are registered only in `startLocationUpdates`.
	 */
	LocationListener locationListener = new LocationUpdateListener(this); 
	
	GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
	
	GpsStatus.NmeaListener nmeaListener = new NmeaForwarder(this);	
	
    private final SensorListener sensorListener = new SensorForwarder(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The `ActionBar` is fetched only on API 14 and above, so `actionBar` stays `null` on
		// older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			actionBar = getActionBar();
		}
		
		// findViews
		linearLayout = (LinearLayout) findViewById(R.id.linlayout);
		scrollView = (ResponsiveScrollView) findViewById(R.id.scroll);
		statusFragment = (StatusFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_status);
		skyFragment = (SkyFragment) getSupportFragmentManager().findFragmentById(R.id.f2);
		signalFragment = (SignalFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_signal);
		addressFragment = (AddressFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_address);
		nmeaFragment = (NmeaFragment) getSupportFragmentManager().findFragmentById(R.id.f3);
		adView = (AdView) findViewById(R.id.footer_ad);
		AdRequest request = new AdRequest.Builder()
			.build();
		adView.loadAd(request);
		

		// `LayoutSizer` is notified on every global layout pass of the scroll view's tree.
		final ViewTreeObserver observer = scrollView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new LayoutSizer(this));
		
		// lookup main service
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		geocoder = new Geocoder(this);
	    
		// The handler runs on this thread's `Looper`, so its messages are processed off the UI
		// thread. The thread is quit in `onDestroy`.
		backgroundThread = new HandlerThread("BackgroundThread");
		backgroundThread.start();
		handler = new MainHandler(this, backgroundThread.getLooper());
		addressFragment.setHandler(handler);
		Bundle bundle = new Bundle();
		// These provider extra commands ask the GPS engine to fetch assistance data and inject
		// network time before the first fix.
		locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", bundle);
		locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", bundle);

		// The fragments are seeded with the last stored fix before any listener is registered, so
		// they have data right away.
		Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastLocation != null) { 
			updateLocation(lastLocation);
		}
		
        blurredImage = (ImageView) findViewById(R.id.blurred_image);
        normalImage = (ImageView) findViewById(R.id.normal_image);
        
		// load my maps/earth image view
		String fn;
        int resInt;
        // The parity of the current time picks one of two earth images. Each image has its own
        // cached blur file, so the two blurred versions never overwrite each other.
        if (System.currentTimeMillis() % 2 == 0) { 
        	resInt = R.drawable.earthwest;
        	fn = "blurred_image1.png";
        } else { 
        	resInt = R.drawable.eartheast;
        	fn = "blurred_image.png";
        }
        normalImage.setImageResource(resInt);
		// Below API 14 no blurred image is produced or loaded, and scroll offsets are not tracked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
	        blurredImage.addOnLayoutChangeListener(new BlurredImageLayoutListener(this));
	        normalImage.addOnLayoutChangeListener(new NormalImageLayoutListener(this));
	        final int width = BitmapSaver.getImageWidth(this);
	        final File fLocation = new File(getFilesDir(), fn);
	        // The blur is computed once and cached in the app's files directory. Later launches
	        // decode the cached file instead of starting `BlurRunnable`.
	        if (!fLocation.exists()) { 
	            new Thread(new BlurRunnable(this, resInt, fLocation, fn, width)).start();
	        } else { 
	        	loadBlurredImage(fn, width);
	        }
	        scrollView.setOnScrollListener(new HeaderOffsetListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		MenuItem shareItem = menu.findItem(R.id.menu_item_share);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { 
			shareProvider = (ShareActionProvider) shareItem.getActionProvider();
			updateShareIntent();
		} else { 
			shareItem.setVisible(false);
		}
		return true;
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		
		// By this point `onStop` has cleared `resumed`, so `stopLocationUpdates` does remove the
		// listeners.
		stopLocationUpdates();

		backgroundThread.quit();
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Only the settings item is handled here. Any other item returns `false`.
		switch (item.getItemId()) {
	    case R.id.menu_item_settings:
	        Intent prefsIntent = new Intent(this, GpsPreferenceActivity.class);
	        startActivity(prefsIntent);
	        handled = true;
	        break;

		}
		return handled;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The share text is rebuilt each time the menu is prepared, so it reflects the latest
		// known fix.
		updateShareIntent();
		return true;
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();		
		resumed = true;

		// Registration is guarded by `locationListening`, so repeated resumes do not register the
		// listeners twice.
		startLocationUpdates();
		// Removing pending message 2 before sending keeps at most one queued.
		handler.removeMessages(2);
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onStart() { 
		super.onStart();
		
	    // This check runs on every start, so the dialog reappears each time the activity becomes
	    // visible with the GPS provider disabled.
	    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setCancelable(true);
	    	builder.setTitle(R.string.title_need_gps);
	    	builder.setMessage(R.string.msg_need_gps);
	    	builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this));
	    	builder.show();
	    } 
	}
	
	@Override
	public synchronized void onStop() {
		super.onStop();
		// Clearing `resumed` before queuing the delayed message matters, because
		// `stopLocationUpdates` ignores every call while the flag is `true`.
		resumed = false;
		
		// Message 1 is processed on the background thread 10000 ms after the activity stops.
		handler.sendEmptyMessageDelayed(1, 10000);
	}
}
