package app.encoder.ui;

import android.widget.PopupMenu;

import com.serenegiant.utils.a_2;
import com.lanvira.android.encoder.view.EncoderVideoRecordFragment;

import app.callback.CoroutineBlock;
import app.coroutines.Continuation;
import app.coroutines.ContinuationImpl;
import app.coroutines.CoroutineScope;
import app.coroutines.CoroutineSingletons;
import app.unit.AppUnit;

/**
 * Coroutine body that dismisses the popup menu and clears the fragment's menu flag.
 */
public final class DismissPopupContinuation extends ContinuationImpl implements CoroutineBlock {
    public final PopupMenu menu;

    public final EncoderVideoRecordFragment fragment;

    public DismissPopupContinuation(PopupMenu menu, EncoderVideoRecordFragment fragment, Continuation continuation) {
        super(continuation);
        this.menu = menu;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        DismissPopupContinuation continuation =
                (DismissPopupContinuation) create((CoroutineScope) coroutineScope, (Continuation) completion);
        AppUnit unit = AppUnit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        a_2.P0($result);
        // `menuShowing` is cleared only after `dismiss` returns, so if `dismiss` throws, the flag
        // stays true.
        menu.dismiss();
        fragment.menuShowing = false;
        return AppUnit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DismissPopupContinuation(menu, fragment, completion);
    }
}
