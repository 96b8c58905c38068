// Stand-in for the school's web service (see StubServer): the paths of courses, modules, chapters, units, media and the chapter activities.
package server;

final class Courses {

    private Courses() {
    }

    static void register(StubServer s) {
    }
}
