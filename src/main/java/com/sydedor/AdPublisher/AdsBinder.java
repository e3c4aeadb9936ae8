package com.sydedor.AdPublisher;

import android.os.Binder;

/** What AdsService hands to a component that binds to it. */
public class AdsBinder extends Binder {
	private final AdsService service;

	AdsBinder(AdsService service) {
		this.service = service;
	}

	public AdsService getService() {
		return service;
	}
}
