// Stand-in for GalleryFinal's PhotoInfo, written for this project from the app's calls: one
// picked photo, by its file path.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
