/*
 * Finds the Google advertising id and caches it both in a static field and in preferences.
 * fetchGaid checks the field, then PrefHelper, and only then starts one background thread. That
 * thread binds to the Google Play services advertising id service, reads the id over a raw Binder
 * transaction, stores it with setGaid and saves it to preferences. AdvertisingIdConnection passes
 * the binder from the service callback to the waiting thread through a one-slot queue, and
 * AdvertisingIdService builds the Parcel calls on that binder.
 */
package com.melderia.sdk.thirdparty;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.melderia.intriguedhangervbkbvvx.fathervermintstatic.PrefHelper;
import com.melderia.sdk.util.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdHelper {

    /**
     * Cached id shared by all callers; empty means the id is not known yet.
     */
    private static String gaid = "";

    public static String getGaid() {
        return gaid;
    }

    public static String fetchGaid() {
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        // Second source: the value saved by an earlier lookup, read through the Facebook SDK's
        // application context.
        gaid = PrefHelper.get(FacebookSdk.getApplicationContext(), Constants.GAID_KEY, "");
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }

        // The lookup runs off the calling thread because queryAdvertisingId refuses to query on
        // the main thread and takeBinder blocks.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setGaid(fetchAdvertisingId(FacebookSdk.getApplicationContext()));
                    PrefHelper.put(FacebookSdk.getApplicationContext(), Constants.GAID_KEY, getGaid());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Its one thread ends once the lookup has run.
        executorService.shutdown();
        // The method does not wait for the task, so it returns whatever gaid holds now, normally
        // the empty string read from preferences. A later call sees the id once setGaid has stored
        // it. TextUtils.isEmpty is also true for null, so a null from PrefHelper becomes "".
        if (TextUtils.isEmpty(gaid))
            gaid = "";
        return gaid;
    }

    public static String setGaid(String gaidVal) {
        gaid = gaidVal;
        return gaidVal;
    }

    public static String fetchAdvertisingId(Context context) throws Exception {
        return queryAdvertisingId(context);
    }

    private static String queryAdvertisingId(Context context) throws Exception {
        String advertisingId = "";

        // On the main thread the method returns a fixed message string instead of an id;
        // fetchGaid's background thread never takes this branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return "Cannot call in the main thread, You must call in the other thread";
        }

        try {
            // getPackageInfo throws when the Play Store package is absent, and the catch below
            // then leaves the id empty.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            AdvertisingIdConnection advertisingIdConnection = new AdvertisingIdConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // If bindService returns false, the query is skipped and the id stays empty.
            if (context.bindService(intent, advertisingIdConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    // takeBinder blocks until onServiceConnected delivers the binder.
                    AdvertisingIdService advertisingIdService = new AdvertisingIdService(advertisingIdConnection.takeBinder());
                    advertisingId = advertisingIdService.getAdvertisingId();
                } finally {
                    // Unbinding in finally releases the connection even when the transaction
                    // throws.
                    context.unbindService(advertisingIdConnection);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return advertisingId;

    }


    public static final class AdvertisingIdConnection implements ServiceConnection {

        public boolean binderTaken = false;
        /**
         * Capacity of one: it holds the single binder passed from the binder callback to the
         * waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        private AdvertisingIdConnection() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If this thread is interrupted, the binder is dropped, and takeBinder keeps
                // waiting.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        public IBinder takeBinder() throws InterruptedException {
            // Only one take is allowed per connection; a second call throws IllegalStateException.
            if (this.binderTaken) {
                throw new IllegalStateException();
            }
            this.binderTaken = true;
            return this.binderQueue.take();
        }

    }

    public static final class AdvertisingIdService implements IInterface {

        private IBinder binder;

        public AdvertisingIdService(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The interface token must match the descriptor that the remote service checks
                // before it reads the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply before the
                // id string is read.
                reply.readException();
                return reply.readString();
            } finally {
                // Both parcels go back to the pool on every path, including when transact throws.
                reply.recycle();
                data.recycle();
            }
        }

        public boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as an int, 1 or 0, and the reply int is read back with any
                // non-zero value meaning true.
                if (defaultHint) {
                    data.writeInt(1);
                } else {
                    data.writeInt(0);
                }
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();

            }
        }

    }


}
