/*
 * Checks through the police service whether a process already has sealing operations, with no
 * dialog or Context involved. doInBackground posts pNidProc and parses the reply, and
 * onPostExecute reduces it to a single string for ResultCallBack.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSealedOperationList_JustSealedAsync extends AsyncTask<Void, Void, JSONObject>
{
	private Cookie cookie;
	private String pNidProc;
	private ResultCallBack resultCallBack;
	
	public GetSealedOperationList_JustSealedAsync(String pNidProc,Cookie cookie,ResultCallBack resultCallBack) 
	{
		this.pNidProc=pNidProc;
		this.cookie=cookie;
		this.resultCallBack=resultCallBack;
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) 
	{
		JsonObject p=new JsonObject();
		p.addProperty("pNidProc", pNidProc);
		String url=EsupFactory.getConfigString("setting.root.police")+"GetSealedOperationList_JustSealed";
		String response=HttpUtil.post(url,p.toString(), cookie);
		// Starts as null, so a reply that is not JSON reaches onPostExecute as null and takes the
		// error branch.
		JSONObject result=null;
		try 
		{
			result = new JSONObject(response);
		} 
		catch (JSONException e) 
		{
			Logger.log(e);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) 
	{
		// Every failure path sends the same fixed error text: a null reply, a missing
		// SealedOperationList, ErrorResult or BizErrors key, or the check below failing.
		if(result!=null)
		{
			JSONArray operations;
			try 
			{
				operations=result.getJSONArray("SealedOperationList");
				JSONArray errors=result.getJSONObject("ErrorResult").getJSONArray("BizErrors");
				// one answer: sealed only with operations and no error
				if(operations.length()>0 && errors.length()==0)
					resultCallBack.onResult("");
				else
					resultCallBack.onResult("خطا! ابتدا باید پلمب انجام شود.");
			} 
			catch (JSONException e) 
			{
				Logger.log(e);
				resultCallBack.onResult("خطا! ابتدا باید پلمب انجام شود.");
			}
			
		}
		else
		{
			resultCallBack.onResult("خطا! ابتدا باید پلمب انجام شود.");
		}
	}


	public interface ResultCallBack
	{
		/**
		 * An empty string means the check passed; any other value is the message to show.
		 */
		public void onResult(String error);
	}
	
}
