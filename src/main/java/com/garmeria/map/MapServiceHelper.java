/*
 * Client for a map web service. Each static Async method puts its arguments into a JSONObject,
 * turns it into a request body with createBody, posts it through the Retrofit interface
 * MapService, and enqueues the call so that the reply reaches the given callback through
 * createCallback. All calls share one instance, made lazily, whose constructor builds the service
 * from the inherited retrofit; the base URL comes from the setting.root.map configuration key. An
 * exception while filling the JSON is logged and the request is still sent with whatever fields
 * were set.
 */
package com.garmeria.map;

import com.google.gson.Gson;
import com.garmeria.common.BaseServiceHelper;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.map.contract.ClsVersioningLog;
import com.garmeria.map.contract.KeyStyle;
import com.garmeria.map.contract.MapService_SessionWorkflowLog;
import com.garmeria.map.contract.MapService_SrvGetSessionResult;

import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class MapServiceHelper extends BaseServiceHelper<MapServiceHelper.MapService>
{
	/**
	 * Shared instance, created on the first instance() call.
	 */
	protected static MapServiceHelper helper;

	protected MapServiceHelper()
	{
		svc = retrofit.create(MapService.class);
	}

	/**
	 * Creates the helper on first use and returns the same object afterwards.
	 */
	public static MapServiceHelper instance()
	{
		if (helper == null)
			helper = new MapServiceHelper();

		return helper;
	}

	public static String CreateAccessWktLayerSession(String PNidUserOrNidGroup)
	{
		throw new UnsupportedOperationException();
	}

	public static void CreateAccessWktLayerSessionAsync(String PNidUserOrNidGroup, Callback<UUID> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("PNidUserOrNidGroup", PNidUserOrNidGroup);
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc
				.CreateAccessWktLayerSession(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	/**
	 * A null string argument leaves its key out of the body, since JSONObject.put with a null
	 * value removes the key.
	 */
	public static void GetSessionsAsync(int PFrom, int Pto, String PStrWhere, String PNidAccessSession, final Callback<List<MapService_SrvGetSessionResult>> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("PFrom", PFrom);
			jsonObject.put("Pto", Pto);
			jsonObject.put("PStrWhere", PStrWhere);
			jsonObject.put("PNidAccessSession", PNidAccessSession);
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc.
				GetSessions(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	public static void GetKeyStyleAsync(String PNidKey, final Callback<KeyStyle> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("PNidKey", PNidKey);
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc
				.GetKeyStyle(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	/**
	 * A null PNidSession throws inside the try; the exception is logged and an empty JSON object
	 * is sent.
	 */
	public static void GetMapService_SessionWorkflowLogAsync(UUID PNidSession, final Callback<List<MapService_SessionWorkflowLog>> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("PNidSession", PNidSession.toString());
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc
				.GetMapService_SessionWorkflowLog(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	public static void MapService_SessionChangeStateAsync(UUID PNidSession, MapService_SessionWorkflowLog PLog, final Callback<MapService_SessionWorkflowLog> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// The session key is written PnidSession here, with a lowercase n, unlike in the other
			// calls.
			jsonObject.put("PnidSession", PNidSession.toString());
			// Serialising PLog with Gson and reparsing it nests it as a JSON object rather than as
			// a quoted string.
			jsonObject.put("PLog", new JSONObject(new Gson().toJson(PLog)));
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc
				.MapService_SessionChangeState(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	public static void GetMapService_SaveVersiningChangeAsync(UUID PNidSession, final Callback<ClsVersioningLog> callback)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("PNidSession", PNidSession.toString());
		}
		catch (Exception e)
		{
			Logger.log(e);
		}

		instance().svc
				.GetMapService_SaveVersiningChange(createBody(jsonObject))
				.enqueue(createCallback(callback));
	}

	/**
	 * Falls back to an empty string when the configuration has no value for setting.root.map.
	 */
	@Override
	protected String getBaseUrl()
	{
		return EsupFactory.getConfigString("setting.root.map", "");
	}

	protected interface MapService
	{
		@POST("CreateAccessWktLayerSession")
		Call<UUID> CreateAccessWktLayerSession(@Body RequestBody body);

		@POST("GetSessions")
		Call<List<MapService_SrvGetSessionResult>> GetSessions(@Body RequestBody body);

		@POST("GetKeyStyle")
		Call<KeyStyle> GetKeyStyle(@Body RequestBody body);

		@POST("GetMapService_SessionWorkflowLog")
		Call<List<MapService_SessionWorkflowLog>> GetMapService_SessionWorkflowLog(@Body RequestBody body);

		@POST("MapService_SessionChangeState")
		Call<MapService_SessionWorkflowLog> MapService_SessionChangeState(@Body RequestBody body);

		@POST("GetMapService_SaveVersiningChange")
		Call<ClsVersioningLog> GetMapService_SaveVersiningChange(@Body RequestBody body);
	}
}
