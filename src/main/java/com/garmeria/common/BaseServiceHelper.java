package com.garmeria.common;

import android.os.Handler;
import android.os.Looper;

import com.garmeria.esupcommon.GsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the retrofit service helpers: builds the retrofit instance on the service root that the derived class gives,
 * and lets the derived class create its service interface ({@code svc = retrofit.create(...)}) in its constructor.
 *
 * @param <S> the retrofit service interface
 */
public abstract class BaseServiceHelper<S> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected S svc;
    protected Retrofit retrofit;

    protected BaseServiceHelper() {
        Handler handler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.createGson()))
                .callbackExecutor(handler::post)
                .build();
    }

    /**
     * Root address of the service; must end with "/".
     */
    protected abstract String getBaseUrl();

    protected static RequestBody createBody(JSONObject jsonObject) {
        return RequestBody.create(JSON, jsonObject.toString());
    }

    /**
     * Adapts a {@link Callback} to retrofit: a successful response gives its body, anything else a failure.
     * Both are called on the main thread.
     */
    protected static <T> retrofit2.Callback<T> createCallback(Callback<T> callback) {
        return new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful())
                    callback.onResponse(response.body());
                else
                    callback.onFailure(new HttpException(response));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(t);
            }
        };
    }

    public interface Callback<T> {
        void onResponse(T response);

        void onFailure(Throwable t);
    }
}
