/*
 * Packs four untyped arguments and an int kind into a Kotlin Function0, and invoke() picks one of
 * three tasks by kind. Kind 0 checks a downloaded APK against expected metadata and posts the
 * resulting map to a Flutter Result on the UI thread. Kind 1 checks the download, copies it to an
 * install target, checks the copy again, and hands the outcome and the target file to
 * CallbackRunnable kind 0 on the UI thread. Any other kind moves a running work item to the
 * foreground through the processor and sends the notification details to SystemForegroundService.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.ForegroundInfo;
import androidx.work.Logger;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecKt;
import androidx.work.impl.utils.WakeLocks;

import hu.syrono.app.MainActivity;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import work.impl.Processor;
import work.impl.utils.WorkForegroundUpdater;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;

public final class UpdateCallable implements Function0 {
    /**
     * 0 verifies an APK only, 1 verifies and prepares it for install, and every other value runs
     * the foreground update.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    public UpdateCallable(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Work is done on whatever thread calls invoke(), and only the reply is posted to
                // the UI thread, where Flutter expects Result calls.
                MainActivity activity = (MainActivity) this.arg1;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String apkPath = (String) this.arg2;
                Intrinsics.checkNotNullParameter(apkPath, "$path");
                ExpectedApkMetadata expectedApk = (ExpectedApkMetadata) this.arg3;
                MethodChannel.Result result = (MethodChannel.Result) this.arg4;
                Map resultData;
                try {
                    resultData = activity.verifyDownloadedApk(apkPath, expectedApk);
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "A letöltött APK ellenőrzése sikertelen.";
                    }
                    resultData = MainActivity.invalidResult(message);
                }
                // resultData is assigned on two paths, so it is not effectively final. This final
                // copy is what lets the lambda capture it.
                Map answer = resultData;
                activity.runOnUiThread(() -> result.success(answer));
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.arg1;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String apkPath = (String) this.arg2;
                Intrinsics.checkNotNullParameter(apkPath, "$path");
                ExpectedApkMetadata expectedApk = (ExpectedApkMetadata) this.arg3;
                MethodChannel.Result result = (MethodChannel.Result) this.arg4;
                // The ref's element is the outcome shared with CallbackRunnable kind 0. It stays
                // null only when both checks pass. Any other path stores an error map.
                Ref.ObjectRef resultData = new Ref.ObjectRef();
                // It stays null until prepareUpdateTarget returns. If an exception is thrown after
                // that, the file is still passed on, but the error in the ref takes precedence.
                File updateFile = null;
                // The downloaded APK is verified, then copied to the install target and verified again
                try {
                    File downloadedFile = activity.resolveApkFile(apkPath);
                    // A null from resolveApkFile means the path was rejected. That gives an error
                    // without verifying anything.
                    if (downloadedFile == null) {
                        resultData.element = MainActivity.errorResult("A frissítési fájl nem az LUMORA védett gyorsítótárában található.");
                    } else {
                        String absolutePath = downloadedFile.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                        Map validation = activity.verifyDownloadedApk(absolutePath, expectedApk);
                        // Only a Boolean true counts. A missing key, a false value or the string
                        // "true" all take the error path.
                        if (!Intrinsics.areEqual(validation.get("validated"), true)) {
                            Object message = validation.get("message");
                            if (message == null) {
                                message = "Az APK hitelesítése sikertelen.";
                            }
                            resultData.element = MainActivity.errorResult(message.toString());
                        } else {
                            // The copy is checked again because the file that will be installed is
                            // the target, not the download.
                            updateFile = activity.prepareUpdateTarget(downloadedFile, expectedApk.versionCode);
                            String targetPath = updateFile.getAbsolutePath();
                            Intrinsics.checkNotNullExpressionValue(targetPath, "getAbsolutePath(...)");
                            Map targetValidation = activity.verifyDownloadedApk(targetPath, expectedApk);
                            if (!Intrinsics.areEqual(targetValidation.get("validated"), true)) {
                                try {
                                    // A copy that fails its check is deleted. Any Throwable from
                                    // delete is wrapped by createFailure and then dropped, so the
                                    // error reply below still goes out.
                                    updateFile.delete();
                                } catch (Throwable th) {
                                    ResultKt.createFailure(th);
                                }
                                Object message = targetValidation.get("message");
                                if (message == null) {
                                    message = "A telepítési APK hitelesítése sikertelen.";
                                }
                                resultData.element = MainActivity.errorResult(message.toString());
                            } else {
                                // Null tells CallbackRunnable kind 0 to open the installer with
                                // updateFile.
                                resultData.element = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "A telepítési APK előkészítése sikertelen.";
                    }
                    resultData.element = MainActivity.errorResult(message);
                }
                // The outcome, the file, the reply target and the activity go to kind 0 in the
                // slots it expects. It runs on the UI thread because it calls startActivity and
                // result.success.
                activity.runOnUiThread(new CallbackRunnable(resultData, updateFile, result, activity, 0));
                return Unit.INSTANCE;
            }
            default: {
                WorkForegroundUpdater foregroundUpdater = (WorkForegroundUpdater) this.arg1;
                UUID id = (UUID) this.arg2;
                ForegroundInfo foregroundInfo = (ForegroundInfo) this.arg3;
                Context context = (Context) this.arg4;
                String uuid = id.toString();
                // The spec is read before the processor lock is taken. Its generational id is
                // reused below for the notify intent.
                WorkSpec workSpec = foregroundUpdater.workSpecDao.getWorkSpec(uuid);
                // The call is rejected when no WorkSpec exists for the id, or when its state is
                // finished.
                if (workSpec == null || workSpec.state.isFinished()) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                Processor processor = foregroundUpdater.foregroundProcessor;
                // Moving the wrapper from the enqueued to the foreground workers and starting the
                // service happen together under the processor's lock. An id that is not enqueued is
                // skipped without an error.
                synchronized (processor.lock) {
                    Logger.get().info(Processor.TAG, "Moving WorkSpec (" + uuid + ") to the foreground");
                    // remove both reads and takes the wrapper, so the id leaves the enqueued map
                    // in the same step that it enters the foreground map.
                    WorkerWrapper wrapper = processor.enqueuedWorkMap.remove(uuid);
                    if (wrapper != null) {
                        // The wake lock is created and acquired only once, while the processor has
                        // none yet.
                        if (processor.foregroundLock == null) {
                            (processor.foregroundLock = WakeLocks.newWakeLock(processor.appContext, "ProcessorForegroundLck")).acquire();
                        }
                        processor.foregroundWorkMap.put(uuid, wrapper);
                        // The start intent carries the generational id of the wrapper's own spec
                        // together with the caller's ForegroundInfo.
                        Intent intent = SystemForegroundDispatcher.createStartForegroundIntent(processor.appContext, WorkSpecKt.generationalId(wrapper.getWorkSpec()), foregroundInfo);
                        Context appContext = processor.appContext;
                        // From API 26 the service is started as a foreground service. Older
                        // versions call startService directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            appContext.startForegroundService(intent);
                        } else {
                            appContext.startService(intent);
                        }
                    }
                }
                // This notify step runs after the lock is released, whether or not the id was
                // found among enqueued workers. A worker that is already in the foreground still
                // gets its notification updated.
                WorkGenerationalId generation = WorkSpecKt.generationalId(workSpec);
                Intent notifyIntent = new Intent(context, SystemForegroundService.class);
                notifyIntent.setAction("ACTION_NOTIFY");
                // The extras carry the notification id, the service type, the Notification itself,
                // and the spec id with its generation, so the service can tell which generation of
                // the work the notification belongs to.
                notifyIntent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.getNotificationId());
                notifyIntent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.getForegroundServiceType());
                notifyIntent.putExtra("KEY_NOTIFICATION", foregroundInfo.getNotification());
                notifyIntent.putExtra("KEY_WORKSPEC_ID", generation.getWorkSpecId());
                notifyIntent.putExtra("KEY_GENERATION", generation.getGeneration());
                context.startService(notifyIntent);
                // Null is returned because this branch produces no value. Callers of invoke() for
                // this kind get only its side effects or the IllegalStateException.
                return null;
            }
        }
    }
}
