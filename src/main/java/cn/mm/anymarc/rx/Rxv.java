/*
 * Turns view clicks into RxBinding subscriptions that let through only the first click in each 200
 * ms window. An optional filter on the view's tag can also suppress clicks.
 */
package cn.mm.anymarc.rx;

import android.view.View;

import androidx.annotation.NonNull;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class Rxv {

    public static <T extends View> Subscription clicks(@NonNull T view, @NonNull Action1<T> action1) {
        // Passes no filter, so every click that survives the throttle runs the action.
        return clicks(view, null, action1);
    }

    public static <T extends View> Subscription clicks(@NonNull T view,
                                                       Func1<Object, Boolean> filter,
                                                       @NonNull Action1<T> action1) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return RxView.clicks(view)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(unused  -> {
                    // A filter returning true for the view's tag suppresses the click. A null
                    // filter lets every click through.
                    if (filter == null || !filter.call(view.getTag())) {
                        action1.call(view);
                    }
                });
    }

}
