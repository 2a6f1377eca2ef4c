// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.RxGalleryFinalApi): picking one image and
// cropping it are device functions. This plain stand-in picks the newest image the device holds (the
// newest in MediaStore.Images, else the newest in the app's external files Pictures folder), hands it to the
// RxBusResultDisposable, and, with crop on, copies it to a crop file in the cache folder (the whole picture
// is kept) and hands that File to the IRadioImageCheckedListener. Results come on the main thread; with no
// image on the device nothing is reported.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryFinalApi {
    private static final String TAG = "RxGalleryFinalApi";
    private static final RxGalleryFinalApi mRxApi = new RxGalleryFinalApi();
    private static Activity mActivity;
    private static boolean mCrop;
    private static IRadioImageCheckedListener mCropListener;

    private RxGalleryFinalApi() {
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        mActivity = activity;
        return mRxApi;
    }

    /** Whether the picked image goes on to be cropped. */
    public static RxGalleryFinalApi onCrop(boolean flag) {
        mCrop = flag;
        return mRxApi;
    }

    /** Picks one image; the pick is delivered on the main thread after this returns. */
    public RxGalleryFinalApi openGalleryRadioImgDefault(final RxBusResultDisposable<ImageRadioResultEvent> rxBusResultDisposable) {
        final Activity activity = mActivity;
        final boolean crop = mCrop;
        new Handler(Looper.getMainLooper()).post(() -> {
            File image = newestImage(activity);
            if (image == null) {
                Log.i(TAG, "no image on the device");
                return;
            }
            rxBusResultDisposable.onNext(new ImageRadioResultEvent(image.getPath()));
            if (!crop) {
                return;
            }
            File cropped = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + image.getName());
            try {
                Files.copy(image.toPath(), cropped.toPath());
            } catch (IOException e) {
                Log.e(TAG, "crop", e);
                return;
            }
            if (mCropListener != null) {
                mCropListener.cropAfter(cropped);
                // There is no picker screen here to close.
                mCropListener.isActivityFinish();
            }
        });
        return this;
    }

    /** Sets who is told of the cropped image. */
    public void onCropImageResult(IRadioImageCheckedListener listener) {
        mCropListener = listener;
    }

    private static File newestImage(Activity activity) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                if (file.isFile()) {
                    return file;
                }
            }
        } catch (SecurityException e) {
            Log.i(TAG, "no permission to read the media store", e);
        }
        File newest = null;
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                boolean isImage = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif");
                if (file.isFile() && isImage && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }
}
