/*
 * Checks under Robolectric that WearToMobileListenerService stores, broadcasts and answers
 * messages from a watch. Each test starts with one connected watch node and a local broadcast
 * receiver that records action and message. It then feeds messages through receive and waits for
 * the replies recorded by Wearable.MessageApi. Replies are awaited by polling since they may
 * arrive after receive returns, while database writes and broadcasts are checked right after the
 * main looper is idled.
 */
package telvetro.helper.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvetro.helper.watch.service.WearToMobileListenerService;
import telvetro.toolbox.heartrate.db.HeartrateDBAdapter;
import telvetro.toolbox.stopwatch.activity.StopwatchAct;
import telvetro.toolbox.stopwatch.db.StopwatchDBAdapter;

@RunWith(RobolectricTestRunner.class)
public class WearToMobileListenerServiceTest {

	private Application app;
	private WearToMobileListenerService service;
	private final List<String> broadcasts = new ArrayList<String>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The lists are static, so they are cleared before each test to keep one test's nodes and
		// replies out of the next.
		Wearable.NodeApi.connectedNodes.clear();
		Wearable.MessageApi.sentMessages.clear();
		// One nearby node, whose id the replies are checked against.
		Wearable.NodeApi.connectedNodes.add(new Node() {
			public String getId() {
				return "watch-1";
			}

			public boolean isNearby() {
				return true;
			}
		});
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast is kept as action, a space and the message extra, the form the
				// asserts compare.
				broadcasts.add(intent.getAction() + " " + intent.getStringExtra("message"));
			}
		};
		IntentFilter filter = new IntentFilter("telvetro.toolbox.heartrate.WEAR_DATA_ACTION");
		filter.addAction(StopwatchAct.WEAR_DATA_ACTION);
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
		service = Robolectric.setupService(WearToMobileListenerService.class);
	}

	private void receive(final String path, final String message) {
		service.onMessageReceived(new MessageEvent() {
			public byte[] getData() {
				return message.getBytes(StandardCharsets.UTF_8);
			}

			public String getPath() {
				return path;
			}

			public String getSourceNodeId() {
				return "watch-1";
			}
		});
		// Idling the main looper runs what the service posted there, such as local broadcasts,
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the watch to have received n replies, and for the service to be done sending. */
	private List<MessageApi.SentMessage> replies(int n) throws Exception {
		// Polls up to 200 times 10 ms, about two seconds, for n replies; the extra 50 ms lets a
		// further, unexpected reply show up in the count.
		for (int i = 0; i < 200 && Wearable.MessageApi.sentMessages.size() < n; i++) Thread.sleep(10);
		Thread.sleep(50);
		return Wearable.MessageApi.sentMessages;
	}

	@Test
	public void heartReadingStoredBroadcastAndAnswered() throws Exception {
		// The heart message is bpm and time in milliseconds, joined by a colon.
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_HEART, "72:1700000000000");
		HeartrateDBAdapter db = new HeartrateDBAdapter(app).open();
		assertEquals(72, db.fetchAllHeartrateList().get(0).bpm);
		assertEquals(1700000000000L, db.fetchAllHeartrateList().get(0).millis);
		db.close();
		assertEquals("telvetro.toolbox.heartrate.WEAR_DATA_ACTION 72:1700000000000", broadcasts.get(0));
		MessageApi.SentMessage reply = replies(1).get(0);
		assertEquals("watch-1", reply.nodeId);
		assertEquals(WearToMobileListenerService.MOBILE_TO_WEAR_HEART, reply.path);
		// The reply goes to the sending node on the heart path, with the text success.
		assertEquals("success", new String(reply.data, StandardCharsets.UTF_8));
	}

	@Test
	public void stopwatchRecordAndClearChangeTheStore() throws Exception {
		// The stopwatch record has four colon-separated fields; the fourth, 4200, is read back as
		// element 3 of the stored row.
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_STOPWATCH_RECORD, "1700000000000:1:4200:4200");
		StopwatchDBAdapter db = new StopwatchDBAdapter(app).open();
		assertEquals(4200, db.fetchAllStopwatchList().get(0)[3]);
		assertEquals(StopwatchAct.WEAR_DATA_ACTION + " 1700000000000:1:4200:4200", broadcasts.get(0));
		// The first reply is awaited before the clear so the second reply is told apart in the
		// count of two.
		replies(1);
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_STOPWATCH_CLEAR, "clear");
		// Clear empties the store and broadcasts again, making two broadcasts in all.
		assertTrue(db.fetchAllStopwatchList().isEmpty());
		db.close();
		assertEquals(2, broadcasts.size());
		assertEquals(WearToMobileListenerService.MOBILE_TO_WEAR_STOPWATCH, replies(2).get(1).path);
	}

	@Test
	public void openMessageStartsTheStopwatch() throws Exception {
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_STOPWATCH_OPEN, "open");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(StopwatchAct.class.getName(), started.getComponent().getClassName());
		// NEW_TASK is needed because the activity is started from a service rather than from an
		// activity.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, replies(1).size());
	}

	@Test
	public void twoMessagesInARowBothAnswered() throws Exception {
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_HEART, "70:1700000000000");
		replies(1);
		receive(WearToMobileListenerService.WEAR_TO_MOBILE_HEART, "71:1700000001000");
		// Each message gets its own reply, so the second is not lost while the first is being
		// answered.
		assertEquals(2, replies(2).size());
	}

	@Test
	public void unknownPathIsLeftUnanswered() throws Exception {
		receive("/wear_to_mobile_other", "x");
		// With nothing to wait for, a fixed 100 ms pause gives any reply time to appear before
		// checking that none did.
		Thread.sleep(100);
		assertTrue(Wearable.MessageApi.sentMessages.isEmpty());
		assertTrue(broadcasts.isEmpty());
	}
}
