/*
 * Fetches one user's record by its guid from the security service's GetUser endpoint and delivers
 * it through OnUserCallback. A non-cancelable dialog is shown before the request and closed after
 * it. The reply's User object is mapped with the shared Gson from GsonUtil.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.User;

import java.lang.ref.WeakReference;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTask extends AsyncTask<Void, Void, User>
{
	private Cookie cookie;
	/**
	 * Weak so the task does not hold the Context; it is read only when the dialog is created.
	 */
	private WeakReference<Context> context;
	private String userId;
	private ProgressDialog progressDialog;
	private OnUserCallback onUserCallback;
	
	public GetUserTask(Cookie cookie,Context context,String userId,OnUserCallback onUserCallback) 
	{
		this.cookie=cookie;
		this.context=new WeakReference<Context>(context);
		this.userId=userId;
		this.onUserCallback=onUserCallback;
	}
	@Override
	protected void onPreExecute() 
	{
		progressDialog = new ProgressDialog(context.get());
		progressDialog.setCancelable(false);
		progressDialog.setMessage("در حال دریافت اطلاعات کاربر");
		progressDialog.show();			
	}
	@Override
	protected User doInBackground(Void... arg0) 
	{
		JsonObject p=makeJsonParamas();
		String url=EsupFactory.getConfigString("setting.root.security")+"GetUser";
		String response=HttpUtil.post(url, p.toString(), cookie);
		try 
		{
			JSONObject json = new JSONObject(response);
			// The user sits under a User key; a reply that is not JSON or lacks that key is logged
			// and gives null.
			json=json.getJSONObject("User");
			return GsonUtil.createGson().fromJson(json.toString(), User.class);
		} 
		catch (JSONException e) 
		{
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			Logger.log(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(User result) 
	{
		// The isShowing check skips dismiss when the error path in doInBackground has already
		// closed the dialog.
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		onUserCallback.onUser(result);
	}

	public interface OnUserCallback
	{
		public void onUser(User user);
	}

	private JsonObject makeJsonParamas() 
	{
		JsonObject res=new JsonObject();
		
		res.addProperty("userGuid", this.userId);
		
		return res;
	}
}
