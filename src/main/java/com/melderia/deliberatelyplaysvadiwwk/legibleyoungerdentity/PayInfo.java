package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Pay info that SdkManager holds; no field of it is read yet.
 */
public class PayInfo {
}
