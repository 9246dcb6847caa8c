// Stand-in for GalleryFinal, written for this project from the app's calls. There is no
// activity-result hook here, so picking is a small Dialog listing the image files found under the
// device's public Pictures and DCIM directories, with a checkbox each. The Dialog is shown on the
// activity the callback belongs to (the callback is an inner class of the calling activity, or
// the activity itself).
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static final int MAX_LISTED = 500;
    private static final List<String> IMAGE_ENDINGS =
            Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp");

    private GalleryFinal() {
    }

    /**
     * Lists the images under Pictures and DCIM, with config's photos checked, and lets up to
     * config's maximum be checked; OK hands the checked ones to onHanlderSuccess.
     */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        List<File> images = findImages(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM);
        Set<String> checked = new HashSet<>();
        for (PhotoInfo info : config.getSelected()) {
            if (info != null && info.getPhotoPath() != null && !info.getPhotoPath().isEmpty()) {
                checked.add(info.getPhotoPath());
            }
        }
        showPicker(requestCode, "选择图片", images, checked, Math.max(1, config.getMaxSize()), callback);
    }

    /**
     * There is no camera here: this lets one photo already in DCIM be picked instead, in the same
     * kind of Dialog, and hands it to onHanlderSuccess.
     */
    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        showPicker(requestCode, "选择相机照片", findImages(Environment.DIRECTORY_DCIM),
                new HashSet<String>(), 1, callback);
    }

    private static void showPicker(final int requestCode, String title, List<File> images, Set<String> preselected,
                                   final int max, final OnHanlderResultCallback callback) {
        // This stub needs the callback to be an Activity or declared inside one, and otherwise
        // answers onHanlderFailure at once. The GalleryFinal library instead starts its own picker
        // activity, so there the callback can be any object.
        final Activity activity = hostOf(callback);
        if (activity == null || activity.isFinishing()) {
            callback.onHanlderFailure(requestCode, "无法打开图片选择");
            return;
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        final List<CheckBox> boxes = new ArrayList<>();
        final List<String> paths = new ArrayList<>();
        // Checked photos that are not in the listed folders still show, first.
        for (String path : preselected) {
            if (!containsPath(images, path)) {
                paths.add(path);
            }
        }
        for (File image : images) {
            paths.add(image.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText("没有找到图片");
            list.addView(empty);
        }
        for (String path : paths) {
            final CheckBox box = new CheckBox(activity);
            box.setText(new File(path).getName());
            box.setTag(path);
            box.setChecked(preselected.contains(path));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (isChecked && countChecked(boxes) > max) {
                        button.setChecked(false);
                        Toast.makeText(activity, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            boxes.add(box);
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        List<PhotoInfo> result = new ArrayList<>();
                        for (CheckBox box : boxes) {
                            if (box.isChecked()) {
                                PhotoInfo info = new PhotoInfo();
                                info.setPhotoPath((String) box.getTag());
                                result.add(info);
                            }
                        }
                        if (result.isEmpty()) {
                            callback.onHanlderFailure(requestCode, "没有选择图片");
                        } else {
                            callback.onHanlderSuccess(requestCode, result);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            callback.onHanlderFailure(requestCode, "已取消选择");
                        }
                    }
                })
                .show();
    }

    private static int countChecked(List<CheckBox> boxes) {
        int n = 0;
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                n++;
            }
        }
        return n;
    }

    private static boolean containsPath(List<File> files, String path) {
        for (File file : files) {
            if (file.getAbsolutePath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /** The image files under the given public directories (and their subfolders), newest first. */
    private static List<File> findImages(String... publicDirs) {
        List<File> found = new ArrayList<>();
        for (String type : publicDirs) {
            collect(Environment.getExternalStoragePublicDirectory(type), found, 0);
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return found;
    }

    private static void collect(File dir, List<File> found, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth > 4) {
            return;
        }
        for (File child : children) {
            if (found.size() >= MAX_LISTED) {
                return;
            }
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collect(child, found, depth + 1);
                }
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String ending : IMAGE_ENDINGS) {
                    if (name.endsWith(ending)) {
                        found.add(child);
                        break;
                    }
                }
            }
        }
    }

    /** The activity the callback belongs to: itself, or the activity enclosing its class. */
    private static Activity hostOf(Object callback) {
        if (callback instanceof Activity) {
            return (Activity) callback;
        }
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() && Activity.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (Activity) field.get(callback);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
