/*
 * Walks the activity's class and its superclasses up to Activity, leaving Activity out, so
 * annotated members declared in a base screen are bound too. Each @ViewInject field gets the view
 * found for its id. Each @OnClick method gets a listener on every found id, and that listener
 * invokes the method reflectively with the clicked view.
 */
package com.jalmetec.framework.view;

import android.app.Activity;
import android.view.View;

import com.jalmetec.framework.view.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds an Activity's @ViewInject fields and @OnClick methods to the views of its content view;
 * call it after setContentView. Ids whose view is not in the layout are skipped.
 */
public class ViewUtils {

    public static void inject(final Activity activity) {
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    // Lets private fields be set; without it field.set throws
                    // IllegalAccessException for them.
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                // Made accessible once per method, before any listener captures it, so private
                // handlers can be invoked on click.
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = activity.findViewById(id);
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The method must take exactly one View; any other signature makes
                                // invoke throw IllegalArgumentException when the view is clicked,
                                // not during inject.
                                method.invoke(activity, v);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflection wrapper so a handler's own unchecked
                                // exception or error comes out unchanged; a checked one is wrapped
                                // in IllegalStateException.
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
                    });
                }
            }
        }
    }
}
