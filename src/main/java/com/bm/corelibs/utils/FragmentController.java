/*
 * Keeps one container showing the fragment chosen by tag. add looks the tag up first in its own
 * map and then in the FragmentManager, and creates and adds the fragment only if neither has it.
 * In the same transaction it hides every other listed tag, then commits. The fragment passed to
 * the last add call is kept as the current one.
 */
package com.bm.corelibs.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches between tagged fragments in one container: the chosen one is shown (created on first
 * use), the others named in the tag list are hidden.
 */
public class FragmentController {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final String[] tags;
    // Fragments added by this controller; a commit is applied later, so findFragmentByTag alone
    // would miss a fragment added moments before.
    private final Map<String, Fragment> added = new HashMap<String, Fragment>();
    private Fragment currentFragment;

    public FragmentController(FragmentManager fragmentManager, int containerId, String[] tags) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tags = tags;
    }

    public void add(Class<? extends Fragment> clazz, String tag, Bundle args) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment that the FragmentManager restored after recreation is found here by tag and
        // only shown, so args are ignored on that path.
        Fragment fragment = find(tag);
        if (fragment == null) {
            try {
                // clazz needs an accessible no-argument constructor; otherwise the reflection
                // error is rethrown as an unchecked exception.
                fragment = clazz.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            fragment.setArguments(args);
            ft.add(containerId, fragment, tag);
            added.put(tag, fragment);
        } else {
            ft.show(fragment);
        }
        // Only tags in the list are hidden, so a fragment added under a tag missing from the list
        // stays visible when another one is chosen.
        if (tags != null) {
            for (String other : tags) {
                if (other != null && !other.equals(tag)) {
                    Fragment f = find(other);
                    if (f != null) {
                        ft.hide(f);
                    }
                }
            }
        }
        // Allowing state loss lets add run after onSaveInstanceState without throwing, but such a
        // transaction can be lost if the saved state is restored later.
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    private Fragment find(String tag) {
        Fragment f = added.get(tag);
        if (f == null) {
            f = fragmentManager.findFragmentByTag(tag);
        }
        return f;
    }
}
