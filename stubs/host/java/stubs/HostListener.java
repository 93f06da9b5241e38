// Stands in for the host around the phone in a test run: it brings up the stand-in servers
// (stubs.server.StubServer) when the run starts and stops them when it ends. Registered as a surefire listener.
package stubs;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubs.server.StubServer;

public class HostListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
    }
}
