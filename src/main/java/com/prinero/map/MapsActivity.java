/*
 * Shows stores on a map in one of two modes taken from a MapCommand intent extra: one given store,
 * or the stores near the device's GPS position. In the nearby mode, a location listener records
 * the position and posts message codes to a main-thread handler. The first fix starts a background
 * thread that asks StoreApi for nearby stores and reports back with code 1, while later fixes only
 * move the own-position marker. The markers and storeInfos lists are kept index-aligned, so a
 * tapped marker can be mapped back to its store for the info window. Location updates run only
 * between onResume and onPause.
 */
package com.prinero.map;

import app.model.NearbyStoresResponse;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.api.StoreApi;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.model.StoreDetails;

import com.prinero.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.dialog.WaitDialogFragment;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

	public enum Mode {NEARBY_STORE, SPECIFIED_STORE}

	/**
	 * Replaced by the MapCommand extra; stays SPECIFIED_STORE when no command is passed.
	 */
	private Mode mode = Mode.SPECIFIED_STORE;

	private GoogleMap googleMap;
	private ImageButton backButton;
	private TextView titleView;
	/**
	 * Store details in the same order as markers; filled from the intent, or replaced by the load
	 * thread in nearby mode.
	 */
	private ArrayList storeInfos = new ArrayList();

	/**
	 * Null until the first fix, which is what lets the listener start the store load only once.
	 */
	private LatLng currentLatLng;
	private Marker ownPositionMarker;
	/**
	 * Store markers only, never the own-position marker; index i matches storeInfos index i.
	 */
	private ArrayList markers = new ArrayList();

	/**
	 * Keeps startLocationUpdates from registering twice and lets onPause remove only what was
	 * added.
	 */
	private boolean locationRequested = false;
	private LocationManager locationManager;

	private WaitDialogFragment waitDialog = new WaitDialogFragment();

	/**
	 * Created on the main thread, so messages sent from the load thread and the listener run their
	 * map and dialog work there; what 0 starts the load, 1 ends it, and 5 moves the own marker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A load can end after the activity was closed; its dialog and map are gone then.
			if(isDestroyed())
				return;

			switch(msg.what) {
				case 0:
					// The load query needs a position.
					if(currentLatLng == null)
						return;

					new LoadStoresThread().start();
					break;

				case 1:
					dismissWaitDialog();

					// arg1 4 means no response and 3 a nonzero server code carried in arg2; either
					// way the map still gets the own-position marker.
					if(msg.arg1 == 4 || msg.arg1 == 3) {
						placeOwnPositionMarker(googleMap, currentLatLng);

						Toast.makeText(MapsActivity.this, getResources().getString(R.string.map_location_error),
								Toast.LENGTH_SHORT).show();
					}

					if(msg.arg1 == 2) {
						// arg1 2: obj is the storeInfos list the thread just filled.
						ArrayList items = (ArrayList)msg.obj;

						if(items.size() <= 0)
							Toast.makeText(MapsActivity.this, getResources().getString(R.string.map_no_stores),
									Toast.LENGTH_SHORT).show();

						addStoreMarkers(googleMap, currentLatLng, items);
					}

					break;

				case 5:
					updateOwnPositionMarker(currentLatLng);
					break;
			}
		}
	};

	private LocationListener locationListener = new LocationListener() {
	    @Override
	    public void onLocationChanged(Location location) {

			// Fine or coarse permission is enough; without either, fixes are ignored.
			if(ContextCompat.checkSelfPermission(MapsActivity.this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(MapsActivity.this,
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				return;

			// The first fix triggers the load through message 0; later fixes post 5 only when the
			// coordinates differ exactly, so a repeated fix at the same point posts nothing.
			if(currentLatLng == null) {
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				if((currentLatLng.latitude == location.getLatitude()) && (currentLatLng.longitude == location.getLongitude()))
					return;

				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

				Message msg = handler.obtainMessage();
				msg.what = 5;
				handler.sendMessage(msg);
			}
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) {}

	    @Override
	    public void onProviderEnabled(String provider) {}

	    @Override
	    public void onProviderDisabled(String provider) {}
	};

	/**
	 * Fills the store_infowindow layout with the store matched to the tapped marker; a marker with
	 * no match gets the layout with its texts unset.
	 */
	class StoreInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null makes the map keep its default window frame and ask getInfoContents
			// for the contents.
			View view = getLayoutInflater().inflate(R.layout.store_infowindow, null);
			TextView name = view.findViewById(R.id.storeNameText);
			TextView branch = view.findViewById(R.id.storeBranchText);
			TextView hours = view.findViewById(R.id.storeHoursText);
			TextView address = view.findViewById(R.id.storeAddressText);

			StoreDetails store = findStoreInfo(marker);

			if(store != null) {
				name.setText(store.name);
				branch.setText(store.branch);
				// Phone and hours share one text: label, phone, label, hours.
				hours.setText(getResources().getString(R.string.map_phone) + store.phone
						+ getResources().getString(R.string.map_hours) + store.openHours);
				address.setText(store.address);
			}

			return(null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			View view = getLayoutInflater().inflate(R.layout.store_infowindow, null);
			TextView name = view.findViewById(R.id.storeNameText);
			TextView branch = view.findViewById(R.id.storeBranchText);
			TextView hours = view.findViewById(R.id.storeHoursText);
			TextView address = view.findViewById(R.id.storeAddressText);

			StoreDetails store = findStoreInfo(marker);

			if(store != null) {
				name.setText(store.name);
				branch.setText(store.branch);
				hours.setText(getResources().getString(R.string.map_phone) + store.phone
						+ getResources().getString(R.string.map_hours) + store.openHours);
				address.setText(store.address);
			}

			return(view);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maps);

		backButton = findViewById(R.id.backButton);
		titleView = findViewById(R.id.titleText);

		// onMapReady reads mode and storeInfos, which readIntentExtras sets below; the map itself
		// is delivered asynchronously.
		SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		readIntentExtras();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Without a network the load can't run, so neither the dialog nor updates start until a
		// later resume.
		if(!isNetworkConnected())
			return;

		// The specified-store mode needs no position.
		if(mode == Mode.NEARBY_STORE) {
			if(!isGpsEnabled())
				return;

			// A position already known means this is a repeat resume, so the dialog is not shown
			// again; nor while the one shown before the first fix is still up. Updates stopped in
			// onPause are requested again either way.
			if(currentLatLng == null && !waitDialog.isAdded())
				showWaitDialog();

			startLocationUpdates();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The reset flag lets onResume request updates again.
		if(locationRequested) {
			locationManager.removeUpdates(locationListener);
			locationRequested = false;
		}
	}

	private boolean isNetworkConnected() {
		// Only mobile and Wi-Fi connections count.
		ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Devices without a radio of a given type report no info for it
		return((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));
	}

	private boolean isGpsEnabled() {
		LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		return(manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}

	/**
	 * Replays the last known GPS fix at once, so a cached position can start the load before any
	 * new fix arrives, then asks for fixes at a minimum interval of 1000 ms and no minimum
	 * distance.
	 */
	private void startLocationUpdates() {
		if(locationRequested)
			return;

		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// No fix will come to dismiss the wait dialog.
			dismissWaitDialog();
			return;
		}

		locationRequested = true;
		// The provider that isGpsEnabled checked.
		String provider = LocationManager.GPS_PROVIDER;
		Location lastLocation = locationManager.getLastKnownLocation(provider);
		if(lastLocation != null)
			locationListener.onLocationChanged(lastLocation);
		locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
	}

	/**
	 * Sets up the info windows and tap handling, then places the camera: a fixed default view at
	 * zoom 12 in nearby mode until a fix arrives, or the first store at zoom 17 otherwise.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		this.googleMap.setInfoWindowAdapter(new StoreInfoWindowAdapter());
		this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// A tap on the own-position marker, matched by exact coordinates, is consumed
				// without opening a window.
				if(mode == Mode.NEARBY_STORE) {
					LatLng markerPosition = marker.getPosition();
					LatLng ownPosition = ownPositionMarker.getPosition();

					if((markerPosition.latitude == ownPosition.latitude)
						&& (markerPosition.longitude == ownPosition.longitude))
						return(true);
				}

				// Keeps one store window open at a time; returning true stops the map's default
				// tap handling, so the camera doesn't move.
				for(int i = 0;i < markers.size();i++) {
					Marker storeMarker = (Marker)markers.get(i);
					storeMarker.hideInfoWindow();
				}

				marker.showInfoWindow();

				return true;
			}
		});

		if(mode == Mode.NEARBY_STORE) {
			LatLng defaultPosition = new LatLng(25.0855451, 121.4932092);
			this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 12));
		} else {
			StoreDetails store = null;

			// An empty list leaves the map without a marker.
			if(storeInfos.size() > 0)
				store = (StoreDetails)storeInfos.get(0);

			showStoreMarker(this.googleMap, store);
		}
	}

	/**
	 * Does nothing before placeOwnPositionMarker or addStoreMarkers has created the marker.
	 */
	private void updateOwnPositionMarker(LatLng latLng) {
		if(latLng == null)
			return;

		if(googleMap == null)
			return;

		if(ownPositionMarker == null)
			return;

		ownPositionMarker.setPosition(latLng);
	}

	private void dismissWaitDialog() {
		// The load may finish after the activity was stopped and its state saved.
		waitDialog.dismissAllowingStateLoss();
	}

	private void showWaitDialog() {
		waitDialog.show(getSupportFragmentManager(), "Wait_Dialog");
	}

	/**
	 * A missing intent or command leaves the defaults, SPECIFIED_STORE with no stores, so
	 * onMapReady shows no marker.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();

		if(intent == null)
			return;

		MapCommand mapCommand = (MapCommand)intent.getSerializableExtra("map_command");

		if(mapCommand == null)
			return;

		titleView.setText(mapCommand.getStoreName());
		mode = mapCommand.getMode();
		storeInfos.addAll(mapCommand.getStoreInfos());
	}

	/**
	 * Used after a failed load, so the user still sees their own position, centered at zoom 12.
	 */
	private void placeOwnPositionMarker(GoogleMap googleMap, LatLng position) {
		if(googleMap == null)
			return;

		if(position == null)
			return;

		ownPositionMarker = googleMap.addMarker(new MarkerOptions()
				.position(position)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.currentpos)));

		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
	}

	/**
	 * Adds one marker per item in list order; since items is storeInfos, this keeps markers
	 * aligned for findStoreInfo. Then it adds the own marker and centers the camera on the own
	 * position at zoom 12. ownPosition must be set, which holds because the load only starts after
	 * the first fix.
	 */
	private void addStoreMarkers(GoogleMap googleMap, LatLng ownPosition, ArrayList items) {
		if(googleMap == null)
			return;

		if(items == null)
			return;

		markers.clear();

		for(int idx = 0;idx < items.size();idx++) {
			StoreDetails store = (StoreDetails)items.get(idx);
			LatLng position = new LatLng(store.gpsLatitude, store.gpsLongitude);
			Marker marker = googleMap.addMarker(new MarkerOptions().position(position));

			markers.add(marker);

			LatLngBounds.builder().include(position).build();
		}

		ownPositionMarker = googleMap.addMarker(new MarkerOptions()
				.position(ownPosition)
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.currentpos)));

		LatLngBounds bounds = LatLngBounds.builder().include(ownPosition).build();
		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 12));
	}

	/**
	 * Replaces the marker list with one marker for the store at storeInfos index 0, keeping the
	 * alignment findStoreInfo relies on.
	 */
	private void showStoreMarker(GoogleMap googleMap, StoreDetails store) {
		if(googleMap == null)
			return;

		if(store == null)
			return;

		markers.clear();

		LatLng position = new LatLng(store.gpsLatitude, store.gpsLongitude);
		Marker marker = googleMap.addMarker(new MarkerOptions().position(position));

		markers.add(marker);

		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
	}

	/**
	 * Finds the marker's index in markers and returns storeInfos at that index; returns null for a
	 * null marker or one not in the list, such as the own-position marker.
	 */
	private StoreDetails findStoreInfo(Marker findMarker) {
		StoreDetails findStore = null;

		if(findMarker == null)
			return(null);

		for(int idx = 0;idx < markers.size();idx++) {
			Marker marker = (Marker)markers.get(idx);

			if(findMarker.equals(marker)) {
				findStore = (StoreDetails)storeInfos.get(idx);
				break;
			}
		}

		return(findStore);
	}

	/**
	 * Runs the nearby-store request off the main thread and reports through message 1: arg1 4 for
	 * no response, 3 with the server code in arg2, or 2 with the filled list in obj.
	 */
	class LoadStoresThread extends Thread {

		@Override
		public void run() {
			NearbyStoresResponse storesResponse;

			Message msg = handler.obtainMessage();
			msg.what = 1;

			// currentLatLng is non-null here, since message 0 starts this thread only after the
			// first fix.
			storesResponse = StoreApi.getInstance().getNearbyStores(currentLatLng.latitude,
					currentLatLng.longitude, 5);

			if(storesResponse == null) {
				msg.arg1 = 4;
				handler.sendMessage(msg);
				return;
			}

			if(storesResponse.getCode() != 0) {
				msg.arg1 = 3;
				msg.arg2 = storesResponse.getCode();
				handler.sendMessage(msg);
				return;
			}

			// storeInfos is refilled from this thread, and the same list object is what the
			// handler receives.
			storeInfos.clear();

			ArrayList items = (ArrayList)storesResponse.getItems();

			for(int idx = 0;idx < items.size();idx++) {
				NearbyStoresResponse.Store item = (NearbyStoresResponse.Store)items.get(idx);
				StoreDetails details = new StoreDetails();

				details.name = item.getName();
				details.gpsLatitude = item.getLatitude();
				details.gpsLongitude = item.getLongitude();
				details.address = item.getAddress();
				details.phone = item.getPhone();
				details.openHours = item.getBusinessHours();
				storeInfos.add(details);
			}

			msg.arg1 = 2;
			msg.obj = storeInfos;

			handler.sendMessage(msg);
		}
	}
}
