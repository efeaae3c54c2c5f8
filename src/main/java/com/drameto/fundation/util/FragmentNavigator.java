/*
 * Switches fragments in a container in two ways: replaceFragmentWithAnim replaces the content and
 * records the step on the back stack, while showFragmentWithArgs hides one fragment by tag and
 * shows or adds another with no back stack entry. Both reuse a fragment already found under its
 * tag, otherwise create one by reflection with an empty argument bundle, then merge the caller's
 * bundle into its arguments. Every commit allows state loss.
 */
package com.drameto.fundation.util;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.drameto.fundation.R;

public class FragmentNavigator {


    /**
     * 不带转场动画
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Class<? extends Fragment> fragment, int containerId, Bundle bundle) {
        replaceFragmentWithAnim(fragmentManager, fragment, containerId, bundle, false, false);
    }

    /**
     * 带转场动画
     * @param right2Left true向右顶出  false向左顶出
     */
    public static void replaceFragmentWithAnim(@NonNull FragmentManager fragmentManager, @NonNull Class<? extends Fragment> fragmentClass, int containerId, Bundle bundle, boolean needAnim, boolean right2Left) {
        // The checks run even though parameters are marked NonNull; a container id of zero or
        // below is refused with nothing committed.
        if (fragmentManager == null || fragmentClass == null || containerId <= 0) {
            return;
        }
        // The simple class name is the tag, so a fragment of that class already in the manager is
        // reused rather than created again.
        String fragmentTag = fragmentClass.getSimpleName();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; if creation fails nothing is
                // committed.
                fragment = fragmentClass.newInstance();
                fragment.setArguments(new Bundle());
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }


        }
        if (bundle != null && !bundle.isEmpty()) {
            // On a reused fragment the bundle is merged into its existing arguments, so keys the
            // caller does not send keep their earlier values; an empty bundle is skipped.
            fragment.getArguments().putAll(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (needAnim) {
            if (right2Left) {
                // right2Left: the new fragment enters from the right and the old one leaves to the
                // left.
                transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
            } else {
                transaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
            }
        }


        transaction.replace(containerId, fragment, fragmentTag);
        // A back press pops this replace and restores the previous fragment.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showFragment(@NonNull FragmentManager fragmentManager, int containerId, String hideFragmentTag, @NonNull Class<? extends Fragment> fragmentClass, String showFragmentTag) {
        showFragmentWithArgs(fragmentManager, containerId, hideFragmentTag, fragmentClass, showFragmentTag, null);
    }

    /**
     * 传参 展示fragment
     */
    public static void showFragmentWithArgs(@NonNull FragmentManager fragmentManager, int containerId, String hideFragmentTag, @NonNull Class<? extends Fragment> fragmentClass, String showFragmentTag, Bundle bundle) {
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏之前的fragment
        Fragment hideFragment = fragmentManager.findFragmentByTag(hideFragmentTag);
        // A missing or not-yet-added fragment under the hide tag is left alone, so the first call
        // can pass any tag.
        if (hideFragment != null
                && hideFragment.isAdded()) {
            transaction.hide(hideFragment);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(showFragmentTag);
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
                Bundle newBundle = new Bundle();
                fragment.setArguments(newBundle);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Unlike replaceFragmentWithAnim, an empty bundle is also merged here, which adds no keys.
        if (bundle != null) {
            fragment.getArguments().putAll(bundle);
        }
        //显示要显示的fragment
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, showFragmentTag);
        }
        transaction.commitAllowingStateLoss();
    }


}
