/*
 * Builds the one shared Retrofit client for MyDreamLifeApi and turns request failures into text
 * for the user. init must run before API or getErrorMessage is used, because it is the only place
 * that sets both the API field and the Gson that parses error bodies. Calls made through API are
 * subscribed on the RxJava io scheduler. handleError logs every failure and can show its message
 * in the activity's snackbar.
 */
package com.pi.mydreamlife.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.pi.gson.deserializers.BooleanAsIntAdapter;
import com.pi.gson.deserializers.DateTimeSerializerDeserializer;
import com.pi.gson.deserializers.OptionalTypeAdapter;
import com.pi.mydreamlife.AbstractBaseRxAppCompatActivity;
import com.pi.mydreamlife.R;
import com.pi.mydreamlife.network.models.responses.BaseResponse;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class NetworkInstance {
	/**
	 * Seconds allowed for a whole call, from connecting through reading the body, before the call
	 * fails.
	 */
	private static final int TIMEOUT = 30;

	private static Gson GSON;

	public static MyDreamLifeApi API;

	public static void init() {
		// Later calls do nothing once API is set, so the client and Gson are built only once.
		if (API == null) {
			OkHttpClient client = new OkHttpClient.Builder()
					.callTimeout(TIMEOUT, TimeUnit.SECONDS)
					.build();

			// Booleans are read and written through BooleanAsIntAdapter, and DateTimes use ISO
			// format without milliseconds. serializeNulls sends null fields as JSON null instead
			// of dropping them.
			GSON = new GsonBuilder()
					.serializeNulls()
					.registerTypeAdapter(Boolean.class, new BooleanAsIntAdapter())
					.registerTypeAdapter(boolean.class, new BooleanAsIntAdapter())
					.registerTypeAdapter(DateTime.class,
					new DateTimeSerializerDeserializer(ISODateTimeFormat.dateTimeNoMillis()))
					.registerTypeAdapterFactory(OptionalTypeAdapter.FACTORY)
					.create();

			API = new Retrofit.Builder()
					.baseUrl(System.getProperty("mydreamlife.api.url", "https://api.example/"))
					.addConverterFactory(GsonConverterFactory.create(GSON))
					.addCallAdapterFactory(
							RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
					.client(client)
					.build()
					.create(MyDreamLifeApi.class);
		}
	}

	private static void addLogger(OkHttpClient.Builder client) {
		HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
		logger.setLevel(HttpLoggingInterceptor.Level.BODY);
		client.networkInterceptors().add(logger);
	}

	public static void handleError(Throwable e, AbstractBaseRxAppCompatActivity activity,
			boolean displayMessage) {
		Timber.w(e);
		// Cancelled requests are logged but never shown, and nothing is shown when there is no
		// activity.
		if (displayMessage && activity != null && !(e instanceof CancellationException))
			activity.showSnackbar(getErrorMessage(activity, e));
	}

	/**
	 * Picks the message in this order: the server's message field from an HTTP error body, the
	 * text of a WarnUserException, or the connection string for an unknown host, a refused
	 * connection or a socket timeout. Any other error, or a parse failure, falls back to the
	 * generic server error string.
	 */
	public static String getErrorMessage(Context context, Throwable e) {
		String errorMessage = null;

		try {
			if (e instanceof HttpException) {
				ResponseBody errorBody = ((HttpException) e).response().errorBody();
				//noinspection ConstantConditions
				if (errorBody != null) {
					// If the body is empty, or init never ran, a NullPointerException follows. It
					// is caught below, so the generic message is returned.
					BaseResponse response = GSON.fromJson(errorBody.string(), BaseResponse.class);
					errorMessage = response.message;
				}
			} else if (e instanceof WarnUserException) {
				errorMessage = e.getMessage();
			} else if (e instanceof UnknownHostException
					|| e instanceof ConnectException
					|| e instanceof SocketTimeoutException) {
				errorMessage = context.getString(R.string.error_connection);
			}
		} catch (IOException | JsonSyntaxException | NullPointerException exception) {
			Timber.e(exception);
		}

		return errorMessage != null ? errorMessage : context
				.getString(R.string.error_server_generic);
	}
}
