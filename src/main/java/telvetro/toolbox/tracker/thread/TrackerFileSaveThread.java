package telvetro.toolbox.tracker.thread;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import telvetro.toolbox.tracker.helper.TrackerPublic;
import telvetro.toolbox.tracker.object.GpxPoint;
import telvetro.toolbox.tracker.service.TrackerService;

/**
 * Writes TrackerService.sTrackingPoints, as they stand when the thread is made, under fileName,
 * then stores isTemp. The flag is stored only if the save does not throw, and any exception is
 * logged and dropped.
 */
public class TrackerFileSaveThread extends Thread {
  private final String TAG = this.getClass().getSimpleName();
  
  private boolean isTemp;
  private String fileName;
  private Context ctx;
  // A copy, so that fixes that arrive while the file is written do not change the list it reads
  private ArrayList<GpxPoint> points = new ArrayList<GpxPoint>(TrackerService.sTrackingPoints);
  
  public TrackerFileSaveThread(Context ctx, String fileName, boolean isTemp) {
    this.ctx = ctx;
    this.fileName = fileName;
    this.isTemp = isTemp;
  }

  public void run() {
    try {
      Log.i(TAG, "temp save start!!!");
      TrackerPublic.SaveFile(points, fileName);
      TrackerPublic.commitPrefShutdownTemp(ctx, isTemp);
      Log.i(TAG, "temp save done!!!");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
