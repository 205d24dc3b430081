package app.browser;

import app.account.AuthClient;
import app.common.UnitValue;
import app.data.AppHelpers;
import callbacks.CoroutineBody;
import continuations.Continuation2;
import lambdas.SuspendLambda;

/**
 * Suspend body whose only work is fetching the Google auth config. The fetched config is returned
 * as the body's result.
 */
public final class StartCoroutine extends SuspendLambda implements CoroutineBody {
    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation2 continuation2 = (Continuation2) completion;
        // Each invocation runs a fresh instance bound to the given continuation.
        return new StartCoroutine(continuation2).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation2 create(Continuation2 continuation2, Object value) {
        return new StartCoroutine(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The incoming value is checked first; the fetch runs only after this call returns.
        AppHelpers.throwOnFailure(obj);
        return AuthClient.fetchGoogleConfig();
    }

    public StartCoroutine(Continuation2 continuation2) {
        super(continuation2);
    }
}
