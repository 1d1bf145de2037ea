/*
 * Gives a transformer that subscribes on the IO scheduler and delivers on the Android main thread.
 * The zero delay first hops emissions onto the computation scheduler.
 */
package cn.mm.anymarc.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxScheduler {
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return observable -> observable.delay(0L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
