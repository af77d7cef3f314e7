/*
 * Provides the app-wide objects built from the Application: the Context, a fresh disposable set
 * per request, Stripe, and two Retrofit services that read JSON with the shared ApiMoshi and
 * return RxJava 2 types. Only the two services are singletons. The backend service uses an OkHttp
 * client that adds the session token to its calls. The geocoding service uses Retrofit's own
 * default client, so its calls never carry the token.
 */
package com.mellera.app.di

import android.app.Application
import android.content.Context
import com.mellera.app.R
import com.mellera.app.core.session.UserSession
import com.mellera.app.data.api.ApiMoshi
import com.mellera.app.data.api.ApiService
import com.mellera.app.data.api.GeocodingService
import com.stripe.android.Stripe
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import javax.inject.Singleton

@Module
class AppModule {

    /**
     * Every Context request gets the Application itself, so nothing built here holds on to an
     * activity.
     */
    @Provides
    fun context(application: Application): Context = application

    /** Each presenter gets its own. */
    @Provides
    fun compositeDisposable() = CompositeDisposable()

    /** Stripe tokens for the card and bank account screens, with the stripe_publishable_key setting. */
    @Provides
    fun stripe(context: Context) = Stripe(context, context.getString(R.string.stripe_publishable_key))

    /** The backend at the api_base_url setting; the session token, once there is one, authorises each call. */
    @Provides
    @Singleton
    fun apiService(context: Context, userSession: UserSession): ApiService {
        // The interceptor runs on every request and reads the token at that moment, so a session
        // that starts or ends after the singleton is built takes effect on the next call with no
        // rebuild.
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val token = userSession.retrieveToken()
                    val request = chain.request().newBuilder()
                    // With an empty token the request goes out with no Authorization header at
                    // all, rather than "Bearer " with nothing after it.
                    if (token.isNotEmpty()) request.header("Authorization", "Bearer $token")
                    chain.proceed(request.build())
                }
                .build()
        // The RxJava2 adapter is what lets ApiService methods return Observable and Completable;
        // Moshi reads the bodies.
        return Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(ApiMoshi.moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
    }

    /** The geocoding look-up at the geocoding_base_url setting. */
    @Provides
    @Singleton
    fun geocodingService(context: Context): GeocodingService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.geocoding_base_url))
            .addConverterFactory(MoshiConverterFactory.create(ApiMoshi.moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(GeocodingService::class.java)
}
