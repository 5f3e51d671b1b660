/*
 * Coroutine step that dismisses a PopupMenu and sets the fragment's menuShowing flag to false.
 * invoke builds a fresh instance through create with the given completion and calls its
 * invokeSuspend directly. Because the body has no suspension point, it finishes on the calling
 * thread before invoke returns.
 */
package app.encoder.ui;

import android.widget.PopupMenu;

import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

/**
 * Coroutine body that dismisses the popup menu and clears the fragment's menu flag.
 */
public final class DismissPopupContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PopupMenu menu;

    public final EncoderVideoRecordFragment fragment;

    public DismissPopupContinuation(PopupMenu menu, EncoderVideoRecordFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.menu = menu;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        DismissPopupContinuation continuation =
                (DismissPopupContinuation) create((CoroutineScope) coroutineScope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The value returned by invokeSuspend is dropped, and Unit is returned in its place.
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed result carries a failure, it is rethrown here, before the menu or the
        // flag is touched.
        ResultKt.throwOnFailure($result);
        menu.dismiss();
        fragment.menuShowing = false;
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The new instance shares this one's menu and fragment and gets its own completion. The
        // value argument is not used.
        return new DismissPopupContinuation(menu, fragment, completion);
    }
}
