// Stand-in for the school's web service (see StubServer): the paths of tuition fees and payment orders.
package server;

final class Fees {

    private Fees() {
    }

    static void register(StubServer s) {
    }
}
