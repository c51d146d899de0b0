// Stand-in for React Native 0.40 (bridge and JS engine need native libraries): the context native modules run in.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current activity, the native modules of the instance and the activity event listeners.
 * There is no JavaScript engine: a JavaScript module from getJSModule accepts every call, and each
 * emit(name, data) call on it is recorded in order, readable through getEmittedEvents().
 */
public class ReactContext extends ContextWrapper {

    /**
     * One emit(name, data) call made on a JavaScript module of this context.
     */
    public static final class EmittedEvent {
        public final String name;
        public final Object data;

        EmittedEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private final List<NativeModule> mNativeModules = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private final List<EmittedEvent> mEmittedEvents = Collections.synchronizedList(new ArrayList<EmittedEvent>());
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by the instance manager once the packages have created their modules.
     */
    public void initializeWithModules(Collection<? extends NativeModule> modules) {
        mNativeModules.addAll(modules);
    }

    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    new JSModuleCalls(jsInterface.getSimpleName()));
            mJSModules.put(jsInterface, module);
        }
        return jsInterface.cast(module);
    }

    /**
     * The events emitted so far, oldest first.
     */
    public List<EmittedEvent> getEmittedEvents() {
        synchronized (mEmittedEvents) {
            return new ArrayList<>(mEmittedEvents);
        }
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return findNativeModule(nativeModuleInterface) != null;
    }

    /**
     * Looks a module up by its class (or a type it implements); throws when the instance has none.
     */
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        T module = findNativeModule(nativeModuleInterface);
        if (module == null) {
            throw new IllegalArgumentException("Could not find module " + nativeModuleInterface.getName());
        }
        return module;
    }

    private <T extends NativeModule> T findNativeModule(Class<T> type) {
        for (NativeModule module : mNativeModules) {
            if (module.getClass() == type) {
                return type.cast(module);
            }
        }
        for (NativeModule module : mNativeModules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    /**
     * Tells every module the instance is going away and forgets the modules.
     */
    public void destroy() {
        for (NativeModule module : mNativeModules) {
            module.onCatalystInstanceDestroy();
        }
        mNativeModules.clear();
        mActivityEventListeners.clear();
        mCurrentActivity = null;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activity != null) {
            mCurrentActivity = new WeakReference<>(activity);
        }
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    private final class JSModuleCalls implements InvocationHandler {
        private final String mName;

        JSModuleCalls(String name) {
            mName = name;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                } else if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
                return "JS module " + mName;
            }
            if ("emit".equals(method.getName()) && args != null && args.length == 2 && args[0] instanceof String) {
                mEmittedEvents.add(new EmittedEvent((String) args[0], args[1]));
            }
            // No JavaScript engine: other calls go nowhere.
            return null;
        }
    }
}
