/*
 * Shows custom centered toasts, either text-only or with a Lottie animation, and posts all view
 * work to the main thread. Each toast is shown when its entrance animation starts: the content
 * slides up 50 dp while fading in over 280 ms. It stays for 1680 ms after that animation ends,
 * then fades out over 240 ms, and the toast is cancelled, about 2.2 s in total. The public methods
 * go through the two Safely methods, which drop requests for a null context or a finishing or
 * destroyed activity.
 */
package com.zenvetia.calligraphy.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvetia.calligraphy.base.AppComponentHolder;
import com.zenvetia.module.core.R;

public class ToastUtils {

    /**
     * 长时间的文本toast
     *
     * @param context 上下文环境
     * @param msg     文本信息
     */
    public static void showLongToast(Context context, String msg) {
        showTextToastSafely(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * 短时间的文本toast
     *
     * @param context 上下文环境
     * @param msg     文本信息
     */
    public static void show(Context context, String msg) {
        showTextToastSafely(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间的文本toast
     *
     * @param msg 文本信息
     */
    public static void showAppToast(String msg) {
        showTextToastSafely(AppComponentHolder.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间的文本toast
     *
     * @param context 上下文环境
     * @param msgId   文本id
     */
    public static void showToast(Context context, int msgId) {
        // The string is resolved before the null check in show(), so context must not be null
        // here.
        show(context, context.getString(msgId));
    }

    /**
     * 显示成功提示 toast
     *
     * @param context 上下文环境
     * @param msg     文本信息
     */
    public static void showSuccessToast(Context context, String msg) {
        showLottieToastSafely(context, R.raw.json_complete, msg);
    }

    /**
     * 显示错误提示toast
     *
     * @param context 上下文环境
     * @param msg     文本信息
     */
    public static void showErrorToast(Context context, String msg) {
        showLottieToastSafely(context, R.raw.json_error, msg);
    }


    /**
     * 显示文本提示toast
     *
     * @param context 上下文环境
     * @param msg     文本信息
     */
    private static void showTextToast(Context context, String msg, int toastType) {
        // Everything is built on the application context, and the layout is inflated with a null
        // parent.
        Context applicationContext = context.getApplicationContext();
        Toast toast = new Toast(applicationContext);
        View toastView = LayoutInflater.from(applicationContext).inflate(R.layout.toast_text, null);

        TextView tv_content = toastView.findViewById(R.id.tv_tips);
        tv_content.setText(msg);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(toastType);
        // Showing and dismissing the toast are driven by the entrance animation's listener rather
        // than called directly, so the toast appears when the animation starts.
        animateToastIn(applicationContext, tv_content, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                toast.show();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissToast(toast, tv_content);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 显示lottie动画提示toast
     *
     * @param msg   文本信息
     */
    private static void showLottieToast(Context context, int rawResId, String msg) {
        Context applicationContext = context.getApplicationContext();
        Toast toast = new Toast(applicationContext);

        // 2 root view
        View toastView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.toast_icon, null);
        // 3 lottie loader view
        final LinearLayout llToastIconBg = toastView.findViewById(R.id.ll_toast_icon_bg);
        final LottieAnimationView lavToast = toastView.findViewById(R.id.lav_toast);
        // Only the json_load animation gets a repeat count of 5; the success and error animations
        // keep the default count.
        if(R.raw.json_load == rawResId){
            lavToast.setRepeatCount(5);
        }
        final TextView tv_content = toastView.findViewById(R.id.tv_tips);

      //4 data bind;
      lavToast.setAnimation(rawResId);
      tv_content.setText(msg);

        // 5 make toast/
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // 6 animate and show toasts
        animateToastIn(applicationContext, llToastIconBg, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                toast.show();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The Lottie view is made visible and started only after its background has
                // finished animating in.
                lavToast.setVisibility(View.VISIBLE);
                lavToast.playAnimation();
                dismissToast(toast, llToastIconBg);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private static void animateToastIn(Context applicationContext, final View content, Animator.AnimatorListener listener) {
        // Moves the view from its rest position to 50 dp up, converted with DisplayUtils.dpToPx,
        // while fading alpha from 0 to 1. Both run linearly over 280 ms, and a null listener is
        // allowed.
        ObjectAnimator translateY =
                ObjectAnimator.ofFloat(content, "translationY",
                        0F, DisplayUtils.dpToPx(applicationContext, -50F));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(content, "alpha",
                0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translateY).with(alpha);
        animatorSet.setDuration(280);
        animatorSet.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public static void showTextToastSafely(Context context, String msg, int toastType) {
        // Returns without showing anything for a null context, a null or empty message, or an
        // activity that is finishing or destroyed. Otherwise it posts the build to the main
        // looper, so callers may be on any thread.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showTextToast(context, msg, toastType));
    }

    /**
     * Same checks as the text variant except the message, which is not checked, so null or empty
     * text reaches the toast.
     */
    public static void showLottieToastSafely(Context context, int rawResId, String msg) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }

        new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showLottieToast(context, rawResId,  msg));
    }

    /**
     * Waits 1680 ms, fades the view from alpha 1 to 0 over 240 ms, and cancels the toast only when
     * that fade ends.
     */
    private static void dismissToast(Toast toast, final View content) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(content, "alpha",
                        1, 0);
                animator.setDuration(240);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toast.cancel();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            }
        }, 1680);
    }
}
