/*
 * Callback for a reward whose order the server has confirmed.
 */
package com.sydedor.AdPublisher;

/** Hears a confirmed AdPublisher reward. */
public interface ReceiveNotifier {
	void notifyReceived(String currencyName, float receiveAmount, float totalAmount);
}
