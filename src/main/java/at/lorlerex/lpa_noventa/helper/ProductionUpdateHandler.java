/*
 * Saves each production update to a file and uploads the queued files to the server one at a time
 * on a dedicated background thread. The queue starts with the files already on disk, oldest first,
 * and grows as onUpdate saves new productions. sendingQueueRunnable sends the head, removes it on
 * success and reposts itself until the queue is empty. A lost connection pauses sending until
 * trySendingQueueAfterConnectivityChange; an invalid login, an expired license, onStop or too long
 * offline time end it by quitting the thread. Owners are told of each case through the five
 * callback interfaces.
 */
package at.lorlerex.lpa_noventa.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import at.lorlerex.lpa_noventa.interfaces.IProductionUpdateHandler;
import at.lorlerex.lpa_noventa.models.APIError;
import at.lorlerex.lpa_noventa.models.Production;
import at.lorlerex.lpa_noventa.models.StatusUpdateResponse;
import at.lorlerex.lpa_noventa.retrofit.LPANoventaService;
import at.lorlerex.lpa_noventa.retrofit.ServiceGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class ProductionUpdateHandler implements IProductionUpdateHandler {
    private static final String TAG = "ProductionUpdateHandler";
    /**
     * HTTP status codes: a 401 stops work and reports an invalid login, and a 423 stops work and
     * reports an expired license.
     */
    private static final int STATUS_CODE_INVALID_LOGIN = 401;
    private static final int STATUS_CODE_LICENSE_EXPIRED = 423;
    /**
     * 60 * 1000 = 60000 ms, so a refused upload is retried one minute later.
     */
    private static final long RETRY_DELAY_MILLISECONDS = 60 * 1000;

    private final Context mContext;
    private final String mAuthenticationToken;
    private final File mProductionDirectory;
    private final File mExternalCacheDir;
    private final CorruptFileHandler mCorruptFileHandler;
    private final ConnectivityChangeHandler mConnectivityChangeHandler;
    private final InvalidLoginHandler mInvalidLoginHandler;
    private final LicenseExpiredHandler mLicenseExpiredHandler;
    private final TooLongOfflineHandler mTooLongOfflineHandler;
    private final HandlerThread mBackgroundHandlerThread;
    private final Handler mBackgroundHandler;
    /**
     * Pending files in send order; index FIRST is the one being sent. After construction it is
     * only touched on the background thread.
     */
    private List<File> mQueue;
    private boolean isCurrentlySending = false;
    /**
     * Set false when an upload throws IOException; the send loop then idles until
     * trySendingQueueAfterConnectivityChange sets it back.
     */
    private boolean hasConnection = true;
    private boolean isLoggedIn = true;

    private static final int FIRST = 0;

    public interface CorruptFileHandler {
        void onCorruptFile(File file);
    }

    public interface ConnectivityChangeHandler {
        void onRegisterChangeListener();
    }

    public interface InvalidLoginHandler {
        void onInvalidLogin();
    }

    public interface LicenseExpiredHandler {
        void onLicenseExpired();
    }

    public interface TooLongOfflineHandler {
        void onTooLongOffline();
    }

    public ProductionUpdateHandler(Context context, String authToken, File productionDirectory,
                                   File externalCacheDir, CorruptFileHandler corruptFileHandler,
                                   ConnectivityChangeHandler connectivityChangeHandler, InvalidLoginHandler invalidLoginHandler,
                                   TooLongOfflineHandler tooLongOfflineHandler, LicenseExpiredHandler licenseExpiredHandler) {
        this.mContext = context;
        this.mAuthenticationToken = authToken;
        this.mExternalCacheDir = externalCacheDir;
        this.mCorruptFileHandler = corruptFileHandler;
        this.mConnectivityChangeHandler = connectivityChangeHandler;
        this.mInvalidLoginHandler = invalidLoginHandler;
        this.mTooLongOfflineHandler = tooLongOfflineHandler;
        this.mLicenseExpiredHandler = licenseExpiredHandler;
        // The thread is started before its looper is requested, because getLooper waits for the
        // started thread's looper; all posted work then runs on this one thread in posting order.
        this.mBackgroundHandlerThread = new HandlerThread(TAG);
        this.mBackgroundHandlerThread.start();
        this.mBackgroundHandler = new Handler(this.mBackgroundHandlerThread.getLooper());
        this.mProductionDirectory = productionDirectory;
        this.mQueue = new ArrayList<>(5);
        // Files already in the directory are queued before the first send is posted, so they go
        // out ahead of any new update.
        lookForUpdatesToSend();
        mBackgroundHandler.post(sendingQueueRunnable);
    }

    private void lookForUpdatesToSend() {
        File[] files = mProductionDirectory.listFiles();
        if (files != null && files.length > 0) {
            // Sorted by ascending lastModified, so the oldest file is sent first; files stamped
            // 1000 and 500 end up ordered 500, 1000.
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File file, File other) {
                    return Long.valueOf(file.lastModified()).compareTo(other.lastModified());
                }
            });
            mQueue.addAll(Arrays.asList(files));
        }
    }

    public void trySendingQueueAfterConnectivityChange() {
        // Clears the offline pause and posts a send attempt at once, rather than waiting for a
        // delayed retry.
        hasConnection = true;
        mBackgroundHandler.post(sendingQueueRunnable);
    }

    /**
     * Shared shutdown path: once isLoggedIn is cleared, any later send run stops at its guard, and
     * quitting the looper drops runnables that have not run yet.
     */
    private void stopWork() {
        isLoggedIn = false;
        mBackgroundHandler.removeCallbacks(null);
        mBackgroundHandlerThread.quit();
    }

    @Override
    public void onUpdate(final Production production) {
        SaveProductionAndAddToQueueRunnable runnable = new SaveProductionAndAddToQueueRunnable(production);
        // The offline check runs on the caller's thread; when it fails, the production is not
        // saved and the handler shuts down.
        if (!AuthenticationHelper.isTooLongOffline(mContext)) {
            mBackgroundHandler.post(runnable);
        } else {
            stopWork();
            mTooLongOfflineHandler.onTooLongOffline();
        }
    }

    public void onStop() {
        stopWork();
    }

    private class SaveProductionAndAddToQueueRunnable implements Runnable {
        final protected Production mProduction;

        public SaveProductionAndAddToQueueRunnable(final Production production) {
            this.mProduction = production;
        }

        @Override
        public void run() {
            // Runs on the background thread, the same one as the send loop, so saving and queueing
            // happen between send runs.
            File savedFile = FileHelper.saveProductionToFile(mProductionDirectory, mProduction);
            if (savedFile != null) {
                // Queued entries are compared by file name, so an update rewriting a queued file
                // is not queued twice.
                if (!isFileAlreadyInQueue(savedFile)) {
                    mQueue.add(savedFile);
                }
                // Posted even when the file was already queued, so a rewritten file still triggers
                // a send attempt.
                mBackgroundHandler.post(sendingQueueRunnable);
            }
        }

        private boolean isFileAlreadyInQueue(File file) {
            for (File unsentFile : mQueue) {
                if (unsentFile != null && StringUtils.equals(unsentFile.getName(), file.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Runnable sendingQueueRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCurrentlySending || !hasConnection || !isLoggedIn) {
                return;
            } else {
                isCurrentlySending = true;
            }

            // Each run sends at most one file and reposts itself, so other posted work, such as
            // saving an update, can run between sends.
            if (mQueue.size() > 0 && mQueue.get(FIRST) != null) {
                File file = mQueue.get(FIRST);
                boolean wasModifiedDuringSending;

                long beforeSending = file.lastModified();
                Production production = FileHelper.getProductionFromFile(file);
                boolean success;
                if (production != null) {
                    success = sendProductionUpdateToServer(production);
                } else {
                    // A file that cannot be parsed is copied out for the callback, then deleted
                    // and dropped from the queue; success stays false so it is not removed a
                    // second time below.
                    informAboutCorruptProductionFile(file);
                    success = false;
                    removeFile(file);
                }

                // If the file was changed during sending, it is assumed to be still in progress
                // and is kept in the queue instead of being removed.
                wasModifiedDuringSending = beforeSending != file.lastModified();

                if (success && !wasModifiedDuringSending) {
                    removeFile(file);
                }

                isCurrentlySending = false;
                // A failed send of a valid production waits RETRY_DELAY_MILLISECONDS; a sent file,
                // a kept file and an already removed corrupt file all continue at once.
                if (production != null && !success) {
                    // Refused by the server: the file is tried again after a pause, not at once.
                    mBackgroundHandler.postDelayed(sendingQueueRunnable, RETRY_DELAY_MILLISECONDS);
                } else {
                    // A file kept because it was modified stays at the head, so the next run reads
                    // it again and sends its new content.
                    mBackgroundHandler.post(sendingQueueRunnable);
                }
            } else {
                // An empty queue ends the chain of posts; the next save or connectivity change
                // starts it again.
                isCurrentlySending = false;
            }
        }

        private void removeFile(File file) {
            file.delete();
            mQueue.remove(FIRST);
        }

        private void informAboutCorruptProductionFile(File file) {
            // The copy keeps the file's name and goes to the external cache directory, because the
            // original is deleted right after.
            File backupCopy = new File(mExternalCacheDir, file.getName());
            FileHelper.copyFile(file, backupCopy);
            mCorruptFileHandler.onCorruptFile(backupCopy);
        }

        private boolean sendProductionUpdateToServer(Production production) {
            production.setAuthToken(mAuthenticationToken);

            Call<StatusUpdateResponse> call = ServiceGenerator.createApiService(LPANoventaService.class, mContext)
                    .updateStatus(production);
            try {
                // A synchronous call, so the background thread is blocked until a response or an
                // IOException arrives.
                Response<StatusUpdateResponse> response = call.execute();
                Timber.tag(TAG).d("sendProductionUpdateToServer: " + production.getStart() + " finished " + response.isSuccessful());

                if (response.isSuccessful()) {
                    AuthenticationHelper.updateLastOnlineTime(mContext);
                } else {
                    APIError apiError = ApiErrorParser.parseError(response);
                    if (STATUS_CODE_INVALID_LOGIN == apiError.getStatusCode() && isLoggedIn) {
                        stopWork();
                        mInvalidLoginHandler.onInvalidLogin();
                    } else if (STATUS_CODE_LICENSE_EXPIRED == apiError.getStatusCode() && isLoggedIn) {
                        stopWork();
                        mLicenseExpiredHandler.onLicenseExpired();
                    } else {
                        Timber.e(apiError.getThrowable());
                    }
                }
                // Any non-2xx response counts as a failure, which, while the loop is still
                // running, means a retry after RETRY_DELAY_MILLISECONDS.
                return response.isSuccessful();
            } catch (IOException e) {
                Timber.tag(TAG).e(e);
                // A network failure pauses the loop, and the callback asks the owner to watch for
                // connectivity; the delayed retry still posted meanwhile returns at the guard.
                hasConnection = false;
                mConnectivityChangeHandler.onRegisterChangeListener();
                return false;
            }
        }
    };
}
