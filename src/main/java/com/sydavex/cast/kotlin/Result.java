package com.sydavex.cast.kotlin;

/**
 * kotlin.Result's members as the Java code calls them. Kotlin compiles a Result to its value, or to a
 * kotlin.Result.Failure holding the exception, behind mangled names that Java can't call.
 */
public final class Result {
    private Result() {
    }

    /** A Failure made here becomes Kotlin's own, so that continuations see the exception. */
    public static Object constructor_impl(Object value) {
        return value instanceof Failure ? kotlin.ResultKt.createFailure(((Failure) value).exception) : value;
    }

    public static boolean isFailure_impl(Object result) {
        return result instanceof kotlin.Result.Failure;
    }

    public static Throwable exceptionOrNull_impl(Object result) {
        return isFailure_impl(result) ? ((kotlin.Result.Failure) result).exception : null;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
