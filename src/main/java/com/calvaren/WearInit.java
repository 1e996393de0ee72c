/*
 * Starting screen that opens a Google API client for the Wearable API. Once its layout is
 * inflated, it sends a getAllData message to every connected node. The client is created on first
 * use, reconnected in onResume and disconnected in onDestroy. Sending runs on a new thread because
 * each await() blocks until the lookup or send completes.
 */
package com.calvaren;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class WearInit extends Activity {

	private TextView mTextView;

	private GoogleApiClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("WearInit", "onCreate()");
		initGoogleApiClient();
		setContentView(R.layout.wear_init);
		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
			@Override
			public void onLayoutInflated(WatchViewStub stub) {
				mTextView = (TextView) stub.findViewById(R.id.text);
				// Sending here ties the data request to layout inflation, so it goes out once per
				// created screen rather than on each resume.
				sendMsg2AllNodes("getAllData");
			}
		});

	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i("WearInit", "onDestroy()");
		if (client != null) {
			client.disconnect();
		}
	}

	protected void onResume() {
		super.onResume();
		Log.i("WearInit", "onResume()");
		initGoogleApiClient();
	}

	/**
	 * The first call only builds the client. The check below then asks it to connect, and later
	 * calls ask again whenever it is not connected.
	 */
	private void initGoogleApiClient() {
		Log.i("WearInit", "initGoogleApiClient()");
		if (client == null) {
			client = new GoogleApiClient.Builder(this).addApi(Wearable.API)
					.build();
		} else if (!client.isConnected())
			client.connect();
		if (!client.isConnected())
			client.connect();
	}

	private void sendMsg2AllNodes(final String msg) {
		Log.i("WearInit", "sendMsg2AllNodes(): " + msg);
		initGoogleApiClient();
		new Thread(new Runnable() {
			public void run() {

				NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi
						.getConnectedNodes(client).await();
				List<Node> nodes = nodesResult.getNodes();
				// Nodes are messaged one by one, with each send awaited before the next; with no
				// connected nodes nothing is sent.
				for (Node node : nodes) {

					Log.i("WearInit", "sendMsg2AllNodes() Node: " + node.getId());
					Wearable.MessageApi.sendMessage(client, node.getId(), msg,
							msg.getBytes()).await();
				}
			}
		}).start();
	}

	private void sendMsg2Node(final String msg, final String nodeID) {
		Log.i("WearInit", "sendMsg2Node(): " + msg + " node: " + nodeID);
		initGoogleApiClient();
		new Thread(new Runnable() {
			public void run() {
				Log.i("WearInit", "enviando... sendMsg2Node(): " + msg + " node: " + nodeID);
				Wearable.MessageApi.sendMessage(client, nodeID, msg, msg.getBytes()).await();
			}
		}).start();
	}

}
