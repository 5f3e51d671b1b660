package app.viewer.ui;

import app.callback.CoroutineBlock;

import com.serenegiant.utils.a_2;

import org.joda.time.DateTime;

/*
 * The DateRangeCoroutine asks the view model for the event list, passing a start
 * and an end time both taken at the current moment
 */
public final class DateRangeCoroutine extends a2.g_2 implements CoroutineBlock {
    public final ViewerEventsFragment holder;

    public DateRangeCoroutine(ViewerEventsFragment viewerEventsFragment, y1.e_2 continuation) {
        super(continuation);
        holder = viewerEventsFragment;
    }

    @Override
    public final y1.e_2 create(Object obj, y1.e_2 continuation) {
        return new DateRangeCoroutine(holder, continuation);
    }

    /**
     * Each call builds a new instance for the given continuation, runs the body once and returns
     * the same constant as invokeSuspend.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        DateRangeCoroutine limitByTime = (DateRangeCoroutine) create((o2.w_2) obj, (y1.e_2) obj2);
        v1.j_2 limitByTimeSuspend = v1.j_2.a;
        limitByTime.invokeSuspend(limitByTimeSuspend);
        return limitByTimeSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        v1.j_2 limitByTimeSuspend = v1.j_2.a;
        a_2.P0(obj);
        ViewerViewModel viewModelObject = holder.getViewModel();
        // Both bounds come from the current clock, so they differ only by the time between these
        // two calls.
        DateTime timeFrom = new DateTime();
        DateTime timeTo = new DateTime();
        viewModelObject.requestEventList(timeFrom, timeTo);
        return limitByTimeSuspend;
    }
}
