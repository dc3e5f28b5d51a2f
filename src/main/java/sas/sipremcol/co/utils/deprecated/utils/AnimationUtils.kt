/*
 * Animation helpers for views built on height, alpha, translation and rotation. expand and
 * collapse drive a ValueAnimator whose integer output is written into layoutParams.height on every
 * frame, followed by requestLayout, with visibility switched at the start or the end. The fade
 * helpers use each view's ViewPropertyAnimator, which starts on its own. The extended FAB helpers
 * chain two 100 ms stages through withEndAction. animateRotateGear only builds a RotateAnimation,
 * which the caller must start on a view.
 */
package sas.sipremcol.co.utils.deprecated.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

@Deprecated("To improve the implementation, it is recommended to implement the animation directly in the component.")
object AnimationUtils {
    /**
     * Measures the view's natural height, shrinks it to 1 px, makes it visible, then animates the
     * height from 1 up to that target. At the end the height goes back to WRAP_CONTENT.
     */
    fun expand(v: View) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This becomes the animator's end value. For example, a measured 300 px gives frames from
        // 1 to 300, and with the decelerate curve most of the growth happens early.
        val targetHeight = v.measuredHeight

        // Start from a minimal height so the view grows into place
        v.layoutParams.height = 1
        // Visibility is switched on only after the height is 1, so the view appears at that height
        // and does not show at full size first.
        v.visibility = View.VISIBLE
        val a: ValueAnimator = ValueAnimator.ofInt(1, targetHeight)
        a.addUpdateListener(
            AnimatorUpdateListener { animation -> // get the new height value from the animation
                val layoutParams = v.layoutParams
                layoutParams.height = animation.animatedValue as Int
                // Changing layoutParams alone does not resize the view, so requestLayout is needed
                // on every frame.
                v.requestLayout()
            }
        )
        a.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Dropping the fixed pixel height lets the view resize itself when its content
                // changes after it has expanded.
                v.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        })
        // create 300ms long animation for expanding a view
        a.setDuration(300)
        a.setInterpolator(DecelerateInterpolator())
        // start animation
        a.start()
    }

    /**
     * Animates the height from the last measured height down to 0 over 300 ms, then hides the
     * view. The view keeps a height of 0 in its layoutParams, and a later expand overwrites it.
     */
    fun collapse(v: View) {
        // Uses the result of the last measure pass, so a view that has never been measured starts
        // from 0.
        val a = ValueAnimator.ofInt(v.measuredHeight, 0)
        a.addUpdateListener(
            AnimatorUpdateListener { animation ->
                val layoutParams = v.layoutParams
                layoutParams.height = animation.animatedValue as Int
                v.requestLayout()
            }
        )
        a.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // GONE removes the view from layout entirely once it has reached zero height.
                v.visibility = View.GONE
            }
        })
        a.setDuration(300)
        a.setInterpolator(DecelerateInterpolator())
        a.start()
    }

    /**
     * Fades the view out while sliding it 200 px below its layout position. Its visibility is left
     * unchanged.
     */
    fun hideBottom200f(view:View){
        view.animate().alpha(0f).translationY(200f)
    }

    /**
     * Brings the view back to full opacity and to its layout position, which undoes both
     * hideBottom200f and showTopViewHeightMultiply.
     */
    fun showTo0f(view: View){
        view.animate().alpha(1f).translationY(0f)
    }

    fun showTopViewHeightMultiply(view: View,
                                  height:Float,
                                  multiplyFactor: Int){
        // Moves the view up by height times multiplyFactor, so a height of 56f with a factor of 2
        // gives a translationY of -112f. The view is made visible as the animation starts so the
        // fade-in can be seen.
        view.animate().alpha(1f).translationY(-(height * multiplyFactor)).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
    }


    /**
     * Fades the view out with its translation reset to 0, then marks it GONE when the animation
     * ends.
     */
    fun hideTo0f(view: View){
        view.animate().alpha(0f).translationY(0f).setListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            }
        )
    }

    fun rotateEFabTo0AndShowIcon(view: View, drawable: Drawable){
        // Two 100 ms steps: scale to 1.1 while turning, swap the icon, then scale back to 1. view
        // must be an ExtendedFloatingActionButton or the cast throws. Rotation is absolute, so
        // once at 0 only the scale changes.
        view.animate().rotation(0f).setDuration(100).scaleX(1.1F).scaleY(1.1F).withEndAction {
            val eFab = view as ExtendedFloatingActionButton
            eFab.setIcon(drawable)
            eFab.animate().rotation(0f).setDuration(100).scaleX(1F).scaleY(1F).start()
        }.start();
    }

    /**
     * Same two-stage sequence as above, aimed at 180°. Starting from 0, the first stage turns the
     * view half a turn while it grows, and the icon is swapped once it reaches that position.
     */
    fun rotateEFabTo180AndShowIcon(view: View, drawable: Drawable){
        view.animate().rotation(180f).setDuration(100).scaleX(1.1F).scaleY(1.1F).withEndAction {
            val eFab = view as ExtendedFloatingActionButton
            eFab.setIcon(drawable)
            eFab.animate().rotation(180f).setDuration(100).scaleX(1F).scaleY(1F).start()
        }.start();
    }

    /**
     * Returns a half-turn rotation around the view's center that has not been started. _duration
     * is the length of each half-turn in milliseconds, and each repeat starts again from 0°.
     */
    fun animateRotateGear(_duration:Long): RotateAnimation {
        val animation =  RotateAnimation(
            0f, 180f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = _duration
            // Animation.INFINITE keeps the rotation repeating indefinitely
            repeatCount = Animation.INFINITE
            // A linear curve keeps the speed constant, so there is no easing slowdown where one
            // cycle ends and the next begins.
            interpolator = LinearInterpolator()
        }
        return animation
    }
}
