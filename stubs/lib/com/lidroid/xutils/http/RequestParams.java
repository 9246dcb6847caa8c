// Stand-in for xUtils 2's RequestParams, written for this project: the form fields and files
// that HttpUtils.send posts.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** The text fields as {name, value} pairs, in the order added; read by HttpUtils. */
    public List<String[]> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }

    /** The files as {name (String), file (File)} pairs, in the order added; read by HttpUtils. */
    public List<Object[]> getFileParams() {
        return Collections.unmodifiableList(fileParams);
    }
}
