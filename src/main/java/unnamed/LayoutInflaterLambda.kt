/*
 * Inflates layoutId with the parent ViewGroup's context and wraps the view in
 * LayoutPresenter.Holder. attachToRoot is false, so the parent only supplies layout params.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

import kotlin.jvm.internal.Lambda

class LayoutInflaterLambda(private val layoutId: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val parent = p1 as ViewGroup
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutId, parent, false)
        return LayoutPresenter.Holder(view)
    }
}
