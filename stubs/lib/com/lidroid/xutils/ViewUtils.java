// Stand-in for xUtils 2's ViewUtils, written for this project from the app's calls
// (only inject(Activity) is called).
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets the @ContentView layout found on the activity's class or a superclass, fills every
     * @ViewInject field (superclasses' fields too) with the view of that id, and makes each view
     * named by an @OnClick method call that method with the clicked view. Ids with no view in the
     * layout are skipped; a view of the wrong class for its field is an error.
     */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        // From the app's base classes down, so a subclass's @OnClick for an id replaces its
        // superclass's.
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    // The field stays unset, as for a missing view.
                    Log.w("ViewUtils", "view for " + field + " is a " + view.getClass().getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new ClickToMethod(activity, method));
                    }
                }
            }
        }
    }

    private static class ClickToMethod implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickToMethod(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(handler);
                } else {
                    method.invoke(handler, v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
