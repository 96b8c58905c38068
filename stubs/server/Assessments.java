// Stand-in for the school's web service (see StubServer): the paths of assessments and score cards.
package server;

final class Assessments {

    private Assessments() {
    }

    static void register(StubServer s) {
    }
}
