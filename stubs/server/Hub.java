// Stand-in for the school's web service (see StubServer): the paths of the student hub: home, dashboard, push token, logout.
package server;

final class Hub {

    private Hub() {
    }

    static void register(StubServer s) {
    }
}
