/*
 * Declares the network bindings: the named list of server response processors, the HTTP stack, and
 * interface bindings for bandwidth settings and server response handling. NetworkSettings feeds
 * the OkHttpClient, the client feeds Retrofit, and Retrofit builds the EmmAPI proxy. These last
 * three are singletons, so one client and one Retrofit serve the whole component. BandwithResolver
 * and NetworkSettings are both satisfied by BandwithResolverImpl.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.privoto.devicepolicycontroller.cloud.ServerResponseHandler;
import org.privoto.devicepolicycontroller.cloud.ServerResponseHandlerImpl;
import org.privoto.devicepolicycontroller.cloud.sync.response.BlockedAppsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DOPolicyProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.DeviceInfoProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.FocusAppVersionProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.InstallFromUnknownSourcesProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.PhoneLockProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResetSyncProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.ResponseProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SettingsProcessor;
import org.privoto.devicepolicycontroller.cloud.sync.response.SystemAppsEnableProcessor;
import org.privoto.devicepolicycontroller.network.BandwithResolver;
import org.privoto.devicepolicycontroller.network.BandwithResolverImpl;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkSettings;
import org.privoto.devicepolicycontroller.ui.util.ClientSocketCertificate;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@Module
public class NetworkModule {
    private final Application app;

    /**
     * Because the constructor takes an argument, the dependency framework cannot create this
     * module itself; an instance must be supplied when the component is built.
     */
    public NetworkModule(Application app) {
        this.app = app;
    }

    @Provides
    @Named("serverResponseProcessorList")
    List<ResponseProcessor> responseProcessorList(BlockedAppsProcessor blockedAppsProcessor,
            DOPolicyProcessor doPolicyProcessor,
            FocusAppVersionProcessor focusAppVersionProcessor,
            PhoneLockProcessor phoneLockProcessor,
            InstallFromUnknownSourcesProcessor installFromUnknownSourcesProcessor,
            ResetSyncProcessor resetSyncProcessor,
            SettingsProcessor settingsProcessor,
            DeviceInfoProcessor deviceInfoProcessor,
            SystemAppsEnableProcessor systemAppsEnableProcessor) {
        // The list order differs from the parameter order: install-from-unknown-sources and
        // reset-sync are placed last. Arrays.asList returns a fixed-size list, so add or remove on
        // it throws UnsupportedOperationException. With no scope, each injection builds a new
        // list.
        return Arrays.asList(
                blockedAppsProcessor,
                doPolicyProcessor,
                focusAppVersionProcessor,
                phoneLockProcessor,
                settingsProcessor,
                deviceInfoProcessor,
                systemAppsEnableProcessor,
                installFromUnknownSourcesProcessor,
                resetSyncProcessor
        );
    }

    @Provides
    @Singleton
    EmmAPI emmApi(Retrofit retrofit) {
        // Retrofit builds a proxy implementing EmmAPI whose calls run through the singleton
        // Retrofit and OkHttpClient.
        return retrofit.create(EmmAPI.class);
    }

    @Provides
    @Singleton
    Retrofit retrofit(OkHttpClient okHttpClient) {
        // Converters are tried in the order added: the scalars converter claims String and
        // primitive bodies first, and any other type falls through to Gson.
        return new Retrofit.Builder()
                .baseUrl("https://emm.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    @Provides
    @Singleton
    OkHttpClient okHttpClient(NetworkSettings networkSettings) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and bodies; as a network interceptor
        // it sees each request as sent on the wire.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // One NetworkSettings value sets both the read and the connect timeout, so 30 gives 30
        // seconds for each, while the write timeout keeps OkHttp's default. With connectionSpecs
        // limited to ClientSocketCertificate.spec, a server that cannot negotiate under that spec
        // fails to connect.
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .readTimeout(networkSettings.getConnectionTimeoutSeconds(), TimeUnit.SECONDS)
                .connectTimeout(networkSettings.getConnectionTimeoutSeconds(), TimeUnit.SECONDS)
                .connectionSpecs(Collections.singletonList(ClientSocketCertificate.spec))
                .build();
    }

    @Provides
    BandwithResolver bandwithResolver(BandwithResolverImpl resolver) {
        return resolver;
    }

    /**
     * Same implementation type as bandwithResolver; whether both interfaces share one object
     * depends on the scope of BandwithResolverImpl.
     */
    @Provides
    NetworkSettings networkSettings(BandwithResolverImpl resolver) {
        return resolver;
    }

    @Provides
    ServerResponseHandler serverResponseHandler(ServerResponseHandlerImpl serverResponseHandlerImpl) {
        return serverResponseHandlerImpl;
    }
}
