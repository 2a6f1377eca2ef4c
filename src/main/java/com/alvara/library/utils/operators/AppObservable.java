/*
 * Wraps observables for UI code. Subscription work moves to the io scheduler, and events are
 * delivered through a Handler on the main Looper. A lifted operator then checks on the main
 * thread, before every event, whether the screen is still there. An Activity counts as alive until
 * it is finishing or destroyed, and a Fragment while it is added.
 */
package com.alvara.library.utils.operators;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程；界面（Activity 结束/销毁，Fragment 已移除）不在时什么都不再发出。
 */
public class AppObservable {

    /**
     * 主线程：交给主 Looper 的 Handler 执行（每次取当前的主 Looper）
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(runnable -> new Handler(Looper.getMainLooper()).post(runnable));

    public static <T> Observable<T> bindActivity(Activity activity, Observable<T> source) {
        return bind(source, () -> !activity.isFinishing() && !activity.isDestroyed());
    }

    public static <T> Observable<T> bindFragment(Fragment fragment, Observable<T> source) {
        return bind(source, fragment::isAdded);
    }

    /**
     * lift comes after observeOn, so alive is evaluated on the main thread at the moment the event
     * would reach the subscriber.
     */
    private static <T> Observable<T> bind(Observable<T> source, Func0<Boolean> alive) {
        return source.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .lift(new OperatorIfAlive<>(alive));
    }

    /**
     * 在主线程上每次发出前检查界面，界面不在时丢弃并退订
     */
    private static class OperatorIfAlive<T> implements Observable.Operator<T, T> {
        private final Func0<Boolean> alive;

        OperatorIfAlive(Func0<Boolean> alive) {
            this.alive = alive;
        }

        @Override
        public Subscriber<? super T> call(Subscriber<? super T> child) {
            // Passing child to this constructor shares its subscription, so unsubscribe() here
            // also ends the child and, through the chain, the upstream request.
            return new Subscriber<T>(child) {
                @Override
                public void onNext(T t) {
                    if (alive.call()) {
                        child.onNext(t);
                    } else {
                        unsubscribe();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are dropped as well once the screen is gone, so callers' error
                    // handlers that touch views never run for a dead screen.
                    if (alive.call()) {
                        child.onError(e);
                    } else {
                        unsubscribe();
                    }
                }

                @Override
                public void onCompleted() {
                    if (alive.call()) {
                        child.onCompleted();
                    } else {
                        unsubscribe();
                    }
                }
            };
        }
    }
}
