/*
 * Kotlin suspend lambda that takes two arguments and returns the result of
 * AuthClient.fetchGoogleConfig. invoke ignores the scope argument, builds a fresh instance bound
 * to the given continuation and runs its body at once. create gives the coroutine machinery the
 * same binding. invokeSuspend first rethrows any failure carried in the incoming result.
 */
package app.browser;

import app.account.AuthClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class StartCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation2 = (Continuation) completion;
        return new StartCoroutine(continuation2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Object value, Continuation<?> continuation2) {
        return (Continuation) new StartCoroutine(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return AuthClient.fetchGoogleConfig();
    }

    @SuppressWarnings("unchecked")
    public StartCoroutine(Continuation<?> continuation2) {
        // The arity 2 passed to SuspendLambda matches the two arguments of Function2.
        super(2, (Continuation<Object>) continuation2);
    }
}
