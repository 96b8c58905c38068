// Stand-in for the school's web service (see StubServer): the paths of sign-in, sign-up, forgot password, registration and the after-logout rating.
package server;

final class Accounts {

    private Accounts() {
    }

    static void register(StubServer s) {
    }
}
