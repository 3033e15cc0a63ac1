/*
 * Binds the cockpit navigation item layout's views for typed access. inflate adds the layout's
 * views directly into a caller-supplied parent and then searches that parent, so the parent itself
 * becomes the binding's root rather than a separately inflated view. bind runs one findViewById
 * per required child in a fixed order and builds the binding only when all six are found. The
 * first absent child aborts with a NullPointerException that names its resource. All references
 * are final and set once, so a binding reflects the view tree as it was when bind ran.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;

import java.util.Objects;

/**
 * Navigation item layout.
 */
public final class CockpitNavigationItemBinding implements ViewBinding {
    /**
     * Holds the view the lookups ran on; after inflate this is the caller's parent, not a view
     * created by the inflater.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView cockpitNavigationItemActiveSubtext;
    @NonNull
    public final TextView cockpitNavigationItemActiveText;
    @NonNull
    public final LinearLayout cockpitNavigationItemActiveTextContainer;
    @NonNull
    public final ImageView cockpitNavigationItemArrow;
    @NonNull
    public final View cockpitNavigationItemDivider;
    @NonNull
    public final TextView cockpitNavigationItemInactiveText;

    /**
     * Private, so instances come only from bind, which guarantees every argument is a non-null
     * view found under rootView.
     */
    private CockpitNavigationItemBinding(@NonNull View rootView,
                                         @NonNull TextView cockpitNavigationItemActiveSubtext,
                                         @NonNull TextView cockpitNavigationItemActiveText,
                                         @NonNull LinearLayout cockpitNavigationItemActiveTextContainer,
                                         @NonNull ImageView cockpitNavigationItemArrow,
                                         @NonNull View cockpitNavigationItemDivider,
                                         @NonNull TextView cockpitNavigationItemInactiveText) {
        this.rootView = rootView;
        this.cockpitNavigationItemActiveSubtext = cockpitNavigationItemActiveSubtext;
        this.cockpitNavigationItemActiveText = cockpitNavigationItemActiveText;
        this.cockpitNavigationItemActiveTextContainer = cockpitNavigationItemActiveTextContainer;
        this.cockpitNavigationItemArrow = cockpitNavigationItemArrow;
        this.cockpitNavigationItemDivider = cockpitNavigationItemDivider;
        this.cockpitNavigationItemInactiveText = cockpitNavigationItemInactiveText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CockpitNavigationItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails fast with a NullPointerException whose message is "parent", before anything is
        // inflated.
        Objects.requireNonNull(parent, "parent");
        // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
        // parent; the returned view is ignored because the lookups below search parent directly.
        inflater.inflate(R.layout.cockpit_navigation_item, parent);
        // Lookups search parent and all its descendants and return the first match, so views with
        // these IDs already inside parent can be found instead of the newly inflated ones.
        return bind(parent);
    }

    @NonNull
    public static CockpitNavigationItemBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, when a lookup fails, it still holds the ID that failed
        // and the error below names that view.
        int id;
        // Labeled block: each break skips the return and lands on the shared error code after the
        // block. Example: if the subtext and text exist but the container does not, id equals
        // R.id.cockpit_navigation_item_active_text_container when the break fires, and the arrow,
        // divider and inactive text are never looked up.
        missingId: {
            id = R.id.cockpit_navigation_item_active_subtext;
            TextView cockpitNavigationItemActiveSubtext = rootView.findViewById(id);
            if (cockpitNavigationItemActiveSubtext == null) {
                break missingId;
            }

            id = R.id.cockpit_navigation_item_active_text;
            TextView cockpitNavigationItemActiveText = rootView.findViewById(id);
            if (cockpitNavigationItemActiveText == null) {
                break missingId;
            }

            id = R.id.cockpit_navigation_item_active_text_container;
            LinearLayout cockpitNavigationItemActiveTextContainer = rootView.findViewById(id);
            if (cockpitNavigationItemActiveTextContainer == null) {
                break missingId;
            }

            id = R.id.cockpit_navigation_item_arrow;
            ImageView cockpitNavigationItemArrow = rootView.findViewById(id);
            if (cockpitNavigationItemArrow == null) {
                break missingId;
            }

            id = R.id.cockpit_navigation_item_divider;
            View cockpitNavigationItemDivider = rootView.findViewById(id);
            if (cockpitNavigationItemDivider == null) {
                break missingId;
            }

            id = R.id.cockpit_navigation_item_inactive_text;
            TextView cockpitNavigationItemInactiveText = rootView.findViewById(id);
            if (cockpitNavigationItemInactiveText == null) {
                break missingId;
            }

            // Reached only when all six lookups returned views; no cast is needed since the root
            // field is typed View.
            return new CockpitNavigationItemBinding(rootView, cockpitNavigationItemActiveSubtext,
                    cockpitNavigationItemActiveText, cockpitNavigationItemActiveTextContainer,
                    cockpitNavigationItemArrow, cockpitNavigationItemDivider,
                    cockpitNavigationItemInactiveText);
        }
        // getResourceName turns the numeric ID into a readable name of the form package:id/entry,
        // and throws Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
