/*
 * Binds the export configuration dialog layout: seven CockpitButton actions and two SwitchCompat
 * toggles under a LinearLayout root. Both inflate overloads produce a detached or parent-attached
 * tree and hand it to bind, which resolves all nine children in a fixed order before constructing
 * the binding. A missing child stops the lookups at that point and raises a NullPointerException
 * carrying its resource name, so a partially filled binding is never returned. The private
 * constructor means a binding can only come from bind.
 */
package at.lorlerex.lpa_noventa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import at.lorlerex.lpa_noventa.R;
import at.lorlerex.lpa_noventa.views.CockpitButton;

/**
 * Dialog for export.
 */
public final class ExportConfigDialogBinding implements ViewBinding {
    /**
     * Typed as LinearLayout, so getRoot returns the concrete type without a cast at call sites.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final CockpitButton clearLogsButton;
    @NonNull
    public final SwitchCompat errorLoggingToggle;
    @NonNull
    public final CockpitButton exportConfigFileButton;
    @NonNull
    public final CockpitButton exportConfigTextButton;
    @NonNull
    public final CockpitButton exportLogFileButton;
    @NonNull
    public final CockpitButton exportProductionButton;
    @NonNull
    public final CockpitButton exportProductionTextButton;
    @NonNull
    public final SwitchCompat loggingToggle;
    @NonNull
    public final CockpitButton viewLatestLogs;

    private ExportConfigDialogBinding(@NonNull LinearLayout rootView,
                                      @NonNull CockpitButton clearLogsButton,
                                      @NonNull SwitchCompat errorLoggingToggle,
                                      @NonNull CockpitButton exportConfigFileButton,
                                      @NonNull CockpitButton exportConfigTextButton,
                                      @NonNull CockpitButton exportLogFileButton,
                                      @NonNull CockpitButton exportProductionButton,
                                      @NonNull CockpitButton exportProductionTextButton,
                                      @NonNull SwitchCompat loggingToggle,
                                      @NonNull CockpitButton viewLatestLogs) {
        this.rootView = rootView;
        this.clearLogsButton = clearLogsButton;
        this.errorLoggingToggle = errorLoggingToggle;
        this.exportConfigFileButton = exportConfigFileButton;
        this.exportConfigTextButton = exportConfigTextButton;
        this.exportLogFileButton = exportLogFileButton;
        this.exportProductionButton = exportProductionButton;
        this.exportProductionTextButton = exportProductionTextButton;
        this.loggingToggle = loggingToggle;
        this.viewLatestLogs = viewLatestLogs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExportConfigDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): a root without parent-generated layout params,
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExportConfigDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root rather than parent,
        // which is what bind needs.
        View root = inflater.inflate(R.layout.export_config_dialog, parent, false);
        if (attachToParent) {
            // Added only after inflation so the returned binding refers to the view just added;
            // with a null parent and attachToParent true this line throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExportConfigDialogBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block shared by all nine lookups. Example: if exportLogFileButton is absent, the
        // first four lookups succeed, id is R.id.exportLogFileButton at the break, and the last
        // four are never attempted.
        missingId:
        {
            id = R.id.clear_logs_button;
            CockpitButton clearLogsButton = rootView.findViewById(id);
            if (clearLogsButton == null) {
                break missingId;
            }

            // IDs here mix snake_case, as in clear_logs_button, with camelCase such as
            // errorLoggingToggle; each R.id field name must match the layout's android:id exactly.
            id = R.id.errorLoggingToggle;
            SwitchCompat errorLoggingToggle = rootView.findViewById(id);
            if (errorLoggingToggle == null) {
                break missingId;
            }

            id = R.id.exportConfigFileButton;
            CockpitButton exportConfigFileButton = rootView.findViewById(id);
            if (exportConfigFileButton == null) {
                break missingId;
            }

            id = R.id.exportConfigTextButton;
            CockpitButton exportConfigTextButton = rootView.findViewById(id);
            if (exportConfigTextButton == null) {
                break missingId;
            }

            id = R.id.exportLogFileButton;
            CockpitButton exportLogFileButton = rootView.findViewById(id);
            if (exportLogFileButton == null) {
                break missingId;
            }

            id = R.id.exportProductionButton;
            CockpitButton exportProductionButton = rootView.findViewById(id);
            if (exportProductionButton == null) {
                break missingId;
            }

            id = R.id.exportProductionTextButton;
            CockpitButton exportProductionTextButton = rootView.findViewById(id);
            if (exportProductionTextButton == null) {
                break missingId;
            }

            id = R.id.loggingToggle;
            SwitchCompat loggingToggle = rootView.findViewById(id);
            if (loggingToggle == null) {
                break missingId;
            }

            id = R.id.viewLatestLogs;
            CockpitButton viewLatestLogs = rootView.findViewById(id);
            if (viewLatestLogs == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order; seven parameters
            // share the CockpitButton type and both toggles share SwitchCompat, so a swap would
            // still compile but wire the wrong view to a field.
            return new ExportConfigDialogBinding((LinearLayout) rootView, clearLogsButton, errorLoggingToggle,
                    exportConfigFileButton, exportConfigTextButton, exportLogFileButton, exportProductionButton,
                    exportProductionTextButton, loggingToggle, viewLatestLogs);
        }
        // Resolves the failed ID to a name like package:id/entry for the message; an ID unknown to
        // these resources makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
