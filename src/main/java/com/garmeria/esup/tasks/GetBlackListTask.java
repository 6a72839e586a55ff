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
		if (workflowInstance != null)
		{
			String[] t = bizCodegetNosaziSeprated(workflowInstance.getBizCode());
			if (t != null && t.length > 0)
			{
				JsonObject p = makeJsonRequest(t, workflowInstance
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

	protected void OnResult(List<BlackList> result)
	{
		
	}
	
	private JsonObject makeJsonRequest(String[] t, String id)
	{
		JsonObject req = new JsonObject();
		JsonObject nosazi = new JsonObject();
		nosazi.addProperty("Apartment",t[5]);
		nosazi.addProperty("Block", t[2]);
		nosazi.addProperty("Building", t[4]);
		nosazi.addProperty("District", t[0]);
		nosazi.addProperty("House", t[3]);
		nosazi.addProperty("Region",t[1]);
		nosazi.addProperty("Shop", t[6]);
		
		req.add("pNosaziCode", nosazi);
		req.addProperty("pNidWorkflowDeff",id);
		return req;
	}
	private String[] bizCodegetNosaziSeprated(String bizCode)
	{
		if (TextUtils.isEmpty(bizCode) == false)
		{
			return bizCode.split("-");
		}
		else
			return null;
	}
}
