// A JUnit rule for the tests: starts the stand-in server on this machine before each test and points the app
// at it, and stops it once the app's requests have been answered and their callbacks run, so that none lands in
// the next test.
package stubs.host;

import org.junit.rules.ExternalResource;

import stubs.server.ApiServer;

public class TownServer extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0, ApiServer.defaultData());
        Host.pointAppAt(server);
    }

    @Override
    protected void after() {
        Host.idleUntil(() -> server.quietFor(200), 5000);
        server.stop();
    }
}
