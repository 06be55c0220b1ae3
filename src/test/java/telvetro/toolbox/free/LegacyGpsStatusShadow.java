/*
 * Keeps GPS status listeners in a public list that tests can read and call.
 */
package telvetro.toolbox.free;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric's LocationManager refuses the GpsStatus listener on every SDK above 30; the
 * platform refuses it only to apps that target above 30, and this app targets 25.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {

	public final List<GpsStatus.Listener> gpsListeners = new ArrayList<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// ArrayList.add always returns true, so registering always succeeds, and a listener added
		// twice is kept twice.
		return gpsListeners.add(listener);
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		// Removes one occurrence; a listener that was never added is ignored.
		gpsListeners.remove(listener);
	}
}
