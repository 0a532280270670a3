// Starts the app in its host, Robolectric, as a device would: `mvn test-compile exec:exec@start` (README).
// Robolectric's sandbox is reached through JUnit's runner, so this hands Device to JUnitCore.
package stubs.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
