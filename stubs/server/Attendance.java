// Stand-in for the school's web service (see StubServer): the paths of attendance.
package server;

final class Attendance {

    private Attendance() {
    }

    static void register(StubServer s) {
    }
}
