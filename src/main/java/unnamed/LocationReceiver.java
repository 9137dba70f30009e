/*
 * Bridges a dynamic proxy to a callback: calls to onReceiveLocation have their first argument
 * converted and passed to the listener.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class LocationReceiver implements InvocationHandler {
    LocationReceiver(LocationConverter converter, ImageLoader2.Callback callback) {
        this.converter = converter;
        this.listener = callback;
    }

    final LocationConverter converter;
    final ImageLoader2.Callback listener;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Calls to any other method, and all calls while the listener is null, do nothing beyond
        // returning.
        if (method.getName().equals("onReceiveLocation") && listener != null) {
            listener.onResult(this.converter.convert(args[0]));
        }
        // Every invocation returns true, whatever method was called.
        return Boolean.valueOf(true);
    }
}
