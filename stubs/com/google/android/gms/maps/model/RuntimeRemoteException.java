// Stand-in for the maps library's RuntimeRemoteException, the runtime wrapper of a RemoteException
// that GoogleMap's calls throw, written from the city listeners.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
