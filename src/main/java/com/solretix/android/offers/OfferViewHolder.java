package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views; position stays -1 until getView first binds the row.
 */
class OfferViewHolder
{
	int position = -1;
	ImageView icon;
	TextView nameView;
	TextView descriptionView;
	TextView scoreView;
	TextView freeDownloadView;
	TextView downloadButton;
	TextView installButton;	
}
