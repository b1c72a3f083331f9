package app.net;

import androidx.fragment.app.Fragment;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * The app's live page fragments; a fragment leaves it when it is destroyed.
 */
public class FragmentRegistry {
    private static final FragmentRegistry INSTANCE = new FragmentRegistry();
    private final Set<Fragment> fragments = Collections.newSetFromMap(new WeakHashMap<>());

    public static FragmentRegistry getInstance() {
        return INSTANCE;
    }

    public void remove(Fragment fragment) {
        fragments.remove(fragment);
    }
}
