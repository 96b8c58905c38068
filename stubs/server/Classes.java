// Stand-in for the school's web service (see StubServer): the paths of training manual, training feedback and online classes.
package server;

final class Classes {

    private Classes() {
    }

    static void register(StubServer s) {
    }
}
