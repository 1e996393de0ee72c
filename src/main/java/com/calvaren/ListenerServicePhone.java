package com.calvaren;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;

import java.util.List;

/**
 * Handles messages from connected wearable nodes. The message path holds a command and an argument
 * separated by ";": "getAllData", "addFav;<name>" or "delFav;<name>".
 */
public class ListenerServicePhone extends WearableListenerService
                                  implements GoogleApiClient.ConnectionCallbacks,
                                             GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient client;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.i("ListenerServicePhone", "onMessageReceived: " + messageEvent.getPath());
        initGoogleApiClient();
        String msg = messageEvent.getPath(), nodeID = messageEvent.getSourceNodeId();
        // addFav and delFav need a name after the first ";": the rest of the path, which may hold
        // more ";". Commands not listed below are ignored.
        String funcion = msg.split(";")[0];
        if (funcion.equals("getAllData")) {
            Log.i("ListenerServicePhone", "onMessageReceived > getAllData");
            doGet(nodeID);
        } else if (funcion.equals("addFav")) {
            BBDD.addFavorito(msg.split(";", 2)[1], getApplicationContext()); // add Favorito en BBDD
        }else if (funcion.equals("delFav")) {
            BBDD.delFavorito(msg.split(";", 2)[1], getApplicationContext()); // delFavorito de BBDD
        }
    }

    /**
     * Listener para la connexion al Google API Client
     * @param connectionHint
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i("ListenerServicePhone", "onConnected()");
    }

    /**
     * Listener para la conexión fallida al Google API Client
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("ListenerServicePhone", "onConnectionFailed()");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("ListenerServicePhone", "onConnectionSuspended()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (client != null) client.disconnect();
    }

    @Override
    protected void finalize() throws Throwable  {
        super.finalize();
        Log.i("ListenerServicePhone", "finalize()");
        if (client != null) client.disconnect();
    }

    /**
     * Inicialización del Google API Client
     */
    protected synchronized void initGoogleApiClient() {
        Log.i("ListenerServicePhone", "initGoogleApiClient()");
        if (client == null) {
            client = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .addApi(Wearable.API)
                    .build();
        }
        if (!client.isConnected()) client.connect();
    }

    /**
     * Obtener la localización actual
     * @return última localización
     */
    private Location getLastLocation() {
        initGoogleApiClient();
        // Null while the client is still connecting or when no last location is known.
        return client.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(client) : null;
    }

    /**
     * Enviar un mensaje a todos los dispositivos vinculados al google api client
     * @param msg
     */
    private void sendMsg2AllNodes(final String msg) {
        initGoogleApiClient();
        // await() blocks until the result arrives, so the node lookup and the sends run on their
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                for (Node node : nodes.getNodes())
                    Wearable.MessageApi.sendMessage(client, node.getId(), msg, msg.getBytes()).await();
            }
        }).start();
    }

    /**
     * Enviar un mensaje al dispositivo indicado
     * @param msg
     * @param nodeID
     */
    private void sendMsg2Node(final String msg, final String nodeID) {
        initGoogleApiClient();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Wearable.MessageApi.sendMessage(client, nodeID, msg, msg.getBytes()).await();
            }
        }).start();
    }

    /**
     * On success the downloaded body is decrypted and parsed with Gson as Primitiva. The
     * requesting node then gets location (when known), stations and favourite names as JSON.
     */
    private Response.Listener<String> doGetOk(final String nodeID) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("ListenerServicePhone", "doGetOk");
                WearDataObj obj = new WearDataObj();
                Location location = getLastLocation();
                if (location != null) {
                    obj.setLongitude(location.getLongitude());
                    obj.setLatitude(location.getLatitude());
                }
                // Desencriptar datos bajados
                obj.setEstacionesRaw(new Gson().fromJson(CriptUtil.Desencriptar(response), Primitiva.class).getEstaciones());
                List<String> fav = BBDD.getFavoritos(getApplicationContext());
                obj.setFavoritas(fav.toArray(new String[fav.size()]));
                // The reply reuses the "getAllData;" prefix of the request, followed by the JSON.
                sendMsg2Node("getAllData;" + new Gson().toJson(obj), nodeID);
            }
        };
    }
    /**
     * On a network error the node still gets a "getAllData;" reply with location (when known) and
     * favourites. setEstacionesRaw is not called here.
     */
    private Response.ErrorListener doGetError(final String nodeID) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ListenerServicePhone", "doGetError");
                WearDataObj obj = new WearDataObj();
                Location location = getLastLocation();
                if (location != null) {
                    obj.setLongitude(location.getLongitude());
                    obj.setLatitude(location.getLatitude());
                }
                // Enviar la localización y las estaciones favoritas
                List<String> fav = BBDD.getFavoritos(getApplicationContext());
                obj.setFavoritas(fav.toArray(new String[fav.size()]));
                sendMsg2Node("getAllData;" + new Gson().toJson(obj), nodeID);
            }
        };
    }

    /**
     * Método para el tratamiento de las peticiones Get desde la reloj.
     * Petición de obtención de datos cifrados de todas las estaciones.
     */
    private void doGet(String nodeID) {
        // Uses the request queue shared through MySingleton. The reply is sent from the listeners
        // once the response or the error arrives.
        RequestQueue queue      = MySingleton.getInstance(getApplicationContext()).getRequestQueue();
        StringRequest myReq     = new StringRequest
                                    (Request.Method.GET,
                                     "http://www.estaciones-datos.example/estaciones.json.cript",
                                     doGetOk(nodeID),
                                     doGetError(nodeID));
        queue.add(myReq);
    }
}
