// Stand-in for the school's web service (see StubServer): the paths of profiles, photos, countries, states and passwords.
package server;

final class Profile {

    private Profile() {
    }

    static void register(StubServer s) {
    }
}
