package views;

import android.support.v4.app.DialogFragment;

/**
 * The song lists keep a field of this type for an artist picker; nothing shows one yet.
 */
public class SelectArtistDialogFragment extends DialogFragment {
}
