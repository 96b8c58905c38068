// Stand-in for the school's web service (see StubServer): the paths of assignments and their uploads.
package server;

final class Assignments {

    private Assignments() {
    }

    static void register(StubServer s) {
    }
}
