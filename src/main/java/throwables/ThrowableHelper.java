/*
 * Looks up Throwable.addSuppressed(Throwable) once by reflection, inside a nested holder class
 * whose static initializer runs the first time the holder is used. The result is published as a
 * static field that is null when the runtime has no such method.
 */
package throwables;

import java.lang.reflect.Method;

import app.common.AppLog;

public final class ThrowableHelper {
    public static final class SuppressedMethodHolder {
        // Throwable.addSuppressed(Throwable) found by reflection, or null if not present
        public static final Method addSuppressedMethod;

        static {
            // getMethods returns only public methods, inherited ones included, so the search sees
            // the public addSuppressed.
            Method[] throwableMethods = Throwable.class.getMethods();
            AppLog.checkNotNull(throwableMethods, "throwableMethods");

            Method found = null;
            for (int i = 0; i < throwableMethods.length; ++i) {
                Method it = throwableMethods[i];

                AppLog.checkNotNull(it, "it");
                if (AppLog.areEqual(it.getName(), "addSuppressed")) {

                    Class[] typesThrowable = it.getParameterTypes();

                    AppLog.checkNotNull(typesThrowable, "it.parameterTypes");

                    // A candidate matches only if it takes exactly one parameter of type
                    // Throwable. Any other parameter count yields null here and the loop moves on.
                    Object type = typesThrowable.length == 1 ? typesThrowable[0] : null;
                    if (AppLog.areEqual(type, Throwable.class)) {
                        found = it;
                        break;
                    }
                }
            }

            addSuppressedMethod = found;

            for (Method it : throwableMethods) {
                AppLog.checkNotNull(it, "it");
                if (AppLog.areEqual(it.getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }
}
