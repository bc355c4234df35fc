package app.bridge

import unnamed.ViewHolderRef

internal class ViewHolderRefCastLambda(val inner: ViewHolderRef) : Function1<Any?, Any?> {
    /**
     * invoke never returns normally; every call ends in an exception.
     */
    override fun invoke(p1: Any?): Any? {
        // null 时抛 NPE，非 null 时类型必定不符
        p1!!
        throw ClassCastException()
    }
}
