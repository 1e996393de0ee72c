/*
 * Activity that lists the favourite stations. It takes a map of stations and a position from its
 * starting intent, matches the names stored by BBDD against the map and hands the matches to a
 * FavoritoAdapter.
 */
package com.calvaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Favoritos extends Activity {

    private ListView                    listView;
    private HashMap<String, EstacionRaw>hm;
    private double                      latitud,
                                        longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);

        Intent intent = getIntent();  // gets the previously created intent

        // Keys are compared with the stored favourite names; if the extra is missing this is null
        // and getListaFavoritos throws NullPointerException.
        hm = (HashMap<String, EstacionRaw>) intent.getSerializableExtra("hm");
        // Missing coordinates default to 0.
        latitud  = intent.getDoubleExtra("latitud", 0);
        longitud = intent.getDoubleExtra("longitud", 0);
        listView = (ListView)findViewById(R.id.lvFavoritos);

        ImageButton bt_volver_favoritos = (ImageButton)findViewById(R.id.bt_volver_favoritos);
        bt_volver_favoritos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reloadFavoritos();
    }

    /**
     * Obtener las estaciones guardadas como favoritas.
     * @return lista de estaciones favoritas encontradas en el mapa de estaciones
     */
    private List<EstacionRaw> getListaFavoritos(){
        List<EstacionRaw> lista = new ArrayList<>();
        List<String> mFavoritos;

        mFavoritos = BBDD.getFavoritos(getApplicationContext());
        // Keeps the database's name order; names without a station in the map are skipped.
        for (String fav : mFavoritos) {
            EstacionRaw auxEstacion = hm.get(fav);
            if (auxEstacion != null){
                lista.add(auxEstacion);
            }
        }
        return lista;
    }

    public void reloadFavoritos() {
        // Also called by the adapter after a deletion, and it re-reads the database each time.
        listView.setAdapter(new FavoritoAdapter(this, this, getListaFavoritos(), latitud, longitud));
    }
}
