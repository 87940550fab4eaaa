package stubserver;

import java.util.function.Function;

/**
 * One endpoint of the replacement server: answers a request with a Reply (sent as BaseData JSON),
 * a Reply.Raw (sent as bytes), or any other object (sent as its Gson JSON).
 */
public interface Handler {

    Object handle(Request r) throws Exception;

    /** An endpoint that also gets what its request names (the session's account or company, a fair...). */
    interface With<T> {
        Object handle(Request r, T found) throws Exception;
    }

    /** Runs h with what find gives for the request; answers with missing when that is null. */
    static <T> Handler with(Function<Request, T> find, Handler missing, With<T> h) {
        return r -> {
            T found = find.apply(r);
            return found == null ? missing.handle(r) : h.handle(r, found);
        };
    }

    /** Runs h with what find gives for the request; answers Reply.fail(missing) when that is null. */
    static <T> Handler found(Function<Request, T> find, String missing, With<T> h) {
        return with(find, r -> Reply.fail(missing), h);
    }

    /** An endpoint for a logged-in account (of either kind). */
    static Handler forUser(State st, With<State.User> h) {
        return with(st::sessionUser, r -> Reply.notLoggedIn(), h);
    }

    /** An endpoint for a logged-in company account, given its company. */
    static Handler forCompany(State st, With<State.Company> h) {
        return with(r -> st.companyOf(st.sessionUser(r)), r -> Reply.notLoggedIn(), h);
    }
}
