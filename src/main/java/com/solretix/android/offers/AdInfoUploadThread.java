package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;

class AdInfoUploadThread extends Thread
{
	private ArrayList items = null;

	private String ids = "";
	private String names = "";
	private String values = "";
	private boolean clearOnSuccess = false;
	
	private Context context = null;

	public AdInfoUploadThread(Context context, ArrayList moreAd, boolean flag)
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
			for (Object temp : items)
			{
				tempIds.append( ((AdItem) temp).getId() ).append(",");
				tempNames.append( ((AdItem) temp).getName() ).append(",");
				tempValues.append( ((AdItem) temp).getValue() ).append(",");
			}
			ids = tempIds.toString();
			names = tempNames.toString();
			values = tempValues.toString();
		}
		else if (items.size() > 0)
		{
			ids = ((AdItem) items.get(0)).getId();
			names = ((AdItem) items.get(0)).getName();
			values = ((AdItem) items.get(0)).getValue();
		}

		String str = null;
		byte[] adInfo = AdManager.buildSignedRequest(context, ids, names, values);
		
		try
		{
			for (int i=0; i<3; i++){
				str = HttpClient2.post(this.context, "http://offers.example/adreq/" + "/a/u/upadact.action", adInfo);			
				if (str != null) break;
				sleep(5000);
			}
			
			str = ResponseParser.getString(str, "a");
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
			str = null;
		}

		try
		{
			if (("100000".equals(str)) && (!this.clearOnSuccess))
			{
				ConfigStore.clearTable(this.context, "tabel_package");
				return;

			}
			
			if (("100000".equals(str)) || (!this.clearOnSuccess) || (items.size() <= 0))
				return;
			ConfigStore.saveAdItem(this.context, (AdItem) items.get(0));

		}
		catch (Exception localException2)
		{
			localException2.printStackTrace();
		}
	}
}
