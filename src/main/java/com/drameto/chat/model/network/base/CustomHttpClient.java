package com.drameto.chat.model.network.base;

import com.drameto.chat.common.ServerConfig;
import com.drameto.chat.model.network.converter.GsonConverterFactory;
import com.drameto.chat.model.network.rxjava2.RxJava2CallAdapterFactory;
import com.drameto.fundation.util.PhoneUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Holds a single Retrofit built on one shared OkHttpClient. Service interfaces are obtained
 * through create().
 */
public class CustomHttpClient {
	private static CustomHttpClient mInstance;

	private Retrofit mRetrofit;

	//baseUrl
	private String mHost;

	//OkHttpClient
	private OkHttpClient okHttpClient;

	public CustomHttpClient() {
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		okHttpClient = new OkHttpClient.Builder()
				.addInterceptor(new CustomInterceptor())//添加自定义拦截器
				.readTimeout(30L, TimeUnit.SECONDS)
				.connectTimeout(30L, TimeUnit.SECONDS)
				.addInterceptor(interceptor)
				.build();
		// Retrofit is given okHttpClient, so it has to be built after the client.
		setRetrofit();
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized CustomHttpClient getInstance() {
		if (mInstance == null) {
			mInstance = new CustomHttpClient();
		}
		return mInstance;
	}

	private void setRetrofit() {
		mRetrofit = new Retrofit.Builder()
				.baseUrl(getHost())
				.client(okHttpClient)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
				.addConverterFactory(GsonConverterFactory.create())
				.build();
	}

	/**
	 * Takes the base URL from ServerConfig lazily, whenever mHost is empty.
	 */
	public String getHost() {
		if (PhoneUtils.isEmpty(mHost))
			mHost = ServerConfig.getBaseUrl();
		return mHost;
	}

	public <T> T create(Class<T> service) {
		return mRetrofit.create(service);
	}

	//动态切换域名
	public void setHost(String host) {
		mHost = host;
		//全局重新设置
		ServerConfig.setBaseUrl(mHost);
		// Retrofit fixes its base URL when it is built, so it is rebuilt here. Services created
		// earlier by create() still use the old host.
		setRetrofit();
	}
}
