/*
 * List adapter that shows favourite stations, one row per EstacionRaw, with the straight-line
 * distance from a fixed point passed at construction. Each row's delete button asks for
 * confirmation and removes the name through BBDD.delFavorito. It then asks the owning Favoritos
 * activity to reload, which replaces this adapter with a new one built from the database.
 */
package com.calvaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class FavoritoAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context of the confirmation dialog.
     */
    private Context                 context;
    private List<EstacionRaw>       estaciones;
    private Favoritos               favoritos;
    /**
     * Reference point for every row's distance; Favoritos passes 0 for each when its intent lacked
     * them.
     */
    private double                  latitud,
                                    longitud;

    public FavoritoAdapter(Favoritos padre, Context context, List<EstacionRaw> items, double latitud, double longitud) {
        this.context    = context;
        estaciones      = items;
        this.favoritos  = padre;
        this.latitud    = latitud;
        this.longitud   = longitud;
    }

    @Override
    public int getCount() {
        return estaciones.size();
    }

    @Override
    public Object getItem(int position) {
        return estaciones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the list position, not the station.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View                v = convertView;
        LayoutInflater li;
        // A row is inflated only when no recycled view is given; a recycled view has its texts and
        // click listener overwritten below.
        if (v == null) {
            li  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v   = li.inflate(R.layout.favorito, parent, false);
        }
        final EstacionRaw   estacion        = estaciones.get(position);
        TextView            fav_item_titulo         = (TextView)v.findViewById(R.id.fav_item_titulo),
                            fav_item_bases_libres   = (TextView)v.findViewById(R.id.fav_item_bases_libres),
                            fav_item_bicis_libres   = (TextView)v.findViewById(R.id.fav_item_bicis_libres),
                            fav_item_direccion      = (TextView)v.findViewById(R.id.fav_item_direccion),
                            fav_item_distancia      = (TextView)v.findViewById(R.id.fav_item_distancia),
                            fav_item_num_estacion   = (TextView)v.findViewById(R.id.fav_item_num_estacion);
        final ImageButton btDelete                  = (ImageButton)v.findViewById(R.id.bt_del_favorito);


        fav_item_titulo.setText(estacion.getNombre());
        fav_item_bases_libres.setText((estacion.getBases_libres() + ""));
        fav_item_bicis_libres.setText((estacion.bicisDisponibles() + ""));
        fav_item_direccion.setText(estacion.getDireccion());
        fav_item_num_estacion.setText("Nº " + estacion.getNumero_estacion());

        Location myLocation = new Location("");
        myLocation.setLatitude(latitud);
        myLocation.setLongitude(longitud);

        Location auxLocation = new Location("");
        // Coordinates are stored as strings; a null value throws NullPointerException and
        // non-numeric text throws NumberFormatException, so the row is never built.
        auxLocation.setLatitude(Double.parseDouble(estacion.getLatitud()));
        auxLocation.setLongitude(Double.parseDouble(estacion.getLongitud()));
        // distanceTo gives the distance in metres.
        Float distancia = myLocation.distanceTo(auxLocation);

        // Under 1000 m it shows whole metres, e.g. 850.4 gives "850 metros"; from 1000 up it shows
        // kilometres with two decimals, e.g. 1534 gives "1.53 km", with the decimal separator of
        // the default locale.
        fav_item_distancia.setText(
                    distancia < 1000f ? String.format("%.0f metros", distancia) : String.format("%.2f km", distancia/1000f));

        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setCancelable(false);
                alert.setMessage("¿Borrar estación \"" + estacion.getNombre() + "\"?");
                alert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Deletion is by name, so every stored row with that name goes; the list
                        // is then rebuilt rather than updated in place.
                        BBDD.delFavorito(estacion.getNombre(), context);
                        favoritos.reloadFavoritos();
                    }
                });
                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
                alert.show();
            }
        });

        return v;
    }
}
