// Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13, not served here):
// a ViewPager adapter whose pages are platform fragments (android.app.Fragment). A page's
// fragment, made by getItem, is added to the pager in a transaction when the pager asks for the
// page and removed when the pager lets it go; its saved state is kept and given back when the
// page is made again. Pages in view are tracked across a restore through saveState/restoreState.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<Fragment.SavedState>();
    private FragmentTransaction transaction;
    private Fragment primary;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment for a page. */
    public abstract Fragment getItem(int position);

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = pages.get(position);
        if (fragment != null) {
            return fragment;
        }
        fragment = getItem(position);
        Fragment.SavedState state = savedStates.get(position);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        // Only menu visibility is cleared here; the support library's adapter also sets the
        // fragment's user-visible hint to false.
        fragment.setMenuVisibility(false);
        pages.put(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            savedStates.put(position, fragmentManager.saveFragmentInstanceState(fragment));
        }
        pages.remove(position);
        if (primary == fragment) {
            primary = null;
        }
        transaction().remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            FragmentTransaction t = transaction;
            transaction = null;
            t.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // This stub always returns a Bundle, even an empty one, and keys each saved state as "s"
        // plus its position. The support library's adapter returns null when it has nothing to
        // save and keeps the states in one array.
        Bundle state = new Bundle();
        for (int i = 0; i < savedStates.size(); i++) {
            Fragment.SavedState s = savedStates.valueAt(i);
            if (s != null) {
                state.putParcelable("s" + savedStates.keyAt(i), s);
            }
        }
        for (int i = 0; i < pages.size(); i++) {
            Fragment f = pages.valueAt(i);
            if (f != null && f.isAdded()) {
                fragmentManager.putFragment(state, "f" + pages.keyAt(i), f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        if (!(parcelable instanceof Bundle)) {
            return;
        }
        Bundle state = (Bundle) parcelable;
        state.setClassLoader(loader);
        pages.clear();
        savedStates.clear();
        for (String key : state.keySet()) {
            int position;
            try {
                position = Integer.parseInt(key.substring(1));
            } catch (NumberFormatException e) {
                continue;
            }
            if (key.startsWith("s")) {
                savedStates.put(position, (Fragment.SavedState) state.getParcelable(key));
            } else if (key.startsWith("f")) {
                Fragment f = fragmentManager.getFragment(state, key);
                if (f != null) {
                    f.setMenuVisibility(false);
                    pages.put(position, f);
                }
            }
        }
    }
}
