package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Region info that SdkManager holds; no field of it is read yet.
 */
public class RegionBean {
}
