/* Stand-in for React Native (com.facebook.react): its bridge needs a native library and a JS engine, which cannot run on the JVM. Only the members this project calls. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The RN instance: one ReactApplicationContext, the native modules and view managers of every package,
 * and the JS side's entry points (call a module method, create a component, set a prop), found by
 * getName(), @ReactMethod and @ReactProp as RN does.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Map<View, ViewManager> managerOfView = new HashMap<>();

    ReactInstanceManager(Context application, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** The names JS reaches the native modules by. */
    public Set<String> getNativeModuleNames() {
        return new TreeSet<>(modules.keySet());
    }

    /** The names JS renders the components by. */
    public Set<String> getViewManagerNames() {
        return new TreeSet<>(viewManagers.keySet());
    }

    public NativeModule getNativeModule(String name) {
        NativeModule module = modules.get(name);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + name);
        }
        return module;
    }

    public ViewManager getViewManager(String name) {
        ViewManager manager = viewManagers.get(name);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager named " + name);
        }
        return manager;
    }

    void onHostResume(Activity activity) {
        reactContext.setCurrentActivity(activity);
    }

    void onHostPause(Activity activity) {
        if (reactContext.getCurrentActivity() == activity) {
            reactContext.setCurrentActivity(null);
        }
    }

    /** JS calls NativeModules[module][method](args). */
    public void callMethod(String module, String method, Object... args) {
        NativeModule target = getNativeModule(module);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                invoke(m, target, args);
                return;
            }
        }
        throw new IllegalArgumentException(module + " has no @ReactMethod " + method);
    }

    /** JS renders the component named name: its view, in a context over the screen in front, shown on that screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T createView(String name) {
        ViewManager manager = getViewManager(name);
        Activity activity = reactContext.getCurrentActivity();
        Context base = activity != null ? activity : reactContext.getBaseContext();
        View view = manager.createView(new ThemedReactContext(reactContext, base));
        view.setId(View.generateViewId());
        managerOfView.put(view, manager);
        if (activity != null) {
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return (T) view;
    }

    /** JS sets the prop named prop on a component it created. */
    public void setProp(View view, String prop, Object value) {
        ViewManager manager = managerOfView.get(view);
        for (Method m : manager.getClass().getMethods()) {
            ReactProp annotation = m.getAnnotation(ReactProp.class);
            if (annotation != null && annotation.name().equals(prop)) {
                invoke(m, manager, view, value);
                return;
            }
        }
        throw new IllegalArgumentException(manager.getName() + " has no prop " + prop);
    }

    private static void invoke(Method m, Object target, Object... args) {
        try {
            m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        }
    }
}
