package com.IxneNix.TajweedQuran.Model;

import java.io.Serializable;

/**
 * Travels from SplashScreen to SurahIndexlist as the "Array2" extra.
 */
public class Novel_Model implements Serializable {
}
