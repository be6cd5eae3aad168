// Stand-in for one mediation adapter's initialization status (the stand-in has no adapters).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
