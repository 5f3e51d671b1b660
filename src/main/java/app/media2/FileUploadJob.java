package app.media2;

import com.lanvira.android.viewer.model.fepuRequests.FEPUDownloadFileMobileRequest;

import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The coroutine that sends a requested recording to the server: uploadFile (FileUploadJob.kt) with
 * the stream, its length, the controller, the socket, the request and the status of the final ack.
 */
public final class FileUploadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InputStream stream;
    public final long fileLength;
    public final StreamController controller;
    public final StreamSocket client;
    public final FEPUDownloadFileMobileRequest data;
    public final int command;
    /**
     * 0 before uploadFile is called, 1 once it runs (a resume then means it has finished).
     */
    public int label;

    public FileUploadJob(InputStream stream, long fileLength, StreamController controller, StreamSocket client,
                         FEPUDownloadFileMobileRequest data, int command, Continuation completion) {
        super(2, completion);
        this.stream = stream;
        this.fileLength = fileLength;
        this.controller = controller;
        this.client = client;
        this.data = data;
        this.command = command;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FileUploadJob(stream, fileLength, controller, client, data, command, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FileUploadJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            this.label = 1;
            Object outcome = FileUploadJobKt.uploadFile(stream, fileLength, controller, client, data, command, this);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return outcome;
            }
        }
        return Unit.INSTANCE;
    }
}
