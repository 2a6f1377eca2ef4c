// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable): receives the
// events RxGalleryFinalApi delivers, one onEvent per event.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

public abstract class RxBusResultDisposable<T> {

    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxBusResultDisposable", "onEvent", e);
        }
    }

    protected abstract void onEvent(T t) throws Exception;
}
