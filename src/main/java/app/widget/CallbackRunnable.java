/*
 * Packs four untyped arguments and an int kind into a Runnable, and run() picks one of six tasks
 * by kind. Kind 0 turns the outcome of APK preparation into a reply on a Flutter
 * MethodChannel.Result, and opens the system package installer when preparation succeeded.
 * UpdateCallable builds it with that outcome and posts it to the UI thread. Kinds 1 to 4 each
 * forward one WebView callback as a four-element list on a named pigeon BasicMessageChannel. Any
 * other kind cancels a work id on a list of schedulers and then schedules again through
 * Schedulers.schedule.
 */
package app.widget;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import hu.syrono.app.MainActivity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import m2.I_2;
import m2.W_2;

public final class CallbackRunnable implements Runnable {
    /**
     * Picks the branch in run(). Values 0 to 4 have their own case, and every other value,
     * negative ones included, falls to the scheduler branch.
     */
    public final int kind;
    /**
     * The four argument slots have no fixed type, and each branch casts them to its own types. A
     * caller that puts a value of the wrong type in a slot gets a ClassCastException when run()
     * executes, not at construction.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;

    /**
     * The kind comes last, after the four slots. UpdateCallable passes (outcome ref, update file,
     * result, activity, 0), so for kind 0 arg3 is the reply target and arg4 is the activity.
     */
    public CallbackRunnable(Object arg1, Object arg2, Object arg3, Object arg4, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // For kind 0, a null element means the preparation step found no error. A non-null
                // element is an error map that is sent back unchanged.
                Ref.ObjectRef localResult = (Ref.ObjectRef) this.arg1;
                MethodChannel.Result result = (MethodChannel.Result) this.arg3;
                MainActivity activity = (MainActivity) this.arg4;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Object pending = localResult.element;
                // The installer is opened only when there is no error and there is a target file.
                // If the element is null but the file is also null, control drops to the generic
                // error reply below.
                if (pending == null) {
                    File updateFile = (File) this.arg2;
                    if (updateFile != null) {
                        Map resultData;
                        // Without permission to install packages, the reply reports
                        // permissionRequired as true and installerStarted as false, and nothing is
                        // launched.
                        if (!activity.canInstallPackages()) {
                            resultData = MapsKt.mapOf(new Pair[]{new Pair("status", "permissionRequired"), new Pair("permissionRequired", true), new Pair("installerStarted", false), new Pair("installCompleted", false), new Pair("message", "A telepítési engedély hiányzik.")});
                        } else {
                            try {
                                // The authority is the app's package name plus ".update_provider".
                                // FileProvider throws IllegalArgumentException for a file outside
                                // its configured paths, and the catch below turns that into an
                                // error reply.
                                Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".update_provider", updateFile);
                                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                // The ClipData carries the same URI. Together with the read URI
                                // permission flag, it lets the installer read the file.
                                installIntent.setClipData(ClipData.newRawUri("LUMORA frissítés", apkUri));
                                // Without this flag, the installer activity receives the content
                                // URI but has no permission to open it.
                                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(installIntent);
                                // Success here means only that the installer screen was launched.
                                // installCompleted stays false because the outcome of the install
                                // is not reported back to this code.
                                resultData = MapsKt.mapOf(new Pair[]{new Pair("status", "installerOpened"), new Pair("permissionRequired", false), new Pair("installerStarted", true), new Pair("installCompleted", false), new Pair("message", "Az Android telepítő megnyílt. A frissítés még nincs telepítve.")});
                            } catch (Exception installException) {
                                // An exception with no message, for example from startActivity
                                // when no activity handles the intent, is replaced by a fixed
                                // fallback text, so errorResult always gets a string.
                                String message = installException.getMessage();
                                if (message == null) {
                                    message = "Nem sikerült megnyitni az Android telepítőt.";
                                }
                                resultData = MainActivity.errorResult(message);
                            }
                        }
                        // The Result is answered exactly once on every path, and each return stops
                        // a second success call.
                        result.success(resultData);
                        return;
                    }
                }
                Map resultData = (Map) pending;
                // Example: preparation set the element to an error map, so pending is non-null and
                // that same map is sent. If the element and the file are both null, this branch
                // builds a fixed error instead.
                result.success(resultData == null
                        ? MainActivity.errorResult("A telepítési APK előkészítése sikertelen.")
                        : resultData);
                return;
            }
            case 1: {
                // Forwards the WebViewClient callback to Dart over the pigeon channel
                MappingFunction callback = new MappingFunction(9);
                // The receiver travels in arg1 and is sent as the first list element. Its field a
                // supplies the object whose fields h and g are used below.
                W_2 client = (W_2) this.arg1;
                m2.m_2 api = client.a;
                WebView view = (WebView) this.arg2;
                // Each checkNotNullParameter throws before anything is sent, so a null view,
                // message or handler never reaches the channel.
                Intrinsics.checkNotNullParameter(view, "viewArg");
                Message dontResend = (Message) this.arg3;
                Intrinsics.checkNotNullParameter(dontResend, "dontResendArg");
                Message resend = (Message) this.arg4;
                Intrinsics.checkNotNullParameter(resend, "resendArg");
                L1.A_2 registrar = api.a;
                // When d(client) returns false, the failure is reported through k2.e_2.e with the
                // code missing-instance-error and no message goes out. Otherwise the codec and
                // messenger from the same object are used to send.
                if (!((m2.c_2) registrar.h).d(client)) {
                    k2.e_2.e("missing-instance-error",
                            "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec<Object> codec = registrar.h();
                    new BasicMessageChannel<>((BinaryMessenger) registrar.g,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", codec, null)
                            .send(CollectionsKt.listOf(client, view, dontResend, resend), new I_2(12, callback));
                }
                return;
            }
            case 2: {
                // Same forwarding as kind 1, for onReceivedSslError. The handler and error sent
                // here are the arguments the callback received.
                MappingFunction callback = new MappingFunction(9);
                W_2 client = (W_2) this.arg1;
                m2.m_2 api = client.a;
                WebView view = (WebView) this.arg2;
                Intrinsics.checkNotNullParameter(view, "viewArg");
                SslErrorHandler handler = (SslErrorHandler) this.arg3;
                Intrinsics.checkNotNullParameter(handler, "handlerArg");
                SslError error = (SslError) this.arg4;
                Intrinsics.checkNotNullParameter(error, "errorArg");
                L1.A_2 registrar = api.a;
                if (!((m2.c_2) registrar.h).d(client)) {
                    k2.e_2.e("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec<Object> codec = registrar.h();
                    new BasicMessageChannel<>((BinaryMessenger) registrar.g,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", codec, null)
                            .send(CollectionsKt.listOf(client, view, handler, error), new I_2(13, callback));
                }
                return;
            }
            case 3: {
                // Same forwarding for onReceivedRequestError. This case and kind 4 check the view
                // under the name webViewArg instead of viewArg.
                MappingFunction callback = new MappingFunction(9);
                W_2 client = (W_2) this.arg1;
                m2.m_2 api = client.a;
                WebView view = (WebView) this.arg2;
                Intrinsics.checkNotNullParameter(view, "webViewArg");
                WebResourceRequest request = (WebResourceRequest) this.arg3;
                Intrinsics.checkNotNullParameter(request, "requestArg");
                WebResourceError error = (WebResourceError) this.arg4;
                Intrinsics.checkNotNullParameter(error, "errorArg");
                L1.A_2 registrar = api.a;
                if (!((m2.c_2) registrar.h).d(client)) {
                    k2.e_2.e("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec<Object> codec = registrar.h();
                    new BasicMessageChannel<>((BinaryMessenger) registrar.g,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec,
                            null).send(CollectionsKt.listOf(client, view, request, error), new I_2(9, callback));
                }
                return;
            }
            case 4: {
                // Same forwarding for onReceivedHttpError. The fourth element is the
                // WebResourceResponse rather than an error object.
                MappingFunction callback = new MappingFunction(9);
                W_2 client = (W_2) this.arg1;
                m2.m_2 api = client.a;
                WebView view = (WebView) this.arg2;
                Intrinsics.checkNotNullParameter(view, "webViewArg");
                WebResourceRequest request = (WebResourceRequest) this.arg3;
                Intrinsics.checkNotNullParameter(request, "requestArg");
                WebResourceResponse response = (WebResourceResponse) this.arg4;
                Intrinsics.checkNotNullParameter(response, "responseArg");
                L1.A_2 registrar = api.a;
                if (!((m2.c_2) registrar.h).d(client)) {
                    k2.e_2.e("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    MessageCodec<Object> codec = registrar.h();
                    new BasicMessageChannel<>((BinaryMessenger) registrar.g,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", codec,
                            null).send(CollectionsKt.listOf(client, view, request, response), new I_2(2, callback));
                }
                return;
            }
            // Every scheduler cancels the id from arg2 before Schedulers.schedule runs with the
            // same list.
            default: {
                // The list is cast without a check. Every element must be a Scheduler, or the loop
                // throws ClassCastException partway through, after some cancels have already run.
                List<Scheduler> schedulers = (List<Scheduler>) this.arg1;
                for (Scheduler scheduler : schedulers) {
                    scheduler.cancel(((WorkGenerationalId) this.arg2).getWorkSpecId());
                }
                Schedulers.schedule((Configuration) this.arg3, (WorkDatabase) this.arg4, schedulers);
                return;
            }
        }
    }
}
