/*
 * Uploads the id, name and value of a list of AdItem entries in one signed request, then updates
 * local storage based on the reply code. With more than one item, each field is joined with a
 * trailing comma, so ids "7" and "9" become "7,9,". A single item is sent as it is, and an empty
 * list sends empty strings. The list must not be null.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;

class AdInfoUploadThread extends Thread
{
	private ArrayList<AdItem> items = null;

	private String ids = "";
	private String names = "";
	private String values = "";
	private boolean clearOnSuccess = false;
	
	private Context context = null;

	public AdInfoUploadThread(Context context, ArrayList<AdItem> moreAd, boolean flag)
	{
		this.context = context;
		items = moreAd;
		clearOnSuccess = flag;
	}

	public void run()
	{
		super.run();

		if (items.size() > 1)
		{
			StringBuffer tempIds = new StringBuffer();
			StringBuffer tempNames = new StringBuffer();
			StringBuffer tempValues = new StringBuffer();
			for (AdItem item : items)
			{
				tempIds.append(item.getId()).append(",");
				tempNames.append(item.getName()).append(",");
				tempValues.append(item.getValue()).append(",");
			}
			ids = tempIds.toString();
			names = tempNames.toString();
			values = tempValues.toString();
		}
		else if (items.size() > 0)
		{
			ids = items.get(0).getId();
			names = items.get(0).getName();
			values = items.get(0).getValue();
		}

		String str = null;
		byte[] request = AdManager.buildSignedRequest(context, ids, names, values);
		
		try
		{
			// Retries only when the reply is null, with up to three posts and five seconds between
			// them.
			for (int i=0; i<3; i++){
				str = HttpClient.post(this.context, "http://offers.example/adreq/" + "/a/u/upadact.action", request);
				if (str != null) break;
				sleep(5000);
			}
			
			str = ResponseParser.getString(str, "a");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			str = null;
		}

		try
		{
			// Reply code 100000 with the flag false clears the package table. Any other code with
			// the flag true saves only the first item.
			if (("100000".equals(str)) && (!this.clearOnSuccess))
			{
				ConfigStore.clearTable(this.context, "tabel_package");
				return;

			}
			
			if (("100000".equals(str)) || (!this.clearOnSuccess) || (items.size() <= 0))
				return;
			ConfigStore.saveAdItem(this.context, items.get(0));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
