// Stand-in for Sirius (host program): calls a method that is not visible.
package org.eclipse.sirius.common.tools.api.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * throwExceptions is ignored, so failures always throw, where Sirius returns null when it is
 * false.
 */
public final class ReflectionHelper {
  private ReflectionHelper() {
  }

  public static Object invokeMethod(Object instance, Class<?> declaringClass, String methodName, Class<?>[] parameterTypes,
      Object[] parameters, boolean throwExceptions)
      throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    Method method = declaringClass.getDeclaredMethod(methodName, parameterTypes);
    method.setAccessible(true);
    return method.invoke(instance, parameters);
  }
}
