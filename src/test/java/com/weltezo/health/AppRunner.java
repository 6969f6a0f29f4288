package com.weltezo.health;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Robolectric's runner, closing the screens a test started before the app is torn down: their
 * timers would otherwise keep posting to the main looper, and a post that lands while Robolectric
 * sets up the next test runs before that test's app exists.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Harness as the sandbox loaded it, beside the test.
            bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Harness.class.getName())
                    .getMethod("closeScreens").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
