/*
 * Holds one eagerly created instance that shares the current WearDataObj between the listener
 * service and the watch screens; clear() drops that object.
 */
package com.calvaren;

public class Singleton {
  
	private static Singleton ourInstance = new Singleton();

    private WearDataObj wearObj;
    
    public static Singleton getInstance() {
        return ourInstance;
    }

    private Singleton() {
    }

    public WearDataObj getWearObj() {
		return wearObj;
	}

	public void setWearObj(WearDataObj wearObj) {
		this.wearObj = wearObj;
	}
	
	public void clear(){
		wearObj = null;
	}

    
    
}
