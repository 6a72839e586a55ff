/*
 * Posts a task id, a bookmark and an optional chosen answer to the task service's Interactive
 * endpoint, and returns the reply as an InteractiveMessage through ResultCallBack. The two
 * constructors differ only in whether an AnswerList is supplied. A progress dialog covers the call
 * from onPreExecute to onPostExecute.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.InteractiveMessage;
import com.garmeria.esupcommon.contracts.QuestionMessage;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInteractiveTask extends AsyncTask<Void, Void, InteractiveMessage>
{
	private Cookie cookie;
	private Context context;
	private String pNidTask;
	private String pBookmark;
	private QuestionMessage.AnswerList answerList;
	private ProgressDialog progressDialog;
	private Gson gson;
	private ResultCallBack resultCallBack;
	
	public GetInteractiveTask(Cookie cookie,Context context,String pNidTask,String pBookmark,ResultCallBack resultCallBack) 
	{
		this.cookie=cookie;
		this.context=context;
		this.pNidTask=pNidTask;
		this.pBookmark=pBookmark;
		this.resultCallBack=resultCallBack;
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
	}
	public GetInteractiveTask(Cookie cookie,Context context,String pNidTask,String pBookmark,QuestionMessage.AnswerList answerList,ResultCallBack resultCallBack) 
	{
		this.cookie=cookie;
		this.context=context;
		this.answerList=answerList;
		this.pNidTask=pNidTask;
		this.pBookmark=pBookmark;
		this.resultCallBack=resultCallBack;
		gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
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
	protected InteractiveMessage doInBackground(Void... arg0) 
	{
		JsonObject p=makeJsonParamas();
		String url=EsupFactory.getConfigString("setting.root.task")+"Interactive";
		String response=HttpUtil.post(url, p.toString(), cookie);
		try 
		{
			// Parsing into JSONObject first means a reply that is not a JSON object is logged and
			// reported as null instead of reaching Gson.
			JSONObject json = new JSONObject(response);
			return gson.fromJson(json.toString(), InteractiveMessage.class);
		} 
		catch (JSONException e) 
		{
			Logger.log(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(InteractiveMessage result) 
	{
		progressDialog.dismiss();
		resultCallBack.onResult(result);
	}

	public interface ResultCallBack
	{
		/**
		 * Receives null when the reply could not be parsed.
		 */
		public void onResult(InteractiveMessage message);
	}
	private JsonObject makeJsonParamas()
	{
		JsonObject res=new JsonObject();
		
		res.addProperty("PNidTask", pNidTask);
		res.addProperty("PBookmark",  pBookmark);
		// Without an answer list PResult is sent as 0; otherwise it carries the chosen answer's
		// id.
		res.addProperty("PResult", answerList==null?0:answerList.getAnswerId());
		
		return res;
	}
}
