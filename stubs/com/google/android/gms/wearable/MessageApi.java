package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wearable message API (play-services-wearable). It stands in for the paired
 * watch's side too: each message sent over a connected client to a connected watch is kept in
 * sentMessages.
 */
public class MessageApi {

	/** A message as the watch received it. */
	public static final class SentMessage {
		public final String nodeId;
		public final String path;
		public final byte[] data;

		SentMessage(String nodeId, String path, byte[] data) {
			this.nodeId = nodeId;
			this.path = path;
			this.data = data;
		}
	}

	public final List<SentMessage> sentMessages = new CopyOnWriteArrayList<SentMessage>();

	/** Answers whether the message reached the watch. */
	public PendingResult<Boolean> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		boolean sent = false;
		if (client.isConnected()) {
			for (Node node : Wearable.NodeApi.connectedNodes) {
				if (node.getId().equals(nodeId)) {
					sentMessages.add(new SentMessage(nodeId, path, data));
					sent = true;
				}
			}
		}
		// Unlike the real API, whose result is a SendMessageResult with a status, this answers a
		// plain Boolean, settled at once.
		return new PendingResult<Boolean>(sent);
	}
}
