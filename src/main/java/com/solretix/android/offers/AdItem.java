/*
 * Immutable id, name and value of one ad action, kept in ConfigStore's tabel_package table until
 * BootTask uploads it.
 */
package com.solretix.android.offers;

/** An ad action waiting to be uploaded. */
class AdItem {
	private final String id, name, value;

	AdItem(String id, String name, String value) {
		this.id = id;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
