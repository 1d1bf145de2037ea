/*
 * Presenter base that gathers every Rx subscription it creates in one CompositeSubscription, so
 * detachView can end them together. attachView registers an RxBus stream keyed by the view's class
 * and forwards its events to onRxData. clicks, interval and runOnThread add throttled click
 * handling, timers and background work.
 */
package cn.mm.anymarc.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import cn.mm.anymarc.rx.RxBus;
import cn.mm.anymarc.rx.RxScheduler;
import cn.mm.anymarc.support.Fusion;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RxPresenter<T extends BaseView> implements BasePresenter<T> {

    /**
     * Once detachView unsubscribes it, RxJava unsubscribes anything added later at once, so
     * subscriptions made after detach never run.
     */
    public final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    public Observable<Object> observable;
    public T view;

    private void unSubscribe() {
        mCompositeSubscription.unsubscribe();
    }

    public void addSubscribe(Subscription subscribe) {
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void attachView(T view, Bundle bundle) {
        this.view = view;
        this.observable = RxBus.getInstance().register(view.getClass());
        addSubscribe(RxBus.getInstance().onEvent(this.observable, view::onRxData));
    }

    @Override
    public void detachView() {
        // Unregistering needs view.getClass(), so it must happen before view is cleared; a
        // presenter that was never attached has a null observable and skips it.
        if (observable != null) {
            RxBus.getInstance().unregister(view.getClass(), observable);
        }

        view = null;
        unSubscribe();
    }

    public <W extends View> void clicks(@NonNull W view, Func1<Object, Boolean> func, @NonNull Action1<W> action) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        // throttleFirst lets only the first click in each one-second window through. func receives
        // the view's tag and vetoes the action when it returns true; for example, func = tag ->
        // tag != null ignores clicks on tagged views.
        addSubscribe(RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    if (func == null || !func.call(view.getTag())) {
                        action.call(view);
                    }
                }));
    }

    public <W extends View> void clicks(@NonNull W view, @NonNull Action1<W> action) {
        clicks(view, null, action);
    }

    public void interval(final int period, final int interval, @NonNull Action1<Long> action) {
        // period is the initial delay and interval the spacing, both in milliseconds; ticks the
        // subscriber cannot keep up with are dropped rather than queued.
        Subscription subscription = Observable.interval(period, interval, TimeUnit.MILLISECONDS)
                // 防止背压
                .onBackpressureDrop()
                .compose(RxScheduler.rxSchedulerHelper())
                .doOnError(t -> {
                    Exception e = new Exception("发生背压: " + t.getLocalizedMessage());
                    CrashReport.postCatchedException(e);
                }).subscribe(action);

        addSubscribe(subscription);
    }

    public void interval(final int period, final int interval, int count, @NonNull Action1<Long> action) {
        // take(count) completes after count ticks: period 0, interval 1000 and count 3 emit 0, 1
        // and 2 at 0 s, 1 s and 2 s.
        Subscription subscription = Observable.interval(period, interval, TimeUnit.MILLISECONDS)
                // 防止背压
                .onBackpressureDrop()
                .take(count)
                .compose(RxScheduler.rxSchedulerHelper())
                .doOnError(t -> {
                    Exception e = new Exception("DJ发生背压: " + t.getLocalizedMessage());
                    CrashReport.postCatchedException(e);
                }).subscribe(action);

        addSubscribe(subscription);
    }

    public <W> void runOnThread(Observable.OnSubscribe<W> source, Action1<W> action, Action0 onCompleted) {
        // source runs on the io scheduler, and its items are grouped into 100 ms batches delivered
        // on the main thread. There, action gets the items one at a time in order, and batches
        // that Fusion.isEmpty accepts are skipped. onCompleted runs on the main thread after the
        // last batch.
        Subscription subscription = Observable.create(source)
                .subscribeOn(Schedulers.io())
                .buffer(100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(array -> {
                    if (!Fusion.isEmpty(array)) {
                        for (W w : array) {
                            action.call(w);
                        }
                    }
                }, InternalObservableUtils.ERROR_NOT_IMPLEMENTED, onCompleted);

        addSubscribe(subscription);
    }
}
