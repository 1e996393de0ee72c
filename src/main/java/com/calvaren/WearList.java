/*
 * Shows stations from the shared WearDataObj in a WearableListView, either only the favorites or
 * all stations, depending on the tipo extra passed by WearMenu. The adapter copies the chosen
 * stations into its own list when it is created, then binds each row with name, free bases, docked
 * bikes, distance and a star. A long press opens a dialog that adds or removes the station as a
 * favorite. Confirming sends addFav or delFav to every connected node, updates the shared object
 * and redraws that row's star.
 */
package com.calvaren;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

public class WearList extends Activity implements WearableListView.ClickListener{

	private WearableListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wear_list);
		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
			@Override
			public void onLayoutInflated(WatchViewStub stub) {
				mListView = (WearableListView) stub.findViewById(R.id.listView1);
				mListView.setAdapter(new MyAdapter(WearList.this, getIntent()
						.getStringExtra("tipo")));
				mListView.setClickListener(WearList.this);
			}
		});
	}

	@Override
	public void onClick(WearableListView.ViewHolder viewHolder) {

	}

	@Override
	public void onTopEmptyRegionClick() {

	}

	private class MyAdapter extends WearableListView.Adapter {
		/**
		 * Filled once in the constructor, so stations added to the shared object later do not
		 * appear until a new adapter is built.
		 */
		private List<EstacionRaw> estaciones;
		private final LayoutInflater mInflater;
		private GoogleApiClient client;

		private MyAdapter(Context context, String tipo) {
			estaciones = new ArrayList<EstacionRaw>();
			cargarLista(tipo);
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Builds the client from the application context on first use and requests a connection
		 * whenever it is not connected.
		 */
		private void initGoogleApiClient() {
			Log.i("WearInit", "initGoogleApiClient()");
			if (client == null) {
				client = new GoogleApiClient.Builder(getApplicationContext())
						.addApi(Wearable.API).build();
			} else if (!client.isConnected())
				client.connect();
			if (!client.isConnected())
				client.connect();
		}

		/**
		 * Each send is awaited on a new thread, so the dialog returns at once and the local
		 * favorite state changes before any node has received the message.
		 */
		private void sendMsg2AllNodes(final String msg) {
			Log.i("WearInit", "sendMsg2AllNodes(): " + msg);
			initGoogleApiClient();
			new Thread(new Runnable() {
				public void run() {

					NodeApi.GetConnectedNodesResult nodesResult = Wearable.NodeApi
							.getConnectedNodes(client).await();
					List<Node> nodes = nodesResult.getNodes();
					for (Node node : nodes) {
						Log.i("WearInit", "sendMsg2AllNodes() Node: "
								+ node.getId());
						Wearable.MessageApi.sendMessage(client, node.getId(),
								msg, msg.getBytes()).await();
					}
				}
			}).start();
		}

		/**
		 * Linear, case-sensitive match of the station name against the shared favorite names.
		 */
		private boolean isFavorita(String nombre_estacion) {
			for (String nombre : Singleton.getInstance().getWearObj()
					.getFavoritas()) {
				if (nombre.equals(nombre_estacion)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * tipo must not be null. For favoritas, only stations whose name is among the favorites
		 * are kept, in the order of getEstacionesRaw. For cercanas, all stations are kept, and any
		 * other value leaves the list empty.
		 */
		private void cargarLista(String tipo) {
			if (tipo.equals("favoritas")) {
				for (EstacionRaw estacion : Singleton.getInstance()
						.getWearObj().getEstacionesRaw()) {
					if (isFavorita(estacion.getNombre())) {
						estaciones.add(estacion);
					}
				}
			}
			if (tipo.equals("cercanas")) {
				for (EstacionRaw estacion : Singleton.getInstance()
						.getWearObj().getEstacionesRaw()) {
					estaciones.add(estacion);
				}
			}
		}

		@Override
		public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new WearableListView.ViewHolder(mInflater.inflate(
					R.layout.list_item, null));
		}

		/**
		 * Both flags are captured when the dialog is built, so favorita reflects the state at
		 * long-press time.
		 */
		private Dialog crear_dialogo(final String nombre_estacion,
				final boolean favorita, final View itemView) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WearList.this);
			builder.setTitle(nombre_estacion);
			builder.setCancelable(false);
			builder.setMessage(favorita ? "¿Eliminar de estaciones favoritas?"
					: "¿Añadir a estaciones favoritas?");

			builder.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The message puts the command and the station name in the path,
							// separated by ';' like the getAllData message, and also sends the
							// same text as payload bytes.
							String msg = "";
							if (favorita) {
								msg = "delFav;" + nombre_estacion;
								sendMsg2AllNodes(msg);
								Singleton.getInstance().getWearObj()
										.delFav(nombre_estacion);
							} else {
								msg = "addFav;" + nombre_estacion;
								sendMsg2AllNodes(msg);
								Singleton.getInstance().getWearObj()
										.addFav(nombre_estacion);
							}

							// The star is recomputed from the shared favorites after the update
							// rather than flipped, so it shows whatever addFav or delFav left.
							final ImageView item_favorito = (ImageView) itemView
									.findViewById(R.id.item_favorito);
							item_favorito
									.setImageResource(isFavorita(nombre_estacion) ? R.drawable.star_on
											: R.drawable.star_off);

						}
					});
			builder.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			return builder.create();
		}

		@Override
		public void onBindViewHolder(final WearableListView.ViewHolder holder, int position) {
			final EstacionRaw estacion = estaciones.get(position);

			// Estaciones inactivas en gris oscuro
			if (estacion.getActivo().equals("0")) {
				holder.itemView.setBackgroundColor(getResources().getColor(
						R.color.gris_oscuro));
			} else {
				// Recycled rows may still carry the gray background of an inactive station bound
				// earlier, so it is cleared here.
				holder.itemView.setBackground(null);
			}

			// Pulsacion Larga (Anadir / eliminar de estaciones favoritas).
			holder.itemView.setClickable(true);
			holder.itemView.setLongClickable(true);

			// A new listener is set on every bind, replacing the one from the row's previous
			// station.
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {			
				@Override
				public boolean onLongClick(View v) {
					crear_dialogo(estacion.getNombre(),
							isFavorita(estacion.getNombre()),
							holder.itemView).show();
					return false;
				}
			});

			String distancia = "";

			// Distances below 1000 are shown whole in m; others are divided by 1000 and shown with
			// two decimals in km. For example, 850 gives 850 m and 1234.5 gives 1.23 km, with the
			// decimal sign of the default locale.
			if (estacion.getDistancia() < 1000f) {
				distancia = String.format("%.0f m", estacion.getDistancia());
			} else {
				distancia = String.format("%.2f km",
						estacion.getDistancia() / 1000f);
			}

			holder.itemView.setTag(position);
			TextView item_tv_nombre = (TextView) holder.itemView
					.findViewById(R.id.item_tv_nombre);
			item_tv_nombre.setText(estacion.getNombre());

			TextView item_tv_bases_libres = (TextView) holder.itemView
					.findViewById(R.id.item_tv_bases_libres);
			item_tv_bases_libres.setText(String.valueOf(estacion
					.getBases_libres()));

			TextView item_tv_bicis_libres = (TextView) holder.itemView
					.findViewById(R.id.item_tv_bicis_libres);
			item_tv_bicis_libres.setText(String.valueOf(estacion
					.getBicis_enganchadas()));

			TextView item_tv_distancia = (TextView) holder.itemView
					.findViewById(R.id.item_tv_distancia);
			item_tv_distancia.setText(distancia);

			ImageView item_favorito = (ImageView) holder.itemView
					.findViewById(R.id.item_favorito);
			item_favorito
					.setImageResource(isFavorita(estacion.getNombre()) ? R.drawable.star_on
							: R.drawable.star_off);
		}

		@Override
		public int getItemCount() {
			return estaciones.size();
		}
	}

}
