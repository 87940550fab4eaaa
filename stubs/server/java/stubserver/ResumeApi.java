package stubserver;

/** Endpoints of the job seeker's resume. */
final class ResumeApi {

    private ResumeApi() {
    }

    static void register(StubServer s, State st) {
    }
}
