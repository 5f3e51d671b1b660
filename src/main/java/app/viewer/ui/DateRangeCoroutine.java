/*
 * Runs as a Kotlin suspend lambda that, when resumed, gets the view model from the events fragment
 * and requests its event list once. invoke builds a fresh instance through create and runs its
 * body directly. The body never suspends, so the whole request happens in one synchronous step.
 */
package app.viewer.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.joda.time.DateTime;
import kotlin.ResultKt;

/*
 * The DateRangeCoroutine asks the view model for the event list, passing a start
 * and an end time both taken at the current moment
 */
public final class DateRangeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ViewerEventsFragment holder;

    public DateRangeCoroutine(ViewerEventsFragment viewerEventsFragment, Continuation continuation) {
        // Arity 2 matches the scope and continuation arguments that invoke receives.
        super(2, continuation);
        holder = viewerEventsFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DateRangeCoroutine(holder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DateRangeCoroutine limitByTime = (DateRangeCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit limitByTimeSuspend = Unit.INSTANCE;
        limitByTime.invokeSuspend(limitByTimeSuspend);
        return limitByTimeSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit limitByTimeSuspend = Unit.INSTANCE;
        // Rethrows if the coroutine was resumed with a failure, so no request is made in that
        // case.
        ResultKt.throwOnFailure(obj);
        ViewerViewModel viewModelObject = holder.getViewModel();
        DateTime timeFrom = new DateTime();
        DateTime timeTo = new DateTime();
        viewModelObject.requestEventList(timeFrom, timeTo);
        return limitByTimeSuspend;
    }
}
