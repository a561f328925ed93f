// Stand-in for the DU ad SDK (an ad service, not rebuilt here): the listener type the ad cards
// create; they implement no callback, so it declares none.
package com.duapps.ad;

public interface DuAdListener {
}
