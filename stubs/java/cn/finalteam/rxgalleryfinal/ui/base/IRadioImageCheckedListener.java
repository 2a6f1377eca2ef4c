// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener): told of the
// cropped image file.
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    /** t is the cropped image, a java.io.File. */
    void cropAfter(Object t);

    /** Whether the picker closes after cropping. */
    boolean isActivityFinish();
}
