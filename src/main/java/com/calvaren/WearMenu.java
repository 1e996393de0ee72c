/*
 * Main watch menu, opened by ListenerServiceWear after data arrives. Once the layout is inflated,
 * its three buttons open WearList with tipo cercanas, the map, or WearList with tipo favoritas.
 * Destroying the menu clears the shared data object.
 */
package com.calvaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class WearMenu extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wear_menu);
        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                Button bt_cercanas = (Button) stub.findViewById(R.id.bt_cercanas);
                bt_cercanas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WearList.class);
                        intent.putExtra("tipo", "cercanas");
                        startActivity(intent);
                    }
                });

                Button bt_mapa = (Button) stub.findViewById(R.id.bt_mapa);
                bt_mapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), WearMapa.class);
                        startActivity(intent);
                    }
                });

                Button bt_favoritas = (Button) stub.findViewById(R.id.bt_favoritas);
                bt_favoritas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The favorites list opens only when at least one favorite exists;
                    	// otherwise a long toast says there are none. This reads the shared
                    	// object, so getWearObj() must not be null here.
                    	if (Singleton.getInstance().getWearObj().getFavoritas().length > 0) {
                        Intent intent = new Intent(getApplicationContext(), WearList.class);
                        intent.putExtra("tipo", "favoritas");
                        startActivity(intent);
                    	}else{
                    		Toast.makeText(
                    				getApplicationContext(),
                    				"No hay estaciones favoritas...",
                    				Toast.LENGTH_LONG).show();
                    	}
                    }
                    
                });
            }
        });
        

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the Singleton holds no data, and WearList and WearMapa read it through
        // getWearObj(), so a new WearDataObj must be stored before they open again.
        Singleton.getInstance().clear();
    }
}
