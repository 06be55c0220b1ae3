package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wearable node API (play-services-wearable). It stands in for the paired
 * watch's side too: connectedNodes holds the watches connected now.
 */
public class NodeApi {

	/**
	 * Unlike the real result, this carries no status; getNodes is all it offers.
	 */
	public interface GetConnectedNodesResult {
		List<Node> getNodes();
	}

	public final List<Node> connectedNodes = new CopyOnWriteArrayList<Node>();

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		final List<Node> nodes = client.isConnected() ? new ArrayList<Node>(connectedNodes) : new ArrayList<Node>();
		return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
			@Override
			public List<Node> getNodes() {
				return nodes;
			}
		});
	}
}
