/*
 * Bridges a Retrofit asynchronous Callback to a Kotlin Continuation, so that a suspended caller
 * resumes with the call's outcome. mode chooses how a response is delivered. Mode 0 unwraps the
 * body, turning a non-2xx status into HttpException and a null body into
 * KotlinNullPointerException; any other mode resumes with the whole Response. A transport failure
 * resumes with a failure in every mode. A Continuation can be resumed only once, so each instance
 * serves one call.
 */
package unnamed;

import java.lang.reflect.Method;

import kotlin.KotlinNullPointerException;
import kotlin.coroutines.Continuation;
import com.sydavex.cast.kotlin.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Invocation;
import retrofit2.Response;

public final class CoroutineCallback implements Callback {
    public final int mode;
    public final Continuation continuation;

    public CoroutineCallback(Continuation con, int mode) {
        this.mode = mode;
        this.continuation = con;
    }

    /**
     * Both branches are identical: the Throwable is wrapped in Result.Failure, so the suspended
     * caller receives it as a thrown exception.
     */
    @Override
    public final void onFailure(Call call, Throwable t) {
        int mode = this.mode;
        Continuation continuation = this.continuation;
        switch (mode) {
            case 0:
                continuation.resumeWith(Result.constructor_impl(new Result.Failure(t)));
                return;
            default:
                continuation.resumeWith(Result.constructor_impl(new Result.Failure(t)));
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        int mode = this.mode;
        Continuation continuation = this.continuation;
        switch (mode) {
            case 0:
                // isSuccessful on the raw OkHttp response means a 2xx status. Any other status
                // becomes an HttpException that carries the Response.
                if (response.raw().isSuccessful()) {
                    Object body = response.body();
                    if (body == null) {
                        // When the Invocation tag is present, it names the interface method, and
                        // the message reads "Response from <declaring class>.<method> was null but
                        // ...".
                        Object info = call.request().tag(Invocation.class);
                        // Without an Invocation tag on the request, the exception is thrown to
                        // the onResponse caller and the continuation is not resumed here.
                        if (info == null) {
                            KotlinNullPointerException exception = new KotlinNullPointerException();
                            NetworkUtils.trimStackTrace(exception, NetworkUtils.class.getName());
                            throw exception;
                        }
                        Method method = ((Invocation) info).method();
                        Class declaringClass = method.getDeclaringClass();
                        String message = "Response from " + declaringClass.getName() + "." + method.getName()
                                + " was null but response body type was declared as non-null";
                        KotlinNullPointerException exception = new KotlinNullPointerException(message);
                        continuation.resumeWith(Result.constructor_impl(new Result.Failure(exception)));
                    } else {
                        continuation.resumeWith(Result.constructor_impl(body));
                    }
                } else {
                    HttpException exception = new HttpException(response);
                    continuation.resumeWith(Result.constructor_impl(new Result.Failure(exception)));
                }
                return;
            default:
                // Any non-zero mode passes the Response on unchanged, with no status check, so the
                // caller must inspect the code and body itself.
                continuation.resumeWith(Result.constructor_impl(response));
                return;
        }
    }

}
