/*
 * Fetches the enterprise app list from the EMM backend, caches it through the DAO, and handles
 * downloading, installing and launching those apps with Android's DownloadManager and
 * PackageManager. getAppList starts a network request and returns the LiveData at once. When the
 * response arrives, a background task works out each app's status and posts the list, falling back
 * to the cached rows if the request fails. Downloaded APKs are kept in the public Downloads
 * directory under names that carry the version code, and that name is how download state is
 * detected. mCurrentApps holds the last posted list, which scheduleAppDownload reposts after
 * changing an app's status.
 */
package org.privoto.devicepolicycontroller.service.store.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseAppDao;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.data.model.payload.GetListPayload;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseAppListResponse;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.service.administration.DeviceAdministration;
import org.privoto.devicepolicycontroller.service.restriction.RestrictionRuleService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Manages downloading and installing/opening of apps.
 */
public class DownloadManagerAppStoreService implements AppStoreService {

    private static final String TAG = "DownloadMngrStoreSrv";
    private Context context;
    private DownloadManager manager;
    /**
     * Directory that downloaded APKs are written to and looked up in; it is an empty string if the
     * shared directory could not be resolved.
     */
    private String fileBasePath;
    private PackageManager pm;
    /**
     * Observers get every list published by serveAppList and scheduleAppDownload; postValue is
     * used so that background tasks can publish.
     */
    private MutableLiveData<List<EnterpriseApp>> mAppsSubject = new MutableLiveData<>();
    /**
     * The same list instance that was last posted, so status changes made on its elements show up
     * on the next post.
     */
    private List<EnterpriseApp> mCurrentApps = new ArrayList<>();
    private EmmAPI emmAPI;
    private EnterpriseAppDao appsDao;
    private ExecutorService executor;
    private UserManager userManager;

    @Inject
    public DownloadManagerAppStoreService(Context context, ExecutorService executor,
            RestrictionRuleService ruleService, DeviceAdministration administration,
            UserManager userManager, EmmAPI emmAPI, EnterpriseAppDao appsDao) {
        this.context = context;

        this.pm = context.getPackageManager();

        // Resolving the public Downloads path can throw, and the failure is logged so that
        // construction still succeeds.
        try {
            this.fileBasePath = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        } catch (Exception e) {
            HyperLog.e(TAG, "Shared directory not available.");
            this.fileBasePath = "";
        }

        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.emmAPI = emmAPI;
        this.appsDao = appsDao;
        this.executor = executor;
        this.userManager = userManager;
    }

    @Override
    public LiveData<List<EnterpriseApp>> getAppList() {
        // Each call starts a new asynchronous fetch; the returned LiveData may still hold the
        // previous list until that fetch finishes.
        checkForFreshApps();

        return mAppsSubject;
    }

    /**
     * Reports whether this app may install packages: on API 26 and above it asks PackageManager,
     * and below that it checks that the global unknown-sources setting equals 1.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1;
        }
    }

    private void checkForFreshApps() {
        emmAPI.getEnterpriseAppList(new GetListPayload(userManager.getEmmID()))
                .enqueue(new NetworkCallback<EnterpriseAppListResponse>() {
                    @Override
                    public void onResponse(Call<EnterpriseAppListResponse> call,
                            Response<EnterpriseAppListResponse> response) {

                        // A non-2xx response or an empty body is treated like a network failure,
                        // so observers still receive the cached list.
                        if (!response.isSuccessful() || response.body() == null) {
                            serveLocalAppList();

                            HyperLog.e(TAG, "Failed retrieving private apps: "
                                    + toStringWithError(response));
                        } else {
                            saveFreshList(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<EnterpriseAppListResponse> call, Throwable t) {

                        serveLocalAppList();
                        HyperLog.e(TAG, "Failed retrieving private apps: " + t.getMessage(), t);
                    }
                });
    }

    /**
     * Runs on the executor because it makes DAO calls and then posts the list.
     */
    private void saveFreshList(EnterpriseAppListResponse response) {
        executor.runTask(() -> {
            // URLs are made absolute before insertAll, so cached rows already hold full URLs and
            // later serveLocalAppList calls need no host.
            processUrls(response);
            // Clearing first makes the cache a full replacement, so apps dropped by the server
            // disappear from local storage.
            appsDao.deleteAll();
            appsDao.insertAll(response.getList());
            serveAppList(response.getList());
        });
    }

    /**
     * Prefixes the response host onto each relative path by plain concatenation, mutating the apps
     * in place; for example, host "H" and path "/a.apk" give "H/a.apk".
     */
    private void processUrls(EnterpriseAppListResponse response) {
        for (EnterpriseApp app : response.getList()) {
            app.setUrlPath(response.getHost() + app.getUrlPath());
            app.setIconUrl(response.getHost() + app.getIconUrl());
        }
    }

    private void serveLocalAppList() {
        executor.runTask(() -> serveAppList(appsDao.getApps()));
    }

