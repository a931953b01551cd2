package org.privoto.devicepolicycontroller.cloud;

import android.app.Application;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.di.module.NetworkModule;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_EmmApiFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_OkHttpClientFactory;
import org.privoto.devicepolicycontroller.di.module.NetworkModule_RetrofitFactory;
import org.privoto.devicepolicycontroller.network.BandwithResolverImpl;
import org.privoto.devicepolicycontroller.network.EmmAPI;

/**
 * The app's own HTTP stack, built the way the component builds it (NetworkModule and its
 * factories): it calls https://emm.example, which the test JVM resolves to the EMM stand-in.
 */
public final class AppNetwork {

    private AppNetwork() {
    }

    public static EmmAPI emmApi(Application app) {
        // Calls the generated factories in the order the component wires them: client, then
        // Retrofit, then the API.
        NetworkModule module = new NetworkModule(app);
        return NetworkModule_EmmApiFactory.emmApi(module,
                NetworkModule_RetrofitFactory.retrofit(module,
                        NetworkModule_OkHttpClientFactory.okHttpClient(module,
                                new BandwithResolverImpl(app))));
    }

    /**
     * A device already registered under {@code emmId}.
     */
    public static UserManager registeredAs(String emmId) {
        // getEmmID always returns emmId and isUserEnrolled is always true. Registration sends no
        // request.
        return new UserManager() {
            @Override
            public void registerNewUser() {
            }

            @Override
            public void registerNewUser(UserRegistrationListener listener) {
                // Completes at once, on the calling thread.
                listener.onCompleted();
            }

            @Override
            public String getEmmID() {
                return emmId;
            }

            @Override
            public boolean isUserEnrolled() {
                return true;
            }

            @Override
            public void setUserEnrolled(boolean enrolled) {
            }
        };
    }
}
