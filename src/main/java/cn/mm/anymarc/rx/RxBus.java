/*
 * Keeps a map from tag to a list of PublishSubjects, so one tag can feed several independent
 * subscribers. register makes a new subject under a tag and returns it as an Observable, post
 * pushes content into every subject under that tag, and postDelayed does the same after a timer.
 * The unregister overloads drop either a whole tag or one subject. onEvent subscribes to such an
 * observable, batching items into 100 ms windows and running the action for each item on the
 * Android main thread. A post only reaches subjects registered before it; with none registered,
 * the content is dropped.
 */
package cn.mm.anymarc.rx;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBus {
    public static RxBus instance = new RxBus();
    /**
     * Lists are CopyOnWriteArrayList, so post can iterate a tag's subjects while register or
     * unregister change the same list.
     */
    public ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    public static synchronized RxBus getInstance() {
        return instance;
    }

    public static boolean isEmpty(Collection<Subject> subjects) {
        return subjects == null || subjects.isEmpty();
    }

    public <T> Subscription onEvent(Observable<T> observable, Action1<T> action) {
        // buffer emits a list every 100 ms even when nothing arrived, hence the empty check below.
        // onBackpressureBuffer queues up to 1000 batches, and an overflow ends the stream in the
        // error handler. Each action call is caught separately, so one failing item neither skips
        // the rest of its batch nor ends the subscription.
        return observable.buffer(100, TimeUnit.MILLISECONDS).onBackpressureBuffer(1000L).observeOn(AndroidSchedulers.mainThread()).subscribe(datas -> {
            if (datas != null && datas.size() > 0) {
                for (T value : datas) {
                    try {
                        action.call(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, Throwable::printStackTrace);
    }

    public void post(@NonNull Object tag, @NonNull Object content) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (!isEmpty(subjectList)) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }

    }

    public void postDelayed(@NonNull Object tag, @NonNull Object o, long delay) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (!isEmpty(subjectList)) {
            for (Subject subject : subjectList) {
                // Each subject gets its own timer, and Observable.timer runs on RxJava's
                // computation scheduler by default, so onNext happens off the caller's thread
                // unless the subscriber moves it.
                Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(t -> subject.onNext(o));
            }
        }

    }

    public <T> Observable<T> register(@NonNull Object tag) {
        List<Subject> subjectList = subjectMapper.get(tag);
        // The list for a tag is created on its first register.
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            subjectMapper.put(tag, subjectList);
        }

        // Every call makes a new subject, so two registers on one tag each get every post. The
        // returned object is what unregister(tag, observable) must be given to remove it.
        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);
        return subject;
    }

    public void unregister(@NonNull Object tag) {
        // Removes every subject under the tag without completing them, so existing subscribers
        // simply stop receiving posts.
        subjectMapper.remove(tag);

    }

    public void unregister(@NonNull Object tag, @NonNull Observable<?> observable) {
        if (observable == null) {
            return;
        }
        List<Subject> subjects = subjectMapper.get(tag);
        if (subjects != null) {
            // Matches by equality against the stored subjects. The tag is dropped once its last
            // subject goes.
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                subjectMapper.remove(tag);
            }
        }

    }
}
