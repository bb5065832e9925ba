// Stand-in for xUtils 2 (com.lidroid.xutils), which the registry does not serve: injects the annotated views, resources and listeners of a handler.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Views are looked up in the activity's window. */
    public static void inject(Activity activity) {
        inject(activity, activity);
    }

    /** Views are looked up in the activity's window; fields and methods are the handler's. */
    public static void inject(Object handler, Activity activity) {
        inject(handler, activity.getWindow().getDecorView(), activity);
    }

    /** Views are looked up under root; fields and methods are the handler's. */
    public static void inject(Object handler, View root) {
        inject(handler, root, root.getContext());
    }

    /**
     * Walks the handler's class and its superclasses up to the framework's: sets each @ViewInject
     * field to the view found under root and each @ResInject field to its resource, and makes each
     * event-annotated method the listener of the views it names. Views that are not found are skipped.
     */
    private static void inject(Object handler, View root, Context context) {
        for (Class<?> type = handler.getClass(); type != null && !isFramework(type);
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View view = root.findViewById(viewInject.value());
                    if (view != null) {
                        set(field, handler, view);
                    }
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (resInject != null && resInject.type() == ResType.String) {
                    set(field, handler, context.getResources().getString(resInject.id()));
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                method.setAccessible(true);
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(v -> invoke(method, handler, v));
                        }
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            // by name, as xUtils does: pull-to-refresh lists are no AdapterView but have the setter
                            AdapterView.OnItemClickListener listener =
                                    (parent, v, position, rowId) -> invoke(method, handler, parent, v, position, rowId);
                            try {
                                view.getClass().getMethod("setOnItemClickListener", AdapterView.OnItemClickListener.class).invoke(view, listener);
                            } catch (ReflectiveOperationException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
                OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
                if (onChecked != null) {
                    for (int id : onChecked.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            ((CompoundButton) view).setOnCheckedChangeListener(
                                    (button, isChecked) -> invoke(method, handler, button, isChecked));
                        }
                    }
                }
                OnRadioGroupCheckedChange onRadio = method.getAnnotation(OnRadioGroupCheckedChange.class);
                if (onRadio != null) {
                    for (int id : onRadio.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            ((RadioGroup) view).setOnCheckedChangeListener(
                                    (group, checkedId) -> invoke(method, handler, group, checkedId));
                        }
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void set(Field field, Object handler, Object value) {
        try {
            field.setAccessible(true);
            field.set(handler, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the listener method; what it throws is thrown on as the listener's own exception. */
    private static void invoke(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
