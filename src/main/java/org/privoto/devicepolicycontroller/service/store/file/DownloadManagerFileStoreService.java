/*
 * Keeps a list of enterprise files from the remote API, mirrors it in a local DAO table, and
 * downloads or opens each file in the public Downloads directory through the system
 * DownloadManager and a FileProvider. getFileList starts a network request and returns a shared
 * LiveData. A successful response has its names and URLs rewritten, replaces the stored rows and
 * is posted; any failure posts the stored rows instead. Before posting, each file's status is
 * recomputed from whether its target file exists on disk. scheduleDownload, isFileDownloaded and
 * openFile all resolve the target path through getFile, which rejects names that resolve outside
 * the Downloads directory.
 */
package org.privoto.devicepolicycontroller.service.store.file;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.privoto.devicepolicycontroller.cloud.registration.UserManager;
import org.privoto.devicepolicycontroller.data.dao.EnterpriseFileDao;
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.data.model.payload.GetListPayload;
import org.privoto.devicepolicycontroller.data.model.response.EnterpriseFileListResponse;
import org.privoto.devicepolicycontroller.network.EmmAPI;
import org.privoto.devicepolicycontroller.network.NetworkCallback;
import org.privoto.devicepolicycontroller.service.store.app.AppStoreService;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

import retrofit2.Call;
import retrofit2.Response;

public class DownloadManagerFileStoreService implements FileStoreService {

    private static final String TAG = "DownloadMngrStoreSrv";

    private Context context;
    /**
     * Absolute path of the public Downloads directory; each file's location on disk is this
     * directory plus its processed name.
     */
    private String fileBasePath;
    private DownloadManager manager;

    private ExecutorService executor;

    /**
     * The one LiveData instance that every getFileList call returns; it is written only with
     * postValue, so it can be updated from executor and network threads.
     */
    private MutableLiveData<List<EnterpriseFile>> mFilesSubject = new MutableLiveData<>();
    /**
     * The last list served; scheduleDownload reposts it after changing one element's status.
     */
    private List<EnterpriseFile> mCurrentFiles = new ArrayList<>();

    private UserManager userManager;

    private PackageManager pm;

    private EmmAPI emmAPI;
    private EnterpriseFileDao filesDao;

    @Inject
    public DownloadManagerFileStoreService(Context context, ExecutorService executorService,
                                           UserManager userManager, EmmAPI emmAPI,
                                           EnterpriseFileDao filesDao) {
        this.context = context;
        this.pm = context.getPackageManager();

        // If the shared directory cannot be resolved, the error is logged and construction goes on
        // with a fallback path instead of throwing.
        try {
            this.fileBasePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getAbsolutePath();
        } catch (Exception e) {
            HyperLog.e(TAG, "Shared directory not available.");
            this.fileBasePath = "";
        }
        this.manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.emmAPI = emmAPI;
        this.filesDao = filesDao;
        this.executor = executorService;
        this.userManager = userManager;
    }

    @Override
    public LiveData<List<EnterpriseFile>> getFileList() {
        // Each call starts a new request; observers get the result later through the returned
        // LiveData, which keeps its previous value in the meantime.
        checkForFreshList();
        return mFilesSubject;
    }

    private void checkForFreshList() {
        emmAPI.getEnterpriseFileList(new GetListPayload(userManager.getEmmID()))
            .enqueue(new NetworkCallback<EnterpriseFileListResponse>() {

                @Override
                public void onResponse(Call<EnterpriseFileListResponse> call,
                                       Response<EnterpriseFileListResponse> response) {
                    // A non-success status or an empty body is handled like a network failure: the
                    // cached rows are served instead.
                    if (response.isSuccessful() && response.body() != null) {
                        saveFreshList(response.body());
                    } else {
                        serveLocalFileList();
                        HyperLog.e(TAG, "Failed retrieving private files: " +
                                super.toStringWithError(response));
                    }
                }

                @Override
                public void onFailure(Call<EnterpriseFileListResponse> call, Throwable t) {
                    serveLocalFileList();
                    HyperLog.e(TAG, "Failed retrieving private files: " +
                            t.getMessage(), t);
                }
            });
    }

    private void saveFreshList(EnterpriseFileListResponse response) {
        // Runs on the executor so the DAO writes and the per-file disk checks stay off the
        // callback thread. processUrls goes first, so the stored rows are the rewritten ones and a
        // later offline fallback serves the same names and full URLs.
        executor.runTask(() -> {
            processUrls(response);

            // Deleting before inserting makes the cache hold exactly the server list, so files the
            // server dropped also disappear locally.
            filesDao.deleteAll();
            filesDao.insertAll(response.getList());

            serveFileList(response.getList());
        });
    }

    private void processUrls(EnterpriseFileListResponse response) {
        for (EnterpriseFile file : response.getList()) {
            // The extension is taken before the host is prefixed, so dots in the host never count
            // as an extension. Example: path /docs/plan.pdf with name Plan gives the name Plan.pdf
            // and the URL host + /docs/plan.pdf.
            processFileName(file);
            file.setUrlPath(response.getHost() + file.getUrlPath());
        }
    }

