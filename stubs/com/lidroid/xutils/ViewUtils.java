// Replacement for xUtils 2 written for this project: view injection. Sets @ViewInject fields from
// findViewById and binds @OnClick methods, for the handler's class and its own superclasses (up to
// the android.* / java.* ones). Ids not found in the root, or views of another type, are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        if (handler == null || root == null) {
            return;
        }
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                View v = root.findViewById(vi.value());
                if (v == null) {
                    continue;
                }
                if (!f.getType().isInstance(v)) {
                    Log.e(TAG, "cannot inject " + v.getClass().getName() + " into " + f);
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + f, e);
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                m.setAccessible(true);
                for (int id : oc.value()) {
                    View v = root.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(new ClickListener(handler, m));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("android.") || n.startsWith("java.") || n.startsWith("javax.");
    }

    private static final class ClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        ClickListener(Object handler, Method method) {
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
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException) t;
                }
                if (t instanceof Error) {
                    throw (Error) t;
                }
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
