// Stand-in for Firebase Cloud Messaging (needs a Firebase project and Google's servers): completed tasks, or a failed token task where a test sets tokenFailure.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /** A per-install token, kept for the life of the process. */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<Void> subscribeToTopic(String topic) { return Tasks.forResult(null); }

    /** When set (by a test), getToken() fails with it, as it does without a network. */
    public static Exception tokenFailure;

    public Task<String> getToken() { return tokenFailure != null ? Tasks.forException(tokenFailure) : Tasks.forResult(token); }
}
