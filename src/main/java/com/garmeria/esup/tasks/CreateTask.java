/*
 * Sends a new task, built from an InteractiveMessage and a SrvGetNewTaskResult, to the task
 * service's CreateTask endpoint and reports the outcome through OnResultCallback. onPreExecute
 * shows a non-cancelable progress dialog, doInBackground builds the body with makeJsonParamas and
 * parses the reply, and onPostExecute closes the dialog and converts the reply to a Gson
 * JsonObject. The callback gets the first business error, the two-field success object, or null on
 * any failure.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.AssingTaskModel;
import com.garmeria.esupcommon.contracts.InteractiveMessage;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTask extends AsyncTask<Void,Void,JSONObject> {
	private Cookie cookie;
	/**
	 * Held weakly so the task does not keep the Context reachable; it is read only when the dialog
	 * is created.
	 */
	private WeakReference<Context> context;
	private OnResultCallback onResultCallback;
	private String assingTo;
	private InteractiveMessage interactiveMessage;
	private SrvGetNewTaskResult task;
	private ProgressDialog progressDialog;
	public CreateTask(Cookie cookie,Context context,SrvGetNewTaskResult task,String assingTo,InteractiveMessage interactiveMessage,OnResultCallback onResultCallback) 
	{
		this.cookie=cookie;
		this.context=new WeakReference<Context>(context);
		this.assingTo=assingTo;
		this.interactiveMessage=interactiveMessage;
		this.task=task;
		this.onResultCallback=onResultCallback;
	}
	
	@Override
	protected void onPreExecute() 
	{
		progressDialog = new ProgressDialog(context.get());
		progressDialog.setCancelable(false);
		progressDialog.setMessage("در حال ارسال اطلاعات ");
		progressDialog.show();	
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) 
	{
		JsonObject p=makeJsonParamas();

		String url=EsupFactory.getConfigString("setting.root.task")+"CreateTask";
		String response=HttpUtil.post(url, p.toString(),cookie);
		
		JSONObject result;
		try 
		{
			result = new JSONObject(response);
		} 
		catch (Exception e) 
		{
			Logger.log(e);
			result=null;
		} 
		
		return result;
	}

	
	@Override
	protected void onPostExecute(JSONObject result) 
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		try 
		{
			// A null result makes this line throw, as does a missing ErrorResult or BizErrors key,
			// and the catch below then passes null to the callback.
			JSONArray bizErrors=result.getJSONObject("ErrorResult").getJSONArray("BizErrors");
			if(bizErrors!=null&&bizErrors.length()>0)
			{
				// org.json element converted to a Gson object for the callback
				onResultCallback.onResult(new JsonParser().parse(bizErrors.get(0).toString()).getAsJsonObject());
			}
			else
			{
				// Without business errors the reply must carry NidTaskForClose and
				// WorkflowStateName as top-level strings, and only these two values are copied
				// into the success object.
				JsonObject res=new JsonObject();
				res.addProperty("NidTaskForClose", result.getString("NidTaskForClose"));
				res.addProperty("WorkflowStateName", result.getString("WorkflowStateName"));
				onResultCallback.onResult(res);
			}
			
			
		} 
		catch (Exception e) 
		{
			Logger.log(e);
			onResultCallback.onResult(null);
		}
	}

	/**
	 * Builds {"PtaskToUser":{NidTaskForClose, WorkflowStateName, Task:{...}}}, where the state
	 * name and ProcBookmark both take the bookmark of the message's result.
	 */
	private JsonObject makeJsonParamas() 
	{
		JsonObject res=new JsonObject();
		JsonObject ptaskToUser=new JsonObject();
		JsonObject newTask=new JsonObject();
		
		ptaskToUser.addProperty("NidTaskForClose", interactiveMessage.getNidtask());
		ptaskToUser.addProperty("WorkflowStateName", interactiveMessage.getResult().getBookMark());
		List<AssingTaskModel.SelectUserGroup> selectUserGroup = interactiveMessage.getMessage().getAssingTaskModel().getSelectUserGroup();
		// With user groups present, only a group whose id equals assingTo sets the assignee: if
		// none matches, Task gets no AssingTo fields, and if several match, the last one wins
		// because addProperty overwrites. With no groups, the SrvGetNewTaskResult's AssingTo is
		// used, with its CreatedByName as the user name.
		if(selectUserGroup.size()>0)
		{
			for (AssingTaskModel.SelectUserGroup item : selectUserGroup) 
			{
				if(item.getId().equals(assingTo))
				{
					newTask.addProperty("AssingTo", assingTo);
					newTask.addProperty("AssingToUserName", item.getTitle());
				}
			}
		}
		else
		{
			newTask.addProperty("AssingTo", task.getAssingTo().toString());
			newTask.addProperty("AssingToUserName", task.getCreatedByName());
		}
		// Counters, enums and sort order all start at zero, and NidTask is sent as
		// Constants.EMPTY_UUID.
		newTask.addProperty("CompleatPercent", 0);
		newTask.addProperty("CreatedBy", task.getCreatedBy().toString());
		newTask.addProperty("CreatedByName", task.getCreatedByName());
		newTask.addProperty("EumAssingType", 0);
		newTask.addProperty("EumTaskStatus", 0);
		newTask.addProperty("NidProc", interactiveMessage.getResult().getNidProc());
		newTask.addProperty("NidSort", 0);
		newTask.addProperty("NidTask", Constants.EMPTY_UUID.toString());
		newTask.addProperty("Priority", 0);
		newTask.addProperty("ProcBookmark", interactiveMessage.getResult().getBookMark());
		newTask.addProperty("TaskArea", task.getTaskArea());
		newTask.addProperty("TaskTitel", interactiveMessage.getMessage().getAssingTaskModel().getTaskTitel());
		

		ptaskToUser.add("Task", newTask);
		res.add("PtaskToUser",ptaskToUser);
	
		return res;
	}

	public interface OnResultCallback
	{
		public void onResult(JsonObject result);
	}

}
