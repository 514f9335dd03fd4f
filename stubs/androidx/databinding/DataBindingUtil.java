/*
 * Replacement for the data-binding runtime (androidx.databinding:databinding-runtime, not served
 * by any registry; databinding-common -- Observable, Bindable, BindingAdapter, CallbackRegistry --
 * is served and used as is):
 * inflating a layout and creating its binding. There is no generated DataBinderMapperImpl in
 * this build, so the binding class is found the way that mapper is generated: layout
 * "fragment_foo_bar" of package P binds with P.databinding.FragmentFooBarBindingImpl, created
 * with its (DataBindingComponent, View) constructor after the root's "layout/fragment_foo_bar_0"
 * tag is checked.
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent;

    private DataBindingUtil() {
    }

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        final boolean useChildren = parent != null && attachToParent;
        final int startChildren = useChildren ? parent.getChildCount() : 0;
        final View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // Only one added root is accepted here: a layout whose root adds several children
            // throws. The data-binding library instead binds all of the added views together as
            // the roots of one binding.
            if (parent.getChildCount() - startChildren != 1) {
                throw new IllegalStateException("layout " + layoutId + " must have exactly one root view");
            }
            return bind(bindingComponent, parent.getChildAt(parent.getChildCount() - 1), layoutId);
        }
        return bind(bindingComponent, view, layoutId);
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, sDefaultComponent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        T existing = getBinding(root);
        if (existing != null) {
            return existing;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String s = (String) tag;
        int slash = s.indexOf('/');
        int underscore = s.lastIndexOf('_');
        if (!s.startsWith("layout") || slash < 0 || underscore <= slash) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + s);
        }
        String name = s.substring(slash + 1, underscore);
        int layoutId = root.getResources().getIdentifier(name, "layout", root.getContext().getPackageName());
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + s);
        }
        return bind(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        String entry = root.getResources().getResourceEntryName(layoutId);
        String pkg = root.getResources().getResourcePackageName(layoutId);
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout") || !((String) tag).endsWith("/" + entry + "_0")) {
            throw new IllegalArgumentException("The tag for " + entry + " is invalid. Received: " + tag);
        }
        String base = pkg + ".databinding." + camel(entry) + "Binding";
        Class<?> cls = null;
        for (String name : new String[]{base + "Impl", base}) {
            try {
                Class<?> c = Class.forName(name, true, DataBindingUtil.class.getClassLoader());
                if (!Modifier.isAbstract(c.getModifiers())) {
                    cls = c;
                    break;
                }
            } catch (ClassNotFoundException ignored) {
                // try the next name
            }
        }
        if (cls == null) {
            throw new IllegalArgumentException("No binding class for layout " + entry + " (looked for " + base + "Impl)");
        }
        try {
            Constructor<?> ctor = cls.getConstructor(DataBindingComponent.class, View.class);
            return (T) ctor.newInstance(bindingComponent, root);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    /** The binding of a root view bound before, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        return (T) ViewDataBinding.getBinding(view);
    }

    /** fragment_sofa_device_detail -> FragmentSofaDeviceDetail */
    private static String camel(String entry) {
        StringBuilder sb = new StringBuilder();
        boolean up = true;
        for (int i = 0; i < entry.length(); i++) {
            char ch = entry.charAt(i);
            if (ch == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(ch) : ch);
                up = false;
            }
        }
        return sb.toString();
    }
}
