// Stand-in for GalleryFinal's FunctionConfig, written for this project from the app's calls: how
// many photos the picker allows and which start checked.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionConfig {

    private final int maxSize;
    private final List<PhotoInfo> selected;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        selected = new ArrayList<>(builder.selected);
    }

    int getMaxSize() {
        return maxSize;
    }

    List<PhotoInfo> getSelected() {
        return selected;
    }

    public static class Builder {
        private int maxSize = 9;
        private final List<PhotoInfo> selected = new ArrayList<>();

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSelected(Collection<PhotoInfo> photos) {
            selected.clear();
            if (photos != null) {
                selected.addAll(photos);
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
