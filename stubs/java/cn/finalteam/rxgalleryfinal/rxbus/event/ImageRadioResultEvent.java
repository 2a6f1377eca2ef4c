// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent): the image
// picked in single-choice mode.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageRadioResultEvent {
    private final String originalPath;

    public ImageRadioResultEvent(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
