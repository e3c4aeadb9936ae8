/*
 * Binder that AdsService returns from binding. It keeps no reference to the service.
 */
package com.sydedor.AdPublisher;

import android.os.Binder;

/** What AdsService hands to a component that binds to it. */
public class AdsBinder extends Binder {
	AdsBinder(AdsService service) {
	}
}