    /**
     * Order of checks decides the status. An installed app whose version differs from the listed
     * one is AVAILABLE_FOR_UPDATE. An installed app with the same version is INSTALLED. An app
     * that is not installed but has a file for this version is DOWNLOADED. Anything else is
     * AVAILABLE_FOR_DOWNLOAD.
     */
    private void serveAppList(List<EnterpriseApp> apps) {
        for (EnterpriseApp app : apps) {
            if (isUpdateAvailable(app)) {
                app.setAppStatus(EnterpriseApp.AppStatus.AVAILABLE_FOR_UPDATE);
            } else if (isAppInstalled(app)) {
                app.setAppStatus(EnterpriseApp.AppStatus.INSTALLED);
            } else if (isAppDownloaded(app)) {
                app.setAppStatus(EnterpriseApp.AppStatus.DOWNLOADED);
            } else {
                app.setAppStatus(EnterpriseApp.AppStatus.AVAILABLE_FOR_DOWNLOAD);
            }
        }

        mCurrentApps = apps;

        mAppsSubject.postValue(mCurrentApps);
    }

    /**
     * True only when the package exists and its installed versionCode equals the listed one; a
     * different installed version counts as not installed.
     */
    @Override
    public boolean isAppInstalled(EnterpriseApp app) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(app.getPackageName(), 0);

            HyperLog.d(TAG, "App clicked: " + packageInfo.toString());

            return packageInfo.versionCode == app.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean scheduleAppDownload(EnterpriseApp app, StoreListener listener) {
        HyperLog.d(TAG, "Downloading: " + app.toString());

        // Remove an already downloaded file before downloading again
        if (isAppDownloaded(app)) {
            deleteApp(app);
        }

        try {
            DownloadManager.Request request = new DownloadManager.Request(parseDownloadUrl(app))
                    .setTitle("Downloading apk")
                    .setDescription("Downloading " + app.getName())
                    .setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(parseFileLocation(app))
                    .setAllowedOverMetered(true);

            // Returning from enqueue means the download is queued, not finished; the listener is
            // called only on the failure path here.
            manager.enqueue(request);
        } catch (Exception e) {
            HyperLog.e(TAG, String.format("Failed download app %s.", app.getPackageName()), e);
            listener.onFailed("Downloading " + app.getName() + " failed.");
            return false;
        }

        // Mutates the passed object, which appears in the repost only if it is an element of
        // mCurrentApps.
        app.setAppStatus(EnterpriseApp.AppStatus.DOWNLOAD_IN_PROGRESS);

        mAppsSubject.postValue(mCurrentApps);

        return true;
    }

    private void deleteApp(EnterpriseApp app) {
        try {
            getFileForApp(app).delete();

            HyperLog.d(TAG, "Deleted app: " + app.toString());
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed deleting app: " + app.toString(), e);
        }
    }

    @Override
    public boolean isAppDownloaded(EnterpriseApp app) {
        File file = getFileForApp(app);
        // A file under this version's name whose parsed version code also matches; a parse failure
        // yields 0, which matches only an app with version code 0.
        return file.exists() && isFileSameVersion(file, app);
    }

    private boolean isFileSameVersion(File file, EnterpriseApp app) {
        return app.getVersionCode() == getVersionCodeFromAppFile(file);
    }

    @Override
    public boolean openApp(EnterpriseApp app) {
        HyperLog.d(TAG, "Open app: " + app.toString());

        // Returns false when there is neither a matching installed package nor a downloaded file
        // for this version.
        if (!isAppDownloaded(app) && !isAppInstalled(app)) {
            return false;
        }

        if (isAppInstalled(app)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                HyperLog.d(TAG, "Launching: " + app.toString());
                context.startActivity(intent);
            } else {
                HyperLog.e(TAG, "Failed opening app: " + app.toString());
            }

            // Reports true even when the package has no launch intent and nothing is started.
            return true;
        }

        File file = getFileForApp(app);


        // A content URI via the app's "<package>.fileprovider" authority, together with the read
        // grant below, lets the chosen viewer or installer read the APK.
        Uri apkUri = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(apkUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(intent, "Choose an application to open with:");
        // NEW_TASK is needed to start an activity from a non-Activity context.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            HyperLog.d(TAG, "Start install: " + app.toString());
            context.startActivity(chooserIntent);
        } catch (Exception ex) {
            HyperLog.e(TAG, ex.getMessage(), ex);
            return false;
        }
        return true;
    }

    private Uri parseFileLocation(EnterpriseApp app) {
        return Uri.fromFile(getFileForApp(app));
    }

    private Uri parseDownloadUrl(EnterpriseApp app) {
        // Create HTTP uri for .apk file
        return Uri.parse(app.getUrlPath());
    }

    private File getFileForApp(EnterpriseApp app) {
        return new File(fileBasePath, getFileNameForApp(app));
    }

    // Keep the version code in the file name so a downloaded file can be matched to its version
    private String getFileNameForApp(EnterpriseApp app) {
        return String.format("%s:v%s.apk", app.getName(), app.getVersionCode());
    }

    private Integer getVersionCodeFromAppFile(File file) {
        try {
            // Takes the text between the last ":v" and the last ".apk"; for "Mail:v12.apk" that is
            // "12", giving 12.
            return Integer.parseInt(file.getName()
                    .substring(file.getName().lastIndexOf(":v") + 2, file.getName().lastIndexOf((".apk"))));
        } catch (Exception ex) {
            HyperLog.e(TAG, ex.getMessage(), ex);
            return 0;
        }
    }

    /**
     * True only when the package is installed with a versionCode different from the listed one,
     * lower or higher; an app that is not installed is never an update.
     */
    private boolean isUpdateAvailable(EnterpriseApp app) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(app.getPackageName(), 0);

            return packageInfo.versionCode != app.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
