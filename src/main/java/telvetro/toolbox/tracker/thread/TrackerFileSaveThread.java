package telvetro.toolbox.tracker.thread;

import android.content.Context;
import android.util.Log;

import telvetro.toolbox.tracker.helper.TrackerPublic;
import telvetro.toolbox.tracker.service.TrackerService;

/**
 * Writes TrackerService.sTrackingPoints under fileName, then stores isTemp. The flag is stored
 * only if the save does not throw, and any exception is logged and dropped.
 */
public class TrackerFileSaveThread extends Thread {
  private final String TAG = this.getClass().getSimpleName();
  
  private boolean isTemp;
  private String fileName;
  private Context ctx;
  
  public TrackerFileSaveThread(Context ctx, String fileName, boolean isTemp) {
    this.ctx = ctx;
    this.fileName = fileName;
    this.isTemp = isTemp;
  }

  public void run() {
    try {
      Log.i(TAG, "temp save start!!!");
      TrackerPublic.SaveFile(TrackerService.sTrackingPoints, fileName);
      TrackerPublic.commitPrefShutdownTemp(ctx, isTemp);
      Log.i(TAG, "temp save done!!!");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
