/*
 * Receives messages from connected Wearable nodes. For a message whose path starts with
 * getAllData, it parses the JSON after the first ';' into a WearDataObj, calls ordenarPorDistancia
 * on it and stores it in the Singleton, then opens WearMenu in a new task. The Google API client
 * is built lazily, and a connection is requested on each message when the client is not already
 * connected. The client is disconnected when the service object is finalized.
 */
package com.calvaren;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

public class ListenerServiceWear extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

	private GoogleApiClient client;
	
	public ListenerServiceWear() {
		super();
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		initGoogleApiClient();
		// The whole request travels in the path, and the payload bytes are not read. The path must
		// contain a ';' after getAllData; otherwise split returns one element and index 1 does not
		// exist.
		String msg = messageEvent.getPath();
		if(msg.split(";")[0].equals("getAllData")){
			Singleton.getInstance().setWearObj(new Gson().fromJson(msg.split(";", 2)[1], WearDataObj.class));
			Singleton.getInstance().getWearObj().ordenarPorDistancia();
			Intent intent = new Intent(getApplicationContext(), WearMenu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(client != null){
			client.disconnect();
		}
	}

	protected synchronized void initGoogleApiClient() {
		if (client == null) {
			client = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Wearable.API)
					.build();
		}
		if (!client.isConnected())
			client.connect();
	}
	
	private void sendMsg2Node(  String msg,
            String nodeID) {
		initGoogleApiClient();
		if (client.isConnected()) {
			new Thread(new Runnable() {
				public void run() {
					Wearable.MessageApi.sendMessage(client, nodeID, msg,
							msg.getBytes()).await();
				}
			}).start();
		}
	}
	
	
}
