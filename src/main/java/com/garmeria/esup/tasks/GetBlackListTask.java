/*
 * Asks the sa service which block-list entries apply to a workflow instance, keyed by the parts of
 * its dash-separated business code and its workflow definition id. doInBackground splits the code,
 * builds the request with makeJsonRequest and maps the InBlackList array to BlackList objects.
 * onPostExecute then closes the progress dialog and hands the list, or null, to OnResult.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.BlackList;
import com.garmeria.esupcommon.contracts.WorkflowInstance;

import java.util.Arrays;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBlackListTask extends AsyncTask<Void, Void, List<BlackList>>
{
	private Cookie cookie;
	private Context context;
	private ProgressDialog progressDialog;
	private WorkflowInstance workflowInstance;
	
	public GetBlackListTask(Cookie cookie, Context context,
			WorkflowInstance workflowInstance)
	{
		this.cookie = cookie;
		this.context = context;
		this.workflowInstance = workflowInstance;
	}

	@Override
	protected void onPreExecute() 
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("در حال بررسی");
		progressDialog.show();
	}
	
	@Override
	protected List<BlackList> doInBackground(Void... arg0) 
	{
		List<BlackList> result;
		// A null instance, an empty BizCode, or a reply that is not JSON or lacks InBlackList all
		// give a null list, so the result alone cannot tell these cases apart.
		if (workflowInstance != null)
		{
			String[] nosaziParts = splitNosaziCode(workflowInstance.getBizCode());
			if (nosaziParts != null && nosaziParts.length > 0)
			{
				JsonObject p = makeJsonRequest(nosaziParts, workflowInstance
						.getNidWorkflowDeff().toString());
				String url = EsupFactory.getConfigString("setting.root.sa") + "GetInBlockList_InAllControl_NosaziCode";
				String response = HttpUtil.post(url, p.toString(), cookie);
				try
				{
					JSONArray json = new JSONObject(response).getJSONArray("InBlackList");
					result = Arrays.asList(GsonUtil.createGson().fromJson(json.toString(), BlackList[].class));
				}
				catch (JSONException e)
				{
					Logger.log(e);
					result = null;
				}
			} 
			else
			{
				result = null;
			}
		}
		else
		{
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(List<BlackList> result) 
	{
		progressDialog.dismiss();
		OnResult(result);
	}

	/**
	 * Empty here, so the list only reaches code that overrides this method in a subclass; it runs
	 * on the UI thread after the dialog is dismissed.
	 */
	protected void OnResult(List<BlackList> result)
	{
		
	}
	
	/**
	 * Reads indices 0 to 6, so the code must split into at least seven parts; for "1-2-3-4-5-6-7"
	 * this gives District=1, Region=2, Block=3, House=4, Building=5, Apartment=6, Shop=7.
	 */
	private JsonObject makeJsonRequest(String[] nosaziParts, String nidWorkflowDeff)
	{
		JsonObject req = new JsonObject();
		JsonObject nosazi = new JsonObject();
		nosazi.addProperty("Apartment",nosaziParts[5]);
		nosazi.addProperty("Block", nosaziParts[2]);
		nosazi.addProperty("Building", nosaziParts[4]);
		nosazi.addProperty("District", nosaziParts[0]);
		nosazi.addProperty("House", nosaziParts[3]);
		nosazi.addProperty("Region",nosaziParts[1]);
		nosazi.addProperty("Shop", nosaziParts[6]);
		
		req.add("pNosaziCode", nosazi);
		req.addProperty("pNidWorkflowDeff",nidWorkflowDeff);
		return req;
	}
	private String[] splitNosaziCode(String bizCode)
	{
		if (TextUtils.isEmpty(bizCode) == false)
		{
			return bizCode.split("-");
		}
		else
			return null;
	}
}