    // Appends the extension from the URL path to the file name
    private void processFileName(EnterpriseFile file) {
        // Takes everything from the last dot of the path, so /docs/plan.pdf yields .pdf; a path
        // with no dot leaves the name unchanged.
        int dotIndex = file.getUrlPath().lastIndexOf(".");
        if (dotIndex < 0) {
            return;
        }
        String postfix = file.getUrlPath().substring(dotIndex);
        file.setName(file.getName() + postfix);
    }

    private void serveLocalFileList() {
        executor.runTask(() -> serveFileList(filesDao.getFiles()));
    }

    private void serveFileList(List<EnterpriseFile> files) {
        // Status is never read from storage; it is recomputed from file existence each time a list
        // is served.
        for (EnterpriseFile file : files) {
            if (isFileDownloaded(file)) {
                file.setFileStatus(EnterpriseFile.FileStatus.DOWNLOADED);
            } else {
                file.setFileStatus(EnterpriseFile.FileStatus.AVAILABLE_FOR_DOWNLOAD);
            }
        }
        mCurrentFiles = files;
        // postValue allows this to run on the executor thread; LiveData delivers the value to
        // observers on the main thread.
        mFilesSubject.postValue(mCurrentFiles);
    }

    @Override
    public boolean scheduleDownload(EnterpriseFile file, AppStoreService.StoreListener storeListener) {
        HyperLog.d(TAG, "Downloading: " + file.toString());
        // An existing copy is removed first, so the download writes to the same path without
        // finding a file already there.
        if (isFileDownloaded(file)) {
            deleteFile(file);
        }

        try {
            // The destination is the same path that isFileDownloaded and openFile check, and
            // downloads over metered networks are allowed.
            DownloadManager.Request request = new DownloadManager.Request(parseDownloadUrl(file))
                    .setTitle("Downloading file")
                    .setDescription("Downloading " + file.getName())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(parseFileLocation(file))
                    .setAllowedOverMetered(true);

            manager.enqueue(request);
        } catch (Exception e) {
            // Any failure while building or enqueuing the request is reported to the listener,
            // returns false and leaves the status unchanged, including a name that getFile rejects.
            HyperLog.e(TAG, String.format("Failed download app %s.", file.getName()), e);
            storeListener.onFailed("Downloading " + file.getName() + " failed.");
            return false;
        }

        // This status only means queued; the next list refresh reports DOWNLOADED once the file
        // exists. The change is visible only if file is an element of mCurrentFiles.
        file.setFileStatus(EnterpriseFile.FileStatus.DOWNLOAD_IN_PROGRESS);
        mFilesSubject.postValue(mCurrentFiles);
        return true;
    }

    private void deleteFile(EnterpriseFile file) {
        try {
            // Failures, including a name that getFile rejects, are only logged, and
            // scheduleDownload then goes on to enqueue the request.
            getFile(file).delete();
            HyperLog.d(TAG, "Deleted file: " + file.toString());
        } catch (Exception e) {
            HyperLog.e(TAG, "Failed deleting app: " + file.toString(), e);
        }
    }

    @Override
    public boolean isFileDownloaded(EnterpriseFile file) {
        try {
            // Only the path check's exception is caught; a rejected name reads as not downloaded,
            // so serveFileList marks it available for download.
            return getFile(file).exists();
        } catch (IllegalArgumentException e) {
            HyperLog.e(TAG, "Invalid file name: " + file.toString(), e);
            return false;
        }
    }

    @Override
    public boolean openFile(EnterpriseFile file) {
        HyperLog.d(TAG, "Opening: " + file.toString());
        // Returns false with no side effects when the file is missing or its name is rejected.
        if (!isFileDownloaded(file)) {
            return false;
        }

        // The authority must match a FileProvider declared for this package, and the file must lie
        // under a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        Uri data = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileprovider",
                getFile(file));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        // Lets whichever app the user picks read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent = Intent.createChooser(intent, "Choose an application to open with:");
        // Set on the chooser intent because starting an activity from a non-activity context needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        return true;
    }

    private Uri parseFileLocation(EnterpriseFile file) {
        return Uri.fromFile(getFile(file));
    }

    private Uri parseDownloadUrl(EnterpriseFile file) {
        return Uri.parse(file.getUrlPath());
    }

    private File getFile(EnterpriseFile file) {
        File target = new File(fileBasePath, file.getName());
        // Containment is checked on canonical paths, so .. segments and symbolic links are
        // resolved before comparing, and the trailing separator stops a sibling such as Download2
        // from matching Download. Example: base /sdcard/Download and name ../x resolve to
        // /sdcard/x, which lacks the prefix /sdcard/Download/ and throws.
        try {
            String basePath = new File(fileBasePath, ".").getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!target.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("File name outside of base directory: " + file.getName());
            }
        } catch (IOException e) {
            // An unresolvable path raises the same exception type, so callers that catch
            // IllegalArgumentException handle both cases.
            throw new IllegalArgumentException("Cannot resolve file path: " + file.getName(), e);
        }
        return target;
    }

}
