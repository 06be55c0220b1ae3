/*
 * Registers and unregisters the context as a listener for the device's default sensor of a given
 * type, and picks the first supported type from a preference list. Type 0 means no sensor:
 * checkSensorType returns it when nothing matches, and startSensor and stopSensor then do nothing.
 */
package telvetro.helper.sensorcontroller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

public class SensorController  {
	final private String TAG = this.getClass().getSimpleName();
	private Context ctx;
	private SensorManager sm;

	public SensorController(Context context, SensorManager sensorManager) {
		ctx = context;
		sm = sensorManager;
	}

	public void startSensor(int sensorType, int samplingPeriod) {
		if (sensorType != 0) {
			try {
				// The context must implement SensorEventListener. Otherwise the cast fails, the
				// exception is only printed, and no sensor starts.
				sm.registerListener((SensorEventListener)ctx, sm.getDefaultSensor(sensorType),
						samplingPeriod);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public void stopSensor(int sensorType) {
		if (sensorType != 0) {
			try {
				sm.unregisterListener((SensorEventListener)ctx, sm.getDefaultSensor(sensorType));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first entry of the argument, in the argument's own order, that matches a sensor
	 * on the device. For example, {4, 1} on a device with only type 1 returns 1.
	 */
	public int checkSensorType(int[] checkSensorType) {
		int sensorType = 0;
		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);

		for (int i = 0; i < checkSensorType.length; i++) {
			for (int j = 0; j < sensors.size(); j++) {
				if (checkSensorType[i] == (sensors.get(j).getType())) {
					sensorType = checkSensorType[i];
					Log.d(TAG, sensors.get(j).getName() + "  " + sensors.get(j).getType());
					// Stops scanning sensors once a match is found, and the check below then ends
					// the outer loop as well.
					break;
				}
			}
			if (sensorType != 0) {
				break;
			}
		}
		return sensorType;
	}

}
